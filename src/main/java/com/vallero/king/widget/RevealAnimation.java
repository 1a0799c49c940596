/*
 * Reveals an activity's root view as a growing circle from the point passed in the launching
 * Intent, then shrinks it back before finishing. The constructor hides the view and waits for its
 * first layout, since the radius needs the view's size. unRevealActivity is meant for leaving the
 * screen and finishes the activity itself, either after the shrink or at once. Below Lollipop, or
 * without both extras, the view is simply shown.
 */
package com.vallero.king.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

/**
 * 从启动按钮的位置（EXTRA_CIRCULAR_REVEAL_X/Y）圆形展开页面，返回时收回并关闭页面
 */
public class RevealAnimation {
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";
    private static final long DURATION = 400;

    private final View mView;
    private final Activity mActivity;
    /**
     * revealX and revealY stay 0 when the extras are absent, so an unreveal then shrinks toward
     * the view's top-left corner.
     */
    private int revealX;
    private int revealY;

    public RevealAnimation(View view, Intent intent, Activity activity) {
        mView = view;
        mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            mView.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);
            ViewTreeObserver observer = mView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the reveal run on the first layout
                        // only; later layouts would otherwise start it again.
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        revealActivity(revealX, revealY);
                    }
                });
            }
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    private void revealActivity(int x, int y) {
        // The radius is 1.1 times the longer side: a 1080 by 1920 view gets 2112.
        float finalRadius = (float) (Math.max(mView.getWidth(), mView.getHeight()) * 1.1);
        Animator reveal = ViewAnimationUtils.createCircularReveal(mView, x, y, 0, finalRadius);
        reveal.setDuration(DURATION);
        reveal.setInterpolator(new AccelerateInterpolator());
        mView.setVisibility(View.VISIBLE);
        reveal.start();
    }

    public void unRevealActivity() {
        // createCircularReveal throws on a view that is not attached, so a detached view finishes
        // the activity directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !mView.isAttachedToWindow()) {
            mActivity.finish();
            return;
        }
        float finalRadius = (float) (Math.max(mView.getWidth(), mView.getHeight()) * 1.1);
        Animator unreveal = ViewAnimationUtils.createCircularReveal(mView, revealX, revealY, finalRadius, 0);
        unreveal.setDuration(DURATION);
        unreveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.INVISIBLE);
                mActivity.finish();
                // Zero animations right after finish drop the default exit transition, since the
                // shrink has already played.
                mActivity.overridePendingTransition(0, 0);
            }
        });
        unreveal.start();
    }
}
