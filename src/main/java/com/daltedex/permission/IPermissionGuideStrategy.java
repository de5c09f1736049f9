package com.daltedex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.pref.ModelManager;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.utils.Permission;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How each permission of the app's list is read and turned on on this phone. Those with an Android
 * API are read from it (from Android 6; only notifications before). The phone makers' own
 * settings have no API: they apply on Huawei, Xiaomi, OPPO and vivo phones (app freezing on OPPO
 * only) and count as on once the user has been to the app's settings page for them.
 */
public class IPermissionGuideStrategy {
    private static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    private static final List<String> MAKER_SETTINGS = Arrays.asList(Permission.AUTO_BOOT,
            Permission.LOCK_SCREEN_SHOW, Permission.BACKGROUND_SHOW, Permission.BACKGROUND_PROTECT,
            Permission.OPPO_APP_FROZEN, Permission.DIAL_NOTI, Permission.BACKGROUND_FROZEN);
    private static final String KEY_VISITED = "maker_setting_visited_";

    private final Context mContext;

    public IPermissionGuideStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isDefaultPhoneApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = ModelManager.getContext();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return TextUtils.equals(context.getPackageName(), telecomManager.getDefaultDialerPackage());
    }

    /** Android 6 and later lets an app ask to be the dialer; the app's list must hold SYSTEM_DIALING. */
    public static boolean isChangeDefaultAppEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ConfigHandler.getInstance().getPermissionList().contains(Permission.SYSTEM_DIALING);
    }

    /**
     * true asks the user to make this app the default dialer: the dialer role from Android 10, the
     * system's change-dialer dialog before. No app can hand the role to another, so false asks
     * nothing.
     */
    public static void setDefaultPhoneApp(boolean isDefault) {
        if (!isDefault || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Context context = ModelManager.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionFakeActivity.requestRole(context, RoleManager.ROLE_DIALER);
        } else {
            context.startActivity(new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The permissions of the list that apply on this phone, in the list's order. */
    public List<String> getApplicablePermissions(List<String> permissions) {
        List<String> applicable = new ArrayList<>();
        for (String permission : permissions) {
            if (isApplicable(permission)) {
                applicable.add(permission);
            }
        }
        return applicable;
    }

    /** A permission that does not apply on this phone counts as on. */
    public boolean allPermissionEnable(List<String> permissions) {
        for (String permission : permissions) {
            if (!isPermissionEnable(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isPermissionEnable(String permission) {
        if (!isApplicable(permission)) {
            return true;
        }
        switch (permission) {
            case Permission.TOAST:
                return Settings.canDrawOverlays(mContext);
            case Permission.CALL_RINGTONE:
                return CallerShowUtils.checkSysModifyPermission(mContext);
            case Permission.CALL_PHONE:
                for (String phonePermission : PHONE_PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(mContext, phonePermission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            case Permission.DONT_OPTIMIZE_POWER:
                PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                return powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
            case Permission.ALLOW_NOTI:
                return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
            case Permission.SYSTEM_DIALING:
                return isDefaultPhoneApp();
            default:
                return ModelManager.getPreferences().getBoolean(KEY_VISITED + permission, false);
        }
    }

    /** Records that the user came back from a maker's setting; the others are read from Android. */
    public void onSettingVisited(String permission) {
        if (MAKER_SETTINGS.contains(permission)) {
            ModelManager.getPreferences().edit().putBoolean(KEY_VISITED + permission, true).apply();
        }
    }

    /**
     * Opens the setting of the permission: asks for the phone permissions or the dialer role
     * directly, opens the Android setting page for the others, the app's settings page for the
     * makers' own settings.
     */
    public void openPermissionSetting(Activity activity, String permission) {
        if (Permission.CALL_PHONE.equals(permission)) {
            ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, 0);
        } else if (Permission.SYSTEM_DIALING.equals(permission)) {
            setDefaultPhoneApp(true);
        } else {
            activity.startActivity(getSettingIntent(permission));
        }
    }

    public Intent getSettingIntent(String permission) {
        Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
        switch (permission) {
            case Permission.TOAST:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case Permission.CALL_RINGTONE:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            case Permission.DONT_OPTIMIZE_POWER:
                return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri);
            case Permission.ALLOW_NOTI:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                }
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            default:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
    }

    /** The permission's name as the pages show it; a name that the module does not know shows as it is. */
    public String getTitle(String permission) {
        switch (permission) {
            case Permission.TOAST:
                return mContext.getString(R.string.permission_title_toast);
            case Permission.AUTO_BOOT:
                return mContext.getString(R.string.permission_title_auto_boot);
            case Permission.CALL_RINGTONE:
                return mContext.getString(R.string.permission_title_call_ringtone);
            case Permission.LOCK_SCREEN_SHOW:
                return mContext.getString(R.string.permission_title_lock_screen_show);
            case Permission.BACKGROUND_SHOW:
                return mContext.getString(R.string.permission_title_background_show);
            case Permission.CALL_PHONE:
                return mContext.getString(R.string.permission_title_call_phone);
            case Permission.BACKGROUND_PROTECT:
                return mContext.getString(R.string.permission_title_background_protect);
            case Permission.OPPO_APP_FROZEN:
                return mContext.getString(R.string.permission_title_oppo_app_frozen);
            case Permission.DIAL_NOTI:
                return mContext.getString(R.string.permission_title_dial_noti);
            case Permission.BACKGROUND_FROZEN:
                return mContext.getString(R.string.permission_title_background_frozen);
            case Permission.DONT_OPTIMIZE_POWER:
                return mContext.getString(R.string.permission_title_dont_optimize_power);
            case Permission.ALLOW_NOTI:
                return mContext.getString(R.string.permission_title_allow_noti);
            case Permission.SYSTEM_DIALING:
                return mContext.getString(R.string.permission_title_system_dialing);
            default:
                return permission;
        }
    }

    private boolean isApplicable(String permission) {
        if (Permission.OPPO_APP_FROZEN.equals(permission)) {
            return OSUtil.isOppo();
        }
        if (MAKER_SETTINGS.contains(permission)) {
            return OSUtil.isHuawei() || OSUtil.isXiaomi() || OSUtil.isOppo() || OSUtil.isVivo();
        }
        return Permission.ALLOW_NOTI.equals(permission) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
