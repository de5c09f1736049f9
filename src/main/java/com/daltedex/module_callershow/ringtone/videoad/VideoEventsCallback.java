package com.daltedex.module_callershow.ringtone.videoad;

import com.daltedex.base.tplog.TLog;

/**
 * The end of a reward video that VideoAdAdapter shows: watched to its end, or failed. Callers
 * override what they need.
 */
public class VideoEventsCallback {
    private static final String TAG = "VideoEventsCallback";

    public void onFinish() {
        TLog.i(TAG, "video finished");
    }

    public void onFailure() {
        TLog.i(TAG, "video failed");
    }
}
