/*
 * Stateless static formatters; the time description builds a fresh SimpleDateFormat on each call
 * and compares the parsed instant with the current clock in whole minutes.
 */
package com.vallero.king.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 书籍信息格式化
 */
public class FormatUtils {
    /**
     * 字数：一万以上以“万字”计
     */
    public static String formatWordCount(long wordCount) {
        if (wordCount >= 10000) {
            // Integer division truncates, so 15999 gives 1万字 and 9999 stays 9999字.
            return (wordCount / 10000) + "万字";
        }
        return wordCount + "字";
    }

    /**
     * ISO时间（如 2017-05-10T08:33:12.344Z）距今的描述：刚刚、x分钟前、x小时前、x天前、x个月前、x年前
     */
    public static String getDescriptionTimeFromDateString(String dateString) {
        if (StringUtils.isEmpty(dateString)) {
            return "";
        }
        // Only the date and time up to seconds are matched; parse ignores trailing text such as
        // ".344Z", and the time zone setting makes the text read as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            return dateString;
        }
        // A time in the future gives a negative count, which falls into the first branch.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        } else if (minutes < 60 * 24 * 365) {
            // A month counts as 30 days and a year as 365, so 364 days is 524160 minutes and shows
            // 12个月前.
            return minutes / (60 * 24 * 30) + "个月前";
        }
        return minutes / (60 * 24 * 365) + "年前";
    }
}
