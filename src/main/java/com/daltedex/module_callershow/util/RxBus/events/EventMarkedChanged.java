package com.daltedex.module_callershow.util.RxBus.events;

/**
 * The backend took a like (stillMarked) or its taking back on a show.
 */
public class EventMarkedChanged {
    private final int mShowId;
    private final boolean mStillMarked;

    public EventMarkedChanged(int showId, boolean stillMarked) {
        mShowId = showId;
        mStillMarked = stillMarked;
    }

    public int getShowId() {
        return mShowId;
    }

    public boolean isStillMarked() {
        return mStillMarked;
    }
}
