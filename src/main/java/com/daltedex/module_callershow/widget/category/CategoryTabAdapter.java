/*
 * Feeds a RecyclerView of category tabs from its own copy of the tab list, tracks one selected tab
 * and reports selections and "more" clicks to a listener. In the shrunk state the item count is
 * capped by CategoryView.SHRUNK_COUNT and the last position becomes a "more" entry. changeMode
 * switches state and rebinds every row. Adapter positions before "more" map straight to indexes in
 * mTabItems, which lets setSelectItem refresh rows by list index. Both view types inflate the same
 * row layout and differ only in how they bind.
 */
package com.daltedex.module_callershow.widget.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for category tabs. In shrunk mode (mState == 2) it shows at most 11 items and then
 * "more". Any other mode shows every item.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CategoryTabAdapter";

    private static final int TYPE_MORE = 2;
    private static final int TYPE_NORMAL = 1;

    /**
     * Null until a tab is chosen; compared with equals, so a different but equal TabItem counts as
     * selected.
     */
    private TabItem mSelectItem;

    /**
     * Owned by the adapter: setTabItems copies entries into it, so later changes to the caller's
     * list are not seen.
     */
    private List<TabItem> mTabItems = new ArrayList<>();

    private OnTabItemSelectListener mOnTabItemSelectListener;

    // 2 = shrunk mode, where only a fixed number of items plus a "more" entry are shown
    private int mState = CategoryView.STATE_SHRUNK;

    /**
     * Called from the "more" row's click handler.
     */
    void onMoreClick() {
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onMoreItemClick();
        }
    }

    /**
     * Needs at least two tabs; when no title matches, index 1 is chosen, so with tabs [A, B, C]
     * and an unknown name, B is selected. With fewer than two tabs nothing changes and the
     * listener is not called.
     */
    public void setSelectItem(String tabName) {
        if (mTabItems != null && mTabItems.size() >= 2) {
            TabItem item = null;
            for (TabItem tabItem : mTabItems) {
                if (TextUtils.equals(tabItem.getTitle(), tabName)) {
                    item = tabItem;
                    break;
                }
            }

            if (item == null) {
                item = mTabItems.get(1);
            }

            if (item != null) {
                setSelectItem(item);
            }
        }
    }

    /**
     * Same lookup and index-1 fallback as the title version, matching by id instead.
     */
    public void setSelectItem(int categoryId) {
        if (mTabItems != null && mTabItems.size() >= 2) {
            TabItem item = null;
            for (TabItem tabItem : mTabItems) {
                if (tabItem.getId() == categoryId) {
                    item = tabItem;
                    break;
                }
            }

            if (item == null) {
                item = mTabItems.get(1);
            }

            if (item != null) {
                setSelectItem(item);
            }
        }
    }

    /**
     * Redraws only the old and new selected rows, found by indexOf. A tab not in the list is still
     * stored and reported to the listener, but no row is redrawn for it. Selecting the current tab
     * again redraws it and calls the listener again.
     */
    public void setSelectItem(TabItem item) {
        TLog.i(TAG, "tab select item is : " + item);

        int oldSelected = -1;
        if (mSelectItem != null) {
            oldSelected = mTabItems.indexOf(mSelectItem);
        }
        mSelectItem = item;
        int newSelected = mTabItems.indexOf(mSelectItem);

        if (oldSelected != -1) {
            notifyItemChanged(oldSelected);
        }

        if (newSelected != -1) {
            notifyItemChanged(newSelected);
        }

        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(mSelectItem);
        }
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener listener) {
        this.mOnTabItemSelectListener = listener;
    }

    /**
     * Sends no change notification; rows update on the next refresh, such as the
     * notifyDataSetChanged in changeMode.
     */
    public void setTabItems(List<TabItem> tabItems) {
        this.mTabItems.clear();
        this.mTabItems.addAll(tabItems);
    }

    /**
     * -1 when nothing is selected or the selected tab is no longer in the list.
     */
    public int getSelectPosition() {
        return mTabItems.indexOf(mSelectItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // One layout serves both view types; the holders differ only in what bind writes into it.
        View view = SkinManager.getInst().inflate(context, R.layout.cs_item_tab_normal_layout, parent, false);

        switch (viewType) {
            case TYPE_NORMAL:
                return new TabViewHolder(view);
            case TYPE_MORE:
                return new MoreViewHolder(view);
            default:
                return new TabViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is the "more" entry, so mTabItems.get(11) and later are never shown
        // in shrunk mode.
        if (mState == CategoryView.STATE_SHRUNK && position == (getItemCount() - 1)) {
            return TYPE_MORE;
        }
        // In any other state there is no "more" entry, and every position is a normal tab.
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In shrunk mode, positions before "more" read mTabItems directly.
        if (holder instanceof TabViewHolder) {
            ((TabViewHolder) holder).bindTabItem(mTabItems.get(position), mSelectItem);
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bind();
        }
    }

    /**
     * Full list size in any state, unlike getItemCount.
     */
    public int getExpandedItemCount() {
        return mTabItems.size();
    }

    @Override
    public int getItemCount() {
        // At most 11 tabs plus "more".
        if (mState == CategoryView.STATE_SHRUNK) {
            // With 5 tabs and SHRUNK_COUNT above 6, the count is 6 and position 5 is "more", so
            // all five tabs show. With more tabs than fit, the tabs from index SHRUNK_COUNT - 1
            // onward are left out. With no tabs and SHRUNK_COUNT of at least 1, only "more" shows.
            return Math.min(CategoryView.SHRUNK_COUNT, mTabItems.size() + 1);
        }

        return mTabItems.size();
    }

    public void changeMode(int mode) {
        // A full rebind is needed because both the item count and the type of the last position
        // depend on the state.
        this.mState = mode;
        notifyDataSetChanged();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView mHintTv;
        private ImageView mIconIv;

        public TabViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        public void bindTabItem(final TabItem tabItem, TabItem selectItem) {
            mHintTv.setText(tabItem.getTitle());

            // A null selection never matches, so every tab then draws its normal icon and color.
            if (tabItem.equals(selectItem)) {
                mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(tabItem.getIconSelect()));
                mHintTv.setTextColor(tabItem.getSelectTitleColor());
            } else {
                mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(tabItem.getIconNormal()));
                mHintTv.setTextColor(tabItem.getNormalTitleColor());
            }

            // Set on every bind so that a recycled holder selects the tab it now shows, not the
            // one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectItem(tabItem);
                }
            });
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView mHintTv;
        private ImageView mIconIv;

        public MoreViewHolder(View itemView) {
            super(itemView);

            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);

        }

        public void bind() {
            mHintTv.setText("更多");
            mHintTv.setTextColor(SkinManager.getInst().getColor(R.color.cs_tab_menu_normal_text_color));
            mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.more_button_normal));

            // Only forwards to onMoreClick; tapping "more" leaves the current selection as it is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoreClick();
                }
            });
        }
    }

    /**
     * onTabItemSelect receives every selection made through setSelectItem, repeats included;
     * onMoreItemClick fires from the "more" row.
     */
    public interface OnTabItemSelectListener {
        void onTabItemSelect(TabItem item);

        void onMoreItemClick();
    }

}
