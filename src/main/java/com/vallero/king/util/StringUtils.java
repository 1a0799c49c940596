/*
 * Null-or-empty check for strings; whitespace-only text counts as not empty.
 */
package com.vallero.king.util;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * null或空串时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
