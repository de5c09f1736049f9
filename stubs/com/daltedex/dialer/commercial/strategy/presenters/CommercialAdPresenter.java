// Stand-in for the ad layer's presenter of native ads, which can't be had here: every fetch ends
// as "no ad", an empty list handed to the view.
package com.daltedex.dialer.commercial.strategy.presenters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;

import java.util.ArrayList;

public class CommercialAdPresenter {
    private final IAdView mView;

    public CommercialAdPresenter(Context context, int tu, IAdView view, int count) {
        mView = view;
    }

    public void fetchIfNeeded() {
        mView.renderAd(new ArrayList<>());
    }

    public void showNativeAd(ViewGroup container, FrameLayout.LayoutParams layoutParams, AD ad,
                             GdtUnifiedListener listener) {
    }

    public void onNativeClicked(View view, AD ad) {
    }

    public void onNativeExposed(View view, AD ad) {
    }

    public void onDestroy() {
    }
}
