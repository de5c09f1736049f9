// Stand-in for the Lottie animation view (with a code shrinker's names), which can't be had here:
// a plain ImageView; there is no animation engine, so nothing plays and no animation has a length.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b(boolean loop) {
    }

    public void d() {
    }

    public long getDuration() {
        return 0L;
    }
}
