/*
 * A LinearLayoutManager that catches an IndexOutOfBoundsException thrown during a layout pass,
 * logs it and returns, instead of letting it propagate out of the RecyclerView's layout.
 */
package com.vallero.king.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局中途变化时不让RecyclerView崩溃的LinearLayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Logged with its stack trace under this tag; the exception is not rethrown.
            Log.e("WrapContentLinearLayout", "inconsistency detected", e);
        }
    }
}
