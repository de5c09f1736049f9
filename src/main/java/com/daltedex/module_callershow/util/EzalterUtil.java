package com.daltedex.module_callershow.util;

/**
 * The caller-show module's experiments, read through com.daltedex.smartdialer.utils.EzalterUtil.
 */
public class EzalterUtil {
    private static final String KEY_NEED_VR = "caller_show_need_vr";

    /** Whether the panorama (VR) shows and their categories are on ("1"); off by default. */
    public static boolean needVr() {
        return "1".equals(com.daltedex.smartdialer.utils.EzalterUtil.getValue(KEY_NEED_VR, "0"));
    }
}
