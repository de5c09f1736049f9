package com.daltedex.module_callershow.util;

import android.os.SystemClock;

import com.daltedex.dialer.base.stat.StatRecorder;

/**
 * Times ring playing: each span from a start to its end is recorded, in milliseconds.
 */
public class PlayTimeUtil {
    private long mStartTime = -1;

    public void playStart() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void playEnd() {
        if (mStartTime < 0) {
            return;
        }
        long played = SystemClock.elapsedRealtime() - mStartTime;
        mStartTime = -1;
        StatRecorder.record("path_matrix_show_caller", "ring_play_time", played);
    }
}
