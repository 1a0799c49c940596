/*
 * Two static file helpers: a size shown in 1024-based units with two decimals, and the extension
 * after the last dot.
 */
package com.vallero.king.util;

import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtil {
    /**
     * 解析接口的DES密钥
     */
    public static String KEY = "VlrKingDesKey2026";

    /**
     * 文件大小转为 B/KB/MB/GB 文本
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // DecimalFormat follows the default locale, so the decimal separator may be a comma; 1536
        // gives 1.50KB and 1023 stays 1023B.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size >= gb) {
            return df.format((double) size / gb) + "GB";
        } else if (size >= mb) {
            return df.format((double) size / mb) + "MB";
        } else if (size >= kb) {
            return df.format((double) size / kb) + "KB";
        }
        return size + "B";
    }

    /**
     * 文件扩展名（不含点），没有扩展名返回空串
     */
    public static String getFileType(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        // "a.tar.gz" yields "gz", ".mp4" yields "mp4", and the extension keeps its case.
        return fileName.substring(dot + 1);
    }
}
