package com.daltedex.module_callershow.ringtone.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.module_callershow.ringtone.RingListFragment;
import com.daltedex.module_callershow.ringtone.bean.RingtoneCategoryListBean;
import com.daltedex.module_callershow.ringtone.bean.TabItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ring categories' bar: a row of tabs (TabItem) built from the categories. A tap selects a tab
 * and tells the listener, unless the tab is locked: then the listener hears of the tab that was
 * wanted and of the unlock it asks for. While ads are on, every category but the favourites and
 * the default ones is locked until its id is in KEY_UNLOCK_CATEGORY (the ids unlocked so far,
 * comma-separated). Bound, the bar selects the first category after the favourites.
 */
public class CategoryView extends FrameLayout {
    private static final Set<Integer> sDefaultIds = new HashSet<>(
            Arrays.asList(RingListFragment.SEARCH_TYPE, 1, 2));

    private final RecyclerView mTabList;
    private final CategoryTabAdapter mAdapter;
    private CategoryTabAdapter.OnTabItemSelectListener mListener;
    private OnCategoryViewStateListener mStateListener;

    public interface OnCategoryViewStateListener {
        void onStateChanged(int state);

        /** The user scrolled the row of tabs. */
        void onScrollChanged();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabList = new RecyclerView(context);
        mTabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new CategoryTabAdapter(this);
        mTabList.setAdapter(mAdapter);
        mTabList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 && mStateListener != null) {
                    mStateListener.onScrollChanged();
                }
            }
        });
        addView(mTabList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindRingData(List<RingtoneCategoryListBean.Types> types,
                             CategoryTabAdapter.OnTabItemSelectListener listener) {
        List<TabItem> items = new ArrayList<>();
        for (RingtoneCategoryListBean.Types type : types) {
            items.add(new TabItem(getContext(), type));
        }
        mListener = listener;
        mAdapter.setTabItems(items);
        if (!items.isEmpty()) {
            selectTabItem(items.get(Math.min(1, items.size() - 1)));
        }
    }

    /** Selects the tab, whether locked or not, and tells the listener. */
    public void selectTabItem(TabItem item) {
        int position = mAdapter.setSelectItem(item);
        if (position >= 0) {
            mTabList.scrollToPosition(position);
        }
        if (mListener != null) {
            mListener.onTabItemSelect(item);
        }
    }

    /** Taps the tab with this title. */
    public void jumpTab(String title) {
        for (TabItem item : mAdapter.getTabItems()) {
            if (TextUtils.equals(item.getTitle(), title)) {
                onTabClick(item);
                return;
            }
        }
    }

    void onTabClick(TabItem item) {
        if (isLocked(item)) {
            if (mListener != null) {
                mListener.onTabItemPreSelect(item);
                mListener.onUnlockCategory();
            }
        } else {
            selectTabItem(item);
        }
    }

    private boolean isLocked(TabItem item) {
        if (sDefaultIds.contains(item.getId()) || !AdUtils.isAdOpen()) {
            return false;
        }
        String unlocked = PrefUtil.getKeyString("KEY_UNLOCK_CATEGORY", "");
        return !Arrays.asList(unlocked.split(",")).contains(String.valueOf(item.getId()));
    }

    public void setOnCategoryViewStateListener(OnCategoryViewStateListener listener) {
        mStateListener = listener;
    }

    /** The ring list lays no scroll hint over its bar, so the bar has no intro of its own. */
    public void setInIntroMode(boolean inIntroMode) {
    }
}
