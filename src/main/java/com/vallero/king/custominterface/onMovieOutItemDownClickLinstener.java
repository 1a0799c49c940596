/*
 * Callback for a download click on another movie list, by position.
 */
package com.vallero.king.custominterface;

public interface onMovieOutItemDownClickLinstener {
    void onMovieOutItemDownClick(int position);
}
