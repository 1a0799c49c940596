/*
 * Wraps one BookContentChapterPO chapter together with an ok flag.
 */
package com.vallero.king.po;

public class BookContentPO{
    private BookContentChapterPO chapter;
    /**
     * ok is a primitive boolean, so it reads false until setOk is called; chapter stays null until
     * setChapter runs.
     */
    private boolean ok;

    public BookContentChapterPO getChapter(){
        return chapter;
    }

    public void setChapter(BookContentChapterPO chapter){
        this.chapter = chapter;
    }

    public boolean isOk(){
        return ok;
    }

    public void setOk(boolean ok){
        this.ok = ok;
    }
}
