package com.daltedex.module_callershow.incomingcall;

/**
 * Hears the incoming calls that IncomingCallManager hands on: a ringing phone, and its end.
 */
public interface IncomingCallListener {

    void onIncomingCall(String number);

    void endIncomingCall();
}
