/*
 * Callback for a movie row's download click, identified by its position.
 */
package com.vallero.king.custominterface;

public interface onMovieDownItemClickLinstener {
    void onMovieItemDownClick(int position);
}
