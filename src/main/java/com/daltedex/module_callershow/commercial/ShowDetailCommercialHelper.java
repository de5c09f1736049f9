/*
 * Fetches native ads through a CommercialAdPresenter and shows the first one as a 60 dp image
 * added to the given root view. It reports exposure and clicks back to that presenter. The owner
 * calls fetchAd to start and onDestroy when the page goes. The constructor casts, so the context
 * must be an Activity and the root a ViewGroup, or it throws ClassCastException.
 */
package com.daltedex.module_callershow.commercial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.DimentionUtil;

import java.util.List;

/**
 * The native ad at the foot of a page (the detail page, the caller-show home), whose context is
 * its activity; it shows only when ads are open and one loads.
 */
public class ShowDetailCommercialHelper {
    private final Activity mActivity;
    private final ViewGroup mRootView;
    private CommercialAdPresenter mPresenter;

    public ShowDetailCommercialHelper(Context context, View rootView) {
        mActivity = (Activity) context;
        mRootView = (ViewGroup) rootView;
    }

    public void fetchAd() {
        if (!AdUtils.isAdOpen()) {
            return;
        }
        mPresenter = new CommercialAdPresenter(mActivity, AdModuleConstant.SHOW_DETAIL_TU, this::renderAd, 1);
        mPresenter.fetchIfNeeded();
    }

    private void renderAd(List<AD> ads) {
        // Drops a result that is empty or arrives once the activity is finishing, so no view is
        // added to a closing page.
        if (CollectionUtils.isEmpty(ads) || mActivity.isFinishing()) {
            return;
        }
        AD ad = ads.get(0);
        ImageView adView = new ImageView(mActivity);
        Glide.with(mActivity).load(ad.getImageUrl()).into(adView);
        // The click handler reads mPresenter when the tap happens, not when the view is built.
        adView.setOnClickListener(v -> mPresenter.onNativeClicked(v, ad));
        mRootView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimentionUtil.dp2px(60)));
        // Exposure is reported only after the view is in the layout.
        mPresenter.onNativeExposed(adView, ad);
    }

    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // Nulling the presenter makes a second onDestroy do nothing.
            mPresenter = null;
        }
    }
}
