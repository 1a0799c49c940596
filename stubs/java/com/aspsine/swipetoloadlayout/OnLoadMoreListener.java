// Small stand-in for com.aspsine.swipetoloadlayout (SwipeToLoadLayout library): the load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
