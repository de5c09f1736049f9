package com.daltedex.module_callershow.util.RxBus.events;

/**
 * The show list is asked to switch to the category with this id.
 */
public class EventForceCatId {
    private final int mForceCatId;

    public EventForceCatId(int forceCatId) {
        mForceCatId = forceCatId;
    }

    public int getForceCatId() {
        return mForceCatId;
    }
}
