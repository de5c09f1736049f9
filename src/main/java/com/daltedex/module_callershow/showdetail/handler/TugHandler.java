package com.daltedex.module_callershow.showdetail.handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.ShowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shows of the detail page in their order; fetches the cover of the show after the one in
 * front ahead, so it shows at once on the next swipe.
 */
public class TugHandler {
    private static final TugHandler sInstance = new TugHandler();
    private List<ShowItem> mShows = new ArrayList<>();

    public static TugHandler getInstance() {
        return sInstance;
    }

    public void updateCurrentTweetList(List<ShowItem> shows) {
        mShows = shows;
    }

    public void cacheRecommendUrlForPosition(int position) {
        if (position + 1 >= mShows.size() || mShows.get(position + 1).getCoverUrl() == null) {
            return;
        }
        Glide.with(CallerEntry.getAppContext()).load(mShows.get(position + 1).getCoverUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
    }
}
