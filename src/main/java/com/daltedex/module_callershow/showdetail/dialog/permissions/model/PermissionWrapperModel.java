package com.daltedex.module_callershow.showdetail.dialog.permissions.model;

/**
 * A row of the permission guide: the permission it stands for, what it is for, and its icon
 * before and while it is being granted.
 */
public class PermissionWrapperModel {
    private final String mPermission;
    private final String mDescription;
    private final int mNormalIconDrawRes;
    private final int mActiveIconDrawRes;

    public PermissionWrapperModel(String permission, String description, int normalIconDrawRes, int activeIconDrawRes) {
        mPermission = permission;
        mDescription = description;
        mNormalIconDrawRes = normalIconDrawRes;
        mActiveIconDrawRes = activeIconDrawRes;
    }

    public String getPermission() {
        return mPermission;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getNormalIconDrawRes() {
        return mNormalIconDrawRes;
    }

    public int getActiveIconDrawRes() {
        return mActiveIconDrawRes;
    }

    @Override
    public String toString() {
        return mPermission + ": " + mDescription;
    }
}
