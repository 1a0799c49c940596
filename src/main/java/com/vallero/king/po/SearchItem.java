/*
 * Read-only search result with title, size and time as Strings, filled only reflectively.
 */
package com.vallero.king.po;

public class SearchItem {

    private String title;
    private String size;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }
}
