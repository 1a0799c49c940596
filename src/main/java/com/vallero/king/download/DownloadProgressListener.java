/*
 * Callback contract with one method, for receiving download size reports.
 */
package com.vallero.king.download;

public interface DownloadProgressListener {
    /**
     * 下载当前获取到的数据大小
     *
     * @param size
     */
    void onDownloadSize(int size);
}
