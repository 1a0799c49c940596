/*
 * A mutable result bean holding an id, a name, an int type code, a link string, an int publication
 * field and two double scores, all passed through getters and setters unchanged.
 */
package com.vallero.king.po;

public class MvSearchResultPO {

    /**
     * A String here, while MovieDetailInfoBean keeps movieid as an int, so values crossing between
     * them need conversion.
     */
    private String movieid;

    private String moviename;

    private int itemtype;

    private String picurl;

    private int publishtime;// 年代;

    /**
     * Both scores default to 0.0 when never set, which reads the same as a real zero score.
     */
    private double doubanscore;

    private double imdbscore;

    public double getImdbscore() {
        return imdbscore;
    }

    public void setImdbscore(double imdbscore) {
        this.imdbscore = imdbscore;
    }

    public double getDoubanscore() {
        return doubanscore;
    }

    public void setDoubanscore(double doubanscore) {
        this.doubanscore = doubanscore;
    }

    public int getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(int publishtime) {
        this.publishtime = publishtime;
    }

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getMoviename() {
        return moviename;
    }

    public void setMoviename(String moviename) {
        this.moviename = moviename;
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

}
