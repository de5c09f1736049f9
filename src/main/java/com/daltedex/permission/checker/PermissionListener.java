package com.daltedex.permission.checker;

import java.util.List;

/**
 * The answer to PermissionUtil.requestPermission: one call per permission, then the two lists.
 */
public interface PermissionListener {

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> grantedPermission, List<String> deniedPermission);
}
