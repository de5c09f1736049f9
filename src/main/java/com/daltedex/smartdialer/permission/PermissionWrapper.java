package com.daltedex.smartdialer.permission;

/**
 * The app's hold on the permission module; TPApplication makes it once at start.
 */
public class PermissionWrapper {
    private static PermissionWrapper sInst;

    public static synchronized PermissionWrapper getInst() {
        if (sInst == null) {
            sInst = new PermissionWrapper();
        }
        return sInst;
    }
}
