/*
 * Read-only view of a book's details: every field has a getter, and none has a setter or a
 * constructor, so the values come from whatever builds the object. Unfilled numbers stay 0, and
 * unfilled strings and tags stay null.
 */
package com.vallero.king.po;

import java.util.List;

public class BookDetailPO {

    private String title;
    private String author;
    private String cover;
    private String majorCate;
    private int wordCount;
    private String updated;
    private int latelyFollower;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String retentionRatio;
    private int serializeWordCount;
    private String longIntro;
    private List<String> tags;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getMajorCate() {
        return majorCate;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getUpdated() {
        return updated;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public String getRetentionRatio() {
        return retentionRatio;
    }

    public int getSerializeWordCount() {
        return serializeWordCount;
    }

    public String getLongIntro() {
        return longIntro;
    }

    public List<String> getTags() {
        return tags;
    }
}
