package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;

/**
 * Registered by AndroidOHandler for the phone-state broadcasts: a ringing phone is an incoming
 * call for IncomingCallManager, and the phone going off the hook or idle ends it. Outgoing calls
 * are only logged. Where the app may read call numbers, Android sends each state twice, with the
 * number and without: once a number has come (CallerShowThemeManager.sGotNumber), a ringing
 * broadcast without one is left out.
 */
public class CallStateReceiver extends BroadcastReceiver {
    private static final String TAG = "CallStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TLog.i(TAG, "received " + intent.getAction() + " state : " + state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (!TextUtils.isEmpty(number) || !CallerShowThemeManager.sGotNumber) {
                IncomingCallManager.getInst().onIncomingCall(number);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) || TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            IncomingCallManager.getInst().onEndIncomingCall();
        }
    }
}
