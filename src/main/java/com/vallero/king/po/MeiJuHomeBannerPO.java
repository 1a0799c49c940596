/*
 * Read-only banner with an image string, an int ftype and a String fid, filled only reflectively.
 */
package com.vallero.king.po;

public class MeiJuHomeBannerPO {

    private String img;
    private int ftype;
    private String fid;

    public String getImg() {
        return img;
    }

    public int getFtype() {
        return ftype;
    }

    public String getFid() {
        return fid;
    }
}
