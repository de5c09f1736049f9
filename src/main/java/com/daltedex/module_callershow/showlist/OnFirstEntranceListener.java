package com.daltedex.module_callershow.showlist;

/**
 * Told once the first show of the grid is on screen: target is its view.
 */
public interface OnFirstEntranceListener {
    void onEntrance(android.view.View target, int showId);
}
