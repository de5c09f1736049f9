/*
 * Defines shared string constants, one path in FEATURE_DEEPLINK_PATH and five DEEPLINK_ key names,
 * so callers use identical record paths and keys.
 */
package com.daltedex.smartdialer.usage;

public class UsageFeatureConst {
    public static final String FEATURE_DEEPLINK_PATH = "path_matrix_callershow_deeplink";
    public static final String DEEPLINK_TAB_ACTIVITY = "key_tab_activity";
    public static final String DEEPLINK_CAT_ACTIVITY = "key_cat_activity";
    public static final String DEEPLINK_SHOW_DETAIL_ACTIVITY = "key_show_detail_activity";
    public static final String DEEPLINK_PERMISSION_ACTIVITY = "key_permission_activity";
    public static final String DEEPLINK_REWARD_ACTIVITY = "key_reward_activity";
}
