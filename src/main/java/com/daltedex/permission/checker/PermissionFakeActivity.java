package com.daltedex.permission.checker;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A transparent activity that asks the system on behalf of a caller without an activity: runtime
 * permissions through requestPermissions, whose answer goes to the caller's listener, or a role
 * (Android 10 and later). It finishes when the system has answered.
 */
public class PermissionFakeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_ID = "request_id";
    private static final String EXTRA_ROLE = "role";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ROLE = 2;

    private static final Map<Integer, PermissionListener> sListeners = new HashMap<>();
    private static int sNextRequestId;

    static void request(Context context, String[] permissions, PermissionListener listener) {
        int id = sNextRequestId++;
        sListeners.put(id, listener);
        context.startActivity(new Intent(context, PermissionFakeActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_REQUEST_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks the user for a role, such as RoleManager.ROLE_DIALER (Android 10 and later). */
    public static void requestRole(Context context, String role) {
        context.startActivity(new Intent(context, PermissionFakeActivity.class)
                .putExtra(EXTRA_ROLE, role)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String role = getIntent().getStringExtra(EXTRA_ROLE);
        if (role != null) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            startActivityForResult(roleManager.createRequestRoleIntent(role), REQUEST_ROLE);
            return;
        }
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                REQUEST_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * The results are in the order of the request. A request that was broken off comes back with
     * none: then each of the asked permissions counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] returnedPermissions, int[] grantResults) {
        PermissionListener listener = sListeners.remove(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean isGranted = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                granted.add(permissions[i]);
                listener.onPermissionGranted(permissions[i]);
            } else {
                denied.add(permissions[i]);
                listener.onPermissionDenied(permissions[i]);
            }
        }
        listener.onRequestComplete(granted, denied);
        finish();
    }
}
