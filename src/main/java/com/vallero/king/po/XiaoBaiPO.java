/*
 * Read-only filename and int type, filled only by reflection.
 */
package com.vallero.king.po;

public class XiaoBaiPO {

    private String filename;
    private int type;

    public String getFilename() {
        return filename;
    }

    public int getType() {
        return type;
    }
}
