package com.daltedex.module_callershow.ringtone.ring;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.ringtone.widget.RingtoneSetting;

/**
 * Counts the ringtones set today, which the set lock reads (AdCrontab starts the count again on a
 * new day).
 */
public class RingRewardUtil {

    public static void addCount() {
        PrefUtil.setKey(RingtoneSetting.KEY_RINGTONE_SET_TIMES_TODAY,
                PrefUtil.getKeyInt(RingtoneSetting.KEY_RINGTONE_SET_TIMES_TODAY, 0) + 1);
    }
}
