/*
 * Read-only item with an int vrid, a name and an sp, filled only reflectively.
 */
package com.vallero.king.po;

public class VrPO {

    private int vrid;
    private String name;
    private String sp;

    public int getVrid() {
        return vrid;
    }

    public String getName() {
        return name;
    }

    public String getSp() {
        return sp;
    }
}
