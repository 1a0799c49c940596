/*
 * Tests the off-site search screens under Robolectric. Each test starts from an empty store, so
 * the user is a guest, with WebStub running; tearDown stops it. The helpers measure a RecyclerView
 * and lay it out 1080 by 5000 before reading or clicking a row, so the rows have bound view
 * holders. The tests cover the per-site result tabs, copying a chosen link, a missing Xunlei app
 * and the guest login tip, and the local help page chosen by each flag.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.fragment.MovieOutFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J22-J24: off-site search, its download links and their hand-offs, download help pages. */
@RunWith(RobolectricTestRunner.class)
public class OffsiteSearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.store("{}");
        WebStub.start();
    }

    @After
    public void tearDown() {
        WebStub.stop();
    }

    private static int count(RecyclerView rv) {
        // Returns 0 until an adapter is attached, so settle conditions can be polled before the
        // list is filled.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String rowText(RecyclerView rv, int position) {
        rv.measure(0, 0);
        // findViewHolderForAdapterPosition returns null for rows that were never laid out; the
        // 5000-pixel height lays out every row of these short lists.
        rv.layout(0, 0, 1080, 5000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    private static void click(RecyclerView rv, int position, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        // An id of 0 clicks the whole row; any other id clicks that view inside the row.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void j22_eachTabListsThatSitesResults() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MovieOutSearchActivity.class).putExtra("keyword", "星际");
        MovieOutSearchActivity a = Robolectric.buildActivity(MovieOutSearchActivity.class, in).setup().get();
        settle();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovieOutFragment) {
                tabs.add(f);
            }
        }
        // Two MovieOutFragment tabs are expected, in this order: the 6v site first, then pianyuan.
        assertEquals(2, tabs.size());
        RecyclerView sixv = tabs.get(0).getView().findViewById(R.id.searchoutlist);
        RecyclerView pianyuan = tabs.get(1).getView().findViewById(R.id.searchoutlist);
        // Each tab loads on its own, so the test waits until both have their counts: two rows and
        // one row.
        assertTrue(settle(() -> count(sixv) == 2 && count(pianyuan) == 1));
        assertEquals("星际穿越", rowText(sixv, 0));
        assertEquals("星际迷航", rowText(sixv, 1));
        assertEquals("星际穿越 Interstellar (2014)", rowText(pianyuan, 0));

        // Tapping a whole pianyuan result opens its download page with the result's URL.
        click(pianyuan, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieOutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.pianyuan.example/mv/701.html", open.getStringExtra("url"));

        // a keyword neither site knows gets the warning
        Intent none = new Intent(RuntimeEnvironment.getApplication(), MovieOutSearchActivity.class).putExtra("keyword", "不存在的片名");
        Robolectric.buildActivity(MovieOutSearchActivity.class, none).setup();
        // The warning toast comes only after both searches return empty, so the test waits for it.
        assertTrue(settle(() -> "未发现相关影视资源".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void j23_chosenLinkIsCopiedToTheClipboard() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MovieOutActivity.class)
                .putExtra("name", "星际穿越").putExtra("url", "http://www.pianyuan.example/mv/701.html");
        ActivityController<MovieOutActivity> c = Robolectric.buildActivity(MovieOutActivity.class, in).setup();
        MovieOutActivity a = c.get();
        RecyclerView links = a.findViewById(R.id.downlist);
        // The page at that URL yields two download links.
        assertTrue(settle(() -> count(links) == 2));
        click(links, 1, R.id.download);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // road1 copies the chosen second link, a magnet URI, to the clipboard and confirms this
        // with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.road1).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("magnet:?xt=urn:btih:7d2e4f6a8b0c1d3e5f7a9b1c3d5e7f9a1b3c5d7e&dn=Interstellar.720p",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // left while a link is fetched: no dialog on the closed screen
        ShadowDialog.reset();
        click(links, 1, R.id.download);
        // Destroying the activity before settle makes the link fetch finish only after the screen
        // is gone; since the dialogs were reset just before, any dialog from that answer would be
        // the latest one.
        c.destroy();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void j23_xunleiMissingIsReportedAndGuestMeetsLogin() {
        // With activity checks on, starting an Intent that no installed activity handles throws,
        // so a hand-off to an app that is not installed fails as it would on a device without it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MovieOut6VActivity.class)
                .putExtra("name", "星际穿越").putExtra("url", "http://www.6v.example/movie/601.html");
        MovieOut6VActivity a = Robolectric.buildActivity(MovieOut6VActivity.class, in).setup().get();
        RecyclerView links = a.findViewById(R.id.downlist);
        assertTrue(settle(() -> count(links) == 2));

        click(links, 0, R.id.download);
        // road2 hands the link to Xunlei, which is not installed here, so only the toast appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.road2).performClick();
        assertEquals("未检测到迅雷App,请确保手机已安装最新版迅雷", ShadowToast.getTextOfLatestToast());

        click(links, 0, R.id.download);
        // road4 needs a logged-in user; the guest gets a tip whose title says guests cannot use
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.road4).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("游客无法使用", ((TextView) login.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen starts after the button click is handled, so the test settles before
        // taking the next Intent.
        settle();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j24_eachHelpFlagOpensItsPage() {
        String[] pages = {"downhelp.html", "mjdownhelp.html", "cldownhelp.html", "clnewversionhelp.html"};
        // The flag is the index into pages, from 0 to 3.
        for (int flag = 0; flag < pages.length; flag++) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), MovieOutDownHelpActivity.class).putExtra("flag", flag);
            MovieOutDownHelpActivity a = Robolectric.buildActivity(MovieOutDownHelpActivity.class, in).setup().get();
            WebView wb = a.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + pages[flag], shadowOf(wb).getLastLoadedUrl());
            // The path is relative to the working directory of the test run, so this also checks
            // that each page ships in the app's assets.
            assertTrue(new File("src/main/assets/" + pages[flag]).isFile());
        }
    }
}
