/*
 * Robolectric tests that drive the film detail, download-source, comment and review screens
 * against two data sources. One is a local store seeded through TestSupport.store; the other is a
 * web data folder named by the stubs.data system property, which webdata fills with a single JSON
 * file. WebStub is started before each test. After each test the property is cleared and RxJava's
 * scheduler hooks are reset, so a file or a trampoline scheduler set by one test does not reach
 * the next. Helpers open the detail screen and wait for its title, read the latest dialog's title,
 * and find a pager fragment's list. List rows are read through FilmLibraryTest.texts, which lays a
 * list out first so its rows exist as children.
 */
package com.vallero.king;

import static com.vallero.king.FilmLibraryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.material.tabs.TabLayout;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.fragment.BaiduPanDownFragment;
import com.vallero.king.fragment.BaiduPanSrtFragment;
import com.vallero.king.fragment.XunleiDownFragment;
import com.ta.utdid2.device.UTDevice;
import com.vallero.king.web.WebStub;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** Film detail (J15), download sources (J33), Xunlei links (J36), Baidu-pan and subtitles (J37), Douban comments (J48) and reviews (J49). */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {
    /**
     * The film's subject address: it is the doubanurl inside FILM, the href that the comment and
     * review screens are opened with, and the extra the download screen must receive.
     */
    static final String HREF = "http://movie.douban.com/subject/1001/";
    /**
     * The store JSON is left without its closing brace so a test can append more tables before
     * closing it: detail(FILM + "}") gives films and downloads only, while the paid case appends a
     * _User table. The download rows cover each tab: type 2 is the one link the Xunlei tab lists,
     * type 1 the pan tab and type 3 the subtitle tab. The last row belongs to film 1004, so the
     * pan tab showing exactly one row proves that rows are matched by movieid.
     */
    static final String FILM = "{\"MovieDetailInfo\":[{\"objectId\":\"m1\",\"movieid\":1001,\"moviename\":\"星际穿越\",\"publishtime\":2014,\"movietype\":\"科幻\",\"doubanuri\":\"" + HREF + "\"}],"
            + "\"MovieDownLoadInfo\":[{\"objectId\":\"d1\",\"movieid\":1001,\"type\":2,\"showid\":1,\"name\":\"星际穿越.1080p\",\"adress\":\"magnet:?xt=urn:btih:c9e15763f722f23e98a29decdfae341b98d53056\"},"
            + "{\"objectId\":\"d2\",\"movieid\":1001,\"type\":1,\"showid\":2,\"name\":\"星际穿越 网盘\",\"adress\":\"http://pan.baidu.com/s/1a\"},"
            + "{\"objectId\":\"d3\",\"movieid\":1001,\"type\":3,\"showid\":3,\"name\":\"星际穿越 字幕\",\"adress\":\"http://sub.example/1001\"},"
            + "{\"objectId\":\"d4\",\"movieid\":1004,\"type\":1,\"showid\":4,\"name\":\"盗梦空间 网盘\",\"adress\":\"http://pan.baidu.com/s/1b\"}]";

    /**
     * Runs before every test, so WebStub is running before any screen here is built.
     */
    @Before
    public void web() {
        WebStub.start();
    }

    /**
     * Runs after every test. Without clearing the property, a later test would read the previous
     * test's folder. Without the reset, the trampoline IO scheduler set in the paging and review
     * tests would make later screens fetch on the calling thread.
     */
    @After
    public void data() {
        System.clearProperty("stubs.data");
        RxJavaPlugins.reset();
    }

    /** Points the web stand-in at a folder holding this one data file. */
    static void webdata(String path, String json) throws Exception {
        // Each call makes a new temporary folder, so the web side sees only this one file. For
        // "films/douban.json" the file lands in a films subfolder, which mkdirs creates. A second
        // call in the same test points the property at a new folder instead of adding to the
        // first.
        File dir = Files.createTempDirectory("stubsdata").toFile();
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", dir.getAbsolutePath());
    }

    /**
     * Builds one comment object in which only the user name varies. The same shape serves as a
     * short comment and as a reply under a review, and the name is what tests read back to check
     * order.
     */
    static String comment(String name) {
        return "{\"username\":\"" + name + "\",\"usericon\":\"http://img1.doubanio.com/u.jpg\",\"posttime\":\"2014-11-12\",\"shortpost\":\"好看\",\"zank\":\"1\"}";
    }

    /**
     * Seeds the store, opens the detail screen for film 1001 (passed as an int extra) and waits
     * until the name view shows the film's title, so callers start from a screen whose detail
     * query has reached the UI. The wait's result is not checked: if the title never appears, the
     * caller's own assertions fail instead.
     */
    static MovieDetailActivity detail(String store) throws Exception {
        TestSupport.store(store);
        MovieDetailActivity a = Robolectric.buildActivity(MovieDetailActivity.class, new Intent().putExtra("movieid", 1001)).setup().get();
        TestSupport.settle(() -> "星际穿越".equals(((TextView) a.findViewById(R.id.moviename)).getText().toString()));
        return a;
    }

    /** The title of the dialog shown last. */
    static String title() {
        // Uses the AppCompat alert title id, so it reads dialogs built as AppCompat alert dialogs;
        // with no dialog shown, getLatestDialog gives null and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Only fragments the manager currently holds are searched, so a ViewPager page must have been
     * created before it can be found. The first match wins, and its view must exist because
     * getView is dereferenced.
     */
    static RecyclerView page(AppCompatActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void detailShowsTheFilmRecordsTheViewAndStarsIt() throws Exception {
        webdata("films/douban.json", "{\"1001\":{\"comments\":[" + comment("影迷小林") + "],\"reviews\":[]}}");
        MovieDetailActivity a = detail(FILM + "}");
        assertEquals("星际穿越", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // Opening the detail screen alone writes a play record, keyed by the id as the string
        // "1001", whose title is the film's name.
        assertEquals("星际穿越", PlayRecordDao.getPlayRecord(a, "1001").getTitle());
        RecyclerView comments = a.findViewById(R.id.shortlist);
        // The one short comment in the web data must reach the comment list under the detail.
        assertTrue(TestSupport.settle(() -> comments.getAdapter().getItemCount() == 1));

        // One menu item both adds and removes the favourite: the first click marks film 1001, the
        // second clears it.
        shadowOf(a).clickMenuItem(R.id.action_star);
        assertTrue(FavoriteDao.isMovieAttention(a, 1001));
        shadowOf(a).clickMenuItem(R.id.action_star);
        assertFalse(FavoriteDao.isMovieAttention(a, 1001));

        // The download button passes the subject address and the int id on to the download detail
        // screen.
        a.findViewById(R.id.download).performClick();
        Intent down = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDownloadDetailActivity.class.getName(), down.getComponent().getClassName());
        assertEquals(HREF, down.getStringExtra("doubanurl"));
        assertEquals(1001, down.getIntExtra("movieid", 0));
    }

    @Test
    public void downloadSourcesAreGroupedByQualityAndAGuestIsStoppedAtTheVipDialog() throws Exception {
        // A template whose three %s slots are, in order, the size shown in the name, the magnet
        // hash and the quality type. The three rows below are 2GB/1080P, 1GB/720P and 3GB/1080P.
        String item = "{\"doubanurl\":\"" + HREF + "\",\"name\":\"星际穿越 大小：%s\",\"magcode\":\"magnet:?xt=urn:btih:%s\",\"qualitytype\":\"%s\",\"downtype\":\"magnet\",\"createTime\":1700000000}";
        webdata("parse/downlist.json", "{\"films\":[{\"moviename\":\"星际穿越\",\"doubanurl\":\"" + HREF + "\",\"items\":["
                + String.format(item, "2GB", "a1", "1080P") + "," + String.format(item, "1GB", "a2", "720P") + "," + String.format(item, "3GB", "a3", "1080P") + "]}]}");
        // The store has no user rows and no login is made, so the download click further down is a
        // guest's.
        TestSupport.store("{}");
        Intent open = new Intent().putExtra("movieid", 1001).putExtra("moviename", "星际穿越").putExtra("doubanurl", HREF);
        MovieDownloadDetailActivity a = Robolectric.buildActivity(MovieDownloadDetailActivity.class, open).setup().get();
        TabLayout tabs = a.findViewById(R.id.tl_indicator);
        // The screen shows one "all" tab plus one tab per distinct quality: qualities 1080P, 720P,
        // 1080P give counts 3, 2 and 1. The order of the quality tabs is not fixed, so they are
        // compared as a set.
        assertTrue(TestSupport.settle(() -> tabs.getTabCount() == 3));
        assertEquals("全部(3)", tabs.getTabAt(0).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("1080P(2)", "720P(1)")), new HashSet<>(Arrays.asList(tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString())));

        // The "all" page is the pager's first child. Its rows keep the source order, so the size
        // column reads 2GB, 1GB, 3GB.
        RecyclerView all = (RecyclerView) ((ViewPager) a.findViewById(R.id.resultviewpager)).getChildAt(0).findViewById(R.id.list);
        assertEquals(Arrays.asList("2GB", "1GB", "3GB"), texts(all, R.id.zanknum));
        // A guest's download click reaches the VIP-only dialog.
        all.getChildAt(0).findViewById(R.id.download).performClick();
        assertEquals("VIP专享", title());
    }

    @Test
    public void xunleiLinksNeedALoggedInVipForTheBuiltInDownload() throws Exception {
        MovieDetailActivity a = detail(FILM + "}");
        RecyclerView links = page(a, XunleiDownFragment.class);
        assertTrue(TestSupport.settle(() -> links.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("星际穿越.1080p"), texts(links, R.id.title));
        // In the row's dialog, vipplay is the built-in download. A guest gets the refusal dialog,
        // and no screen starts.
        links.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vipplay).performClick();
        assertEquals("游客无法使用", title());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // The paid user's vipphone is set to this device's id, read here the same way. Together
        // with vip 2 and the login, this is the case where the built-in download opens.
        String device = UTDevice.getUtdid(a);
        MovieDetailActivity paid = detail(FILM + ",\"_User\":[{\"objectId\":\"u1\",\"username\":\"13800000000\",\"vip\":2,\"vipphone\":\"" + device + "\"}]}");
        TestSupport.login("u1");
        RecyclerView paidlinks = page(paid, XunleiDownFragment.class);
        assertTrue(TestSupport.settle(() -> paidlinks.getAdapter().getItemCount() == 1));
        // Only lays the list out so its first row exists as a child to click; the returned texts
        // are not needed.
        texts(paidlinks, R.id.title);
        paidlinks.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vipplay).performClick();
        Intent shendu = shadowOf(paid).getNextStartedActivity();
        assertEquals(ShenduDownloadActivity.class.getName(), shendu.getComponent().getClassName());
        // The hash extra carries the whole magnet address, prefix included, not the bare hash.
        assertEquals("magnet:?xt=urn:btih:c9e15763f722f23e98a29decdfae341b98d53056", shendu.getStringExtra("hash"));

        // a magnet may never resolve, so back closes the parse wait dialog; then the screen is left
        shadowOf(paid.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ShenduDownloadActivity> parse = Robolectric.buildActivity(ShenduDownloadActivity.class, shendu).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.onBackPressed();
        assertFalse(wait.isShowing());
        // Pause, stop and destroy run after the wait dialog is gone, with the magnet still
        // unresolved.
        parse.pause().stop().destroy();
    }

    @Test
    public void baiduPanAndSubtitleTabsListTheirOwnLinksAndOpenThem() throws Exception {
        MovieDetailActivity a = detail(FILM + "}");
        // Only film 1001's type 1 row is listed; film 1004's pan row is left out.
        RecyclerView pan = page(a, BaiduPanDownFragment.class);
        assertTrue(TestSupport.settle(() -> pan.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("星际穿越 网盘"), texts(pan, R.id.title));
        ((ViewPager) a.findViewById(R.id.downviewpager)).setCurrentItem(2);
        // Moving to the third page makes the pager create the subtitle fragment. Waiting for three
        // fragments lets page() find it; the wait is not asserted because page() fails on its own
        // if the fragment is missing.
        TestSupport.settle(() -> a.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView subs = page(a, BaiduPanSrtFragment.class);
        assertTrue(TestSupport.settle(() -> subs.getAdapter().getItemCount() == 1));

        // A resolver is registered for viewing the subtitle address so the package manager has an
        // activity to offer. The click then starts a chooser whose wrapped intent carries that
        // same address.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sub.example/1001"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, browser);
        texts(subs, R.id.title);
        subs.getChildAt(0).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // pages whose views are made again on the way back query again and still show each link once
        ViewPager pager = a.findViewById(R.id.downviewpager);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        TestSupport.settle();
        // Each check expects exactly one title, so a page that appended its second query's rows to
        // its first would fail here.
        assertEquals(Arrays.asList("星际穿越 字幕"), texts(page(a, BaiduPanSrtFragment.class), R.id.title));
        pager.setCurrentItem(0, false);
        TestSupport.settle();
        assertEquals(Arrays.asList("星际穿越.1080p"), texts(page(a, XunleiDownFragment.class), R.id.title));
    }

    @Test
    public void shortCommentsLoadTwentyAPageAndAppendTheNext() throws Exception {
        StringBuilder list = new StringBuilder();
        // Builds 25 comments named by index 1 to 25, so a page of 20 leaves 5 for the next page.
        for (int i = 1; i <= 25; i++) {
            list.append(i > 1 ? "," : "").append(comment("用户" + i));
        }
        webdata("films/douban.json", "{\"1001\":{\"comments\":[" + list + "],\"reviews\":[]}}");
        ShowAllMovieSpActivity a = Robolectric.buildActivity(ShowAllMovieSpActivity.class, new Intent().putExtra("href", HREF)).setup().get();
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 20));
        // the next page, fetched here at once, reaches the shown list only when the main thread takes it
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 25));
        // Index 20 holding the 21st comment shows that the second page is appended after the first
        // 20 rather than replacing them.
        assertEquals("用户21", texts(rv, R.id.name).get(20));
    }

    @Test
    public void aReviewOpensWithItsTextAndReplies() throws Exception {
        // One review with rid 77, HTML content and a single reply.
        webdata("films/douban.json", "{\"1001\":{\"comments\":[],\"reviews\":[{\"rid\":\"77\",\"username\":\"长夜\",\"posttime\":\"2014-11-15\",\"bigtitle\":\"不要温和地走进那个良夜\","
                + "\"shortyingpin\":\"一封信……\",\"content\":\"<p>一封父亲写给女儿的信。</p>\",\"zank\":\"5\",\"down\":\"0\",\"replies\":[" + comment("墨菲") + "]}]}}");
        // the first page, fetched here at once, reaches the shown list only when the main thread takes it
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Only create runs at first. With the IO work synchronous, an empty list after create
        // shows the first page is delivered through the main thread, not set during creation.
        ActivityController<ShowAllMovieYPActivity> screen = Robolectric.buildActivity(ShowAllMovieYPActivity.class, new Intent().putExtra("href", HREF)).create();
        ShowAllMovieYPActivity a = screen.get();
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        assertEquals(0, rv.getAdapter().getItemCount());
        // Completing the lifecycle lets the posted result run, after which the single review
        // appears.
        screen.start().postCreate(null).resume().visible();
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("不要温和地走进那个良夜"), texts(rv, R.id.bigtitle));
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The detail address is built from the review's rid, 77.
        assertEquals("http://movie.douban.com/review/77/", open.getStringExtra("detailhref"));

        YingPinDetailActivity d = Robolectric.buildActivity(YingPinDetailActivity.class, open).setup().get();
        RecyclerView replies = d.findViewById(R.id.list);
        // Two rows: one carries the review's big title and one carries the single reply. The
        // content goes to the WebView through loadDataWithBaseURL, which the last assertion checks
        // was called.
        assertTrue(TestSupport.settle(() -> replies.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("不要温和地走进那个良夜"), texts(replies, R.id.title));
        assertEquals(Arrays.asList("墨菲"), texts(replies, R.id.name));
        assertNotNull(shadowOf((android.webkit.WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }
}
