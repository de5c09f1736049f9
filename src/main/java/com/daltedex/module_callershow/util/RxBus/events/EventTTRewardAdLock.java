package com.daltedex.module_callershow.util.RxBus.events;

/**
 * Whether the set button stays locked behind the reward video.
 */
public class EventTTRewardAdLock {
    private final boolean mLocked;

    public EventTTRewardAdLock(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }
}
