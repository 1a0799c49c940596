// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.parameter.XLTaskLocalUrl: the local
// address of a task's file (here its path on disk).
package com.xunlei.downloadlib.parameter;

public class XLTaskLocalUrl {
    public String mStrUrl;
}
