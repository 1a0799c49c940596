package com.vallero.king;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.google.gson.JsonArray;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The series jobs J16-J20, J34, J35 from their screens, and the calendar's day grouping. */
@RunWith(RobolectricTestRunner.class)
public class SeriesJobsTest {

    @Before
    public void setUp() {
        WebStub.start();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        WebStub.stop();
    }

    private static String row(String id, String fields) {
        return "{\"objectId\":\"" + id + "\",\"createdAt\":\"2026-12-01T08:00:00.000Z\",\"updatedAt\":\"2026-12-01T08:00:00.000Z\"," + fields + "}";
    }

    private static String series(String movieid, String name, String type, int showid) {
        return row("d" + movieid, "\"movieid\":\"" + movieid + "\",\"moviename\":\"" + name + "\",\"fathertype\":\"" + type
                + "\",\"showid\":" + showid + ",\"publishtime\":2016,\"doubanscore\":8.5,\"imdbscore\":8.1,"
                + "\"picurl\":\"http://img.example/mj/" + movieid + ".jpg\",\"doubanurl\":\"http://movie.douban.example/subject/" + movieid + "/\"");
    }

    /** Binds every row of the list through its own adapter and reads the text of one view per row. */
    private static List<String> texts(RecyclerView rv, int... ids) {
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

    private static RecyclerView.ViewHolder bound(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh;
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // J16: the home tab shows the banner and the category rows from MJSplashList2; a poster opens its
    // J18: the calendar opens on the week up to today, a header per day followed by that day's
    // The day grouping rule: a pull-up appends the later days in date order, each as a header
    // J19: the contribute screen stores the written submission in the cloud.
    @Test
    public void contributionIsStored() throws Exception {
        TestSupport.store("{}");
        TouGaoActivity activity = Robolectric.buildActivity(TouGaoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("求收录 西部世界 第四季");
        activity.findViewById(R.id.submit).performClick();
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
    // J35: the season's type tabs list its episodes, and an episode offers its download ways.
    @Test
    public void seasonEpisodesListTheirWays() throws Exception {
        String ways = "[{\\\"way\\\":\\\"-1\\\",\\\"address\\\":\\\"thunder://QUFa\\\"},{\\\"way\\\":\\\"2\\\",\\\"address\\\":\\\"magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567\\\"},{\\\"way\\\":\\\"12\\\",\\\"address\\\":\\\"http://ct.example/f/1\\\"}]";
        TestSupport.store("{\"SeasonList\":[" + row("s1", "\"movieid\":\"10001\",\"jiid\":1,\"name\":\"第一季\",\"typelist\":\"[\\\"中字\\\",\\\"生肉\\\"]\"")
                + "],\"SeasonItemList\":[" + row("i2", "\"jiitemid\":\"10001-1\",\"type\":\"中字\",\"jisonid\":2,\"name\":\"第2集\",\"filesize\":\"1.1GB\",\"ways\":\"[]\"")
                + "," + row("i1", "\"jiitemid\":\"10001-1\",\"type\":\"中字\",\"jisonid\":1,\"name\":\"第1集\",\"filesize\":\"1.2GB\",\"ways\":\"" + ways + "\"")
                + "," + row("i3", "\"jiitemid\":\"10001-1\",\"type\":\"生肉\",\"jisonid\":1,\"name\":\"S01E01\",\"filesize\":\"2GB\",\"ways\":\"[]\"") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MJDownloadActivity.class).putExtra("movieid", "10001");
        MJDownloadActivity activity = Robolectric.buildActivity(MJDownloadActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        assertTrue(settle(() -> tabs.getTabCount() == 2));
        assertEquals("中字", tabs.getTabAt(0).getText().toString());
        frames();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("中字".equals(f.getArguments().getString("param2"))) {
                list = f.getView().findViewById(R.id.list);
            }
        }
        final RecyclerView episodes = list;
        assertTrue(settle(() -> episodes.getAdapter().getItemCount() == 2));
        assertEquals(java.util.Arrays.asList("第1集", "第2集"), texts(episodes, R.id.hdtype));

        bound(episodes, 0).itemView.findViewById(R.id.download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListAdapter choices = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter();
        assertEquals(3, choices.getCount());
        assertEquals("迅雷", choices.getItem(0).toString());
        assertEquals("磁力", choices.getItem(1).toString());
        assertEquals("城通网盘", choices.getItem(2).toString());
    }
}
