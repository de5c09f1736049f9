package com.daltedex.module_callershow.util;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays the Lottie animations that the app keeps in its assets, one folder each: the folder's
 * data.json, with its pictures in the folder's images/.
 */
public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView view, String folder) {
        startLottieAnim(view, folder, false);
    }

    public static void startLottieAnim(LottieAnimationView view, String folder, boolean loop) {
        view.setImageAssetsFolder(folder + "/images");
        view.setAnimation(folder + "/data.json");
        view.loop(loop);
        view.playAnimation();
    }
}
