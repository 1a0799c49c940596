/*
 * A search response: the hits in books plus an ok flag, which is false when unset.
 */
package com.vallero.king.po;

import java.util.List;

public class BookSearchPO {

    private List<BookSearchItemPO> books;
    private boolean ok;

    public List<BookSearchItemPO> getBooks() {
        return books;
    }

    public boolean isOk() {
        return ok;
    }
}
