package com.daltedex.module_callershow.ringtone.guide.style;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a guide's tip view under the lit target, centred on it, offset pixels below its bottom.
 */
public class CenterBottomStyle {
    private final View mTip;
    private final int mOffset;

    public CenterBottomStyle(View tip, int offset) {
        mTip = tip;
        mOffset = offset;
    }

    public View getTip() {
        return mTip;
    }

    /** The tip's place in the guide layer, for a target at target (in the layer's coordinates). */
    public FrameLayout.LayoutParams layoutParams(RectF target) {
        mTip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, (int) target.centerX() - mTip.getMeasuredWidth() / 2);
        params.topMargin = (int) target.bottom + mOffset;
        return params;
    }
}
