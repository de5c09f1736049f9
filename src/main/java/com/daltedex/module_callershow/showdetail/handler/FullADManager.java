package com.daltedex.module_callershow.showdetail.handler;

import java.util.HashSet;
import java.util.Set;

/**
 * The shows watched during one visit of the detail page, and whether the visit watched enough
 * of them to earn the full-screen ad on leaving (the scroll-count status). Resetting the status
 * starts a new count.
 */
public class FullADManager {
    public static final String TAG = "FullADManager";
    private static final FullADManager sInstance = new FullADManager();
    private final Set<Integer> mWatched = new HashSet<>();
    private boolean mScrollCountStatus;

    public static FullADManager getInstance() {
        return sInstance;
    }

    public void setScrollCountStatus(boolean reached) {
        mScrollCountStatus = reached;
        if (!reached) {
            mWatched.clear();
        }
    }

    public boolean getScrollCountStatus() {
        return mScrollCountStatus;
    }

    public void addWatchVideoCount(int showId) {
        mWatched.add(showId);
    }

    public int getWatchVideoCount() {
        return mWatched.size();
    }
}
