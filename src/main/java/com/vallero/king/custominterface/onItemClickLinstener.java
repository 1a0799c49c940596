/*
 * Item-click callback that receives only the clicked position.
 */
package com.vallero.king.custominterface;

public interface onItemClickLinstener {
    void onItemClick(int position);
}
