// Stand-in for the NewbieGuide library's guide, which can't be had here: it lays its pages one at a
// time over the activity's window and tells its listener when it is shown and removed.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * Lays its pages on the decor view one at a time, each page's cancel moving to the next and the
 * last one's removing the guide; show skips an empty or already shown guide.
 */
public class Controller {
    private final Activity mActivity;
    private final List<GuidePage> mPages;
    private final OnGuideChangedListener mListener;
    private int mIndex;
    private View mPageView;

    Controller(Activity activity, List<GuidePage> pages, OnGuideChangedListener listener) {
        mActivity = activity;
        mPages = pages;
        mListener = listener;
    }

    public void show() {
        if (mPageView != null || mPages.isEmpty()) {
            return;
        }
        mIndex = 0;
        showPage();
        if (mListener != null) {
            mListener.onShowed(this);
        }
    }

    public void remove() {
        if (mPageView == null) {
            return;
        }
        ((ViewGroup) mPageView.getParent()).removeView(mPageView);
        mPageView = null;
        if (mListener != null) {
            mListener.onRemoved(this);
        }
    }

    private void showPage() {
        mPageView = mPages.get(mIndex).createView(mActivity, this::next);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mPageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void next() {
        if (mIndex + 1 >= mPages.size()) {
            remove();
            return;
        }
        ((ViewGroup) mPageView.getParent()).removeView(mPageView);
        mIndex++;
        showPage();
    }
}
