/*
 * Robolectric tests for the series screens. Each test seeds the stubbed cloud store with JSON
 * tables through TestSupport.store, starts a fragment or activity, and polls with settle until the
 * asynchronous load shows. It then checks list rows, started intents, tabs or dialogs. The helpers
 * row and series build store rows. The helpers texts and bound bind adapter rows directly, without
 * relying on layout. The helper frames advances the main looper so pagers and fragments can attach
 * their views. setUp starts the web stub before each test, and tearDown resets Glide and the
 * data-directory property that one test sets.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.fragment.MeiJuHomeFragment;
import com.vallero.king.fragment.MeiJuKuFragment;
import com.vallero.king.fragment.MjTTBaiduPanDownFragment;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The series jobs J16-J20, J34, J35 from their screens, and the calendar's day grouping. */
@RunWith(RobolectricTestRunner.class)
public class SeriesJobsTest {
    /**
     * Used to encode a JSON text as a JSON string literal, so that "jsonstr" and similar fields
     * hold nested JSON as a string rather than as an object.
     */
    private static final Gson GSON = new Gson();

    @Before
    public void setUp() {
        WebStub.start();
    }

    @After
    public void tearDown() {
        // Resets Glide's shared instance so that image loads from one test do not carry into the
        // next.
        Glide.tearDown();
        // Clears the stub data directory set by the Baidu-source test, so later tests read only
        // the seeded store.
        System.clearProperty("stubs.data");
    }

    /**
     * Builds one store row: objectId, fixed timestamps, then the given members. `fields` must be
     * comma-separated JSON members without braces, so row("h1", "\"a\":1") yields
     * {"objectId":"h1",...,"a":1}.
     */
    private static String row(String id, String fields) {
        return "{\"objectId\":\"" + id + "\",\"createdAt\":\"2026-12-01T08:00:00.000Z\",\"updatedAt\":\"2026-12-01T08:00:00.000Z\"," + fields + "}";
    }

    /**
     * Builds a MeiJuDetail row whose objectId is "d" plus the movieid. showid is the ordering key
     * the category test relies on, and fathertype is the category it is filtered by.
     */
    private static String series(String movieid, String name, String type, int showid) {
        return row("d" + movieid, "\"movieid\":\"" + movieid + "\",\"moviename\":\"" + name + "\",\"fathertype\":\"" + type
                + "\",\"showid\":" + showid + ",\"publishtime\":2016,\"doubanscore\":8.5,\"imdbscore\":8.1,"
                + "\"picurl\":\"http://img.example/mj/" + movieid + ".jpg\",\"doubanurl\":\"http://movie.douban.example/subject/" + movieid + "/\"");
    }

    /** Binds every row of the list through its own adapter and reads the text of one view per row. */
    private static List<String> texts(RecyclerView rv, int... ids) {
        // Creates and binds a fresh holder for each position instead of reading the laid-out
        // children, so every row is read whatever is on screen. For each row only the first of the
        // ids found is read, and rows with none of them add nothing, so the result can be shorter
        // than the item count.
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            for (int id : ids) {
                View v = vh.itemView.findViewById(id);
                if (v != null) {
                    out.add(((TextView) v).getText().toString());
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Binds one position the same way and returns the holder, so click listeners attached during
     * binding can be fired.
     */
    private static RecyclerView.ViewHolder bound(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh;
    }

    private static void frames() {
        // Runs main-looper tasks due within 100 ms of fake time, enough for ViewPager pages and
        // their fragments to create views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // J16: the home tab shows the banner and the category rows from MJSplashList2; a poster opens its
    // series and "more" opens the category screen on that type.
    @Test
    public void homeShowsBannerAndRowsAndOpensThem() throws Exception {
        // Seven groups of three posters. Each fid is "1", the group, "00", then the index, so
        // group 2 item 1 gives "12001", the id the poster click below expects.
        StringBuilder groups = new StringBuilder();
        for (int g = 0; g < 7; g++) {
            groups.append(g == 0 ? "" : ",").append("{\"list\":[");
            for (int i = 0; i < 3; i++) {
                groups.append(i == 0 ? "" : ",").append("{\"img\":\"http://img.example/mj/").append(g).append(i)
                        .append(".jpg\",\"fid\":\"1").append(g).append("00").append(i).append("\"}");
            }
            groups.append("]}");
        }
        // One banner ad with fid 10001, plus the poster groups under "recommmendlist", the key the
        // home data is read from.
        String home = "{\"advertisementlist\":[{\"img\":\"http://img.example/mj/b.jpg\",\"ftype\":1,\"fid\":\"10001\"}],\"recommmendlist\":[" + groups + "]}";
        // The whole home object is stored as a string inside the "jsonstr" field of a single
        // MJSplashList2 row.
        TestSupport.store("{\"MJSplashList2\":[" + row("h1", "\"jsonstr\":" + GSON.toJson(home)) + "]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeiJuHomeFragment fragment = MeiJuHomeFragment.newInstance("", "");
        // commitNow makes the fragment's view exist before the next line looks up its children.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A poster tapped before the home data has loaded opens nothing.
        fragment.getView().findViewById(R.id.qicon2).performClick();
        // Nothing is started, because the poster has no loaded entry yet.
        assertNull(shadowOf(host).getNextStartedActivity());
        ViewPager banner = fragment.getView().findViewById(R.id.bannerpager);
        // The banner adapter is set only once the home data has arrived, so this wait also means
        // the posters are bound.
        assertTrue(settle(() -> banner.getAdapter() != null));
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        // The banner page's click passes the ad's fid as "movieid".
        assertEquals("10001", shadowOf(host).getNextStartedActivity().getStringExtra("movieid"));

        fragment.getView().findViewById(R.id.qicon2).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MeiJuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12001", detail.getStringExtra("movieid"));

        // The "more" button leads to the category screen with type "J".
        fragment.getView().findViewById(R.id.rjmore).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MeijuFenleiActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("J", more.getStringExtra("type"));
    }

    // J17: a category tab lists only its fathertype, newest showid first; the search finds by name.
    @Test
    public void categoryTabListsItsTypeNewestFirstAndSearchFindsByName() throws Exception {
        // Three series have type B, with showids 8, 7 and 5. The type A one has the highest
        // showid, 9, and must not appear on the B tab.
        TestSupport.store("{\"MeiJuDetail\":[" + series("10001", "西部世界", "A", 9) + "," + series("10002", "怪奇物语", "B", 5) + ","
                + series("10003", "灵书妙探", "B", 8) + "," + series("10004", "邪恶力量", "B", 7) + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeijuFenleiActivity.class).putExtra("type", "B");
        ActivityController<MeijuFenleiActivity> controller = Robolectric.buildActivity(MeijuFenleiActivity.class, intent).setup();
        MeijuFenleiActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.resultviewpager);
        // Type "B" selects page 1 of the category pager.
        assertEquals(1, pager.getCurrentItem());
        // Lets the pager attach its fragments before tabList searches them.
        frames();
        RecyclerView list = tabList(activity);
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 3));
        // Ordered by showid descending: 8, 7, 5.
        assertEquals(java.util.Arrays.asList("灵书妙探", "邪恶力量", "怪奇物语"), texts(list, R.id.name));

        // The search widget nests its text field, so it is found by walking the view tree.
        EditText box = findEditText(activity.findViewById(R.id.search_view));
        box.setText("西部");
        // The search is triggered by the editor action, not by typing. The test expects four rows
        // afterwards, with the name match first.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 4));
        assertEquals("西部世界", texts(list, R.id.name).get(0));

        // After a rotation the search reaches the restored page that is shown.
        MeijuFenleiActivity rotated = controller.recreate().get();
        // recreate() builds a new activity whose fragments are restored from saved state. Their
        // views need the looper run again.
        frames();
        // Looks up the restored tab on the new activity, since the old list belongs to the
        // destroyed one.
        RecyclerView restored = tabList(rotated);
        assertTrue(settle(() -> restored.getAdapter().getItemCount() == 3));
        // The search box is taken from the rotated activity, and its search must fill the restored
        // page's list.
        box = findEditText(rotated.findViewById(R.id.search_view));
        box.setText("西部");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settle(() -> restored.getAdapter().getItemCount() == 4));
        assertEquals("西部世界", texts(restored, R.id.name).get(0));
    }

    /**
     * Picks the MeiJuKuFragment whose "param2" argument is 1, the page shown for type B. If
     * several match, the last one wins, and the assert fails when none does.
     */
    private static RecyclerView tabList(MeijuFenleiActivity activity) {
        MeiJuKuFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeiJuKuFragment && f.getArguments().getInt("param2") == 1) {
                tab = (MeiJuKuFragment) f;
            }
        }
        assertNotNull(tab);
        return tab.getView().findViewById(R.id.swipe_target);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the subtree
     * has none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Today shifted by `offset` days, as an int of the form yyyyMMdd. Calendar.add rolls month and
     * year over, and Locale.US keeps the digits ASCII so parseInt succeeds.
     */
    private static int day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()));
    }

    /**
     * Builds one MeiJuCalender row for each day from `from` to `to` inclusive. Each row has
     * "dataarea" set to that date int and a "jsonstr" of two episodes named "A" or "B" plus the
     * date, with movieids 10001 and 10002.
     */
    private static String calendarDays(int from, int to) {
        StringBuilder s = new StringBuilder("{\"MeiJuCalender\":[");
        for (int o = from; o <= to; o++) {
            int d = day(o);
            String items = "[{\"name\":\"A" + d + "\",\"jishu\":\"S01E01\",\"type\":\"科幻\",\"movieid\":\"10001\"},"
                    + "{\"name\":\"B" + d + "\",\"jishu\":\"S02E03\",\"type\":\"剧情\",\"movieid\":\"10002\"}]";
            s.append(o == from ? "" : ",").append(row("c" + d, "\"dataarea\":" + d + ",\"jsonstr\":" + GSON.toJson(items)));
        }
        return s.append("]}").toString();
    }

    /**
     * Day of month without a leading zero, since the int is reduced modulo 100; a date ending in
     * 05 gives "5".
     */
    private static String dom(int offset) {
        return String.valueOf(day(offset) % 100);
    }

    // J18: the calendar opens on the week up to today, a header per day followed by that day's
    // episodes; a pull-down loads the earlier days in front; an episode opens its series.
    @Test
    public void calendarShowsDaysWithTheirEpisodesAndRefreshLoadsEarlierDays() throws Exception {
        // Nine days, from eight days ago to today.
        TestSupport.store(calendarDays(-8, 0));
        MeijuCalendarActivity activity = Robolectric.buildActivity(MeijuCalendarActivity.class).setup().get();
        frames();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // 21 rows means seven days of one header plus two episodes each, so days -6 to 0 are shown
        // first.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 21));
        List<String> rows = texts(list, R.id.time, R.id.title);
        // The header for day -6 is row 0, its episodes are rows 1 and 2, and day 0's header is row
        // 6 × 3 = 18.
        assertEquals(dom(-6), rows.get(0));
        assertEquals("A" + day(-6), rows.get(1));
        assertEquals("B" + day(-6), rows.get(2));
        assertEquals(dom(0), rows.get(18));

        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // 27 = 9 × 3: the refresh adds days -8 and -7, six rows, in front.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 27));
        rows = texts(list, R.id.time, R.id.title);
        assertEquals(dom(-8), rows.get(0));
        // Rows 3 to 5 are day -7's header, A and B, so B lands at row 5, and day -6's header moves
        // to row 6.
        assertEquals("B" + day(-7), rows.get(5));
        assertEquals(dom(-6), rows.get(6));

        // Row 1 is day -8's "A" episode, whose movieid is 10001.
        bound(list, 1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeiJuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10001", detail.getStringExtra("movieid"));
    }

    // The day grouping rule: a pull-up appends the later days in date order, each as a header
    // (day of month and weekday) followed by exactly that day's episodes.
    @Test
    public void calendarPullUpAppendsLaterDaysEachHeaderFollowedByItsEpisodes() throws Exception {
        // Only tomorrow and the day after are stored.
        TestSupport.store(calendarDays(1, 2));
        MeijuCalendarActivity activity = Robolectric.buildActivity(MeijuCalendarActivity.class).setup().get();
        frames();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        settle();
        // The first load finds nothing up to today, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());
        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Two days of three rows each.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 6));
        assertEquals(java.util.Arrays.asList(dom(1), "A" + day(1), "B" + day(1), dom(2), "A" + day(2), "B" + day(2)),
                texts(list, R.id.time, R.id.title));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        String[] weeks = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // Only header rows carry R.id.week, so index 1 is the second header, day +2. DAY_OF_WEEK
        // counts from Sunday = 1, hence the - 1 into the names array.
        assertEquals(weeks[c.get(Calendar.DAY_OF_WEEK) - 1], texts(list, R.id.week).get(1));
    }

    // J19: the contribute screen stores the written submission in the cloud.
    @Test
    public void contributionIsStored() throws Exception {
        // An empty store, so the only TouGao row can come from this submission.
        TestSupport.store("{}");
        TouGaoActivity activity = Robolectric.buildActivity(TouGaoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("求收录 西部世界 第四季");
        activity.findViewById(R.id.submit).performClick();
        // Polls the store until TouGao holds exactly one row with the typed text. Any exception,
        // such as a missing field or store, counts as not yet.
        assertTrue(settle(() -> {
            try {
                JsonArray rows = TestSupport.readStore().getAsJsonArray("TouGao");
                return rows != null && rows.size() == 1
                        && rows.get(0).getAsJsonObject().get("content").getAsString().equals("求收录 西部世界 第四季");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    // J20: the detail shows the series, records the visit under its "#" id, stars it, and opens
    // the season list.
    @Test
    public void detailShowsSeriesRecordsVisitAndStarsIt() throws Exception {
        // The requested series is stored second, so a screen that merely took the first row would
        // show the wrong name.
        TestSupport.store("{\"MeiJuDetail\":[" + series("10002", "怪奇物语", "B", 5) + "," + series("10001", "西部世界", "A", 9) + "]}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MeiJuDetailActivity.class).putExtra("movieid", "10001");
        MeiJuDetailActivity activity = Robolectric.buildActivity(MeiJuDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.name);
        assertTrue(settle(() -> "西部世界".equals(name.getText().toString())));
        // The visit is recorded under the movieid followed by "#".
        assertEquals("西部世界", PlayRecordDao.getPlayRecord(app, "10001#").getTitle());

        activity.findViewById(R.id.favorite).performClick();
        // The favourite button stores the series as followed, with its name.
        assertTrue(FavoriteDao.isMJAttention(app, "10001"));
        assertEquals("西部世界", FavoriteDao.getMJAttentionList(app).get(0).getName());

        activity.findViewById(R.id.episodes).performClick();
        // The episodes button opens the season list for the same movieid.
        Intent seasons = shadowOf(activity).getNextStartedActivity();
        assertEquals(MJDownloadActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals("10001", seasons.getStringExtra("movieid"));
    }

    // J34: the series' download sources come grouped by quality with a final Baidu-pan tab, and a
    // guest who opens a Baidu entry is stopped at the VIP dialog.
    @Test
    public void guestIsStoppedAtTheVipDialogOnBaiduSources() throws Exception {
        TestSupport.store("{}");
        // A temporary data directory with parse/downlist.json supplies the download sources.
        // stubs.data points the stub at it and is cleared in tearDown.
        File data = Files.createTempDirectory("series").toFile();
        new File(data, "parse").mkdirs();
        // The shared head of each item. The three items are a 720P magnet, a 1080P magnet and one
        // Baidu entry.
        String item = "{\"doubanurl\":\"http://movie.douban.com/subject/10001/\",\"createTime\":1700000000,";
        Files.write(new File(data, "parse/downlist.json").toPath(), ("{\"series\":[{\"moviename\":\"星际之门\","
                + "\"doubanurl\":\"http://movie.douban.com/subject/10001/\",\"items\":["
                + item + "\"name\":\"S01E01.720p\",\"magcode\":\"magnet:?xt=urn:btih:7d3f\",\"qualitytype\":\"720P\",\"downtype\":\"magnet\"},"
                + item + "\"name\":\"S01E01.1080p\",\"magcode\":\"magnet:?xt=urn:btih:8e4a\",\"qualitytype\":\"1080P\",\"downtype\":\"magnet\"},"
                + item + "\"name\":\"第一季\",\"magcode\":\"http://pan.example/s/10001\",\"qualitytype\":\"网盘\",\"downtype\":\"baidu\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", data.getPath());
        // Here movieid is passed as an int extra, not as a string as on the other screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MJDownloadDetailActivity.class)
                .putExtra("movieid", 10001).putExtra("moviename", "星际之门").putExtra("doubanurl", "http://movie.douban.com/subject/10001/");
        MJDownloadDetailActivity activity = Robolectric.buildActivity(MJDownloadDetailActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        // Four tabs, with the "all" tab counting the two magnet items and the last tab the single
        // Baidu entry.
        assertTrue(settle(() -> tabs.getTabCount() == 4));
        assertEquals("全部(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("百度网盘(1)", tabs.getTabAt(3).getText().toString());

        ((ViewPager) activity.findViewById(R.id.resultviewpager)).setCurrentItem(3);
        // Lets the pager create the Baidu page's fragment view after switching to tab 3.
        frames();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MjTTBaiduPanDownFragment) {
                list = f.getView().findViewById(R.id.list);
            }
        }
        // The Baidu list shows the entry's name in hdtype.
        assertEquals(java.util.Arrays.asList("第一季"), texts(list, R.id.hdtype));
        bound(list, 0).itemView.findViewById(R.id.download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A user who is not logged in gets the members-only message dialog.
        assertEquals("该资源仅会员可查看", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No activity is started, so the link is not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // J35: the season's type tabs list its episodes, and an episode offers its download ways.
    @Test
    public void seasonEpisodesListTheirWays() throws Exception {
        // Three download ways, JSON-encoded into one string. The dialog below must list one choice
        // per way, in this order.
        String ways = GSON.toJson("[{\"way\":\"-1\",\"address\":\"thunder://QUFa\"},{\"way\":\"2\",\"address\":"
                + "\"magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567\"},{\"way\":\"12\",\"address\":\"http://ct.example/f/1\"}]");
        // The fields shared by every episode row; the "ways" value is appended after it.
        String episode = "\"jiitemid\":\"10001-1\",\"filesize\":\"1GB\",\"ways\":";
        // One season with two types. Three items are stored: two of type 中字, with jisonid 2 stored
        // before 1, and one of type 生肉. Items without ways get the string "[]".
        TestSupport.store("{\"SeasonList\":[" + row("s1", "\"movieid\":\"10001\",\"jiid\":1,\"name\":\"第一季\",\"typelist\":"
                + GSON.toJson("[\"中字\",\"生肉\"]")) + "],\"SeasonItemList\":["
                + row("i2", episode + "\"[]\",\"type\":\"中字\",\"jisonid\":2,\"name\":\"第2集\"") + ","
                + row("i1", episode + ways + ",\"type\":\"中字\",\"jisonid\":1,\"name\":\"第1集\"") + ","
                + row("i3", episode + "\"[]\",\"type\":\"生肉\",\"jisonid\":1,\"name\":\"S01E01\"") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MJDownloadActivity.class).putExtra("movieid", "10001");
        MJDownloadActivity activity = Robolectric.buildActivity(MJDownloadActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        // One tab per entry of the season's typelist.
        assertTrue(settle(() -> tabs.getTabCount() == 2));
        assertEquals("中字", tabs.getTabAt(0).getText().toString());
        frames();
        Fragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The page for a type is the fragment whose "param2" argument equals that type.
            if ("中字".equals(f.getArguments().getString("param2"))) {
                page = f;
            }
        }
        final RecyclerView listed = page.getView().findViewById(R.id.list);
        assertTrue(settle(() -> listed.getAdapter().getItemCount() == 2));
        // Episodes are ordered by jisonid ascending, although stored as 2 then 1, and only the
        // tab's own type is listed.
        assertEquals(java.util.Arrays.asList("第1集", "第2集"), texts(listed, R.id.hdtype));

        // The page's view is rebuilt on the same instance (as on a return from the back stack):
        // each episode is still listed once.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        settle();
        RecyclerView episodes = page.getView().findViewById(R.id.list);
        // Still two rows, so the reload after the view is recreated does not append to the
        // previous rows.
        assertEquals(java.util.Arrays.asList("第1集", "第2集"), texts(episodes, R.id.hdtype));

        bound(episodes, 0).itemView.findViewById(R.id.download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The download choices are the list items of an AlertDialog, one per way of the first
        // episode.
        ListAdapter choices = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter();
        assertEquals(3, choices.getCount());
        assertEquals("迅雷", choices.getItem(0).toString());
        assertEquals("磁力", choices.getItem(1).toString());
        assertEquals("城通网盘", choices.getItem(2).toString());
    }
}
