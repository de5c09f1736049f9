/*
 * Backs the detail screen's ViewPager with a list of shows that it owns. setShowItemList replaces
 * the list and appendShows adds shows at its end, and each one notifies the pager; every page is a
 * new view made in instantiateItem and removed in destroyItem.
 */
package com.daltedex.module_callershow.showdetail;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the detail screen, one FancyBrowserPlaceView a show, each with its position as id.
 */
public class ShowDetailAdapter extends PagerAdapter {
    private final List<ShowItem> mShows = new ArrayList<>();

    public void setShowItemList(List<ShowItem> shows) {
        mShows.clear();
        mShows.addAll(shows);
        notifyDataSetChanged();
    }

    public void appendShows(List<ShowItem> shows) {
        mShows.addAll(shows);
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list, not a copy: changing it directly skips notifyDataSetChanged.
     */
    public List<ShowItem> getShowItemList() {
        return mShows;
    }

    /** The item at position, or null out of range. */
    public ShowItem getItem(int position) {
        // The range check lets callers pass any pager position, for example -1 or the size, and
        // get null.
        return position >= 0 && position < mShows.size() ? mShows.get(position) : null;
    }

    public boolean isAd(int position) {
        ShowItem item = getItem(position);
        // Also false for positions out of range.
        return item != null && item.getType() == ShowItem.TYPE_AD;
    }

    @Override
    public int getCount() {
        return mShows.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FancyBrowserPlaceView view = new FancyBrowserPlaceView(container.getContext());
        // The position becomes the view's id, so a page can be found in the container by its
        // position.
        view.setId(position);
        view.bindItem(mShows.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole check.
        return view == object;
    }
}
