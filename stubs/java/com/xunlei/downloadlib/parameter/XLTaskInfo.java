// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.parameter.XLTaskInfo: a snapshot of a
// task. mTaskStatus: 0 waiting, 1 running, 2 done, 3 failed; sizes in bytes, speed in bytes per second.
package com.xunlei.downloadlib.parameter;

public class XLTaskInfo {
    public int mTaskStatus;
    public long mFileSize;
    public long mDownloadSize;
    public long mDownloadSpeed;
}
