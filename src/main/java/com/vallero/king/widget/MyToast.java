package com.vallero.king.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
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
        View view = toast.getView();
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                view.setBackgroundColor(color);
            }
            TextView text = (TextView) view.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextColor(Color.WHITE);
            }
        }
        toast.show();
    }
}
