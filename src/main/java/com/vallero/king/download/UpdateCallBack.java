/*
 * Callback contract for a download's completion, failure and percentage progress.
 */
package com.vallero.king.download;

public interface  UpdateCallBack {
    public void onComplete();

    public void onError();

    public void onDownloadPercent(int percent);
}
