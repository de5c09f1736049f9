package com.daltedex.module_callershow.commercial;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;

import java.util.LinkedList;

/**
 * The full-page ads that fill the ad slots of the detail page, fetched ahead while the page is
 * open (between init and destroy).
 */
public class ShowListAdCacheManager implements AdPresenter.IView {
    private static final int FETCH_COUNT = 3;
    private static final ShowListAdCacheManager sInstance = new ShowListAdCacheManager();
    private final LinkedList<DrawAdModel> mAds = new LinkedList<>();
    private AdPresenter mPresenter;

    public static ShowListAdCacheManager getInstance() {
        return sInstance;
    }

    public void init() {
        if (!AdUtils.isAdOpen() || mPresenter != null) {
            return;
        }
        mPresenter = new AdPresenter(CallerEntry.getAppContext(), this,
                AdModuleConstant.SHOW_DETAIL_DRAW_TU, FETCH_COUNT);
        mPresenter.fetchIfNeeded();
    }

    @Override
    public void render(java.util.List<AD> ads) {
        for (AD ad : ads) {
            mAds.add(new DrawAdModel(ad));
        }
    }

    /** The next ad, or null when none is cached; taking the last one fetches more. */
    public DrawAdModel popAd() {
        DrawAdModel ad = mAds.poll();
        if (mAds.isEmpty() && mPresenter != null) {
            mPresenter.fetchIfNeeded();
        }
        return ad;
    }

    public boolean isCacheEmpty() {
        return mAds.isEmpty();
    }

    public void destroy() {
        mAds.clear();
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }
}
