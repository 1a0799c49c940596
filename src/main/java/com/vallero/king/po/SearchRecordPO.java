/*
 * One saved keyword; SearchRecordUtil persists lists of these as JSON.
 */
package com.vallero.king.po;

public class SearchRecordPO {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
