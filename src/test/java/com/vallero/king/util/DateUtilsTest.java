package com.vallero.king.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The branches of DateUtils.formatFriendly (download and history lists). The default time zone is
 * shifted so that the local "now" is a Wednesday between the 10th and the 20th at 15:40:30, which keeps
 * yesterday, the day before and last week inside the same month.
 */
public class DateUtilsTest {

    private static final long MIN = 60 * 1000L;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    private TimeZone saved;
    private long now;

    @Before
    public void pinLocalClock() {
        saved = TimeZone.getDefault();
        now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (int d = -22; d <= 22; d++) {
            c.setTimeInMillis(now + d * DAY);
            int dom = c.get(Calendar.DAY_OF_MONTH);
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && dom >= 10 && dom <= 20) {
                break;
            }
        }
        c.set(Calendar.HOUR_OF_DAY, 15);
        c.set(Calendar.MINUTE, 40);
        c.set(Calendar.SECOND, 30);
        c.set(Calendar.MILLISECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "pinned"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private String ago(long millis) {
        return DateUtils.formatFriendly((now - millis) / 1000);
    }

    @Test
    public void sameDay() {
        assertEquals("刚刚", ago(0));
        assertEquals("25分钟前", ago(25 * MIN));
        assertEquals("3小时前", ago(3 * HOUR));
        assertEquals("今天 01:40", ago(14 * HOUR));
    }

    @Test
    public void earlierDays() {
        assertEquals("昨天15:40", ago(DAY));
        assertEquals("前天15:40", ago(2 * DAY));
        String lastWeek = ago(7 * DAY);
        assertTrue(lastWeek, lastWeek.matches("\\d\\d-\\d\\d"));
        String lastYear = ago(400 * DAY);
        assertTrue(lastYear, lastYear.matches("\\d{4}-\\d\\d-\\d\\d"));
    }
}
