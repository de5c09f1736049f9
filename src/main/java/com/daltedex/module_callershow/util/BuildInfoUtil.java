package com.daltedex.module_callershow.util;

import com.daltedex.permission.utils.OSUtil;

/**
 * What the phone's build asks of the caller show.
 */
public class BuildInfoUtil {

    /**
     * Whether the app must keep an activity of its own up while the show's window is up: on the
     * makers whose phones the window controller already treats apart (vivo, OPPO).
     */
    public static boolean needLive() {
        return OSUtil.isVivo() || OSUtil.isOppo();
    }
}
