package com.daltedex.module_callershow.showdetail.view;

/**
 * The page that a shared view (video, balls, panorama) is shown on, told of its state.
 */
public interface IVideoStateHook {
    void onRenderStart();

    /** The page's show is now the caller show in use. */
    void setAsUsingItem();

    void hideScrollHint();

    void displaySetHint();

    void hideTTRewardAdHint();

    void hideTTRewardAdLock();
}
