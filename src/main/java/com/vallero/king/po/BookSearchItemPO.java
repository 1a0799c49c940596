/*
 * One search result and the element type of BookSearchPO.books. It has only getters, so each field
 * stays null until outside code fills the object.
 */
package com.vallero.king.po;

public class BookSearchItemPO {

    private String _id;
    private String title;
    private String author;
    private String cover;
    private String shortIntro;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getShortIntro() {
        return shortIntro;
    }
}
