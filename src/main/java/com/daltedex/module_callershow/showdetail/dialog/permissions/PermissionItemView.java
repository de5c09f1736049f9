/*
 * A list row for one permission group, showing an icon, a description and a state image taken from
 * a PermissionWrapperModel. bindModel must run before bindState, because every state reads icon
 * resources from the model. The row also keeps a list of the permissions it still waits for:
 * addPermission grows it, and removePermission shrinks it and switches the row to STATE_DONE once
 * it is empty. getTagWithPermission maps each member of a permission pair to one shared tag, so
 * callers can find the same row from either permission.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperModel;

import java.util.ArrayList;

public class PermissionItemView extends ConstraintLayout {
    private static final String TAG = "PermissionItemView";
    /**
     * NORMAL and ERROR render the same way, with the error image, normal icon and dark text.
     * PROGRESSING and DONE both use the active icon and accent colour and differ only in the state
     * image.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_PROGRESSING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_DONE = 4;
    private ImageView mPermissionIconIv;
    private TextView mDescTv;
    private ImageView mStateIv;
    private PermissionWrapperModel mPermissionWrapperModel;
    /**
     * May hold duplicates, and remove deletes only the first occurrence, so a permission added
     * twice needs two removals before the row is done.
     */
    private ArrayList<String> requiredPermissions = new ArrayList<>();
    private String mNormalDescColor = "#1a1a1a";
    private String mActiveDescColor = "#f3a71b";

    public PermissionItemView(Context context) {
        super(context);
        init(context);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor goes through here, so the child views exist before any bind call.
     */
    private void init(Context context) {
        inflate(context, R.layout.cs_view_permission_item, this);
        mPermissionIconIv = this.findViewById(R.id.permission_item_icon_iv);
        mDescTv = this.findViewById(R.id.permission_item_desc_tv);
        mStateIv = this.findViewById(R.id.permission_item_state_iv);
    }

    public void bindModel(PermissionWrapperModel model) {
        mPermissionWrapperModel = model;
        TLog.d(TAG, "permission model is : " + mPermissionWrapperModel);
        mDescTv.setText(model.getDescription());
        bindState(STATE_NORMAL);
    }

    public void bindState(int state) {
        switch (state) {
            case STATE_NORMAL:
                mStateIv.setImageResource(R.drawable.cs_permission_state_error);
                mPermissionIconIv.setImageResource(mPermissionWrapperModel.getNormalIconDrawRes());
                mDescTv.setTextColor(Color.parseColor(mNormalDescColor));
                break;
            case STATE_PROGRESSING:
                mStateIv.setImageResource(R.drawable.cs_permission_state_progressing);
                mPermissionIconIv.setImageResource(mPermissionWrapperModel.getActiveIconDrawRes());
                mDescTv.setTextColor(Color.parseColor(mActiveDescColor));
                break;
            case STATE_ERROR:
                mStateIv.setImageResource(R.drawable.cs_permission_state_error);
                mPermissionIconIv.setImageResource(mPermissionWrapperModel.getNormalIconDrawRes());
                mDescTv.setTextColor(Color.parseColor(mNormalDescColor));
                break;
            case STATE_DONE:
                mStateIv.setImageResource(R.drawable.cs_permission_state_done);
                mPermissionIconIv.setImageResource(mPermissionWrapperModel.getActiveIconDrawRes());
                mDescTv.setTextColor(Color.parseColor(mActiveDescColor));
                break;
            // Unknown state values fall back to the normal look.
            default:
                mStateIv.setImageResource(R.drawable.cs_permission_state_error);
                mPermissionIconIv.setImageResource(mPermissionWrapperModel.getNormalIconDrawRes());
                mDescTv.setTextColor(Color.parseColor(mNormalDescColor));
        }
    }

    public void addPermission(String permission) {
        requiredPermissions.add(permission);
    }

    public void removePermission(String permission) {
        requiredPermissions.remove(permission);
        // The empty check runs even when the removed permission was absent, so a row whose list is
        // already empty turns DONE on any removal.
        if (requiredPermissions.isEmpty()) {
            bindState(STATE_DONE);
        }
    }

    public static String getTagWithPermission(String permission) {
        // ANSWER_PHONE_CALLS maps to CALL_PHONE, READ_CONTACTS to WRITE_CONTACTS and
        // READ_EXTERNAL_STORAGE to WRITE_EXTERNAL_STORAGE. Every other permission maps to itself,
        // so each pair ends up with one shared tag.
        switch (permission) {
            case Manifest.permission.ANSWER_PHONE_CALLS:
                return Manifest.permission.CALL_PHONE;
            case Manifest.permission.READ_CONTACTS:
                return Manifest.permission.WRITE_CONTACTS;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return permission;
        }
    }
}
