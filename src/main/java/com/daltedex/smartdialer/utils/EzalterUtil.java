package com.daltedex.smartdialer.utils;

import com.daltedex.ezalter.EzalterClient;

/**
 * Experiment values, from the experiment client.
 */
public class EzalterUtil {

    public static String getValue(String key, String defValue) {
        return EzalterClient.getInstance().getParam(key, defValue);
    }

    /** Tells the client that the user reached the experiment, so that it is counted. */
    public static void triggerDiv(String key) {
        EzalterClient.getInstance().triggerDiversion(key);
    }
}
