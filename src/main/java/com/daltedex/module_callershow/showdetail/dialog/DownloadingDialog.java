package com.daltedex.module_callershow.showdetail.dialog;

import android.view.Gravity;
import android.view.View;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * The download progress of a show being set; its text (frag_loading_text) is set by the caller.
 */
public class DownloadingDialog extends BaseSlideInDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_downloading;
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public int getWidth() {
        return DimentionUtil.dp2px(160);
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }
}
