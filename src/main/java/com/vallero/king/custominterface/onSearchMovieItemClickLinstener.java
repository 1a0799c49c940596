/*
 * Callback for a click on a movie search result, by its position.
 */
package com.vallero.king.custominterface;

public interface onSearchMovieItemClickLinstener {
    void onSearchMovieItemClick(int position);
}
