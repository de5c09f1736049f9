package com.daltedex.module_callershow.showdetail.view.guide;

/**
 * Whether the detail page may show its "swipe up" hint now; the set hint turns it off while it
 * shows.
 */
public class GuideCacheManager {
    private static final GuideCacheManager sInstance = new GuideCacheManager();
    private boolean mScrollHintEnabled = true;

    public static GuideCacheManager getInstance() {
        return sInstance;
    }

    public void enableScrollHint() {
        mScrollHintEnabled = true;
    }

    public void disableScrollHint() {
        mScrollHintEnabled = false;
    }

    public boolean isScrollHintEnabled() {
        return mScrollHintEnabled;
    }
}
