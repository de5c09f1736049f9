// Stand-in for the news feed SDK, which can't be had here: it starts nothing and fills no feed.
package com.daltedex.feedsnews.sdk;

public class FeedsManager {
    private static final FeedsManager sIns = new FeedsManager();

    public static FeedsManager getIns() {
        return sIns;
    }

    public void init(Object newsUtil) {
    }
}
