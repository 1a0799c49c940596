/*
 * Mutable pair of a tag and a boolean flag; the flag is read through ischeck() and written through
 * setIscheck().
 */
package com.vallero.king.po;

public class MovieDbTagPO {

    private String tag;
    private boolean ischeck;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
