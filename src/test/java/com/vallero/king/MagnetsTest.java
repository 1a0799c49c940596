/*
 * Drives the magnet screens under Robolectric. Each test seeds the cloud store with
 * TestSupport.store and sometimes logs a member in with TestSupport.login. It then builds an
 * activity from a crafted Intent, clicks views, and checks the next started Intent, the showing
 * dialog, the latest toast or the row counts in the store. setUp starts WebStub and resets the
 * static play flags before every test. Background work is awaited through TestSupport.settle,
 * whose boolean result the tests assert so that a timeout fails the test.
 */
package com.vallero.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.fragment.CloudPanContentFragment;
import com.vallero.king.fragment.CloudPanListFragment;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.MagneticDetail;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.SearchResultDetail;
import com.vallero.king.web.WebStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Magnet jobs J25–J29 and J51 from their screens, with the cloud store and the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MagnetsTest {
    /**
     * A 40-character hex btih value. The parse tests build magnets from it, shorten it, upper-case
     * it or append a character to reach each branch of the hash rule.
     */
    private static final String HASH = "c9e15763f722f23e98a29decdfae341b98d53056";
    /**
     * The file list that HashList and CloudPan rows carry base64-encoded in splist. The first
     * entry (type 18, sp "sp1001v") is the one whose play address j27 expects; the second is a
     * subtitle.
     */
    private static final String FILES = "[{\"filename\":\"星际穿越.1080p.mp4\",\"sp\":\"sp1001v\",\"sha\":\"5a1c\",\"filesize\":\"2147483648\",\"type\":18},"
            + "{\"filename\":\"星际穿越.chs.srt\",\"sp\":\"sp1001s\",\"sha\":\"0e9d\",\"filesize\":\"86.2KB\",\"type\":0}]";
    /**
     * The _User row for object id u1 that TestSupport.login("u1") logs in; tests that store "{}"
     * and never log in act as a guest.
     */
    private static final String MEMBER = "{\"objectId\":\"u1\",\"username\":\"13800000001\",\"vip\":2}";

    @Before
    public void setUp() {
        WebStub.start();
        // Static flags outlive a single test in the same JVM, so every test starts with offline
        // play on and cloud play off; j29LeavingAfterAFailedLookupShowsNoAdLater sets YUNBOPLAY to
        // true and relies on this reset.
        CommUtil.LIXIANPLAY = true;
        CommUtil.YUNBOPLAY = false;
    }

    private static String b64(String s) {
        // Base64.DEFAULT wraps long output and ends with a newline, so callers strip "\n" or trim
        // before putting the value inside a JSON string; for example, the four characters of
        // b64("星际穿越") are 12 UTF-8 bytes, which give 16 characters plus a trailing newline.
        return Base64.encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** A stored favourite of the test hash, with the given file names. */
    private static FavoritePO favourite(String... names) {
        // Builds the MagneticDetail-shaped JSON that DetailActivity reads back from
        // favoritecontent; the hash appears both inside the magnet URI and as torrenthash.
        JsonObject d = new JsonObject();
        d.addProperty("magnet", "magnet:?xt=urn:btih:" + HASH);
        d.addProperty("torrenthash", HASH);
        // filenum follows the argument count, so favourite("a", "b") yields "2" and items with
        // index 0 and 1, and favourite() yields "0" with an empty itemlist.
        d.addProperty("filenum", String.valueOf(names.length));
        d.addProperty("filesize", "2.00GB");
        d.addProperty("converttime", "2017-03-18");
        JsonArray items = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject it = new JsonObject();
            it.addProperty("filename", names[i]);
            it.addProperty("filesize", "1.00MB");
            it.addProperty("index", i);
            items.add(it);
        }
        d.add("itemlist", items);
        FavoritePO po = new FavoritePO();
        po.setTitle("星际穿越");
        po.setHashcode(HASH);
        po.setSize("2.00GB");
        po.setTime("2017-03-18");
        // The detail is stored as a JSON string, which is also the form j26 parses back into
        // MagneticDetail with Gson.
        po.setFavoritecontent(d.toString());
        return po;
    }

    private static DetailActivity detail(FavoritePO po) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // helper returns.
        return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("favorite", po)).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the Intent from the queue, so a second call returns the
        // following one or null; tests that only wait for a start use peekNextStartedActivity
        // instead.
        return shadowOf(a).getNextStartedActivity();
    }

    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog has been shown and when the latest one was dismissed,
        // so a null result means that dialog is not on screen.
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    @Test
    public void j25ParseRefusesBadInputAndOpensTheDetailOfAGoodMagnet() throws Exception {
        // An empty store leaves the user a guest, which decides what picking offline play does at
        // the end of this test.
        TestSupport.store("{}");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:" + HASH + "&dn=x"));
        MangetParseActivity parse = Robolectric.buildActivity(MangetParseActivity.class, view).setup().get();
        TextInputLayout wrapper = parse.findViewById(R.id.magnetcodeWrapper);
        // The truncated hash is too short, so the field shows the format error and no activity
        // starts.
        wrapper.getEditText().setText("magnet:?xt=urn:btih:c9e157");
        parse.findViewById(R.id.parse).performClick();
        assertEquals("格式不正确", String.valueOf(wrapper.getError()));
        assertNull(next(parse));

        wrapper.getEditText().setText("magnet:?xt=urn:btih:" + HASH + "&dn=x");
        parse.findViewById(R.id.parse).performClick();
        Intent opened = next(parse);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("macode/" + HASH, opened.getStringExtra("detailuri"));
        // The detail screen gets a relative "macode/<hash>" address and type 50 rather than a full
        // URL.
        assertEquals(50, opened.getIntExtra("type", 0));

        // The detail address is the app's hidden constant: the fetch fails and the offline dialog is offered.
        Robolectric.buildActivity(DetailActivity.class, opened).setup();
        // The failing fetch is asynchronous, so the test waits until the dialog that offers the
        // offline button is showing.
        assertTrue(TestSupport.settle(() -> dialogView(R.id.lixian) != null));
        // A guest who picks it gets the login tip alone: the wait dialog is closed again.
        dialogView(R.id.lixian).performClick();
        // Counting the showing dialogs proves the wait dialog was closed, not merely covered by
        // the tip.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hashRuleTakesFortyCharactersOrTheBtihOfAMagnet() throws Exception {
        CloudPanActivity pan = Robolectric.buildActivity(CloudPanActivity.class).setup().get();
        // Cases in order: an upper-case hash kept as typed; a magnet with extra parameters reduced
        // to its btih; 41 characters; a sha1 urn; an empty field. The last three are each refused.
        String[][] cases = {{HASH.toUpperCase(), HASH.toUpperCase()}, {"magnet:?xt=urn:btih:" + HASH + "&dn=a&tr=b", HASH},
                {HASH + "0", null}, {"magnet:?xt=urn:sha1:" + HASH, null}, {"", null}};
        for (String[] c : cases) {
            // Each case reopens the add dialog, because the previous one is dismissed at the end
            // of the loop.
            pan.findViewById(R.id.add).performClick();
            TextInputLayout wrapper = (TextInputLayout) dialogView(R.id.magnetcodeWrapper);
            wrapper.getEditText().setText(c[0]);
            dialogView(R.id.parse).performClick();
            Intent opened = next(pan);
            if (c[1] == null) {
                // The input text is the assertion message, so a failure names the case that
                // slipped through.
                assertNull(c[0], opened);
                assertEquals("格式不正确", String.valueOf(wrapper.getError()));
            } else {
                assertEquals("macode/" + c[1], opened.getStringExtra("detailuri"));
            }
            // Dismissing the dialog makes dialogView on the next pass find the freshly opened one
            // and not the stale one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void j26StarringAFavouritesDetailAddsAndRemovesTheLocalFavourite() throws Exception {
        TestSupport.store("{}");
        DetailActivity a = detail(favourite("星际穿越.1080p.mp4", "说明.txt"));
        assertEquals(HASH, ((TextView) a.findViewById(R.id.hashcode)).getText().toString());
        // Two names give two file rows.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.filelist)).getAdapter().getItemCount());
        // The compared detail has no items, yet after starring it counts as a favourite, so the
        // favourite check does not depend on the file list.
        MagneticDetail m = new Gson().fromJson(favourite().getFavoritecontent(), MagneticDetail.class);
        assertFalse(FavoriteDao.isAttention(a, m));

        a.findViewById(R.id.favorite).performClick();
        assertTrue(FavoriteDao.isAttention(a, m));
        assertEquals(1, FavoriteDao.getAttentionList(a).size());
        // The local add is also written to the store's FavoriteRecord table in the background,
        // hence the wait for exactly one row.
        assertTrue(TestSupport.settle(() -> storeRows("FavoriteRecord") == 1));

        // A second click on the same star removes the favourite again.
        a.findViewById(R.id.favorite).performClick();
        assertFalse(FavoriteDao.isAttention(a, m));
    }

    @Test
    public void j26AFileOfTheDetailOpensTheCloudPlayList() throws Exception {
        TestSupport.store("{}");
        DetailActivity a = detail(favourite("星际穿越.1080p.mp4", "说明.txt"));
        RecyclerView files = a.findViewById(R.id.filelist);
        // Without measure and layout the RecyclerView creates no child views and getChildAt
        // returns null.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        // Clicking the second row, a text file, still sends the whole two-item list along with the
        // hash.
        files.getChildAt(1).performClick();
        Intent opened = next(a);
        assertEquals(PlayListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HASH, opened.getStringExtra("hashcode"));
        assertEquals(2, ((ArrayList<?>) opened.getSerializableExtra("list")).size());
    }

    @Test
    public void j27GuestIsSentToLogin() throws Exception {
        TestSupport.store("{}");
        DetailActivity a = detail(favourite("星际穿越.1080p.mp4"));
        a.findViewById(R.id.play).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the guest tip starts the login screen after a delay, so the test
        // peeks until it appears before taking it.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.settle(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(PhoneLoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void j27MembersHashInHashListOpensItsFilesAndPlays() throws Exception {
        // The HashList row links the test hash to uid lx1001 and a base64 copy of FILES; the
        // splist value is stripped of newlines because it sits inside a JSON string.
        TestSupport.store("{\"_User\":[" + MEMBER + "],\"HashList\":[{\"objectId\":\"h1\",\"hash\":\"" + HASH
                + "\",\"uid\":\"lx1001\",\"splist\":\"" + b64(FILES).replace("\n", "") + "\"}]}");
        TestSupport.login("u1");
        DetailActivity a = detail(favourite("星际穿越.1080p.mp4"));
        a.findViewById(R.id.play).performClick();
        // Picking offline play for a hash already in HashList opens its file list directly and
        // records a CloudPan row for the member.
        dialogView(R.id.lixian).performClick();
        assertTrue(TestSupport.settle(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent opened = next(a);
        assertEquals(ZZPlayListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("lx1001", opened.getStringExtra("uid"));
        assertTrue(TestSupport.settle(() -> storeRows("CloudPan") == 1));

        ZZPlayListActivity list = Robolectric.buildActivity(ZZPlayListActivity.class, opened).setup().get();
        RecyclerView rv = list.findViewById(R.id.playlist);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // Both FILES entries are listed.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        assertTrue(TestSupport.settle(() -> dialogView(R.id.selfplay) != null));
        dialogView(R.id.selfplay).performClick();
        Intent play = next(list);
        assertEquals(ThirdPartPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play address is built from the chosen file's sp value, here sp1001v.
        assertEquals("http://play.example/sp1001v.mp4", ((HashDetail) play.getSerializableExtra("hashdetail")).getUrl());
    }

    @Test
    public void offlinePlayNeedsAVideoFile() throws Exception {
        TestSupport.store("{\"_User\":[" + MEMBER + "]}");
        TestSupport.login("u1");
        // Neither a .txt nor a .srt file counts as video, so offline play is refused with a toast
        // before any dialog opens.
        DetailActivity a = detail(favourite("说明.txt", "星际穿越.chs.srt"));
        a.findViewById(R.id.play).performClick();
        assertEquals("这个磁力链接并不包含视频文件,已取消离线", ShadowToast.getTextOfLatestToast());
        assertNull(dialogView(R.id.lixian));
    }

    @Test
    public void j28UsersFoldersAreListedAndOneCanBeDeleted() throws Exception {
        // Template arguments in order: objectId, username, recordid, base64 folder name.
        String row = "{\"objectId\":\"%s\",\"createdAt\":\"2026-12-01T08:00:00.000Z\",\"username\":\"%s\",\"hash\":\"" + HASH
                + "\",\"uid\":\"lx1001\",\"recordid\":%d,\"foldername\":\"%s\",\"splist\":\"" + b64(FILES).replace("\n", "") + "\"}";
        // Rows c1 and c2 belong to the member's username and c3 to another user, so only two
        // folders are listed.
        TestSupport.store("{\"_User\":[" + MEMBER + "],\"CloudPan\":[" + String.format(row, "c1", "13800000001", 1, b64("星际穿越").trim())
                + "," + String.format(row, "c2", "13800000001", 2, b64("盗梦空间").trim())
                + "," + String.format(row, "c3", "someone", 3, b64("别人的").trim()) + "]}");
        TestSupport.login("u1");
        ActivityController<CloudPanActivity> c = Robolectric.buildActivity(CloudPanActivity.class).setup();
        CloudPanActivity a = c.get();
        // Lets the delayed first refresh run; see startRefresh.
        startRefresh();
        assertTrue(TestSupport.settle(() -> {
            RecyclerView rv = a.findViewById(R.id.swipe_target);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2;
        }));
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // Row c2 is shown first.
        assertEquals("盗梦空间", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Long-pressing a row and confirming deletes that folder: one row stays on screen and the
        // store keeps c1 and c3.
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 1 && storeRows("CloudPan") == 2));

        // A newer folder saved meanwhile comes first after a pull-to-refresh.
        JsonObject store = TestSupport.readStore();
        store.getAsJsonArray("CloudPan").add(JsonParser.parseString(String.format(row, "c4", "13800000001", 4, b64("蝙蝠侠").trim())));
        Files.write(new File(System.getProperty("avoscloud.data")).toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 2));
        rv.layout(0, 0, 1000, 1000);
        // After the refresh, c4 is shown first.
        assertEquals("蝙蝠侠", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // An open folder stays open when the screen is recreated. The lookup of its subtitle (which
        // has no play address) runs at once and fails; its queued answer must not reach the old view.
        rv.getChildAt(0).performClick();
        // Commits the fragment transaction of the click at once, so the folder's content replaces
        // the list before the next lookup.
        a.getSupportFragmentManager().executePendingTransactions();
        // The open folder lists the two FILES entries.
        assertTrue(TestSupport.settle(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 2));
        RecyclerView files = a.findViewById(R.id.swipe_target);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        List<Throwable> crashes = new ArrayList<>();
        // The error handler collects any error that reaches RxJava globally, and the trampoline
        // scheduler runs IO work on the calling thread, so the subtitle lookup finishes inside the
        // click before recreate.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            files.getChildAt(1).performClick();
            c.recreate();
            TestSupport.settle();
        } finally {
            // Resetting in finally restores the default schedulers and error handling even when an
            // assertion inside fails.
            RxJavaPlugins.reset();
        }
        // An empty list means the failed lookup's answer reached nothing it could crash on.
        assertEquals("[]", crashes.toString());
        CloudPanActivity b = c.get();
        // After recreation the restored screen shows the content fragment; the first back press
        // returns to the folder list, and the second finishes the activity.
        assertTrue(b.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CloudPanContentFragment);
        b.onBackPressed();
        b.getSupportFragmentManager().executePendingTransactions();
        assertTrue(b.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CloudPanListFragment);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void j29WithCloudPlayClosedTheListSaysSo() throws Exception {
        // Also the setUp value; set here so this test's precondition is visible on its own.
        CommUtil.YUNBOPLAY = false;
        // MagnetItem is the element type that the play list expects in its "list" extra, so Gson
        // builds that concrete type behind the Serializable list.
        ArrayList<Serializable> files = new Gson().fromJson(
                "[{\"filename\":\"星际穿越.1080p.mp4\",\"filesize\":\"2.00GB\",\"type\":18,\"index\":0}]",
                new com.google.gson.reflect.TypeToken<ArrayList<com.vallero.king.po.MagnetItem>>() {
                }.getType());
        Intent i = new Intent().putExtra("hashcode", HASH).putExtra("list", files);
        PlayListActivity a = Robolectric.buildActivity(PlayListActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.playlist);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performClick();
        // With cloud play off, a tap gives only the toast and never opens the route dialog.
        assertEquals("响应上级精神，云播暂时关闭", ShadowToast.getTextOfLatestToast());
        assertNull(dialogView(R.id.road1));
    }

    @Test
    public void j29LeavingAfterAFailedLookupShowsNoAdLater() throws Exception {
        TestSupport.store("{\"_User\":[" + MEMBER + "]}");
        TestSupport.login("u1");
        CommUtil.YUNBOPLAY = true;
        // Both flags are static; ADOPEN is restored in finally, and YUNBOPLAY is reset by setUp.
        CommUtil.ADOPEN = true;
        try {
            ArrayList<Serializable> files = new Gson().fromJson(
                    "[{\"filename\":\"星际穿越.chs.srt\",\"filesize\":\"86.2KB\",\"type\":0,\"index\":1}]",
                    new TypeToken<ArrayList<com.vallero.king.po.MagnetItem>>() {
                    }.getType());
            ActivityController<PlayListActivity> c = Robolectric.buildActivity(PlayListActivity.class,
                    new Intent().putExtra("hashcode", HASH).putExtra("list", files)).setup();
            PlayListActivity a = c.get();
            RecyclerView rv = a.findViewById(R.id.playlist);
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 1000);
            rv.getChildAt(0).performClick();
            // road2 starts the play-address lookup for the chosen file.
            dialogView(R.id.road2).performClick();
            // The subtitle has no play address: the lookup fails and the ad is due 800 ms later.
            assertTrue(TestSupport.settle(() -> a.handler.hasMessages(100)));
            c.pause().stop().destroy();
            // Idling one second passes the 800 ms delay, so a message still queued would be
            // visible here; none may remain after destroy.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(a.handler.hasMessages(100));
        } finally {
            CommUtil.ADOPEN = false;
        }
    }

    @Test
    public void j51FavouritesViewListsFavoriteRecordRows() throws Exception {
        Gson gson = new Gson();
        FavoritePO one = favourite("星际穿越.1080p.mp4");
        FavoritePO two = favourite("盗梦空间.mkv");
        two.setTitle("盗梦空间");
        // Each FavoriteRecord row holds a whole FavoritePO as base64 Gson JSON in jsonstr; the
        // second favourite is retitled so the two rows can be told apart.
        TestSupport.store("{\"_User\":[" + MEMBER + "],\"FavoriteRecord\":[{\"objectId\":\"f1\",\"recordid\":1,\"jsonstr\":\""
                + b64(gson.toJson(one)).replace("\n", "") + "\"},{\"objectId\":\"f2\",\"recordid\":2,\"jsonstr\":\""
                + b64(gson.toJson(two)).replace("\n", "") + "\"}]}");
        TestSupport.login("u1");
        ActivityController<SuperViewActivity> c = Robolectric.buildActivity(SuperViewActivity.class).setup();
        SuperViewActivity a = c.get();
        startRefresh();
        assertTrue(TestSupport.settle(() -> {
            RecyclerView rv = a.findViewById(R.id.swipe_target);
            return rv != null && rv.getAdapter().getItemCount() == 2;
        }));
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The row titled 盗梦空间, from record 2, is shown first.
        assertEquals("盗梦空间", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent opened = next(a);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // The click passes the stored FavoritePO itself to the detail screen, where it is read as
        // the "favorite" extra.
        assertEquals("盗梦空间", ((FavoritePO) opened.getSerializableExtra("favorite")).getTitle());
    }

    @Test
    public void detailPageIsParsedIntoTheMagneticDetail() {
        // Fetches the detail page for the hash through WebStub and parses it into a
        // MagneticDetail.
        MagneticDetail m = SearchResultDetail.getbtsowdetail("http://magnet-detail.example/magnet/detail/hash/" + HASH);
        assertNotNull(m);
        // The parsed hash comes back in upper case even though the address used lower case.
        assertEquals(HASH.toUpperCase(), m.getTorrenthash());
        assertEquals("3", m.getFilenum());
        assertEquals("星际穿越 Interstellar 2014 1080p", m.getBigtitle());
        assertEquals(18, m.getItemlist().get(0).getType());
        // Item indexes follow page order, so the third of the three files has index 2.
        assertEquals(2, m.getItemlist().get(2).getIndex());
        // Replacing every 'c' gives a different 40-character hash, for which the parser returns
        // null.
        assertNull(SearchResultDetail.getbtsowdetail("http://magnet-detail.example/magnet/detail/hash/" + HASH.replace('c', 'd')));
    }

    /** The lists start their first refresh by a message delayed 50 ms. */
    private static void startRefresh() {
        // Idling the main looper for 100 ms passes the 50 ms delay with margin, so the refresh
        // message has run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int storeRows(String cls) {
        try {
            JsonObject s = TestSupport.readStore();
            // A table missing from the store counts as 0 rows.
            return s.has(cls) ? s.getAsJsonArray(cls).size() : 0;
        } catch (Exception e) {
            // A failed read gives -1, which never matches the counts that tests wait for, so
            // settle keeps polling.
            return -1;
        }
    }
}
