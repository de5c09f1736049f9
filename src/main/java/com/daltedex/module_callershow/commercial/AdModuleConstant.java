/*
 * Fixed slot ids handed to the ad presenters: the detail page's native ad, its full-page ads and
 * the reward video's default slot are among them.
 */
package com.daltedex.module_callershow.commercial;

/**
 * The ad slots (tu) of the caller-show module.
 */
public class AdModuleConstant {
    public static final int SHOW_SET_DONE_TU = 104810;
    public static final int SHOW_DETAIL_TU = 104811;
    public static final int SHOW_DETAIL_DRAW_TU = 104812;
    public static final int SHOW_SET_REWARD_TU = 104813;
    public static final int SHOW_LIST_TU = 104814;
    public static final int SHOW_LIST_FULL_TU = 104815;
}
