/*
 * Long-press callback that receives only the pressed item's position.
 */
package com.vallero.king.custominterface;

public interface onItemLongClickLinstener {
    void onItemLongClick(int position);

}
