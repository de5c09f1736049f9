package com.daltedex.module_callershow.model.adsource.model;

import com.daltedex.ads.platform.AD;

/**
 * A full-page ad that fills an ad slot between the shows of the detail page.
 */
public class DrawAdModel {
    private final AD mAd;

    public DrawAdModel(AD ad) {
        mAd = ad;
    }

    public AD getAd() {
        return mAd;
    }
}
