/*
 * String keys naming the permissions that ConfigHandler's list may hold and that the guide
 * strategy checks; they are compared as plain strings, so each value has to differ from the
 * others.
 */
package com.daltedex.permission.utils;

/**
 * Names of the permissions that an app's list (ConfigHandler) may hold.
 */
public class Permission {
    public static final String TOAST = "toast_permission";
    public static final String AUTO_BOOT = "auto_boot_permission";
    /**
     * AloneRingTonePermission passes this key to IPermissionGuideStrategy.getSettingIntent to open
     * the page where the app is allowed to change system settings.
     */
    public static final String CALL_RINGTONE = "call_ringtone_permission";
    public static final String LOCK_SCREEN_SHOW = "lock_screen_show_permission";
    public static final String BACKGROUND_SHOW = "background_show_permission";
    public static final String CALL_PHONE = "call_phone_permission";
    public static final String BACKGROUND_PROTECT = "background_protect_permission";
    public static final String OPPO_APP_FROZEN = "oppo_app_frozen_permission";
    public static final String DIAL_NOTI = "dial_noti_permission";
    public static final String BACKGROUND_FROZEN = "background_frozen_permission";
    public static final String DONT_OPTIMIZE_POWER = "dont_optimize_power_permission";
    public static final String ALLOW_NOTI = "allow_noti_permission";
    public static final String SYSTEM_DIALING = "system_dialing_permission";
}
