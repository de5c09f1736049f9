/*
 * Shows a centered permission prompt dialog whose layout, title, cancelability and button behavior
 * depend on a name passed to newInstance. The name travels in the fragment arguments under "page"
 * and is read back in onCreateView, and both click handlers branch on it. Close dismisses, tells
 * the listener and records stats. The action button either marks the default phone app setting or
 * opens the accessibility guide activity, and records stats plus a once-only "first" event kept in
 * PrefUtil. onResume then sizes the window to the screen width less side margins.
 */
package com.daltedex.module_callershow.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;

public class PermissionCheckDialog extends DialogFragment {

    /**
     * Optional; both callback sites check for null, so a dialog with no listener still dismisses
     * and records stats.
     */
    private OnPermissionDialogListener mOnPermissionDialogListener;
    /**
     * Copied from the arguments in onCreateView and read later by updateUI and the click handlers;
     * null if the argument is missing.
     */
    private String mPermissionName;

    /**
     * These are the only two names the handlers recognise; any other name gets the system-dialer
     * layout, no title text and an action button that does nothing.
     */
    public static final String PERMISSION_SYSTEM_DIALER = "system_dialer";
    public static final String PERMISSION_NORMAL = "normal";

    /**
     * Keeping the name in the arguments rather than a field means it is restored if the system
     * recreates the fragment.
     */
    public static PermissionCheckDialog newInstance(String permissionName) {
        PermissionCheckDialog dialog = new PermissionCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString("page", permissionName);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnPermissionDialogListener(OnPermissionDialogListener listener) {
        this.mOnPermissionDialogListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the dialog's content is set, which is why the window is
        // configured here, before the view is returned.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        mPermissionName = getArguments().getString("page");
        // For the system dialer prompt, back presses and outside touches do not dismiss, so the
        // close and action buttons are the only ways out.
        if (mPermissionName != null && mPermissionName.equals(PERMISSION_SYSTEM_DIALER)) {
            setCancelable(false);
        }

        // Only "normal" picks cs_dialog_default_dialer; any other value, including null, picks
        // cs_dialog_system_dialer.
        View v = inflater.inflate(isPermissionNormal() ? R.layout.cs_dialog_default_dialer
                : R.layout.cs_dialog_system_dialer, container, false);
        View close = v.findViewById(R.id.close);

        updateUI(v);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs for every name, so close always dismisses even when the name matches
                // neither branch below.
                dismissAllowingStateLoss();
                if (mOnPermissionDialogListener != null) {
                    mOnPermissionDialogListener.onCloseIconClick();
                }

                if (TextUtils.equals(mPermissionName, PERMISSION_SYSTEM_DIALER)) {
                    StatRecorder.record("path_matrix_show_caller", "key_default_dialog_cancel", 1);
                    // The flag defaults to false and is set once, so the first-cancel event is
                    // recorded only the first time while the preference stays stored.
                    boolean first = PrefUtil.getKeyBoolean("key_default_dialog_first_cancel", false);
                    if (!first) {
                        PrefUtil.setKey("key_default_dialog_first_cancel", true);
                        StatRecorder.record("path_matrix_show_caller", "key_default_dialog_first_cancel", 1);
                    }
                } else if(TextUtils.equals(mPermissionName, PERMISSION_NORMAL)) {
                    StatRecorder.record("path_matrix_show_caller", "key_permission_set_close", 1);
                }
            }
        });

        v.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(mPermissionName, PERMISSION_SYSTEM_DIALER)) {
                    // This branch dismisses without calling the listener; only the "normal" branch
                    // reports onActionButtonClick.
                    IPermissionGuideStrategy.setDefaultPhoneApp(true);
                    PrefUtil.setKey("default_app_setting", true);
                    dismissAllowingStateLoss();

                    StatRecorder.record("path_matrix_show_caller", "key_default_dialog_ok", 1);
                    boolean firstOk = PrefUtil.getKeyBoolean("key_default_dialog_first_ok", false);
                    if (!firstOk) {
                        PrefUtil.setKey("key_default_dialog_first_ok", true);
                        StatRecorder.record("path_matrix_show_caller", "key_default_dialog_first_ok", 1);
                    }
                } else  if(TextUtils.equals(mPermissionName, PERMISSION_NORMAL)){
                    AccessibilityPermissionProcessHaiLaiDianActivity.start(getActivity());
                    dismissAllowingStateLoss();

                    if (mOnPermissionDialogListener != null) {
                        mOnPermissionDialogListener.onActionButtonClick();
                    }

                    StatRecorder.record("path_matrix_show_caller", "key_permission_wizard_click", "1");
                    // Same once-only pattern as the cancel flag: the first-click event is recorded
                    // only while the stored flag is still false.
                    boolean firstClick = PrefUtil.getKeyBoolean("key_permission_wizard_first_click", false);
                    if (!firstClick) {
                        PrefUtil.setKey("key_permission_wizard_first_click", true);
                        StatRecorder.record("path_matrix_show_caller", "key_permission_wizard_first_click", "1");
                    }
                }
            }
        });
        return v;
    }

    private boolean isPermissionNormal() {
        return (mPermissionName != null && mPermissionName.equals(PERMISSION_NORMAL));
    }

    private void updateUI(View v) {
        TextView titleTextView = v.findViewById(R.id.title);

        // Other names leave whatever title the layout defines.
        if (TextUtils.equals(mPermissionName, PERMISSION_SYSTEM_DIALER)) {
            titleTextView.setText("开启替换来电页面权限\n立即体验来电秀！");
        } else  if(TextUtils.equals(mPermissionName, PERMISSION_NORMAL)){
            titleTextView.setText("还差一步开启就能展示来电秀啦！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, once the dialog window exists, so the attributes apply to the shown
        // dialog.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Leaves a 40 dp margin on each side; if dp2px(40) is 120 px on a 1080 px screen, the
            // width is 1080 - 240 = 840 px.
            params.width = (DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - DimentionUtil.dp2px(40) * 2);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * onCloseIconClick fires on any close click; onActionButtonClick fires only for the "normal"
     * name.
     */
    public interface OnPermissionDialogListener {
        void onActionButtonClick();

        void onCloseIconClick();
    }
}
