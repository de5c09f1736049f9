package com.daltedex.dialer.base.ui;

import android.view.animation.Animation;

/**
 * Animation helpers.
 */
public class AnimationUtil {

    /** An animation listener that does nothing; subclasses override what they need. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
