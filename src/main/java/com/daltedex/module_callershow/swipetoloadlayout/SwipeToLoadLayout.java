package com.daltedex.module_callershow.swipetoloadlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A list container that refreshes when pulled down; the refresh mark stays for a while after the
 * refresh ends. Loading more at the end is the list's own work.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {
    private int mRefreshCompleteDelay;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The package's own listener: inside this class the plain name is SwipeRefreshLayout's. */
    public void setOnRefreshListener(com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener::onRefresh);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** The list itself loads more at its end, so there is nothing to switch here. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setRefreshCompleteDelayDuration(int millis) {
        mRefreshCompleteDelay = millis;
    }

    /** The mark slides back with the layout's own animation, whatever its length. */
    public void setRefreshCompleteToDefaultScrollingDuration(int millis) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing || mRefreshCompleteDelay <= 0) {
            super.setRefreshing(refreshing);
        } else {
            postDelayed(() -> super.setRefreshing(false), mRefreshCompleteDelay);
        }
    }
}
