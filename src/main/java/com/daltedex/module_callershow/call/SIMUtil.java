package com.daltedex.module_callershow.call;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SIMUtil {

    /** Whether the second SIM slot holds a ready card (known from Android 8 on). */
    public static boolean sim2HasCard(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneCount() > 1 && manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }
}
