package com.daltedex.module_callershow.ringtone.ad;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.ringtone.widget.RingtoneSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day's counts of the ringtone tab's set lock: on the first call of a new day they start
 * again (no ringtone set yet, and the dialog before the unlock video shows again).
 */
public class AdCrontab {
    private static final String KEY_DAY = "KEY_AD_CRONTAB_DAY";

    public static void clearToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(PrefUtil.getKeyString(KEY_DAY, ""))) {
            return;
        }
        PrefUtil.setKey(KEY_DAY, today);
        PrefUtil.deleteKey(RingtoneSetting.KEY_RINGTONE_SET_TIMES_TODAY);
        PrefUtil.deleteKey(RingtoneSetting.KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY);
    }
}
