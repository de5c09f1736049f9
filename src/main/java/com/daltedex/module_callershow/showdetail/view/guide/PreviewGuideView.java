package com.daltedex.module_callershow.showdetail.view.guide;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * The hint that shows how a set show will look on a call; it blinks while the page is in front.
 */
public class PreviewGuideView extends TextView {

    public PreviewGuideView(Context context) {
        super(context);
        setText("点击预览来电效果");
    }

    public void startAnim() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    public void stopAnim() {
        clearAnimation();
    }
}
