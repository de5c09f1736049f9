package com.daltedex.module_callershow.showdetail.dialog.permissions;

/**
 * Hears PermissionGuideDialog close, and whether every permission it asked for is granted.
 */
public interface PermissionGuideListener {
    void onGuideDialogDismiss(boolean allPermissionsGranted);
}
