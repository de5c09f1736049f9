package com.daltedex.module_callershow.showlist;

/**
 * Told whether the show grid is moving or has come to rest.
 */
public interface OnListScrollListener {
    void isScrolling(boolean scrolling);
}
