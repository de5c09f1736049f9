package com.daltedex.module_callershow.ringtone.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.bean.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring categories' tabs in a row: each shows its title and its normal or selected icon, and
 * the selected one is marked. A tap goes to the CategoryView that holds the row.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.TabViewHolder> {
    private final CategoryView mCategoryView;
    private final List<TabItem> mTabItems = new ArrayList<>();
    private TabItem mSelectItem;

    CategoryTabAdapter(CategoryView categoryView) {
        mCategoryView = categoryView;
    }

    void setTabItems(List<TabItem> tabItems) {
        mTabItems.clear();
        mTabItems.addAll(tabItems);
        notifyDataSetChanged();
    }

    List<TabItem> getTabItems() {
        return mTabItems;
    }

    /** Marks item as the selected tab; the position it has, -1 when it is not in the row. */
    int setSelectItem(TabItem item) {
        mSelectItem = item;
        notifyDataSetChanged();
        return mTabItems.indexOf(item);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cs_item_ring_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        final TabItem item = mTabItems.get(position);
        boolean selected = item.equals(mSelectItem);
        holder.itemView.setSelected(selected);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(selected ? item.getSelectTitleColor() : item.getNormalTitleColor());
        String icon = selected ? item.getmIconSelect() : item.getmIconNormal();
        if (icon != null) {
            Glide.with(holder.itemView.getContext()).load(icon).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCategoryView.onTabClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTabItems.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        TabViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ring_tab_icon);
            title = itemView.findViewById(R.id.ring_tab_title);
        }
    }

    public interface OnTabItemSelectListener {
        /** The tab is selected: its list is to be shown. */
        void onTabItemSelect(TabItem item);

        /** The locked tab that was tapped, which an unlock would select. */
        void onTabItemPreSelect(TabItem item);

        /** A locked tab was tapped: it opens only after the unlock. */
        void onUnlockCategory();

        void onMoreItemClick();
    }
}
