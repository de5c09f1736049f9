/*
 * Keeps one LinearLayout as the root across view re-creations and detaches it from its old parent
 * before returning it. Subclass content is built once, when both the root exists and the
 * visibility hint is true. Either onViewCreated or setUserVisibleHint triggers the build,
 * whichever of the two comes second.
 */
package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A page of the main screen. Its content is built once, the first time the page is visible.
 */
public abstract class TPDTabFragment extends Fragment {
    protected LinearLayout mRootView;
    private boolean mContentCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so a reused root is
        // detached first.
        if (mRootView == null) {
            mRootView = new LinearLayout(getContext());
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createContentIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        createContentIfVisible();
    }

    private void createContentIfVisible() {
        // The hint can arrive before any view exists, which is why mRootView is checked; the flag
        // keeps this build to one run.
        if (!mContentCreated && mRootView != null && getUserVisibleHint()) {
            mContentCreated = true;
            onVisibleCreateView();
        }
    }

    protected abstract void onVisibleCreateView();

    /** Whether this page is the one the main screen shows. */
    protected boolean isCurrentPage() {
        // isVisible is false while a transaction hides the page, so a hidden page that still
        // carries the hint does not count as current.
        return getUserVisibleHint() && isVisible();
    }
}
