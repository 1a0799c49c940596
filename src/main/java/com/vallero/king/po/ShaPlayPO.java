/*
 * Read-only url and cookie pair, filled only by reflection.
 */
package com.vallero.king.po;

public class ShaPlayPO {

    private String url;
    private String cookie;

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }
}
