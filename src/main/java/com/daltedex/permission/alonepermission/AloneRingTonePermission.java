package com.daltedex.permission.alonepermission;

import android.content.Context;
import android.content.Intent;

import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.utils.Permission;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

/**
 * The one permission that setting a ringtone needs on its own: changing system settings.
 */
public class AloneRingTonePermission {
    private static AloneRingTonePermission sInstance;

    private final Context mContext;

    private AloneRingTonePermission(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AloneRingTonePermission getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AloneRingTonePermission(context);
        }
        return sInstance;
    }

    /** True while the ringtone still needs the permission. */
    public boolean isRingTone() {
        return !CallerShowUtils.checkSysModifyPermission(mContext);
    }

    /** Opens the system page where the user lets the app change system settings. */
    public void callRingtonePermission() {
        Intent intent = new IPermissionGuideStrategy(mContext).getSettingIntent(Permission.CALL_RINGTONE);
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
