/*
 * Carries one chapter's text, and body stays null until the object is filled.
 */
package com.vallero.king.po;

public class BookContentChapterPO {

    private String body;

    public String getBody() {
        return body;
    }
}
