/*
 * A mutable pair of a name and a detailurl string, each read and written through plain accessors.
 */
package com.vallero.king.po;

public class BtAppleDownPO {

    private String name;
    private String detailurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }
}
