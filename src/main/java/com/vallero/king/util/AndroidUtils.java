/*
 * Stateless Android helpers: a network check, the app's signing certificate as text, an API-level
 * test, a null-or-empty string test, and creating the directory named by CommUtil.BASEPATH.
 */
package com.vallero.king.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

/**
 * 系统相关工具类
 */
public class AndroidUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected here.
        return info != null && info.isConnected();
    }

    /**
     * 本应用签名证书的文本（十六进制），取不到时返回null
     */
    public static String getSingInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi.signatures == null || pi.signatures.length == 0) {
                return null;
            }
            // Only the first signature is returned, even when the package lists several.
            return pi.signatures[0].toCharsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMOrHigher() {
        // Build.VERSION_CODES.M is API level 23, so this is true on Android 6.0 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNullOrEmpty(String str) {
        // A string of only spaces counts as non-empty here.
        return str == null || str.length() == 0;
    }

    /**
     * 准备安装包下载目录
     */
    public static boolean preparedownloadapk() {
        File dir = new File(CommUtil.BASEPATH);
        // mkdirs also creates any missing parent directories, and returns false if creation fails.
        return dir.exists() || dir.mkdirs();
    }
}
