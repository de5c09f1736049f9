package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the permission guide: addPermission makes fresh rows for a showing, one for each
 * tag (paired permissions share one), each tagged and holding its pending permissions.
 */
public class PermissionItemViewFactory {
    private static final PermissionItemViewFactory sInstance = new PermissionItemViewFactory();
    private final Map<String, PermissionItemView> mRows = new HashMap<>();

    public static PermissionItemViewFactory getInstance() {
        return sInstance;
    }

    public void addPermission(Context context, String[] permissions) {
        mRows.clear();
        for (String permission : permissions) {
            getItemView(context, permission).addPermission(permission);
        }
    }

    public PermissionItemView getItemView(Context context, String permission) {
        String tag = PermissionItemView.getTagWithPermission(permission);
        PermissionItemView row = mRows.get(tag);
        if (row == null) {
            row = new PermissionItemView(context);
            row.setTag(tag);
            mRows.put(tag, row);
        }
        return row;
    }
}
