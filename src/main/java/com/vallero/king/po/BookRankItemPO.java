/*
 * One ranking entry exposed only through getters. Because it is Serializable, it can travel as an
 * Intent or Bundle extra.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class BookRankItemPO implements Serializable {

    private String _id;
    private String title;
    private String cover;
    private boolean collapse;
    private String shortTitle;
    private String monthRank;
    private String totalRank;

    /**
     * Sets only the title: _id, cover and the other strings stay null, and collapse stays false.
     */
    public BookRankItemPO(String title) {
        this.title = title;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getMonthRank() {
        return monthRank;
    }

    public String getTotalRank() {
        return totalRank;
    }
}
