package com.daltedex.permission.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the app tells the permission module at start: its name and icon for the process page, the
 * text of the guide's exit question, and its permission list (names from utils.Permission). The
 * list may be changed afterwards through getPermissionList(). The shortcut name, the reset and
 * confirm-page flags and the accessibility service label are kept as set: no page here reads them.
 */
public class ConfigHandler {
    private static final ConfigHandler sInstance = new ConfigHandler();

    private String mAppName;
    private String mInstallShortCutDisplayName;
    private int mIconResId;
    private boolean mIsReset;
    private boolean mIsShowConfirmPage;
    private String mServiceLabel;
    private String mQuitDialogContent;
    private List<String> mPermissionList = new ArrayList<>();

    public static ConfigHandler getInstance() {
        return sInstance;
    }

    public ConfigHandler setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public ConfigHandler setInstallShortCutDisplayName(String name) {
        mInstallShortCutDisplayName = name;
        return this;
    }

    public ConfigHandler setIconResId(int iconResId) {
        mIconResId = iconResId;
        return this;
    }

    public ConfigHandler setIsReset(boolean isReset) {
        mIsReset = isReset;
        return this;
    }

    public ConfigHandler setIsShowConfirmPage(boolean isShowConfirmPage) {
        mIsShowConfirmPage = isShowConfirmPage;
        return this;
    }

    public ConfigHandler setServiceLabel(String serviceLabel) {
        mServiceLabel = serviceLabel;
        return this;
    }

    public ConfigHandler setQuitDialogContent(String quitDialogContent) {
        mQuitDialogContent = quitDialogContent;
        return this;
    }

    public ConfigHandler setPermissionList(String... permissions) {
        mPermissionList = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getQuitDialogContent() {
        return mQuitDialogContent;
    }

    public List<String> getPermissionList() {
        return mPermissionList;
    }
}
