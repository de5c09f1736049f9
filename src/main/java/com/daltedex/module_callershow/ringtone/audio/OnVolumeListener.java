package com.daltedex.module_callershow.ringtone.audio;

/**
 * The end of VolumeManager's volume step: the file it wrote, or why it failed.
 */
public interface OnVolumeListener {
    void finish(String outPath, String outName);

    void onError(String msg);
}
