package com.daltedex.dialer.base.advertisement.util;

import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * Whether ads are open: hands on to AdGateUtil.
 */
public class AdUtils {

    public static boolean isAdOpen() {
        return AdGateUtil.isAdOpen();
    }
}
