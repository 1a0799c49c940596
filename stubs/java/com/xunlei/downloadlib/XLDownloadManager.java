// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.XLDownloadManager: the local address of
// a downloaded file is its absolute path, the file being copied to disk by XLTaskHelper.
package com.xunlei.downloadlib;

import com.xunlei.downloadlib.parameter.XLTaskLocalUrl;

import java.io.File;

public class XLDownloadManager {

    private static final XLDownloadManager INSTANCE = new XLDownloadManager();

    public static XLDownloadManager getInstance() {
        return INSTANCE;
    }

    public void getLocalUrl(String path, XLTaskLocalUrl localUrl) {
        localUrl.mStrUrl = new File(path).getAbsolutePath();
    }
}
