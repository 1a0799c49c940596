// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.parameter.TorrentFileInfo: one file of a
// torrent: its index in the torrent, its name, its size and its folder inside the torrent ("" at the top).
package com.xunlei.downloadlib.parameter;

public class TorrentFileInfo {
    public int mFileIndex;
    public String mFileName;
    public long mFileSize;
    public String mSubPath;
}
