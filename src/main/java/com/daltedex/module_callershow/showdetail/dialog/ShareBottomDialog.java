/*
 * Offers share channels and a copy-link action for one show, and reports the pick through
 * ShareDialogListener. newInstance stores the show id and title in the fragment arguments.
 * bindView reads them back and captures them in each button's click handler. Every action
 * dismisses first and then calls the listener if one is set; cancel only dismisses.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.os.Bundle;
import android.view.View;

import com.daltedex.module_callershow.R;

/**
 * Share a show to a channel, or copy its link.
 */
public class ShareBottomDialog extends BaseSlideInDialog {
    /**
     * Passed as the type to ShareDialogListener.share to name the chosen channel.
     */
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_TIMELINE = "timeline";
    public static final String TYPE_QQ = "qq";
    private ShareDialogListener mListener;

    /**
     * Use this rather than the bare constructor, because bindView reads show_id and title from the
     * arguments.
     */
    public static ShareBottomDialog newInstance(int showId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("show_id", showId);
        bundle.putString("title", title);
        ShareBottomDialog dialog = new ShareBottomDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(ShareDialogListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_share;
    }

    @Override
    public void bindView(View view) {
        // Read once at bind time; the click lambdas below capture these values.
        final int showId = getArguments().getInt("show_id");
        final String title = getArguments().getString("title");
        view.findViewById(R.id.share_wechat).setOnClickListener(v -> share(TYPE_WECHAT, showId, title));
        view.findViewById(R.id.share_timeline).setOnClickListener(v -> share(TYPE_TIMELINE, showId, title));
        view.findViewById(R.id.share_qq).setOnClickListener(v -> share(TYPE_QQ, showId, title));
        view.findViewById(R.id.share_copy).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.copy(showId, title);
            }
        });
        view.findViewById(R.id.share_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void share(String type, int showId, String title) {
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.share(type, showId, title);
        }
    }
}
