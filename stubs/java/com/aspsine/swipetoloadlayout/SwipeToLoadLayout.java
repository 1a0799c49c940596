// Small stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout: a FrameLayout around the child with id
// swipe_target (else its first child); pulling down at the top refreshes, pulling up at the end loads more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final float trigger;
    private float downY;
    private int pulling; // 1 down (refresh), -1 up (load more), 0 none

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * getResources().getDisplayMetrics().density;
        header = status("正在刷新…", Gravity.TOP);
        footer = status("正在加载…", Gravity.BOTTOM);
    }

    private TextView status(String text, int gravity) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.parseColor("#E0F2F1"));
        v.setTextColor(Color.parseColor("#00695C"));
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        v.setPadding(p, p, p, p);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the status rows stay above the content
        header.bringToFront();
        footer.bringToFront();
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View t = id != 0 ? findViewById(id) : null;
        if (t == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != header && getChildAt(i) != footer) {
                    return getChildAt(i);
                }
            }
        }
        return t;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        header.setVisibility(refresh ? VISIBLE : GONE);
        if (refresh && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore) {
            return;
        }
        loadingMore = loadMore;
        footer.setVisibility(loadMore ? VISIBLE : GONE);
        if (loadMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void detect(View t, float dy) {
        if (pulling != 0 || refreshing || loadingMore || t == null) {
            return;
        }
        if (dy > touchSlop && refreshListener != null && !t.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && loadMoreListener != null && !t.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View t = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                detect(t, ev.getY() - downY);
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View t = target();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                detect(t, dy);
                if (t != null && pulling != 0) {
                    t.setTranslationY(pulling > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (t != null) {
                    t.setTranslationY(0);
                }
                int p = pulling;
                pulling = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (p > 0 && dy / 2 >= trigger) {
                        setRefreshing(true);
                    } else if (p < 0 && -dy / 2 >= trigger) {
                        setLoadingMore(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
