/*
 * Drives the startup flow and the main screen against a JSON cloud store and a local web server
 * started around each test. Helpers build the config JSON that the splash screen reads from the
 * SplashList table, build a _User row, and open MainActivity with a parsed config as its homepo
 * extra. Tests then inspect the latest dialog, the next started intent and the texts found in the
 * view tree. The splash tests cover the no-network, missing-config and signature-mismatch dialogs
 * and the reset of an expired month VIP. The main-screen tests cover the update offer and
 * download, the drawer header, device binding, share and rate, the floating button and the home
 * tab.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.login;
import static com.vallero.king.TestSupport.readStore;
import static com.vallero.king.TestSupport.settle;
import static com.vallero.king.TestSupport.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallero.king.po.WanciwangPO;
import com.vallero.king.util.CommUtil;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J01 start, J02 update, J03 drawer account, J06 share/rate, J10 FAB, J11 Home tab, and the device binding. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    /**
     * Two advertisement banners point at films 1001 and 1002, and one recommendation has type 1
     * and a page address. The tests assert the banner count of 2 and that the type-1 item opens
     * its aduri in the web viewer.
     */
    private static final String BANNERS = "\"advertisementlist\":[{\"img\":\"http://img.example/ad/1.jpg\",\"aduri\":\"\",\"movieid\":1001,\"type\":0},"
            + "{\"img\":\"http://img.example/ad/2.jpg\",\"aduri\":\"\",\"movieid\":1002,\"type\":0}],"
            + "\"recommmendlist\":[{\"img\":\"http://img.example/rec/3.jpg\",\"aduri\":\"http://page.example/event.html\",\"movieid\":0,\"type\":1}]";

    @Before
    public void startWeb() {
        // Each test gets the local web server started fresh, and stopWeb shuts it down after the
        // test whether it passed or failed.
        WebStub.start();
    }

    @After
    public void stopWeb() {
        WebStub.stop();
    }

    /** The config the server would give, with the update version and signature fields given. */
    private static String config(int versioncode, int jiexitype, String sg) {
        // versioncode drives the update offer: 76 gives none and 77 gives one. versionuri f1 names
        // the _File row that holds the package. jiexitype 1 with an sg that does not match stops
        // startup.
        return "{\"notice\":\"欢迎使用\",\"jiexitype\":" + jiexitype + ",\"sg\":\"" + sg + "\",\"serveruri\":\"http://203.0.113.10:8080/\","
                + "\"wcwupdateuri\":\"http://portal.example/\",\"version\":{\"versioncode\":" + versioncode
                + ",\"versionuri\":\"f1\",\"versiondes\":\"新功能\"}," + BANNERS + "}";
    }

    private static String splash(String config) {
        // The config is stored as the string field jsonstr of a SplashList row, so it is JSON
        // inside JSON. JsonObject's toString escapes the inner quotes.
        JsonObject row = new JsonObject();
        row.addProperty("objectId", "s1");
        row.addProperty("jsonstr", config);
        return "\"SplashList\":[" + row + "]";
    }

    private static String user(String fields) {
        // fields is spliced in right after username, so it must start with a comma, as every
        // caller's does. The objectId u1 is the one login("u1") selects.
        return "\"_User\":[{\"objectId\":\"u1\",\"username\":\"13812345678\"" + fields + "}]";
    }

    private static MainActivity main(String config) {
        // Parsing the config into a WanciwangPO extra lets a test open the main screen directly,
        // without running the splash screen.
        Intent intent = new Intent().putExtra("homepo", new Gson().fromJson(config, WanciwangPO.class));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the main screen's background loading, and any dialog it raises, finish before the
        // caller inspects it.
        settle();
        return a;
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown. Otherwise it reads the title view of the
        // latest appcompat alert dialog.
        return d == null ? null : ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static Intent next(android.app.Activity a) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the
        // following start, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void texts(View v, List<String> out) {
        // Collects non-empty TextView texts depth-first in child order and does not descend into a
        // TextView. This is why the tab labels come out in bar order.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void configOpensMainWithItsTabs() throws Exception {
        // With version 76, jiexitype 0 and an empty sg, the splash screen raises no dialog and
        // goes straight on to the main screen.
        store("{" + splash(config(76, 0, "")) + "}");
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued so next(s) can take it. The wait covers the splash
        // screen's asynchronous config fetch.
        assertTrue(settle(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent intent = next(s);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        List<String> tabs = new ArrayList<>();
        texts(a.findViewById(R.id.bottom_navigation_bar), tabs);
        assertEquals(List.of("首页", "影库", "推荐", "美剧", "我的"), tabs);
        // No dialog at all: neither an update offer nor an error.
        assertNull(dialogTitle());
        // without the config the main screen only closes
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void noNetworkShowsTheNoNetworkDialog() throws Exception {
        store("{" + splash(config(76, 0, "")) + "}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash screen report no connection. The dialog appears
        // during setup, so no settling is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("未检测到网络连接", dialogTitle());
    }

    @Test
    public void missingConfigShowsTheFailureDialog() throws Exception {
        store("{}");
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no SplashList table the fetch fails, and the failure dialog appears instead of a
        // start of the main screen.
        assertTrue(settle(() -> dialogTitle() != null));
        assertEquals("获取传送门失败", dialogTitle());
        assertNull(next(s));
        // left before the answer: no dialog on the closed screen
        ShadowDialog.reset();
        // Only create() runs before finish(), so the fetch is still pending when the screen
        // closes. The reset just before lets the null check see any dialog raised afterwards.
        Robolectric.buildActivity(SplashActivity.class).create().get().finish();
        settle();
        assertNull(dialogTitle());
    }

    @Test
    public void signatureMismatchShowsTheFailureDialog() throws Exception {
        // jiexitype 1 with an sg that does not match stops startup with the same failure dialog as
        // a missing config.
        store("{" + splash(config(76, 1, "not-this-app")) + "}");
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(settle(() -> dialogTitle() != null));
        assertEquals("获取传送门失败", dialogTitle());
        assertNull(next(s));
    }

    @Test
    public void expiredMonthVipIsReset() throws Exception {
        // The user holds month VIP flag 1 with a vipstart the test expects to be expired, and is
        // logged in before the splash screen starts.
        store("{" + splash(config(76, 0, "")) + "," + user(",\"wmonthvip\":1,\"vipstart\":\"20200101\"") + "}");
        login("u1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(settle(() -> {
            try {
                // The store file is reread on each poll until the splash screen's write has set
                // wmonthvip to 0.
                return readStore().getAsJsonArray("_User").get(0).getAsJsonObject().get("wmonthvip").getAsInt() == 0;
            } catch (Exception e) {
                // A read or parse failure, such as a partly written file, counts as not done yet,
                // so polling goes on.
                return false;
            }
        }));
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedInApp() throws Exception {
        byte[] apk = "update package stand-in".getBytes(StandardCharsets.UTF_8);
        File s = store("{\"_File\":[{\"objectId\":\"f1\",\"url\":\"shell-update-test.apk\"}]}");
        // The package bytes are written beside the store file under the name that row f1's url
        // gives.
        Files.write(new File(s.getParentFile(), "shell-update-test.apk").toPath(), apk);
        // The download lands at 1.apk under CommUtil.BASEPATH. Deleting it first keeps a leftover
        // file from satisfying the length check.
        File out = new File(CommUtil.BASEPATH, "1.apk");
        out.delete();
        main(config(77, 0, ""));
        // Version 77 makes the main screen offer the update as soon as it has settled.
        assertEquals("发现新版本", dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs in the background. The file reaching the package's length marks it
        // done, and the bytes are then compared in full.
        assertTrue(settle(() -> out.length() == apk.length));
        assertArrayEquals(apk, Files.readAllBytes(out.toPath()));

        // a file that cannot be opened is reported and the update offered again
        out.delete();
        // A directory at the output path makes opening the file for writing fail.
        out.mkdir();
        main(config(77, 0, ""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The progress dialog is captured before it can close, because it is later replaced by the
        // new offer.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The failure is reported in the progress dialog's own title view.
        assertTrue(settle(() -> "新版本安装失败".equals(((TextView) progress.findViewById(R.id.title)).getText().toString())));
        // Two seconds of looper time let the delayed close run and the offer reappear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!progress.isShowing() && "发现新版本".equals(dialogTitle()));
        out.delete();
    }

    @Test
    public void drawerShowsTheUserAndLevel() throws Exception {
        // wmonthvip 3 appears as the level label, and snsname is shown in place of the
        // phone-number username.
        store("{" + user(",\"snsname\":\"小明\",\"wmonthvip\":3") + "}");
        login("u1");
        MainActivity a = main(config(76, 0, ""));
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("小明", ((TextView) header.findViewById(R.id.username)).getText().toString());
        assertEquals("季度用户", ((TextView) header.findViewById(R.id.level)).getText().toString());
        // nologinRL is hidden for a logged-in user.
        assertEquals(View.GONE, header.findViewById(R.id.nologinRL).getVisibility());
    }

    @Test
    public void boundAccountOnAnotherDeviceIsStopped() throws Exception {
        // vip 2 with a vipphone that differs from this device stops the main screen with the
        // device-mismatch dialog.
        store("{" + user(",\"vip\":2,\"vipphone\":\"another-device\"") + "}");
        login("u1");
        main(config(76, 0, ""));
        assertEquals("设备不匹配", dialogTitle());
    }

    @Test
    public void drawerSharesAndRates() throws Exception {
        store("{}");
        MainActivity a = main(config(76, 0, ""));
        NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
        // performIdentifierAction fires the menu item as a tap would, so it reaches the drawer's
        // selection handling.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The started intent is a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT
        // extra.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/"));
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // Rating opens the store's details URI for the app's own package id.
        assertEquals("market://details?id=com.vallero.king", next(a).getDataString());
    }

    @Test
    public void fabOpensLibraryForOthersAndVipHomeForVip() throws Exception {
        // vip 2 with extraphone "1" makes u1 the VIP case. The two SearchTag rows feed the tag
        // group on the VIP home screen.
        store("{" + user(",\"vip\":2,\"extraphone\":\"1\"") + ",\"SearchTag\":[{\"objectId\":\"t1\",\"tagid\":1,\"tag\":\"盗梦空间\"},"
                + "{\"objectId\":\"t2\",\"tagid\":2,\"tag\":\"西部世界\"}]}");
        // No one is logged in yet, so this is the guest case.
        MainActivity guest = main(config(76, 0, ""));
        guest.findViewById(R.id.feedback).performClick();
        assertEquals(MovieDBActivity.class.getName(), next(guest).getComponent().getClassName());

        // Logging in between the two screens changes only the user the second main screen sees.
        login("u1");
        MainActivity vip = main(config(76, 0, ""));
        vip.findViewById(R.id.feedback).performClick();
        Intent home = next(vip);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        settle();
        List<String> tags = new ArrayList<>();
        texts(h.findViewById(R.id.tag_group), tags);
        // Tag t2 is shown before t1, the reverse of the order the rows have in the store.
        assertEquals(List.of("西部世界", "盗梦空间"), tags);
    }

    @Test
    public void homeTabShowsBannersAndOpensItems() throws Exception {
        store("{}");
        MainActivity a = main(config(76, 0, ""));
        ViewPager banner = (ViewPager) a.findViewById(R.id.bannerpager);
        // The pager holds only the two advertisementlist entries. The recommmendlist entry goes to
        // the recommend list instead.
        assertEquals(2, banner.getAdapter().getCount());
        // Child 0 of the pager is the first banner. A type 0 banner opens the film page with its
        // movieid.
        banner.getChildAt(0).performClick();
        Intent film = next(a);
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(1001, film.getIntExtra("movieid", 0));
        RecyclerView rec = (RecyclerView) a.findViewById(R.id.recommendlist);
        // The type 1 recommendation opens the web viewer with its aduri passed as queryuri.
        rec.getChildAt(0).performClick();
        Intent web = next(a);
        assertEquals(ShituActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://page.example/event.html", web.getStringExtra("queryuri"));
    }
}
