/*
 * Callbacks for reader events: chapter and page changes, chapter load failures, flips and center
 * taps.
 */
package com.vallero.king.custominterface;

public interface OnReadStateChangeListener {

    void onChapterChanged(int chapter);

    void onLoadChapterFailure(int chapter);

    void onPageChanged(int chapter, int page);

    void onFlip();

    void onCenterClick();
}
