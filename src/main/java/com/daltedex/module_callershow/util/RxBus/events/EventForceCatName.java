package com.daltedex.module_callershow.util.RxBus.events;

/**
 * The show list is asked to switch to the category with this name.
 */
public class EventForceCatName {
    private final String mForceCatName;

    public EventForceCatName(String forceCatName) {
        mForceCatName = forceCatName;
    }

    public String getForceCatName() {
        return mForceCatName;
    }
}
