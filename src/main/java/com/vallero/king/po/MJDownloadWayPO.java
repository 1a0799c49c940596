/*
 * Read-only way and address pair with no setters, filled only reflectively.
 */
package com.vallero.king.po;

public class MJDownloadWayPO {

    private String way;
    private String address;

    public String getWay() {
        return way;
    }

    public String getAddress() {
        return address;
    }
}
