/*
 * Funnels usage statistics into UsageRecorder: each public helper builds a key-value map and hands
 * it to a shared path that stamps the current time, adds device and tracing fields through
 * putAdditionalValue, and records it under a document id and path. The static initializer wires
 * UsageRecorder to a UsageAssist before any call and caches a channel flag once; while that flag
 * is set, the map-recording methods and realTimeSend drop everything. Most callers pass through
 * record(path, map), which writes to the usage_matrix_showcaller document; recordAD and
 * recordWithType use other document ids, and recordCustomEvent adds a preference-controlled block
 * list and an immediate send.
 */
package com.daltedex.smartdialer.usage;

import android.os.Build;

import com.cloud.autotrack.tracer.e;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

public class StatRecorder {

    private static final String TAG = "StatRecorder";
    private static final String EVENT = "event";
    /**
     * Assigned only in the static block, so the channel check runs once and later changes are not
     * seen for the life of the process.
     */
    private static boolean sIsGoogleChannel;

    static {
        // Runs on first use of the class, so UsageRecorder is initialized before any record or
        // send below reaches it.
        UsageRecorder.initialize(new UsageAssist());
        sIsGoogleChannel = ChannelCodeUtils.isGoogleChannel();
    }


    /**
     * The single pair goes into a fresh map that record then fills in, so a key named timestamp or
     * os_version would be overwritten.
     */
    public static void record(String path, String key, Object value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(key, value);
        record(path, dataMap);
    }

    /**
     * rdau
     *
     * @param path
     * @param key
     * @param value
     */
    public static void recordActive(String path, String key, Object value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(key, value);
        dataMap.put("timestamp", System.currentTimeMillis());
        // recordWithType fills dataMap in place with the timestamp and extra fields before
        // recording, unless the channel flag is set, in which case it returns with the map
        // untouched.
        recordWithType("usage_matrix_showcaller", path, dataMap);
        // Needed because the step above may have skipped it; the two records below run whatever
        // the channel flag says, and the tracing fields are only added here if gesid is still
        // absent.
        putAdditionalValue(dataMap);
        // Both documents receive the same map instance, so they record identical contents.
        UsageRecorder.record("usage_eden", path, dataMap);
        UsageRecorder.record("usage_pcu_rdau", path, dataMap);
    }

    /**
     * Goes through record, so the event is dropped while the channel flag is set.
     */
    public static void recordEvent(String eventProtoPath, String event) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(EVENT, event);
        record(eventProtoPath, dataMap);
    }

    /**
     * Mutates the caller's map: timestamp and os_version are overwritten, and a map reused across
     * calls keeps the added fields. When the flag is set the map is left untouched.
     */
    public static void record(String path, Map<String, Object> dataMap) {
        if (sIsGoogleChannel) {
            return;
        }
        dataMap.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(dataMap);
        UsageRecorder.record("usage_matrix_showcaller", path, dataMap);
    }

    /**
     * Same steps as record, but into the dialer_news_ad document.
     */
    public static void recordAD(String path, Map<String, Object> dataMap) {
        if (sIsGoogleChannel) {
            return;
        }
        dataMap.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(dataMap);
        UsageRecorder.record("dialer_news_ad", path, dataMap);
    }

    /**
     * General form of record with the document id chosen by the caller; recordActive relies on it
     * filling dataMap before its own records.
     */
    public static void recordWithType(String docId, String path, Map<String, Object> dataMap) {
        if (sIsGoogleChannel) {
            return;
        }
        dataMap.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(dataMap);
        UsageRecorder.record(docId, path, dataMap);
    }

    /**
     * Asks UsageRecorder to send now instead of waiting; recordCustomEvent calls it after each
     * accepted event.
     */
    public static void realTimeSend() {
        if (sIsGoogleChannel) {
            return;
        }
        UsageRecorder.send(true);
    }

    public static void recordVoipC2CData(String voipPrefId, Object value) {
        recordVoipDataBase("path_voipc2c", voipPrefId, value);
    }

    /**
     * Uses the string "1" as the value for voipPrefId, with data merged on top.
     */
    public static void recordVoipC2CData(String voipPrefId, Map<String, Object> data) {
        recordVoipDataBase("path_voipc2c", voipPrefId, "1", data);
    }

    public static void recordVoipC2CData(String voipPrefId, Object value, Map<String, Object> data) {
        recordVoipDataBase("path_voipc2c", voipPrefId, value, data);
    }

    public static void recordVoipData(String voipPrefId, Object value) {
        recordVoipDataBase("path_voip", voipPrefId, value);
    }

    private static void recordVoipDataBase(String path, String voipPrefId, Object value) {
        recordVoipDataBase(path, voipPrefId, value, null);
    }

    /**
     * The stored voip_version int (1100 when unset) goes in as a string, and data is merged last,
     * so a data entry keyed voip_version or voipPrefId replaces those values. Example: voipPrefId
     * "a", value 5, data {a=7} records a=7.
     */
    private static void recordVoipDataBase(String path, String voipPrefId, Object value, Map<String, Object> data) {
        String version = String.valueOf(PrefUtil.getKeyInt("voip_version", 1100));
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("voip_version", version);
        dataMap.put(voipPrefId, value);
        if (data != null) {
            dataMap.putAll(data);
        }
        record(path, dataMap);
    }

    public static void recordVoipC2CData(String voipPrefId) {
        recordVoipDataBase("path_voipc2c", voipPrefId);
    }

    /**
     * Variant without a value: voipPrefId gets the current time in milliseconds.
     */
    private static void recordVoipDataBase(String path, String voipPrefId) {
        String version = String.valueOf(PrefUtil.getKeyInt("voip_version", 1100));
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("voip_version", version);
        dataMap.put(voipPrefId, System.currentTimeMillis());
        record(path, dataMap);
    }

    /**
     * log is stored under prefId, in a record of the path.
     */
    public static void recordData(String prefId, String path, Object log) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(prefId, log);
        record(path, dataMap);
    }

    public static void recordData(String prefId, String path) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(prefId, System.currentTimeMillis());
        record(path, dataMap);
    }

    public static void recordInvitePage(int value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("invite_page_from", value);
        record("path_invite_page", dataMap);
    }

    /**
     * Each call counts one occurrence, mapping pref to 1 under path_rate_new.
     */
    public static void recordRateData(String pref) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(pref, 1);
        record("path_rate_new", dataMap);
    }

    public static void recordCustomEvent(final String event) {
        recordCustomEvent(event, null, null);
    }

    public static void recordCustomEvent(final String event, Number value) {
        recordCustomEvent(event, value, null);
    }

    public static void recordCustomEvent(final String event, Map<String, Object> extra) {
        recordCustomEvent(event, null, extra);
    }

    public static void recordCustomEvent(final String event, Number value, Map<String, Object> extra) {
        // Null becomes empty and surrounding whitespace is trimmed, so null and "  " are both
        // rejected below, and " x " is handled as x.
        final String eventName = event == null ? "" : event.trim();

        if (eventName.isEmpty()) {
            TLog.w(TAG, "ignored empty event name");
            return;
        }

        // A per-event switch takes precedence over the default switch.
        boolean block = !PrefUtil.getKeyBoolean(
                "CUSTOM_EVENT_" + eventName,
                PrefUtil.getKeyBoolean("DEFAULT_SWITCHER", true));

        // Example: DEFAULT_SWITCHER false with no CUSTOM_EVENT_x key blocks x, CUSTOM_EVENT_x set
        // true lets it through anyway, and with neither key stored every event passes.
        if (block) {
            TLog.d(TAG, "ignored blocked event name: " + eventName);
            return;
        }

        TLog.d(TAG, "packing event data: " + eventName);
        final Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("event_name", eventName);
        if (value != null) {
            dataMap.put("event_value", value);
        }
        // The reserved keys are removed from the caller's own extra map, so that map is changed by
        // this call; the remaining entries are copied over dataMap.
        if (extra != null) {
            extra.remove("event_name");  //prevent overwrite
            extra.remove("event_value"); //prevent overwrite
            dataMap.putAll(extra);
        }
        TLog.d(TAG, "sending event data: (" + eventName + ", " + value + ", " + extra + ")");
        // Still passes through record, so the channel flag can drop the event even after the
        // switch check allowed it; realTimeSend then flushes at once.
        StatRecorder.record("path_custom_event", dataMap);
        StatRecorder.realTimeSend();
    }

    /**
     * os_version is set to the SDK level as a string on every call, replacing any earlier value.
     */
    private static void putAdditionalValue(Map<String, Object> dataMap) {
        dataMap.put("os_version", Build.VERSION.SDK_INT + "");
        // Any exception is swallowed, so a failure midway can leave gesid set without ubt_page_id
        // or app_sid.
        try {
            // The tracing fields are added only when gesid is not already in the map and e.b()
            // returns true, which keeps a second call from replacing them.
            if (!dataMap.containsKey("gesid") && e.b()) {
                dataMap.put("gesid", String.valueOf(e.a().l()));
                dataMap.put("ubt_page_id", String.valueOf(e.a().m()));
                dataMap.put("app_sid", TracerWrapper.getAppSession());
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
