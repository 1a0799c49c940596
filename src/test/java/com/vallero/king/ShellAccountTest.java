/*
 * Robolectric tests for SMS login, the settings list and the recharge centre. Each test seeds the
 * stub store, optionally logs a user in through TestSupport, drives a screen by clicks, and checks
 * the toast, the current AVUser or the next started activity. The helper later runs pending work
 * and then two seconds of delayed main-looper messages. The helper toast reads the latest toast's
 * text. Only the purchase test starts the web stub, and @After stops it after each test.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.login;
import static com.vallero.king.TestSupport.readStore;
import static com.vallero.king.TestSupport.settle;
import static com.vallero.king.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.google.android.material.textfield.TextInputLayout;
import com.vallero.king.data.DataHelper;
import com.vallero.king.util.SearchRecordUtil;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J04 SMS login, J05 settings, J09 recharge centre. */
@RunWith(RobolectricTestRunner.class)
public class ShellAccountTest {
    /**
     * A single user whose username is the phone number used for the login test.
     */
    private static final String USER = "{\"_User\":[{\"objectId\":\"u1\",\"username\":\"13812345678\"}]}";

    @After
    public void stopWeb() {
        WebStub.stop();
    }

    /** Runs what is due, then the screens' delayed messages (their handlers wait a second). */
    private static void later() {
        settle();
        // Two seconds covers the screens' one-second delayed handlers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, and assumes the toast view is a TextView.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    private static void type(PhoneLoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeLogsInAndBadInputIsRefused() throws Exception {
        store("{}");
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // A five-digit number is refused before anything is sent, and the error shows on the
        // wrapper.
        type(a, R.id.phone, "12345");
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入正确的手机号码", ((TextInputLayout) a.findViewById(R.id.phoneWrapper)).getError().toString());

        type(a, R.id.phone, "13812345678");
        a.findViewById(R.id.send).performClick();
        later();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        // The sent code is read as the last six characters of the latest AVOSCloud log message.
        String msg = logs.get(logs.size() - 1).msg;
        String code = msg.substring(msg.length() - 6);
        assertTrue(((TextView) a.findViewById(R.id.send)).getText().toString().endsWith("秒后重发"));

        // A wrong code made by changing the first digit to "2" if it is "1", and to "1" otherwise;
        // for example 482913 becomes 182913.
        type(a, R.id.code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        a.findViewById(R.id.findpwd).performClick();
        later();
        assertEquals("登录失败,错误码603", toast());
        // A failed login leaves no current user.
        assertNull(AVUser.getCurrentUser());

        type(a, R.id.code, code);
        a.findViewById(R.id.findpwd).performClick();
        later();
        assertEquals("登录成功", toast());
        assertEquals("13812345678", AVUser.getCurrentUser().getUsername());
        // A successful login closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsClearHistoryAndLogOut() throws Exception {
        store(USER);
        login("u1");
        // Clears the history before saving exactly one suggestion, so the empty check below means
        // the settings click removed it.
        DataHelper.clearhistory();
        DataHelper.saveSuggestion(RuntimeEnvironment.getApplication(), "星际穿越");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Item 1 clears search history; the view argument is null because only the position and id
        // are used.
        list.performItemClick(null, 1, 1);
        assertTrue(DataHelper.getHistory(a, 5).isEmpty());
        List<?> saved = SearchRecordUtil.getRecord(a);
        // The saved search record may be either null or an empty list.
        assertTrue(saved == null || saved.isEmpty());
        assertNotNull(AVUser.getCurrentUser());
        // Item 3 logs out and shows a toast.
        list.performItemClick(null, 3, 3);
        assertNull(AVUser.getCurrentUser());
        assertEquals("已退出登录", toast());
    }

    @Test
    public void guestIsSentToLogin() throws Exception {
        store("{}");
        RechargeCenterActivity a = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        // A buy button pressed without a logged-in user opens the phone login screen instead.
        a.findViewById(R.id.m1buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        WebStub.start();
        store(USER);
        login("u1");
        RechargeCenterActivity a = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        assertEquals("普通用户", ((TextView) a.findViewById(R.id.userlevel)).getText().toString());
        a.findViewById(R.id.yearbuy).performClick();
        // Waits for the payment outcome toast; a cancelled payment stores no BuyRecord and leaves
        // wmonthvip at 0.
        assertTrue(settle(() -> toast() != null));
        assertEquals("取消支付", toast());
        assertFalse(readStore().has("BuyRecord"));
        assertEquals(0, AVUser.getCurrentUser().getInt("wmonthvip"));
    }
}
