/*
 * Single no-argument callback that the caller triggers for a download action.
 */
package com.vallero.king.custominterface;

public interface onDownloadClickLinstener {
    void ondownlaod();
}
