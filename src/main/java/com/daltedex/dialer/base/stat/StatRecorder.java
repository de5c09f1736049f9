/*
 * Sends usage records to UsageRecorder under the document named at initialize(). Both record
 * overloads end in the map form. That form stamps the time and drops the record on the Google
 * channel or before initialize() has run.
 */
package com.daltedex.dialer.base.stat;

import com.daltedex.usage.AbsUsageAssist;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records usage under the document given at start, through UsageRecorder; on the Google channel
 * nothing is recorded.
 */
public class StatRecorder {
    private static String sDoc;
    private static boolean sIsGoogleChannel;

    public static void initialize(String doc, AbsUsageAssist assist, boolean isGoogleChannel) {
        sDoc = doc;
        sIsGoogleChannel = isGoogleChannel;
        UsageRecorder.initialize(assist);
    }

    public static void record(String path, String key, Object value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(key, value);
        record(path, dataMap);
    }

    public static void recordEvent(String path, String event) {
        record(path, "event", event);
    }

    public static void record(String path, Map<String, Object> dataMap) {
        if (sIsGoogleChannel || sDoc == null) {
            return;
        }
        // Puts the timestamp into the caller's own map, overwriting any "timestamp" key it already
        // holds, so the map must be mutable.
        dataMap.put("timestamp", System.currentTimeMillis());
        UsageRecorder.record(sDoc, path, dataMap);
    }
}
