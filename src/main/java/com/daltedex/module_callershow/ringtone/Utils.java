package com.daltedex.module_callershow.ringtone;

import com.daltedex.smartdialer.utils.OSUtil;

/**
 * Helpers of the ringtone tab.
 */
public class Utils {

    /** Whether the phone runs Huawei's system. */
    public static boolean isHuaWeiOS() {
        return OSUtil.isHuawei();
    }
}
