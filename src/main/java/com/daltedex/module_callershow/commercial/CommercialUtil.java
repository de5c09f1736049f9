package com.daltedex.module_callershow.commercial;

import android.text.TextUtils;

import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.constants.PrefKeys;
import com.daltedex.module_callershow.util.TimeUtil;

/**
 * The reward video before a set: each day, the first sets (as many as the controller value
 * "callershow_ttdraw_count" says, none when it is not set) go through the reward video while ads
 * are open.
 */
public class CommercialUtil {

    public static boolean checkToTTDrawAdClick() {
        return AdUtils.isAdOpen() && getTTDrawAdCount() > 0;
    }

    /** A set is done: one reward-video set less for today. */
    public static void reduceTTDrawAdCount() {
        int count = getTTDrawAdCount();
        if (count > 0) {
            PrefUtil.setKey(PrefKeys.PREF_TTDRAW_COUNT, count - 1);
        }
    }

    private static int getTTDrawAdCount() {
        long now = System.currentTimeMillis();
        if (!TimeUtil.isSameDay(now, PrefUtil.getKeyLong(PrefKeys.PREF_TTDRAW_DATE, 0))) {
            String value = CallerEntry.getControllerValue("callershow_ttdraw_count");
            PrefUtil.setKey(PrefKeys.PREF_TTDRAW_DATE, now);
            PrefUtil.setKey(PrefKeys.PREF_TTDRAW_COUNT,
                    !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) ? Integer.parseInt(value) : 0);
        }
        return PrefUtil.getKeyInt(PrefKeys.PREF_TTDRAW_COUNT, 0);
    }
}
