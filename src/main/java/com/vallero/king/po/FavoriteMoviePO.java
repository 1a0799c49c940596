/*
 * Movie favourite decoded by Gson from a cloud row's jsonstr. CloudFavoriteMovieFragment passes
 * its movieid, 0 when absent, to MovieDetailActivity.
 */
package com.vallero.king.po;

public class FavoriteMoviePO {

    private int movieid;

    private String name;

    public int getMovieid() {
        return movieid;
    }

    public void setMovieid(int movieid) {
        this.movieid = movieid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
