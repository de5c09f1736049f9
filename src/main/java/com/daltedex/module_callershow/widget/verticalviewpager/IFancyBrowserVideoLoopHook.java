package com.daltedex.module_callershow.widget.verticalviewpager;

/**
 * Hears a looping video of the detail page end and start over.
 */
public interface IFancyBrowserVideoLoopHook {
    void onPlayCompletion();

    void onSeekCompletion();
}
