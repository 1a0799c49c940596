package com.vallero.king.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** The VIP expiry rules (vipstart as yyyyMMdd) and the phone-login input checks. */
@RunWith(RobolectricTestRunner.class)
public class CommUtilTest {

    private TimeZone saved;

    @Before
    public void noDaylightSaving() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void vipPeriodsEndOnTheirLastDay() {
        assertFalse(CommUtil.isdayover(daysAgo(0)));
        assertTrue(CommUtil.isdayover(daysAgo(1)));
        assertFalse(CommUtil.istenover(daysAgo(9)));
        assertTrue(CommUtil.istenover(daysAgo(10)));
        assertFalse(CommUtil.ismonth1over(daysAgo(29)));
        assertTrue(CommUtil.ismonth1over(daysAgo(30)));
        assertFalse(CommUtil.ismonth2over(daysAgo(59)));
        assertTrue(CommUtil.ismonth2over(daysAgo(60)));
        assertFalse(CommUtil.ismonth3over(daysAgo(89)));
        assertTrue(CommUtil.ismonth3over(daysAgo(90)));
        assertFalse(CommUtil.isyearover(daysAgo(364)));
        assertTrue(CommUtil.isyearover(daysAgo(365)));
    }

    @Test
    public void missingStartDateCountsAs360Days() {
        assertTrue(CommUtil.ismonth3over(""));
        assertTrue(CommUtil.ismonth1over(null));
        assertFalse(CommUtil.isyearover(""));
    }

    @Test
    public void phoneNumberAndSmsCodeChecks() {
        assertTrue(CommUtil.isMobileNO("13812345678"));
        assertTrue(CommUtil.isMobileNO("15012345678"));
        assertTrue(CommUtil.isMobileNO("14712345678"));
        assertFalse(CommUtil.isMobileNO("15412345678"));
        assertFalse(CommUtil.isMobileNO("12012345678"));
        assertFalse(CommUtil.isMobileNO("1381234567"));
        assertTrue(CommUtil.isCodeNO("042913"));
        assertFalse(CommUtil.isCodeNO("04291"));
        assertFalse(CommUtil.isCodeNO("04a913"));
    }
}
