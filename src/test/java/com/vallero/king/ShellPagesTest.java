/*
 * Checks three plain screens under Robolectric. The app info screen loads a bundled asset page
 * into its WebView. The about screen shows the version, opens a chat link, and saves feedback
 * typed into its dialog to the cloud store. The web viewer takes its page address and toolbar
 * title from intent extras.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.readStore;
import static com.vallero.king.TestSupport.settle;
import static com.vallero.king.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** J07 app info page, J08 about and feedback, J50 web viewer. */
@RunWith(RobolectricTestRunner.class)
public class ShellPagesTest {

    @Test
    public void appInfoLoadsItsPage() {
        AppInfoActivity a = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // getLastLoadedUrl reports what the WebView was asked to load, since no page is really
        // rendered under Robolectric.
        assertEquals("file:///android_asset/register.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsVersionAndSendsFeedback() throws Exception {
        // An empty store with a fresh database means the Feedback table does not exist yet, so the
        // row saved below is its only entry.
        store("{}");
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V3.5.8", ((TextView) a.findViewById(R.id.version)).getText().toString());
        a.findViewById(R.id.qq_login_btn).performClick();
        // Only the scheme and path prefix of the chat link are checked, not the number or other
        // query values after it.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));

        a.findViewById(R.id.feedback_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The feedback dialog's custom view is a LinearLayout whose child at index 1 is the text
        // field the test fills.
        LinearLayout form = (LinearLayout) shadowOf(d).getView();
        ((EditText) form.getChildAt(1)).setText("希望多更新美剧");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving runs through background work, so the looper and that work need time before the
        // store file is read back.
        settle();
        // The saved feedback is the first element of a Feedback array created by the save, with
        // the typed text as its content field.
        assertEquals("希望多更新美剧", readStore().getAsJsonArray("Feedback").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void webViewerLoadsItsAddress() {
        Intent intent = new Intent().putExtra("queryuri", "http://page.example/notice.html").putExtra("title", "活动公告");
        // The title extra becomes the toolbar title and queryuri becomes the page the WebView
        // loads.
        ShituActivity a = Robolectric.buildActivity(ShituActivity.class, intent).setup().get();
        assertEquals("活动公告", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("http://page.example/notice.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
