package com.daltedex.module_callershow.widget.category.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.R;

/**
 * The hint over a list page that its category bar scrolls sideways. It fades in and out and
 * leaves every touch to the page below.
 */
public class ScrollHintIntroView extends FrameLayout {
    private static final int DURATION = 300;

    public ScrollHintIntroView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cs_view_scroll_hint_intro, this, true);
    }

    public void playIntoAnimation() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(DURATION).start();
    }

    public void playHideAnimation() {
        animate().alpha(0f).setDuration(DURATION).start();
    }
}
