/*
 * A category name with its book count, which is 0 when unset.
 */
package com.vallero.king.po;

public class BookTypeItemPO {

    private String name;
    private int bookCount;

    public String getName() {
        return name;
    }

    public int getBookCount() {
        return bookCount;
    }
}
