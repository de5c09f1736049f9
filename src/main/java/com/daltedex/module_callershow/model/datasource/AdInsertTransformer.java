package com.daltedex.module_callershow.model.datasource;

import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_callershow.commercial.ShowListAdCacheManager;
import com.daltedex.module_callershow.model.ShowItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Puts an ad slot after every fourth show while ads are open and one is cached. On the first
 * load the count starts at the show the page opens on, so no ad comes before it.
 */
public class AdInsertTransformer implements Observable.Transformer<List<ShowItem>, List<ShowItem>> {
    private static final int SHOWS_BETWEEN_ADS = 4;
    private final boolean mIsFirstLoad;
    private final int mCurrentId;

    public AdInsertTransformer(boolean isFirstLoad, int currentId) {
        mIsFirstLoad = isFirstLoad;
        mCurrentId = currentId;
    }

    @Override
    public Observable<List<ShowItem>> call(Observable<List<ShowItem>> shows) {
        return shows.map(list -> {
            if (!AdUtils.isAdOpen() || ShowListAdCacheManager.getInstance().isCacheEmpty()) {
                return list;
            }
            int start = 0;
            for (int i = 0; mIsFirstLoad && i < list.size(); i++) {
                if (list.get(i).getShowId() == mCurrentId) {
                    start = i;
                }
            }
            List<ShowItem> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                result.add(list.get(i));
                if (i >= start && (i - start) % SHOWS_BETWEEN_ADS == SHOWS_BETWEEN_ADS - 1) {
                    result.add(ShowItem.adSlot());
                }
            }
            return result;
        });
    }
}
