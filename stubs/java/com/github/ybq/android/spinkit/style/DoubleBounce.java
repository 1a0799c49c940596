// Small stand-in for com.github.ybq.android.spinkit.style.DoubleBounce (SpinKit): two overlapping circles
// that grow and shrink in turn; Animatable, so a ProgressBar can use it as its indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class DoubleBounce extends Drawable implements Animatable, Runnable {

    private static final long PERIOD = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long start;

    public DoubleBounce() {
        paint.setColor(0xFF4285F4);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float phase = running ? ((SystemClock.uptimeMillis() - start) % PERIOD) / (float) PERIOD : 0.25f;
        float s1 = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
        int alpha = paint.getAlpha();
        Paint p = new Paint(paint);
        p.setAlpha(alpha * 6 / 10);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * s1, p);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * (1 - s1), p);
    }

    @Override
    public void run() {
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            start = SystemClock.uptimeMillis();
            run();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return 96;
    }

    @Override
    public int getIntrinsicHeight() {
        return 96;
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
