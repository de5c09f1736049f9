/*
 * Shows a centered, 280dp-wide notice with one OK button that dismisses it. It stores
 * KEY_HAS_SHOW_SIM2_DIALOG as true when bound, so callers can check that key to show it once.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.view.Gravity;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * Tells the user of a second SIM card to check that card's ringtone too; shown once.
 */
public class SIM2NotiDialog extends BaseSlideInDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_sim2_noti;
    }

    @Override
    public void bindView(View view) {
        // Written on binding rather than on OK, so the notice counts as seen however it is closed.
        PrefUtil.setKey("KEY_HAS_SHOW_SIM2_DIALOG", true);
        view.findViewById(R.id.sim2_ok).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public int getWidth() {
        return DimentionUtil.dp2px(280);
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }
}
