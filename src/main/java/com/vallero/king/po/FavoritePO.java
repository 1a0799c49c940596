/*
 * Magnet favourite decoded by Gson from a cloud row's jsonstr. It implements Serializable, which
 * CloudFavoriteMagFragment needs in order to put the whole object into the "favorite" Intent
 * extra. size and time are plain strings, and pid is 0 when absent from the JSON.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class FavoritePO implements Serializable {

    private String title;
    private String hashcode;
    private String favoritecontent;
    private String size;
    private String time;
    private int pid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public String getFavoritecontent() {
        return favoritecontent;
    }

    public void setFavoritecontent(String favoritecontent) {
        this.favoritecontent = favoritecontent;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
