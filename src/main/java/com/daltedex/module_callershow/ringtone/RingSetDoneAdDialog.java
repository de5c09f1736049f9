/*
 * A centred dialog that the slide-in base class builds from the layout, width and gravity given
 * here. The factory keeps the type in the arguments Bundle under the key "type", and the close
 * mark is bound in bindView.
 */
package com.daltedex.module_callershow.ringtone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * Says that the ring is set; its close mark closes it.
 */
public class RingSetDoneAdDialog extends BaseSlideInDialog {

    public static RingSetDoneAdDialog newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        RingSetDoneAdDialog dialog = new RingSetDoneAdDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_ring_set_done;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.ring_set_done_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getWidth() {
        // A fixed width of 240 dp, turned into pixels for the screen's density.
        return DimentionUtil.dp2px(240);
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }
}
