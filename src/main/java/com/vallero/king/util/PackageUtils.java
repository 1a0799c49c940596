/*
 * Hands an apk file to the system installer through a VIEW intent with the package-archive MIME
 * type.
 */
package com.vallero.king.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装包工具类
 */
public class PackageUtils {
    /**
     * 调用系统安装器安装apk，文件不存在返回false
     */
    public static boolean installNormal(Context context, File file) {
        // A missing, non-regular or zero-length file is rejected before any intent is built.
        if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed when the context is not an Activity; true only means the intent was started, not
        // that installation succeeded.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
