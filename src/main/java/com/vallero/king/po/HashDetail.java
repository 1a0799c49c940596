/*
 * Holds a url, a sha1 value and a cookie and is Serializable; sha1 has a setter but no getter, so
 * its value is read only reflectively, such as by a serializer.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class HashDetail implements Serializable {

    private String url;
    private String sha1;
    private String cookie;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
