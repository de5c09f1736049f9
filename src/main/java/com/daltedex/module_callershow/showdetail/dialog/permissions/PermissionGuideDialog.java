/*
 * Guides the user through a set of runtime permissions, one row per permission group, and requests
 * them all when the open button is tapped. getInstance passes the permission array through the
 * arguments, and onCreate requires it to be non-empty. onViewCreated attaches rows from the shared
 * PermissionItemViewFactory. openPermission marks rows as in progress, then updates them as
 * PermissionUtil reports each grant or denial. The dialog dismisses itself when nothing is denied.
 * onDismiss then tells the optional listener whether every requested permission is now granted.
 * onStart sizes and dims the window, and onDetach removes the rows so they can be attached again.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperFactory;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperModel;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.List;

public class PermissionGuideDialog extends DialogFragment {
    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    private static final String TAG = "PermissionGuideDialog";
    private LinearLayout mViewWrapper;
    private TextView mOpenTv;
    private String[] mPermissions;
    // 监听弹窗关闭时的权限结果
    private PermissionGuideListener mPermissionGuideListener;

    /**
     * Optional; with no listener, onDismiss reports nothing.
     */
    public void setPermissionGuideListener(PermissionGuideListener listener) {
        mPermissionGuideListener = listener;
    }

    /**
     * The array travels in the arguments bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static PermissionGuideDialog getInstance(String[] permissions) {
        PermissionGuideDialog dialog = new PermissionGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_PERMISSIONS, permissions);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPermissions = bundle.getStringArray(KEY_PERMISSIONS);
        }
        // A null or empty array throws here, so the rest of the class uses mPermissions without
        // null or length checks.
        if (mPermissions == null || mPermissions.length == 0) {
            throw new RuntimeException("permission request should not be empty");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_dialog_permission_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewWrapper = view.findViewById(R.id.permission_wrapper);

        TextView closeTv = view.findViewById(R.id.close_itv);
        closeTv.setText("G");
        closeTv.setTypeface(TouchPalTypeface.ICON1_V6);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // All permissions are handed to the singleton factory before any row is requested, so rows
        // exist for every permission when the loop below asks for them.
        PermissionItemViewFactory.getInstance().addPermission(getContext(), mPermissions);

        List<PermissionWrapperModel> wrapperModels = PermissionWrapperFactory.generatePermissionWrapper(mPermissions);
        for (PermissionWrapperModel model : wrapperModels) {
            // The factory is a singleton, so the same row view can come back for more than one
            // model or from an earlier dialog. The getParent check skips a view that is already
            // attached, because addView throws for a child that already has a parent.
            PermissionItemView permissionItemView = PermissionItemViewFactory.getInstance().getItemView(getContext(), model.getPermission());
            permissionItemView.bindModel(model);
            // Each row fills the width and is 40dp tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimentionUtil.dp2px(40));
            if (permissionItemView.getParent() == null) {
                mViewWrapper.addView(permissionItemView, layoutParams);
            }
        }
        mOpenTv = view.findViewById(R.id.permission_open_btn);
        mOpenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record("path_matrix_show_caller", "key_set_callershow_first_permission_click", "1");
                openPermission(mPermissions);
            }
        });
    }

    private void openPermission(String[] permissions) {
        // Rows are found by getTagWithPermission, so paired permissions such as READ_CONTACTS and
        // WRITE_CONTACTS both resolve to the row tagged WRITE_CONTACTS. A permission with no
        // matching row is skipped.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            PermissionItemView itemView = mViewWrapper.findViewWithTag(PermissionItemView.getTagWithPermission(permission));
            if (itemView != null) {
                itemView.bindState(PermissionItemView.STATE_PROGRESSING);
            }
        }
        // The button stays disabled with an in-progress label until onRequestComplete, which
        // blocks overlapping requests.
        mOpenTv.setEnabled(false);
        mOpenTv.setText("开启中…");
        PermissionUtil.requestPermission(permissions, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                TLog.i(TAG, permission + " : granted.");
                // 权限通过 update view
                changePermissionItemViewState(permission, true);
            }

            @Override
            public void onPermissionDenied(String permission) {
                TLog.i(TAG, permission + " : denied.");
                // 权限被拒绝 update view
                changePermissionItemViewState(permission, false);
            }

            @Override
            public void onRequestComplete(List<String> grantedList, List<String> deniedList) {
                mOpenTv.setEnabled(true);
                mOpenTv.setText("立即开启");
                for (String permission : grantedList) {
                    changePermissionItemViewState(permission, true);
                }
                if (deniedList.size() > 0) {
                    for (String permission : deniedList) {
                        changePermissionItemViewState(permission, false);
                    }
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * A grant removes the permission from its row's pending list, so a row holding two permissions
     * turns done only after both are granted. A denial marks the row as an error at once.
     */
    private void changePermissionItemViewState(String permission, boolean isGranted) {
        PermissionItemView itemView = mViewWrapper.findViewWithTag(PermissionItemView.getTagWithPermission(permission));
        if (itemView != null) {
            if (isGranted) {
                itemView.removePermission(permission);
            } else {
                itemView.bindState(PermissionItemView.STATE_ERROR);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This also runs when the user closes the dialog early. The result is read from the
        // current system state, not from the request callbacks.
        if (mPermissionGuideListener == null || mPermissions == null || mPermissions.length <= 0) {
            return;
        }
        // The first permission still not granted reports false and stops; true is reported only
        // when every one is granted.
        for (String permission : mPermissions) {
            if (!PermissionUtil.isPermissionGranted(permission)) {
                mPermissionGuideListener.onGuideDialogDismiss(false);
                return;
            }
        }
        mPermissionGuideListener.onGuideDialogDismiss(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is expected to be non-null here because onStart runs while the fragment is
        // shown as a dialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.7f;
        // 设置宽度
        int screenWidth = DimentionUtil.getScreenWidth(getContext());
        // At density 3, 360dp is 1080px. A 1440px-wide screen is wider than that and gets
        // 1440*0.78 = 1123px, while a 1080px screen is not and gets 280dp = 840px.
        if (screenWidth > DimentionUtil.dp2px(360)) {
            layoutParams.width = (int) (screenWidth * 0.78);
        } else {
            layoutParams.width = DimentionUtil.dp2px(280);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.cs_permission_guide_bg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the rows detaches the shared factory views, so their getParent is null again
        // and a later dialog can add them.
        mViewWrapper.removeAllViews();
    }
}
