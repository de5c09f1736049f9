/*
 * Keeps the loaded pages of one category in memory, keyed by page number, and loads further pages
 * from the backend. Each page that loads without error passes through put before it reaches the
 * subscriber. The like, the show-in-use and the delete calls change both the pages held here and
 * the store of shows in use. Each subclass singleton has its own cache and current category,
 * because those are instance fields.
 */
package com.daltedex.module_callershow.model.datasource;

import android.os.Bundle;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventMarkedChanged;
import com.daltedex.module_callershow.util.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import rx.Observable;

/**
 * The pages of one category that the show list has loaded, in page order, which the detail page
 * opens on and loads more of. Loading page 1 or another category starts the pages afresh.
 */
public class ShowListSourceManager implements SourceManagerContract {
    /**
     * These are the Bundle keys under which saveCache writes and recoveryCache reads the pages and
     * the category.
     */
    private static final String KEY_CACHE = "SaveInstanceState";
    private static final String KEY_CAT_ID = "SaveInstanceStateCatId";
    private static final ShowListSourceManager sInstance = new ShowListSourceManager();
    /**
     * A TreeMap keeps the page numbers in ascending order. So values() returns the pages in order,
     * and lastKey() gives the highest page loaded.
     */
    private TreeMap<Integer, ShowListModel> mCache = new TreeMap<>();
    /**
     * The starting value, -1, is the same as the id of the newest-shows category.
     */
    private int mCurrentCatId = -1;

    public static ShowListSourceManager getInstance() {
        return sInstance;
    }

    @Override
    public Observable<List<ShowListModel>> loadFromCache() {
        // The copy is taken when the Observable is subscribed to, not when this method is called.
        // Pages put in between are therefore included.
        return Observable.fromCallable(() -> new ArrayList<>(mCache.values()));
    }

    /** Keeps model as page page of category catId. */
    protected synchronized void put(int catId, int page, ShowListModel model) {
        // For example, with pages 1 and 2 of category 5 held, put(5, 3) adds page 3. put(7, 2)
        // clears everything and keeps only that page 2. put(5, 1) clears as well, so loading page
        // 1 always starts the list afresh.
        if (catId != mCurrentCatId || page == 1) {
            mCache.clear();
        }
        mCurrentCatId = catId;
        mCache.put(page, model);
    }

    /**
     * With the wallpaper switch on, the shows in use that a page holds refresh the store; on the
     * first page of category -2 the shows in use come first.
     */
    @Override
    public Observable<ShowListModel> loadShowListData(int page, int catId) {
        return NetHandler.createService(CallerService.class).getShowList(CallerEntry.getToken(), catId, page)
                .flatMap(response -> {
                    // A result code that is not fine becomes a NetworkErrorException. In that case
                    // nothing is cached and the user id is not stored.
                    if (!ResponseUtil.isFine(response.resultCode)) {
                        return Observable.error(new NetworkErrorException(response.resultCode, response.errMsg));
                    }
                    ShowListModel model = response.result;
                    PrefUtil.setKey("PREF_LAST_USER_ID", model.userId);
                    if (PrefUtil.getKeyBoolean("open_wall_paper", false)) {
                        // The ids of the shows in use are read once per page, before the loop.
                        Set<Integer> usingIds = UsingShowItemManager.getInstance().getAllUsingCallerShowIds();
                        for (Iterator<ShowListModel.Data> it = model.list.iterator(); it.hasNext(); ) {
                            ShowListModel.Data data = it.next();
                            if (usingIds.contains(data.showId)) {
                                UsingShowItemManager.getInstance().updateModel(data);
                                // On page 1 of category -2, the shows in use are taken out of
                                // their place in the page. For example, a page A, B, C with B in
                                // use, and the store holding B and D, ends up as B, D, A, C. The
                                // shows in use are added from the store even when the page did not
                                // contain them.
                                if (catId == -2 && page == 1) {
                                    it.remove();
                                }
                            }
                        }
                        if (catId == -2 && page == 1) {
                            model.list.addAll(0, UsingShowItemManager.getInstance().getAllUsingCallerShow());
                        }
                    }
                    // The page is cached after it has been rewritten, so the cache holds the same
                    // list the subscriber gets.
                    put(catId, page, model);
                    return Observable.just(model);
                });
    }

    @Override
    public Observable<ShowListModel> loadMoreShowListData() {
        // The next page is the one after the highest page held, or page 1 when nothing is held.
        // For example, with pages 1 to 3 cached, page 4 of the current category is loaded.
        return loadShowListData(mCache.isEmpty() ? 1 : mCache.lastKey() + 1, mCurrentCatId);
    }

    /**
     * Once the backend has taken the change, the store and the cached pages follow it, and the
     * show list hears of it.
     */
    @Override
    public Observable<Boolean> changeLikeState(int showId, boolean isLike) {
        Map<String, Integer> body = new HashMap<>();
        body.put("show_id", showId);
        body.put("like", isLike ? 1 : 0);
        return NetHandler.createService(CallerService.class).changeLikeState(CallerEntry.getToken(), body)
                .flatMap(response -> {
                    if (!ResponseUtil.isFine(response.resultCode)) {
                        return Observable.error(new NetworkErrorException(response.resultCode, response.errMsg));
                    }
                    UsingShowItemManager.getInstance().checkLikeState(showId, isLike);
                    ShowListModel.Data data = getItemFromCache(showId);
                    // This updates only the first cached copy of the show. The count moves only
                    // when the held state differs, so repeating the same like does not count it
                    // twice.
                    if (data != null && data.isLike != (isLike ? 1 : 0)) {
                        data.isLike = isLike ? 1 : 0;
                        data.likeCount += isLike ? 1 : -1;
                    }
                    // The event is posted even when the show is not in any cached page.
                    CsBus.getIns().post(new EventMarkedChanged(showId, isLike));
                    return Observable.just(isLike);
                });
    }

    /** Sets the show for every number, or for the contacts given. */
    @Override
    public void setCurrentUsingShowModel(ShowItem model, List<ContactModel> contacts) {
        // Page 1 of category -2 is built around the shows in use. Clearing here makes the next
        // loadMoreShowListData load page 1 again.
        if (mCurrentCatId == -2) {
            mCache.clear();
        }
        CsBus.getIns().post(new EventCurrentUsingChanged(model.getShowId()));
        if (CollectionUtils.isEmpty(contacts)) {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(model));
        } else {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(model), contacts);
        }
    }

    @Override
    public ShowListModel.Data getItemFromCache(int showId) {
        // Pages are searched in page order, so the first match wins. The method returns null when
        // no page holds the show.
        for (ShowListModel model : mCache.values()) {
            for (ShowListModel.Data data : model.list) {
                if (data.showId == showId) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public Observable<Float> downloadShowItemSource(ShowItem model) {
        return SourceDownloader.download(model);
    }

    @Override
    public void saveCache(Bundle outState) {
        outState.putSerializable(KEY_CACHE, mCache);
        outState.putInt(KEY_CAT_ID, mCurrentCatId);
    }

    /** Restores only into an empty cache. */
    @Override
    @SuppressWarnings("unchecked")
    public void recoveryCache(Bundle savedInstanceState) {
        Object saved = savedInstanceState.getSerializable(KEY_CACHE);
        // A cache that already holds pages is not replaced by the saved one. Anything stored under
        // the key that is not a TreeMap is ignored, and a missing category id reads as -1.
        if (mCache.isEmpty() && saved instanceof TreeMap) {
            mCache = (TreeMap<Integer, ShowListModel>) saved;
            mCurrentCatId = savedInstanceState.getInt(KEY_CAT_ID, -1);
        }
    }

    @Override
    public void deleteCacheItems(List<Integer> showIds) {
        // The show is removed from every cached page. A page left empty keeps its key, so
        // loadMoreShowListData still counts it.
        for (ShowListModel model : mCache.values()) {
            for (Iterator<ShowListModel.Data> it = model.list.iterator(); it.hasNext(); ) {
                if (showIds.contains(it.next().showId)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void clearAll() {
        // The current category is kept, so the next loadMoreShowListData loads page 1 of that same
        // category.
        mCache.clear();
    }
}
