// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.parameter.TorrentInfo: the files of a
// parsed torrent; mMultiFileBaseFolder is the torrent's name for a multi-file torrent, "" for a single file.
package com.xunlei.downloadlib.parameter;

public class TorrentInfo {
    public TorrentFileInfo[] mSubFileInfo;
    public String mMultiFileBaseFolder;
}
