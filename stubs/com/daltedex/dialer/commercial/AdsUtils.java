// Stand-in for the ad layer's helpers, which can't be had here: no ad comes from TouTiao and none
// has a logo.
package com.daltedex.dialer.commercial;

import android.widget.ImageView;

import com.daltedex.ads.platform.AD;

public class AdsUtils {
    public static boolean isTouTiaoAd(AD ad) {
        return false;
    }

    public static String getAdIcon(ImageView logoView, AD ad) {
        return null;
    }
}
