package com.daltedex.module_callershow.widget.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller-show category bar: one row of tabs. With more categories than the shrunk bar holds
 * (11 and "more"), it starts shrunk (state 2); "more" opens every tab (state 1) and tells the
 * state listener. In intro mode its listener hears the bar's first scroll.
 */
public class CategoryView extends RecyclerView {
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_SHRUNK = 2;
    static final int SHRUNK_COUNT = 12;

    private final CategoryTabAdapter mAdapter = new CategoryTabAdapter();
    private OnCategoryViewStateListener mStateListener;
    private boolean mInIntroMode;
    private int mState;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(mAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mInIntroMode && dx != 0 && mStateListener != null) {
                    mStateListener.onScrollChanged();
                }
            }
        });
    }

    /** Shows the categories and selects the one named defaultCatName, which tells the listener. */
    public void bindData(List<ShowCategoryModel.Data> list, String defaultCatName,
                         final CategoryTabAdapter.OnTabItemSelectListener listener) {
        int normalColor = SkinManager.getInst().getColor(R.color.cs_tab_menu_normal_text_color);
        int selectColor = SkinManager.getInst().getColor(R.color.cs_tab_menu_select_text_color);
        List<TabItem> items = new ArrayList<>();
        for (ShowCategoryModel.Data data : list) {
            items.add(new TabItem(data.id, data.name, R.drawable.cs_tab_icon_normal,
                    R.drawable.cs_tab_icon_select, normalColor, selectColor));
        }
        mAdapter.setTabItems(items);
        mAdapter.setOnTabItemSelectListener(new CategoryTabAdapter.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(TabItem item) {
                listener.onTabItemSelect(item);
            }

            @Override
            public void onMoreItemClick() {
                changeMode(STATE_EXPANDED);
                if (mStateListener != null) {
                    mStateListener.onStateChanged(STATE_EXPANDED);
                }
                listener.onMoreItemClick();
            }
        });
        changeMode(items.size() > SHRUNK_COUNT ? STATE_SHRUNK : STATE_EXPANDED);
        jumpTab(defaultCatName);
    }

    private void changeMode(int state) {
        mState = state;
        mAdapter.changeMode(state);
    }

    public void setOnCategoryViewStateListener(OnCategoryViewStateListener listener) {
        mStateListener = listener;
    }

    public void setInIntroMode(boolean inIntroMode) {
        mInIntroMode = inIntroMode;
    }

    /** Selects the tab named catName (the second tab when none is). */
    public void jumpTab(String catName) {
        mAdapter.setSelectItem(catName);
        scrollToSelected();
    }

    /** Selects the tab of category catId (the second tab when none is). */
    public void jumpTabById(int catId) {
        mAdapter.setSelectItem(catId);
        scrollToSelected();
    }

    /** A tab that the shrunk bar hides opens the whole bar. */
    private void scrollToSelected() {
        int position = mAdapter.getSelectPosition();
        if (mState == STATE_SHRUNK && position >= SHRUNK_COUNT - 1) {
            changeMode(STATE_EXPANDED);
        }
        if (position >= 0 && position < mAdapter.getItemCount()) {
            scrollToPosition(position);
        }
    }

    public interface OnCategoryViewStateListener {
        void onStateChanged(int state);

        void onScrollChanged();
    }
}
