/*
 * Read-only response holding a uid and a list of Magnet115Item; with no setters, both are filled
 * reflectively.
 */
package com.vallero.king.po;

import java.util.List;

public class LXResponsePO {

    private String uid;
    private List<Magnet115Item> splist;

    public String getUid() {
        return uid;
    }

    public List<Magnet115Item> getSplist() {
        return splist;
    }
}
