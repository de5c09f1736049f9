package com.daltedex.module_callershow.widget.verticalviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: touches are turned by 90 degrees and each page is moved from
 * the side to above or below, before the caller's own page transformer runs. Paging can be
 * switched off, and the page to open on can be given before the adapter has its items. When the
 * first items arrive after the pager's first layout, the pages are transformed once they are laid
 * out, as a scroll would.
 */
public class VerticalViewPagerFixed extends ViewPager {
    private boolean mEnableScroll = true;
    private int mPendingIndex = -1;
    private int mLastCount;
    private boolean mTransformPending;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getAdapter().getCount();
            mTransformPending = mLastCount == 0 && count > 0;
            mLastCount = count;
            if (mPendingIndex >= 0 && mPendingIndex < count) {
                int index = mPendingIndex;
                mPendingIndex = -1;
                setCurrentItem(index, false);
            }
        }
    };

    public VerticalViewPagerFixed(Context context) {
        this(context, null);
    }

    public VerticalViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, null);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, (page, position) -> {
            toVertical(page, position);
            if (transformer != null) {
                transformer.transformPage(page, position);
            }
        });
    }

    private static void toVertical(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        mLastCount = adapter.getCount();
        adapter.registerDataSetObserver(mObserver);
    }

    /** The page to show once the adapter holds it. */
    public void updateCurrentIndex(int index) {
        mPendingIndex = index;
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        mTransformPending = false;
        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount() && getWidth() > 0; i++) {
            View child = getChildAt(i);
            toVertical(child, (float) (child.getLeft() - getScrollX()) / getWidth());
        }
        if (mTransformPending && getWidth() > 0) {
            onPageScrolled(getCurrentItem(), 0, 0);
        }
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnableScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mEnableScroll && super.onTouchEvent(swapXY(event));
    }
}
