/*
 * fetchShowList starts an ad fetch when ads are open, then loads the page on the io scheduler and
 * delivers it on the main thread. Ads handed to render wait in mAds, and toRows takes from them
 * while it builds a page, so an ad that arrives after a page is built waits for a later page. Each
 * ad is used once. onDestroy drops any pending load and destroys the ad presenter.
 */
package com.daltedex.module_callershow.showlist;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the pages of the show grid through ShowListSourceManager and makes their rows: the shows,
 * and while ads are open, a list ad after every SHOWS_BETWEEN_ADS shows as long as one is at hand.
 * A new fetch drops the answer of the one before.
 */
public class ShowListPresenter implements AdPresenter.IView {
    /**
     * e.g. 14 shows with 3 ads queued give an ad after shows 6 and 12; the third ad stays queued.
     */
    private static final int SHOWS_BETWEEN_ADS = 6;

    private final IHybridShowListContract.View mView;
    private final AdPresenter mAdPresenter;
    private final LinkedList<AD> mAds = new LinkedList<>();
    private Subscription mSubscription;

    public ShowListPresenter(IHybridShowListContract.View view) {
        mView = view;
        mAdPresenter = new AdPresenter(BaseUtil.getAppContext(), this, AdModuleConstant.SHOW_LIST_TU, 1);
    }

    public AdPresenter getAdPresenter() {
        return mAdPresenter;
    }

    public void fetchShowList(int page, int catId) {
        // Ads are requested with each page, before the page itself, so they may be ready by the
        // time later pages are built.
        if (AdUtils.isAdOpen()) {
            mAdPresenter.fetchIfNeeded();
        }
        // Drops the previous subscription, so a slower earlier page cannot arrive after a newer
        // one.
        unsubscribe();
        mSubscription = ShowListSourceManager.getInstance().loadShowListData(page, catId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> mView.onShowList(new ShowListHybridModel(model, toRows(model))),
                        throwable -> mView.onShowListFailure("load show list error: " + throwable.getMessage()));
    }

    @Override
    public void render(List<AD> ads) {
        // Queued in arrival order; toRows polls from the front.
        mAds.addAll(ads);
    }

    private List<ShowHybridModel> toRows(ShowListModel model) {
        List<ShowHybridModel> rows = new ArrayList<>();
        for (int i = 0; i < model.list.size(); i++) {
            rows.add(new ShowHybridModel().setType(ShowListAdapter.TYPE_SHOW).setData(model.list.get(i)));
            // i counts from 0, so i % 6 == 5 places an ad after the 6th, 12th and so on show of
            // this page, and only if the queue is not empty at that moment.
            if (i % SHOWS_BETWEEN_ADS == SHOWS_BETWEEN_ADS - 1 && AdUtils.isAdOpen() && !mAds.isEmpty()) {
                rows.add(new ShowHybridModel().setType(ShowListAdapter.TYPE_AD).setAd(mAds.poll()));
            }
        }
        return rows;
    }

    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public void onDestroy() {
        unsubscribe();
        mAdPresenter.destroy();
    }
}
