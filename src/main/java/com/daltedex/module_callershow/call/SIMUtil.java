package com.daltedex.module_callershow.call;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMUtil {

    /** Whether the second SIM slot holds a ready card. */
    public static boolean sim2HasCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneCount() > 1 && manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }
}
