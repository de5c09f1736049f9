package com.daltedex.module_callershow.ringtone.videoad;

/**
 * The end of VideoAdAdapter's request: a video to show, or none.
 */
public interface AdRequestListener {
    void onAdRequestDone();

    void onRequestError();
}
