/*
 * Robolectric tests of local and cloud history and favourites. For each list they check the screen
 * that shows it, its order, the screen a row opens with the extras it carries, and the checks that
 * keep guests and non-members out. Local rows go into SQLite through DBHelper and FavoriteDao.
 * Cloud rows go into the store through TestSupport.store, with users from USERS and login through
 * TestSupport.login. DBHelper's cached instance is cleared before each test. Cloud favourite and
 * super-view rows carry their JSON Base64-encoded in jsonstr, built by cloudRow and favouriteRow.
 * page() finds a fragment's view, and titles() waits for rows and reads them.
 */
package com.vallero.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.vallero.king.db.DBHelper;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.fragment.CloudFavoriteMJFragment;
import com.vallero.king.fragment.CloudFavoriteMovieFragment;
import com.vallero.king.fragment.FavoriteMJFragment;
import com.vallero.king.fragment.FavoriteFragment;
import com.vallero.king.fragment.FavoriteMagFragment;
import com.vallero.king.fragment.SuperPlayrecordFragment;
import com.vallero.king.po.FavoriteMJPO;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.po.MagneticDetail;
import com.vallero.king.web.WebStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** History and favourites (J38-J41): each list from its screen, what a row opens, the gates. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFavoritesTest {

    /**
     * Two users for the store. "vip" has vip 2 and an extraphone field, and opens the member
     * screens in these tests. "other" has neither; it is refused the cloud play record but can
     * still sync favourites. The table has no outer braces, so callers wrap it in braces together
     * with any other tables.
     */
    private static final String USERS = "\"_User\":["
            + "{\"objectId\":\"vip\",\"username\":\"13800000001\",\"vip\":2,\"extraphone\":\"1\"},"
            + "{\"objectId\":\"other\",\"username\":\"13800000002\"}]";

    /** DBHelper keeps the first Context it is given: each test gets its own app's database. */
    @Before
    public void freshDatabase() throws Exception {
        // Reflection on the private static field dbHelper: setting it to null makes the next
        // getInstance build a helper for the current application. If the field is renamed,
        // getDeclaredField throws and every test here fails.
        Field helper = DBHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void playRecordListsNewestFirstAndOpensDetail() throws Exception {
        TestSupport.store("{}");
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Two rows with update times 100 and 200; the series id ends with '#'.
        db.execSQL("insert into play_record (movieid,recordcontent,updatetime) values(?,?,?)",
                new Object[]{"1001", "{\"title\":\"肖申克的救赎\",\"movieid\":\"1001\"}", 100});
        db.execSQL("insert into play_record (movieid,recordcontent,updatetime) values(?,?,?)",
                new Object[]{"10001#", "{\"title\":\"西部世界\",\"movieid\":\"10001#\"}", 200});
        db.close();
        PlayRecordActivity a = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.playrecordlist);
        // The row with the higher update time, 200, is listed first.
        assertEquals(Arrays.asList("西部世界", "肖申克的救赎"), titles(list, 2, R.id.title));

        list.getChildAt(0).performClick();
        Intent series = shadowOf(a).getNextStartedActivity();
        assertEquals(MeiJuDetailActivity.class.getName(), series.getComponent().getClassName());
        // The '#' is dropped from the series id and the extra is a string, while a film opens the
        // film detail with an int id.
        assertEquals("10001", series.getStringExtra("movieid"));
        list.getChildAt(1).performClick();
        Intent film = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(1001, film.getIntExtra("movieid", 0));
    }

    @Test
    public void cloudPlayRecordsOpenForAMemberOnly() throws Exception {
        TestSupport.store("{" + USERS + ",\"PlayHistoryRecord\":["
                + "{\"objectId\":\"p1\",\"updatedAt\":\"2026-12-01T09:00:00.000Z\",\"recordid\":1,\"jsonstr\":\"{\\\"title\\\":\\\"霸王别姬\\\",\\\"movieid\\\":\\\"1002\\\"}\"},"
                + "{\"objectId\":\"p2\",\"updatedAt\":\"2026-12-01T10:00:00.000Z\",\"recordid\":2,\"jsonstr\":\"{\\\"title\\\":\\\"怪奇物语\\\",\\\"movieid\\\":\\\"10002#\\\"}\"}]}");
        // "other" is logged in but is not a member: the cloud record item shows a dialog naming
        // the required level and starts no screen.
        TestSupport.login("other");
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cloudrecord, 0);
        assertNull(shadowOf(guest).getNextStartedActivity());
        TextView level = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(level.getText().toString().startsWith("该功能需要日卡及以上级别用户"));

        TestSupport.login("vip");
        HomeActivity member = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) member.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cloudrecord, 0);
        Intent open = shadowOf(member).getNextStartedActivity();
        assertEquals(CloudPlayRecordActivity.class.getName(), open.getComponent().getClassName());
        CloudPlayRecordActivity a = Robolectric.buildActivity(CloudPlayRecordActivity.class, open).setup().get();
        // The first load starts 50 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // The record with the later updatedAt comes first. Each jsonstr here is plain escaped
        // JSON, not Base64.
        assertEquals(Arrays.asList("怪奇物语", "霸王别姬"), titles(list, 2, R.id.title));
        list.getChildAt(1).performClick();
        // The film row opens its detail with the id as an int.
        assertEquals(1002, shadowOf(a).getNextStartedActivity().getIntExtra("movieid", 0));
    }

    @Test
    public void starredMagnetOpensDetailAndSyncUploadsEachOnce() throws Exception {
        TestSupport.store("{" + USERS + "}");
        Context c = RuntimeEnvironment.getApplication();
        // Two starred magnets, the first one added first, plus one series favourite.
        FavoriteDao.addAttentionRecord(c, "星际穿越.mkv", "2026-12-01", "2 GB", magnet("AAAA000000000000000000000000000000000001"));
        FavoriteDao.addAttentionRecord(c, "盗梦空间.mkv", "2026-12-02", "1 GB", magnet("BBBB000000000000000000000000000000000002"));
        FavoriteMJPO mj = new FavoriteMJPO();
        mj.setMeijufid("10001");
        mj.setName("西部世界");
        FavoriteDao.addMJRecord(c, "10001", mj);

        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View mag = page(a, FavoriteMagFragment.class);
        RecyclerView mags = mag.findViewById(R.id.favoritelist);
        // The magnet added last is listed first. Clicking the second row opens DetailActivity with
        // a FavoritePO carrying the first magnet's hash in its original upper case.
        assertEquals(Arrays.asList("盗梦空间.mkv", "星际穿越.mkv"), titles(mags, 2, R.id.title));
        mags.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AAAA000000000000000000000000000000000001", ((FavoritePO) detail.getSerializableExtra("favorite")).getHashcode());
        RecyclerView series = page(a, FavoriteMJFragment.class).findViewById(R.id.favoritelist);
        assertEquals(Arrays.asList("西部世界"), titles(series, 1, R.id.name));
        series.getChildAt(0).performClick();
        assertEquals("10001", shadowOf(a).getNextStartedActivity().getStringExtra("movieid"));

        // The sync asks a guest to log in and uploads nothing.
        View tongbu = mag.findViewById(R.id.tongbu);
        tongbu.performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no user logged in, the click only opens the login screen, and no cloud table is
        // written.
        assertNull(TestSupport.readStore().get("FavoriteRecordCloud"));

        TestSupport.login("other");
        tongbu.performClick();
        // The sync hides its button when done, so waiting for that means the upload has reached
        // the store.
        assertTrue(TestSupport.settle(() -> tongbu.getVisibility() == View.GONE));
        JsonArray rows = TestSupport.readStore().getAsJsonArray("FavoriteRecordCloud");
        assertEquals(2, rows.size());
        assertEquals("13800000002", rows.get(0).getAsJsonObject().get("username").getAsString());
        // Each uploaded row carries the logged-in user's name, and the hash is stored lower-case.
        assertEquals("aaaa000000000000000000000000000000000001", rows.get(1).getAsJsonObject().get("hash").getAsString());
        // Synced once: the next visit offers no sync.
        FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The synced state outlives the activity: a new FavoriteActivity keeps the button hidden.
        assertEquals(View.GONE, page(again, FavoriteMagFragment.class).findViewById(R.id.tongbu).getVisibility());
    }

    @Test
    public void cloudFavoriteTabsListOnlyThisUsersRows() throws Exception {
        // Both cloud tables mix rows of the two users in different orders; each row's JSON goes
        // Base64-encoded into jsonstr via cloudRow.
        TestSupport.store("{" + USERS + ",\"FavoriteMovieRecordCloud\":["
                + cloudRow("13800000001", "{\"movieid\":1001,\"name\":\"肖申克的救赎\"}") + ","
                + cloudRow("13800000002", "{\"movieid\":1002,\"name\":\"霸王别姬\"}") + "],\"FavoriteMJRecordCloud\":["
                + cloudRow("13800000002", "{\"meijufid\":\"10002\",\"name\":\"怪奇物语\"}") + ","
                + cloudRow("13800000001", "{\"meijufid\":\"10001\",\"name\":\"西部世界\"}") + "]}");
        TestSupport.login("vip");
        CloudFavoriteActivity a = Robolectric.buildActivity(CloudFavoriteActivity.class).setup().get();
        RecyclerView films = page(a, CloudFavoriteMovieFragment.class).findViewById(R.id.favoritelist);
        // Only the logged-in "vip" user's rows show: one film here and one series below.
        assertEquals(Arrays.asList("肖申克的救赎"), titles(films, 1, R.id.name));
        films.getChildAt(0).performClick();
        assertEquals(1001, shadowOf(a).getNextStartedActivity().getIntExtra("movieid", 0));
        RecyclerView series = page(a, CloudFavoriteMJFragment.class).findViewById(R.id.favoritelist);
        assertEquals(Arrays.asList("西部世界"), titles(series, 1, R.id.name));
        series.getChildAt(0).performClick();
        assertEquals("10001", shadowOf(a).getNextStartedActivity().getStringExtra("movieid"));
    }

    @Test
    public void superViewRefreshPutsNewerFavouritesFirstAndTheDownloaderOptionOpensADM() throws Exception {
        // Two favourite rows with recordids 1 and 2. The array is left open so a third row can be
        // appended before the closing bracket.
        String rows = "\"FavoriteRecord\":[" + favouriteRow(1, "星际穿越") + "," + favouriteRow(2, "盗梦空间");
        TestSupport.store("{" + USERS + "," + rows + "]}");
        TestSupport.login("vip");
        WebStub.start();
        SuperViewActivity a = Robolectric.buildActivity(SuperViewActivity.class).setup().get();
        // The first load starts 50 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        View favourites = page(a, FavoriteFragment.class);
        RecyclerView list = favourites.findViewById(R.id.swipe_target);
        // The higher recordid is listed first.
        assertEquals(Arrays.asList("盗梦空间", "星际穿越"), titles(list, 2, R.id.title));
        // A newer favourite arrives, then the list is pulled down.
        TestSupport.store("{" + USERS + "," + rows + "," + favouriteRow(3, "霸王别姬") + "]}");
        ((SwipeToLoadLayout) favourites.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // After the pull-down, the new recordid 3 row heads the list; titles waits for three rows.
        assertEquals(Arrays.asList("霸王别姬", "盗梦空间", "星际穿越"), titles(list, 3, R.id.title));

        // The play view's record resolves to its address, which the ADM option hands to that downloader.
        RecyclerView records = page(a, SuperPlayrecordFragment.class).findViewById(R.id.playlist);
        // The play view's single record comes from WebStub, started above.
        assertEquals(Arrays.asList("星际穿越.1080p.mp4"), titles(records, 1, R.id.title));
        records.getChildAt(0).performClick();
        // Waits until a dialog is showing and holds the admdown option.
        assertTrue(TestSupport.settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.admdown) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.admdown).performClick();
        Intent adm = shadowOf(a).getNextStartedActivity();
        // The option starts an intent for the downloader's package, with the record's play address
        // as its data.
        assertEquals("com.dv.adm.pay", adm.getComponent().getPackageName());
        assertEquals("http://play.example/sp1001v.mp4", adm.getDataString());
        // Reached only when every assertion above passes.
        WebStub.stop();
    }

    /**
     * recordid sets the row's place in the list. The title is wrapped in a small JSON object,
     * encoded as UTF-8 so the titles keep their characters, and Base64-encoded into jsonstr.
     */
    private static String favouriteRow(int recordid, String title) {
        return "{\"recordid\":" + recordid + ",\"jsonstr\":\""
                + Base64.getEncoder().encodeToString(("{\"title\":\"" + title + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "\"}";
    }

    /**
     * The magnet address is the magnet prefix plus the same hash, so a row's hash and address
     * agree.
     */
    private static MagneticDetail magnet(String hash) {
        MagneticDetail m = new MagneticDetail();
        m.setTorrenthash(hash);
        m.setMagnet("magnet:?xt=urn:btih:" + hash);
        return m;
    }

    /**
     * The username is what the cloud tabs filter on; the JSON is encoded as UTF-8, then Base64.
     */
    private static String cloudRow(String username, String json) {
        return "{\"username\":\"" + username + "\",\"jsonstr\":\""
                + Base64.getEncoder().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "\"}";
    }

    /** The view of the shown fragment of this class. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Only fragments the manager holds are searched, and the first match's view is returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list shows n rows, then reads the text with this id from each. */
    private static List<String> titles(final RecyclerView list, final int n, int id) {
        // Each attempt measures the list at 1080 by 1920 and lays it out until at least n rows are
        // children. The wait's result is ignored, so a short list shows up as a mismatch in the
        // caller's assertEquals.
        TestSupport.settle(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() >= n;
        });
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is read, even past n, and each must hold a TextView with this id, or the
            // line throws.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
