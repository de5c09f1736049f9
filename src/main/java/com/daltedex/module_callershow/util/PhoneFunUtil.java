/*
 * Answers or ends the ringing call and records which way was taken. The call held by
 * DefaultCallManager is used first, and TelecomManager only when there is none. A
 * SecurityException from TelecomManager is written to the log when answering and recorded as a
 * stat when ending. On versions below the thresholds, with no held call, both methods do nothing.
 */
package com.daltedex.module_callershow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.DefaultCallManager;

/**
 * Answers and ends the ringing call from the caller show: through the call itself while the app
 * is the default dialer, through TelecomManager otherwise (answering from Android 8, ending from
 * Android 9; both need ANSWER_PHONE_CALLS).
 */
public class PhoneFunUtil {
    private static final String TAG = "PhoneFunUtil";

    public static void answerCall() {
        // The stat value "incall" or "telecom" tells the two answer paths apart.
        Call call = DefaultCallManager.getInst().getRingingCall();
        if (call != null) {
            // STATE_AUDIO_ONLY answers without video even when the caller offers video.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
            StatRecorder.record("path_matrix_show_caller", "key_incoming_call_answer_way", "incall");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                getTelecomManager().acceptRingingCall();
                StatRecorder.record("path_matrix_show_caller", "key_incoming_call_answer_way", "telecom");
            } catch (SecurityException e) {
                TLog.e(TAG, "answer error : " + e.getMessage());
            }
        }
    }

    /**
     * The lint suppression covers TelecomManager.endCall; a missing permission arrives instead as
     * the SecurityException caught below.
     */
    @SuppressLint("MissingPermission")
    public static void endCall() {
        Call call = DefaultCallManager.getInst().getRingingCall();
        if (call != null) {
            call.disconnect();
            StatRecorder.record("path_matrix_show_caller", "key_incoming_call_end_way", "incall");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                getTelecomManager().endCall();
                StatRecorder.record("path_matrix_show_caller", "key_incoming_call_end_way", "telecom");
            } catch (SecurityException e) {
                // The exception message itself becomes the stat value, so a failed end leaves no
                // log line, unlike a failed answer.
                StatRecorder.record("path_matrix_show_caller", "key_incoming_call_end_error", e.getMessage());
            }
        }
    }

    /**
     * Looked up on each use from the module's application context rather than kept in a field.
     */
    private static TelecomManager getTelecomManager() {
        return (TelecomManager) CallerEntry.getAppContext().getSystemService(Context.TELECOM_SERVICE);
    }
}
