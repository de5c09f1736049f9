package com.daltedex.permission.checker;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.daltedex.permission.pref.ModelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions without an activity at hand: the request runs in PermissionFakeActivity.
 */
public class PermissionUtil {

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(ModelManager.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When all are granted already the listener hears so at once; otherwise the system asks the
     * user and the listener hears the answer.
     */
    public static void requestPermission(String[] permissions, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionGranted(permission)) {
                granted.add(permission);
            }
        }
        if (granted.size() < permissions.length) {
            PermissionFakeActivity.request(ModelManager.getContext(), permissions, listener);
            return;
        }
        for (String permission : granted) {
            listener.onPermissionGranted(permission);
        }
        listener.onRequestComplete(granted, Collections.<String>emptyList());
    }
}
