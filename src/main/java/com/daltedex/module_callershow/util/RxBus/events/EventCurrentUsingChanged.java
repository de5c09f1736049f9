package com.daltedex.module_callershow.util.RxBus.events;

/**
 * A show has been set as the caller show.
 */
public class EventCurrentUsingChanged {
    private final int mShowId;

    public EventCurrentUsingChanged(int showId) {
        mShowId = showId;
    }

    public int getShowId() {
        return mShowId;
    }

    public int getCurrentUsingItemId() {
        return getShowId();
    }
}
