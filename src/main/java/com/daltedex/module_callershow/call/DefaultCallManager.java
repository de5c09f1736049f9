package com.daltedex.module_callershow.call;

import android.net.Uri;
import android.telecom.Call;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The calls that Telecom hands the app while it is the default dialer, by an id of the app's own
 * that a call keeps for its life, and the screens that follow their states. Used on the main
 * thread.
 */
public class DefaultCallManager {
    private static final DefaultCallManager sInst = new DefaultCallManager();

    private final Map<Call, String> mIds = new WeakHashMap<>();
    private final Map<String, Call> mCalls = new LinkedHashMap<>();
    private final List<CallStateListener> mListeners = new ArrayList<>();
    private int mNextId;

    public interface CallStateListener {
        void onCallStateChanged(Call call, int state);
    }

    public static DefaultCallManager getInst() {
        return sInst;
    }

    public String getCallId(Call call) {
        String id = mIds.get(call);
        if (id == null) {
            id = String.valueOf(++mNextId);
            mIds.put(call, id);
        }
        return id;
    }

    public void addCall(Call call) {
        mCalls.put(getCallId(call), call);
    }

    public void removeCall(Call call) {
        mCalls.remove(getCallId(call));
    }

    public int getCurrentCallSize() {
        return mCalls.size();
    }

    public Call getCallFromId(String callId) {
        return mCalls.get(callId);
    }

    /** The number the call is with, "" when it shows none. */
    public String getNumberFromCallId(String callId) {
        Call call = getCallFromId(callId);
        Uri handle = call == null || call.getDetails() == null ? null : call.getDetails().getHandle();
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    /** Another call of the app's than this one (the one waiting or held beside it), "" when none. */
    public String getSubCallId(String callId) {
        for (String id : mCalls.keySet()) {
            if (!id.equals(callId)) {
                return id;
            }
        }
        return "";
    }

    public Call getRingingCall() {
        for (Call call : mCalls.values()) {
            if (call.getState() == Call.STATE_RINGING) {
                return call;
            }
        }
        return null;
    }

    public boolean isCurrentCallRinging() {
        return getRingingCall() != null;
    }

    public void onCallStateChanged(Call call, int state) {
        for (CallStateListener listener : new ArrayList<>(mListeners)) {
            listener.onCallStateChanged(call, state);
        }
    }

    public void addCallStateListener(CallStateListener listener) {
        mListeners.add(listener);
    }

    public void removeCallStateListener(CallStateListener listener) {
        mListeners.remove(listener);
    }
}
