// Small stand-in for com.arlib.floatingsearchview.util.Util (floating-search-view): tints an icon.
package com.arlib.floatingsearchview.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class Util {

    public static void setIconColor(ImageView iconHolder, int color) {
        Drawable wrapped = DrawableCompat.wrap(iconHolder.getDrawable()).mutate();
        DrawableCompat.setTint(wrapped, color);
        iconHolder.setImageDrawable(wrapped);
        iconHolder.invalidate();
    }
}
