/*
 * Mutable search-result bean holding a movie name, an image and a detail url, all Strings with
 * getters and setters; unset values stay null.
 */
package com.vallero.king.po;

public class SearchMovieOutPO {

    private String moviename;
    private String img;
    private String detailurl;

    public String getMoviename() {
        return moviename;
    }

    public void setMoviename(String moviename) {
        this.moviename = moviename;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }
}
