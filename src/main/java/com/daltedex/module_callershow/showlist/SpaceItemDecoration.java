package com.daltedex.module_callershow.showlist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * The gaps of the show grid: half a gap on each side of every cell, so that cells sit a gap apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHalfSpace = DimentionUtil.dp2px(3);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
