package com.daltedex.permission.utils.callershow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.handler.ConfigHandler;

/**
 * The checks that the caller-show pages make before they show or set anything.
 */
public class CallerShowUtils {

    /**
     * True when every permission of the app's list (ConfigHandler) that applies on this phone is on.
     */
    public static boolean allPermissionAllow(Context context) {
        return new IPermissionGuideStrategy(context)
                .allPermissionEnable(ConfigHandler.getInstance().getPermissionList());
    }

    /**
     * Whether the app may change system settings, which setting a ringtone needs. Below Android 6
     * every app may.
     */
    public static boolean checkSysModifyPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
