/*
 * Callback for a click on another movie search list, by position.
 */
package com.vallero.king.custominterface;

public interface onSearchMovieOutItemClickLinstener {
    void onSearchMovieOutItemClick(int position);
}
