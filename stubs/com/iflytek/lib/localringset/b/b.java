// Stand-in for the ringtone-setting library's result callback (its shrunk name), which can't be
// had here. The type is RingtoneManager's (TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM).
package com.iflytek.lib.localringset.b;

public interface b {
    void onRingtoneSetSuccess(int type, String ringPath, String ringId);

    void onRingtoneSetFailed(int type, String ringPath, String ringId);

    void onSettingsPermissionDenied(int type, String ringPath, String ringId);
}
