/*
 * Item-click callback that receives only the clicked position, through onYPItemClick.
 */
package com.vallero.king.custominterface;

public interface onYpItemClickLinstener {
    void onYPItemClick(int position);
}
