/*
 * Generic row-click callback that receives the clicked view, its position and its data item.
 */
package com.vallero.king.custominterface;

import android.view.View;

public interface OnRvItemClickListener<T> {
    void onItemClick(View itemView, int position, T data);
}
