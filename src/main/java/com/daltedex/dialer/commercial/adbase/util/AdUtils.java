package com.daltedex.dialer.commercial.adbase.util;

import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * Whether ads are on, as AdGateUtil gives it.
 */
public class AdUtils {

    public static boolean isAdOpen() {
        return AdGateUtil.isAdOpen();
    }
}
