package com.daltedex.dialer.base.ui;

import android.view.View;
import android.view.animation.Animation;

import pl.droidsonroids.gif.GifImageView;

/**
 * Animation helpers.
 */
public class AnimationUtil {

    /** Shows the loading picture (the GIF that the layout gives the view). */
    public static void showLoading(GifImageView view) {
        view.setVisibility(View.VISIBLE);
    }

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
