/*
 * Task row callbacks for a click, a delete and a long press, each by position.
 */
package com.vallero.king.custominterface;

public interface onTaskItemClickLinstener {
    void onItemClick(int position);
    void onItemDelete(int position);
    void onItemLongClick(int position);
}
