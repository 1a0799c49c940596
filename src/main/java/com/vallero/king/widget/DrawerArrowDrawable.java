/*
 * A Drawable that draws nothing, ignores alpha and colour filters and reports itself as fully
 * transparent, so placing it shows nothing.
 */
package com.vallero.king.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 抽屉箭头图标（空白Drawable）
 */
public class DrawerArrowDrawable extends Drawable {

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
