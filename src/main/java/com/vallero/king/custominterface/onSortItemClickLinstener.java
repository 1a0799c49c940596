/*
 * Item-click callback that receives a position together with a sort name.
 */
package com.vallero.king.custominterface;

public interface onSortItemClickLinstener {
    void onItemClick(int position,String sortName);
}
