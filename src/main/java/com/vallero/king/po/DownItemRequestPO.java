/*
 * Collects three strings through setters. The class itself offers no getter to read them back.
 */
package com.vallero.king.po;

public class DownItemRequestPO {

    private String doubanurl;
    private String moviename;
    private String userid;

    public void setDoubanurl(String doubanurl) {
        this.doubanurl = doubanurl;
    }

    public void setMoviename(String moviename) {
        this.moviename = moviename;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
