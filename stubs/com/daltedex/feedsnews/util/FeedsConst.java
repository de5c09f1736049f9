// Stand-in for the news feed SDK's constants, which can't be had here: the ad slot of the feed
// list.
package com.daltedex.feedsnews.util;

public class FeedsConst {
    public static final int TU_FEEDS_LIST_AD = 401003;
}
