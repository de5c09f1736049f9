package com.daltedex.module_callershow.swipetoloadlayout;

/**
 * Hears a pull to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
