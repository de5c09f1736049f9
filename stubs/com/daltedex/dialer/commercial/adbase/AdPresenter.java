// Stand-in for the ad layer's presenter of list ads, which can't be had here: every fetch ends as
// "no ad", an empty list handed to the view.
package com.daltedex.dialer.commercial.adbase;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.platform.AD;

import java.util.ArrayList;
import java.util.List;

public class AdPresenter {
    private final IView mView;

    public AdPresenter(Context context, IView view, int tu, int count) {
        mView = view;
    }

    public void setConcurrentRequest() {
    }

    public void fetchIfNeeded() {
        mView.render(new ArrayList<>());
    }

    public void onNativeClicked(View view, AD ad) {
    }

    public void onNativeExposed(View view, AD ad) {
    }

    public void destroy() {
    }

    public interface IView {
        void render(List<AD> ads);
    }
}
