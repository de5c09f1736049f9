/*
 * getInstance puts the category id in the fragment's arguments, and onCreateView records a stat
 * with it and wires two buttons. The watch button closes the dialog and then tells the listener;
 * the close button only closes it.
 */
package com.daltedex.module_callershow.showlist.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;

/**
 * Says that the shows of a locked category open after a reward video: watch (the listener starts
 * it) or close.
 */
public class TTLittleSisterUnlockHintDialog extends DialogFragment {
    private static final String KEY_CAT_ID = "key_cat_id";
    private OnUnlockHintInterface mUnlockHintInterface;

    /**
     * The id goes in the arguments rather than a field, so it is still there when the framework
     * recreates the fragment.
     */
    public static TTLittleSisterUnlockHintDialog getInstance(int catId) {
        TTLittleSisterUnlockHintDialog dialog = new TTLittleSisterUnlockHintDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_CAT_ID, catId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setUnlockHintInterface(OnUnlockHintInterface unlockHintInterface) {
        mUnlockHintInterface = unlockHintInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs each time the view is created, so a recreated dialog records the stat again.
        StatRecorder.record("path_matrix_show_caller", "key_unlock_hint_show", getArguments().getInt(KEY_CAT_ID));
        View view = inflater.inflate(R.layout.cs_dialog_unlock_hint, container, false);
        // The listener is a plain field, not an argument; on a recreated dialog it is null and the
        // tap only closes the dialog.
        view.findViewById(R.id.cs_unlock_hint_watch).setOnClickListener(v -> {
            // Allows dismissal even after the activity has saved its state, when a plain dismiss
            // would throw.
            dismissAllowingStateLoss();
            if (mUnlockHintInterface != null) {
                mUnlockHintInterface.onUnlockBtnClick(v);
            }
        });
        view.findViewById(R.id.cs_unlock_hint_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    public interface OnUnlockHintInterface {
        void onUnlockBtnClick(View view);
    }
}
