/*
 * Formats and parses dates with SimpleDateFormat patterns, most of them based on the current
 * device time. formatFriendly turns a time in seconds into a relative label (昨天, 前天, minutes or
 * hours ago) by comparing calendar fields of that time with now, in a fixed order of checks. The
 * two format overloads are the shared base that most other methods call. Every call builds a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.vallero.king.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间操作
 */
public class DateUtils {
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DF_HH_MM_SS = "HH:mm:ss";
    public static final String DF_HH_MM = "HH:mm";
    public static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DF_YYYY_MM_DD_h_MM_SS = "yyyy-MM-dd hh:mm:ss";


    /**
     * Millisecond spans; month is fixed at 31 days and year at 12 such months. The locals named
     * year, month and day in formatFriendly hide these constants.
     */
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    public static long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Takes seconds, not milliseconds, as the multiply by 1000 below shows. The checks run in
     * order (yesterday, other year, other month, other week, other day, then the same-day hour and
     * minute gap), and the first match wins.
     */
    public static String formatFriendly(long time) {
        // 获取代表时间的时间对象
        Date date = new Date(time * 1000);
        // 获取当前时间
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        // 现在的 年、月、周、日
        int nowYear = now.get(Calendar.YEAR);// 年
        int nowMonth = now.get(Calendar.MONTH) + 1;// 月
        int nowWeek = now.get(Calendar.WEEK_OF_MONTH);// 周
        int nowDay = now.get(Calendar.DAY_OF_WEEK);// 日
        int nowHour = now.get(Calendar.HOUR_OF_DAY);// 小时
        int nowMinute = now.get(Calendar.MINUTE);// 分钟
        // 获取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 被显示的信息的 年、月、周、日
        int year = calendar.get(Calendar.YEAR);// 年
        int month = calendar.get(Calendar.MONTH) + 1;// 月
        int week = calendar.get(Calendar.WEEK_OF_MONTH);// 周
        int day = calendar.get(Calendar.DAY_OF_WEEK);// 日

        int dHour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
        int dMinute = calendar.get(Calendar.MINUTE);// 分钟

        // 昨天在上一年、上个月或上一周时也显示为昨天
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Compares against a copy of now moved back one day, so a time on the last day of the
        // previous year still reads as 昨天.
        if (year == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天" + format(date, DF_HH_MM);
        }
        if (year != nowYear) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        if (month != nowMonth) {
            return new SimpleDateFormat("MM-dd").format(date);
        }
        if (week != nowWeek) {
            return new SimpleDateFormat("MM-dd").format(date);
        }
        if (day != nowDay) {
            // 昨天已在上面返回
            if (day + 2 == nowDay) {
                return "前天" + format(date, DF_HH_MM);
            } else {
                return new SimpleDateFormat("MM-dd").format(date);
            }
        }

        // 获取时间差
        int hour = nowHour - dHour;
        int minute = nowMinute - dMinute;
        // From 14:50 to 15:10 gives hour 1 and minute -40, which becomes hour 0 and minute 20, so
        // the output is "20分钟前".
        if (hour > 0 && minute < 0) { // 跨过整点时借一小时，如 14:59 到 15:00 为1分钟
            hour--;
            minute += 60;
        }
        // A same-day time later than now gives a negative minute with hour 0, which shows as 刚刚; a
        // negative hour falls through to the 今天 HH:mm branch.
        if (hour == 0) {
            if (minute < 1) {
                return "刚刚";
            } else {
                return minute + "分钟前";
            }
        } else if (hour >= 1 && hour <= 12) {
            return hour + "小时前";
        } else {
            return new SimpleDateFormat("今天 HH:mm").format(date);
        }
    }

    /**
     * 格式化为12小时制时间
     *
     * @return
     */
    public static String format12Time(long time) {
        // The lowercase hh pattern has no AM/PM marker, so 02:00 and 14:00 format the same way.
        return format(time, DF_YYYY_MM_DD_h_MM_SS);
    }

    /**
     * 格式化为24小时制时间
     *
     * @return
     */
    public static String format24Time(long time) {
        return format(time, DF_YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static Date getThisTime() {
        Date date = new Date();
        return date;
    }

    /**
     * 按指定格式获取当前时间
     *
     * @return
     */
    public static String getThisTime(String format) {
        return format(getCurrentTime(), format);
    }

    /**
     * 日期字符串转换为日期类型对象，解析失败返回null
     *
     * @param dateString
     * @param format
     * @return Date
     */
    public static Date parseDate(String dateString, String format) {
        // Uses lenient SimpleDateFormat parsing. It returns null only when parse throws
        // ParseException; parse reads from the start of the string and can succeed without using
        // all of it.
        DateFormat df = new SimpleDateFormat(format);
        Date result = null;
        try {
            result = df.parse(dateString);
        } catch (ParseException e) {
        }

        return result;
    }

    /**
     * 比较两个日期大小，date1不晚于date2时返回true
     *
     * @param date1
     * @param date2
     * @return boolean
     */
    public static boolean compareDate(Date date1, Date date2) {
        boolean isTure = false;
        try {
            // Both dates are formatted to the second, so milliseconds are ignored and two times
            // within the same second count as not later. The fixed-width yyyy-MM-dd HH:mm:ss form
            // makes string order match time order for four-digit years. Any exception is printed
            // and gives false.
            String date1String = format(date1, DF_YYYY_MM_DD_HH_MM_SS);
            String date2String = format(date2, DF_YYYY_MM_DD_HH_MM_SS);

            if (((date1String.compareTo(date2String) <= 0)) ? true : false) {
                isTure = true;
            }
        } catch (Exception e) {
            System.out.println("比较失败，原因：" + e.getMessage());
        }
        return isTure;
    }

    /**
     * 以当前时间为基准获取某一个时间点，format为null时使用默认格式
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     * @param format
     * @return
     */
    public static String getTimePoint(int year, int month, int day, int hour, int minute, int second, String format) {
        Calendar time = Calendar.getInstance();
        // Offsets are added from the largest field to the smallest, and each step clamps to a
        // valid day: the 31st plus one month lands on the last day of a shorter month before the
        // day offset is applied.
        time.add(Calendar.YEAR, year);
        time.add(Calendar.MONTH, month);
        time.add(Calendar.DAY_OF_MONTH, day);
        time.add(Calendar.HOUR_OF_DAY, hour);
        time.add(Calendar.MINUTE, minute);
        time.add(Calendar.SECOND, second);
        if (format == null) {
            return format(time.getTimeInMillis(), DF_YYYY_MM_DD_HH_MM_SS);
        } else {
            return format(time.getTimeInMillis(), format);
        }
    }

    public static String format(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    public static String format(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String getYear() {
        return format(getCurrentTime(), "yyyy");
    }

    public static String getMonth() {
        return format(getCurrentTime(), "MM");
    }

    public static String getDay() {
        return format(getCurrentTime(), "dd");
    }

    public static String getHour() {
        return format(getCurrentTime(), "HH");
    }

    public static String getMinute() {
        return format(getCurrentTime(), "mm");
    }

    /**
     * 获得指定日期是几月几号，星期几
     */
    public static String getMonthDayWeek(Date time) {

        int year = 0;
        int month = 0;
        int date = 0;
        String week = null;
        // Only month, day of month and weekday end up in the result, for example "3月5日(周二)".
        Calendar calent = Calendar.getInstance();//创建一个日历
        calent.setTime(time);//time为你要转化的Date类型日期
        //这里要注意Calendar中的问题，月份那儿 0 是代表1月份
        //所以要显示真实的月份，在原来的基础上加1就可以了
        year = calent.get(Calendar.YEAR);
        month = calent.get(Calendar.MONTH) + 1;
        date = calent.get(Calendar.DAY_OF_MONTH);
        int x = calent.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK starts at 1 for Sunday, so case 1 maps to 周日 and case 7 to 周六.
        switch (x) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }

        return month + "月" + date + "日(" + week + ")";
    }

}
