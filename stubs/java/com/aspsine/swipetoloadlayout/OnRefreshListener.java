// Small stand-in for com.aspsine.swipetoloadlayout (SwipeToLoadLayout library): the refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
