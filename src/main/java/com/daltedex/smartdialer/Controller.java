package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's switches and values, as they ship in assets/controller.properties. A key that is not
 * there reads as "".
 */
public class Controller {
    private static final String TAG = "Controller";
    private static Controller sInst;
    private final Properties mValues = new Properties();

    private Controller() {
        try (InputStream in = BaseUtil.getAppContext().getAssets().open("controller.properties")) {
            mValues.load(in);
        } catch (Exception e) {
            TLog.w(TAG, "no controller values: " + e);
        }
    }

    public static synchronized Controller getInst() {
        if (sInst == null) {
            sInst = new Controller();
        }
        return sInst;
    }

    public String getResult(String key) {
        return mValues.getProperty(key, "");
    }

    /** Whether the switch is on ("1" or "true"). */
    public static boolean canShow(String key) {
        String value = getInst().getResult(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Seconds of the caller-show reward video that count as watched; 0 when not set. */
    public static int getCallerShowTTRewardTime() {
        String value = getInst().getResult("callershow_tt_reward_time");
        return TextUtils.isDigitsOnly(value) && !value.isEmpty() ? Integer.parseInt(value) : 0;
    }

    public static String getCallerControllerValue(String key) {
        return getInst().getResult(key);
    }
}
