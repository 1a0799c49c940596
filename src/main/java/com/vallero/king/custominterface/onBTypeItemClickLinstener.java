/*
 * Click callback that receives a keyword together with the clicked position.
 */
package com.vallero.king.custominterface;

public interface onBTypeItemClickLinstener {
    void onItemClick(String keyword,int position);
}
