package com.daltedex.module_callershow.ringtone.videoad;

import android.app.Activity;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.util.CollectionUtils;

import java.util.List;

/**
 * The reward video of an ad slot (tu). requestAd asks the ad layer for it and tells the listener
 * whether there is one; show hands the video to the ad layer to play. The callback is for the end
 * of that video, which only the ad layer's player can tell: without a video nothing is shown and
 * the callback hears nothing, so no reward comes.
 */
public class VideoAdAdapter {
    private final Activity mActivity;
    private final VideoEventsCallback mCallback;
    private final int mTu;
    private CommercialAdPresenter mPresenter;
    private List<AD> mAds;

    public VideoAdAdapter(Activity activity, VideoEventsCallback callback, int tu) {
        mActivity = activity;
        mCallback = callback;
        mTu = tu;
    }

    public void requestAd(final AdRequestListener listener) {
        mPresenter = new CommercialAdPresenter(mActivity, mTu, ads -> {
            mAds = ads;
            if (CollectionUtils.isEmpty(ads)) {
                listener.onRequestError();
            } else {
                listener.onAdRequestDone();
            }
        }, 1);
        mPresenter.fetchIfNeeded();
    }

    public void show() {
        if (!CollectionUtils.isEmpty(mAds)) {
            mPresenter.onNativeExposed(mActivity.getWindow().getDecorView(), mAds.get(0));
        }
    }
}
