/*
 * Shows a short toast whose view is a plain TextView with white text on a coloured background, one
 * public method per colour.
 */
package com.vallero.king.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示：错误红色、成功绿色、信息蓝色、警告橙色
 */
public class MyToast {

    public static void showError(Context context, String msg) {
        show(context, msg, Color.parseColor("#D32F2F"));
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg, Color.parseColor("#388E3C"));
    }

    public static void showInfo(Context context, String msg) {
        show(context, msg, Color.parseColor("#1976D2"));
    }

    public static void showWaring(Context context, String msg) {
        show(context, msg, Color.parseColor("#E65100"));
    }

    private static void show(Context context, String msg, int color) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // 12dp in pixels, truncated to an int: at density 2.75 this is 33, and the left and right
        // sides get twice that, 66.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        toast.setView(text);
        toast.show();
    }
}
