package com.daltedex.module_callershow.showdetail.controller;

import com.daltedex.dialer.base.stat.StatRecorder;

/**
 * Records what the user does on the detail page: enter and close, shows played and set.
 */
public class CallerShowBehaviorManager {
    private static final String PATH = "path_matrix_show_caller_behavior";
    private static final CallerShowBehaviorManager sInstance = new CallerShowBehaviorManager();

    public static CallerShowBehaviorManager getInstance() {
        return sInstance;
    }

    public void onPageEnter(int catId) {
        StatRecorder.record(PATH, "page_enter", catId);
    }

    /** page: the last page of shows loaded. */
    public void onPageClose(int page) {
        StatRecorder.record(PATH, "page_close", page);
    }

    public void markItemAsPlayBegin(int showId) {
        StatRecorder.record(PATH, "play_begin", showId);
    }

    public void markItemAsSetDone(int showId) {
        StatRecorder.record(PATH, "set_done", showId);
    }
}
