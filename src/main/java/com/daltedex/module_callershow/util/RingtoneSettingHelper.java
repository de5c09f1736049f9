package com.daltedex.module_callershow.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * The ringtone of the second SIM card, which dual-SIM systems keep under "ringtone2".
 */
public class RingtoneSettingHelper {

    public static void applyRingtoneToSim2(ContentResolver resolver, String uri) {
        Settings.System.putString(resolver, "ringtone2", uri);
    }
}
