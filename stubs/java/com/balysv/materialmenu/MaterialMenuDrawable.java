// Small stand-in for com.balysv.materialmenu.MaterialMenuDrawable: a burger/arrow icon in one colour that
// moves between the two with setTransformationOffset (0 burger, 1 arrow, 2 burger again).
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    public enum AnimationState {
        BURGER_ARROW
    }

    // line ends (x1,y1,x2,y2) in a 24x24 box: burger, and an arrow pointing right (turned by the rotation)
    private static final float[][] BURGER = {{3, 6, 21, 6}, {3, 12, 21, 12}, {3, 18, 21, 18}};
    private static final float[][] ARROW = {{20, 12, 12, 4}, {4, 12, 20, 12}, {20, 12, 12, 20}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float offset;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState state) {
        offset = state == IconState.ARROW ? 1 : 0;
        invalidateSelf();
    }

    public void setTransformationOffset(AnimationState state, float value) {
        offset = Math.max(0, Math.min(2, value));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float scale = Math.min(b.width(), b.height()) / 24f;
        float f = offset <= 1 ? offset : 2 - offset;
        canvas.save();
        canvas.translate(b.centerX() - 12 * scale, b.centerY() - 12 * scale);
        canvas.scale(scale, scale);
        canvas.rotate(offset * 180, 12, 12);
        Paint p = new Paint(paint);
        p.setStrokeWidth(paint.getStrokeWidth() / scale);
        for (int i = 0; i < 3; i++) {
            float[] a = BURGER[i];
            float[] z = ARROW[i];
            canvas.drawLine(a[0] + (z[0] - a[0]) * f, a[1] + (z[1] - a[1]) * f,
                    a[2] + (z[2] - a[2]) * f, a[3] + (z[3] - a[3]) * f, p);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
