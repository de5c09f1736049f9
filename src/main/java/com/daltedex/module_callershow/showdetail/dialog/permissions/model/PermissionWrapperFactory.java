/*
 * Builds the row models for the permission guide from a list of permissions. Each permission is
 * mapped to its row tag through PermissionItemView.getTagWithPermission, and duplicate tags
 * collapse. One PermissionWrapperModel is made per distinct tag, in first-seen order, with its
 * description looked up by tag and the same two icons on every row.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions.model;

import android.Manifest;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionItemView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One row model for each row of the permission guide (paired permissions share one).
 */
public class PermissionWrapperFactory {

    public static List<PermissionWrapperModel> generatePermissionWrapper(String[] permissions) {
        // The LinkedHashSet drops repeated tags and keeps input order. For example, three
        // permissions where two share a tag give two models, ordered by where each tag first
        // appears.
        Set<String> tags = new LinkedHashSet<>();
        for (String permission : permissions) {
            tags.add(PermissionItemView.getTagWithPermission(permission));
        }
        List<PermissionWrapperModel> models = new ArrayList<>();
        for (String tag : tags) {
            models.add(new PermissionWrapperModel(tag, describe(tag),
                    R.drawable.cs_permission_icon_normal, R.drawable.cs_permission_icon_active));
        }
        return models;
    }

    /**
     * Called with a row tag. A tag not listed here is returned unchanged as its own description.
     */
    private static String describe(String permission) {
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
                return "接听和挂断来电";
            case Manifest.permission.WRITE_CONTACTS:
                return "为联系人设置来电秀";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "保存来电秀视频";
            case Manifest.permission.READ_PHONE_STATE:
                return "识别来电";
            case Manifest.permission.READ_CALL_LOG:
                return "读取来电号码";
            default:
                return permission;
        }
    }
}
