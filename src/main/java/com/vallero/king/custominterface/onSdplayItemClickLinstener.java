/*
 * Click callback that receives the whole SDMagnetItem instead of a position.
 */
package com.vallero.king.custominterface;

import com.vallero.king.po.SDMagnetItem;

public interface onSdplayItemClickLinstener {
    void onItemClick(SDMagnetItem info);
}
