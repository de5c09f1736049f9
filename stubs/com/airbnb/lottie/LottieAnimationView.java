// Stand-in for the Lottie animation view, whose animations can't be had here (the assets hold empty
// placeholders): a plain ImageView; there is no animation engine, so nothing plays and no animation
// has a length. An animation's file must be in the assets, as the library needs it.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loop(boolean loop) {
    }

    public void cancelAnimation() {
    }

    public long getDuration() {
        return 0L;
    }

    public void setImageAssetsFolder(String folder) {
    }

    public void setAnimation(String assetName) {
        try {
            getContext().getAssets().open(assetName).close();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to find file " + assetName, e);
        }
    }

    public void playAnimation() {
    }
}
