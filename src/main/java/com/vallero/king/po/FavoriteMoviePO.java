package com.vallero.king.po;

public class FavoriteMoviePO {

    private int movieid;

    public int getMovieid() {
        return movieid;
    }
}
