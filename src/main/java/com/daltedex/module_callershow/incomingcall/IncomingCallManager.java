/*
 * A process-wide singleton that passes incoming-call start and end events to registered listeners,
 * and wraps the answer and hang-up actions. The end event is held back while DefaultCallManager
 * still reports a ringing call.
 */
package com.daltedex.module_callershow.incomingcall;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.util.PhoneFunUtil;

import java.util.ArrayList;
import java.util.List;

public class IncomingCallManager {

    public static final String TAG = "IncomingCallManager";
    /**
     * Set to true on each incoming call and back to false only after listeners have been told the
     * call ended.
     */
    private boolean mIsIncomingCall;
    private static IncomingCallManager sInst;

    /**
     * Holds listeners in registration order, with no duplicates because of the equals-based check
     * in registerIncomingListener.
     */
    public List<IncomingCallListener> mList = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized IncomingCallManager getInst() {
        if (sInst == null) {
            sInst = new IncomingCallManager();
        }

        return sInst;
    }

    public void registerIncomingListener(IncomingCallListener incomingCallListener) {
        if (!mList.contains(incomingCallListener)) {
            mList.add(incomingCallListener);
        }
    }

    public void unregisterIncomingListener(IncomingCallListener incomingCallListener) {
        if (mList.contains(incomingCallListener)) {
            mList.remove(incomingCallListener);
        }
    }

    public void onIncomingCall(String incomingNumber) {
        mIsIncomingCall = true;
        // stat
        StatRecorder.record("path_matrix_show_caller", "key_incoming_call", "1");
        for (IncomingCallListener incomingCallListener : mList) {
            incomingCallListener.onIncomingCall(incomingNumber);
        }
    }

    public void onEndIncomingCall() {
        // While a call is still ringing, listeners are not notified and the flag stays true.
        if (DefaultCallManager.getInst().isCurrentCallRinging()) {
            return;
        }
        for (IncomingCallListener incomingCallListener : mList) {
            incomingCallListener.endIncomingCall();
        }
        mIsIncomingCall = false;
    }

    public void answerCall() {
        PhoneFunUtil.answerCall();
    }

    public void endCall() {
        PhoneFunUtil.endCall();
        // The theme window is dismissed right after the hang-up request.
        CallerShowThemeManager.getInst().dismiss();
    }
}
