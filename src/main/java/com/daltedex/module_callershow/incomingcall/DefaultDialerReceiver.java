/*
 * Listens for changes of the default dialer and reacts depending on whether this app became the
 * default. If the package in the broadcast is this app's own, it records stats, records a
 * first-change stat only once by using a preference flag, calls changeToApp and then requests the
 * call and audio permissions. Any other package leads to changeToSystem instead. getIntentFilter
 * gives the filter to register the receiver with.
 */
package com.daltedex.module_callershow.incomingcall;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultDialerReceiver extends BroadcastReceiver {

    private static final String TAG = DefaultDialerReceiver.class.getName();

    /**
     * Null when the no-argument constructor is used; every use checks for null first.
     */
    private DialogChangedCallback mCallback;

    public DefaultDialerReceiver(DialogChangedCallback callback) {
        mCallback = callback;
    }

    /**
     * Leaves the callback null, so only the stats and the permission request take effect.
     */
    public DefaultDialerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String name = intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME);
            // If the extra is missing, name is null and does not equal the package name, so the
            // system branch runs.
            if (TextUtils.equals(context.getPackageName(), name)) {
                //修改为了默认拨号
                StatRecorder.record("path_matrix_show_caller", "key_default_dialer_change", "1");
                // The flag is set before the stat is recorded, so the first-change event is
                // recorded once across all later broadcasts.
                if (!PrefUtil.getKeyBoolean("key_default_dialer_first_change", false)) {
                    PrefUtil.setKey("key_default_dialer_first_change", true);
                    StatRecorder.record("path_matrix_show_caller",
                            "key_default_dialer_first_change", "1");
                }

                if (mCallback != null) {
                    mCallback.changeToApp();
                }

                List<String> needPermissionList = new ArrayList<String>();
                needPermissionList.add(Manifest.permission.CALL_PHONE);
                needPermissionList.add(Manifest.permission.RECORD_AUDIO);

                if (needPermissionList.size() > 0) {
                    // The list is copied into an array because requestPermission takes a String
                    // array.
                    String[] to_be_request_permission_list = new String[needPermissionList.size()];
                    for (int i =0; i < needPermissionList.size(); i++) {
                        to_be_request_permission_list[i] = needPermissionList.get(i);
                    }
                    PermissionUtil.requestPermission(to_be_request_permission_list, new PermissionListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            TLog.i(TAG, permission + " : granted.");
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            TLog.i(TAG, permission + " : denied.");
                            // Shown once for each denied permission, using the application context
                            // because the receiver's context may be short-lived.
                            Toast.makeText(BaseUtil.getAppContext(), "拒绝权限将无法正常使用通话功能", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestComplete(List<String> grantedPermission, List<String> deniedPermission) {

                        }
                    });
                }



            } else {
                if (mCallback != null) {
                    mCallback.changeToSystem();
                }
            }
        }

    }

    /**
     * Register with this filter so that onReceive gets the default-dialer-changed broadcast.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
        return intentFilter;
    }

    public interface DialogChangedCallback {
        void changeToApp();
        void changeToSystem();
    }
}
