/*
 * Shows a full-screen ad over an activity when it resumes after the detail page marked the visit
 * as earning one. onResume consumes FullADManager's scroll-count status, creates a
 * CommercialAdPresenter once while ads are open, and asks it to fetch. The presenter calls
 * renderAd, which lays the first ad's image over the content view. The host must forward onResume
 * and onDestroy.
 */
package com.daltedex.module_callershow.showdetail.handler;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.util.CollectionUtils;

import java.util.List;

/**
 * The full-screen ad that a page shows on coming back from a visit of the detail page that
 * earned it (FullADManager's scroll-count status), while ads are open. A tap closes it.
 */
public class FullADRendHelper {
    private final Activity mActivity;
    private CommercialAdPresenter mPresenter;

    public FullADRendHelper(Activity activity) {
        mActivity = activity;
    }

    public void onResume() {
        if (!FullADManager.getInstance().getScrollCountStatus()) {
            return;
        }
        // The status is reset before fetching, which also clears the watched set. One earned visit
        // therefore leads to at most one fetch, even if no ad comes back.
        FullADManager.getInstance().setScrollCountStatus(false);
        if (AdUtils.isAdOpen() && mPresenter == null) {
            // Created on first need and reused on later resumes; renderAd is passed as the
            // presenter's callback.
            mPresenter = new CommercialAdPresenter(mActivity, AdModuleConstant.SHOW_LIST_FULL_TU, this::renderAd, 1);
        }
        if (mPresenter != null) {
            mPresenter.fetchIfNeeded();
        }
    }

    private void renderAd(List<AD> ads) {
        // Nothing is drawn for a null or empty result, or once the activity is finishing.
        if (CollectionUtils.isEmpty(ads) || mActivity.isFinishing()) {
            return;
        }
        AD ad = ads.get(0);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        ImageView adView = new ImageView(mActivity);
        Glide.with(mActivity).load(ad.getImageUrl()).into(adView);
        // A tap on the overlay removes it from the content view.
        adView.setOnClickListener(v -> content.removeView(adView));
        content.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Exposure is reported after the view is added to the screen.
        mPresenter.onNativeExposed(adView, ad);
    }

    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // Set to null so a later onResume builds a fresh presenter.
            mPresenter = null;
        }
    }
}
