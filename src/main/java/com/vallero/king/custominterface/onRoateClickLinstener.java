/*
 * Single no-argument callback that the caller triggers for a rotate action.
 */
package com.vallero.king.custominterface;

public interface onRoateClickLinstener {
    void onroated();
}
