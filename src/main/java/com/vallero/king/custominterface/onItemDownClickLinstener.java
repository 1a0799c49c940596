/*
 * Callback for a per-row download click, identified by its position.
 */
package com.vallero.king.custominterface;

public interface onItemDownClickLinstener {
    void onItemDownClick(int position);
}
