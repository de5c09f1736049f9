/*
 * Serves the items of one show, fetched by show id, through the same contract as the list-based
 * source managers. loadShow requests the show detail and converts it to a list model. When the
 * "open_wall_paper" preference is on, it also merges the shows currently in use into that list. It
 * then stores the result as the cache entry and records its category and page. The cached list is
 * what loadFromCache, getItemFromCache, changeLikeState and deleteCacheItems read or edit in
 * place, and saveCache and recoveryCache carry it across a Bundle.
 */
package com.daltedex.module_callershow.model.datasource;

import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SingleShowSourceManager implements SourceManagerContract {
    private static final String TAG = "SingleShowSourceManager";
    /**
     * Both stay -1 until the first successful loadShow sets them from the response;
     * loadMoreShowListData reads them.
     */
    private int mCurrentCatId = -1, mCurrentPage = -1;
    /**
     * Keys come from generateKey; the whole map is what saveCache writes into the Bundle.
     */
    private HashMap<String, ShowListModel> mCache = new HashMap<>();

    /**
     * For example, catId 5 and page 1 give the key "5|1".
     */
    private String generateKey(int catId, int page) {
        return catId + "|" + page;
    }

    @Override
    public Observable<List<ShowListModel>> loadFromCache() {
        // The map is emptied into a list only when subscribed, so callers see its contents at that
        // moment, in HashMap iteration order rather than insertion order.
        return Observable.just(mCache).map(new Func1<HashMap<String, ShowListModel>, List<ShowListModel>>() {
            @Override
            public List<ShowListModel> call(HashMap<String, ShowListModel> map) {
                List<ShowListModel> results = new ArrayList<ShowListModel>();
                for (String key : map.keySet()) {
                    results.add(map.get(key));
                }
                return results;
            }
        });
    }

    /**
     * The request carries the account auth token, and the returned stream errors unless the
     * response code equals ResponseUtil.CODE_FINE.
     */
    private Observable<ShowListModel> loadShow(int showId) {
        return NetHandler.createService(CallerService.class)
                .getShow(AccountUtil.getAuthToken(), showId).flatMap(new Func1<BaseResponse<ShowDetailModel>, Observable<ShowListModel>>() {
                    @Override
                    public Observable<ShowListModel> call(BaseResponse<ShowDetailModel> showDetailModelBaseResponse) {
                        if (showDetailModelBaseResponse.resultCode == ResponseUtil.CODE_FINE) {
                            ShowListModel showListModel = BeanUtil.convertShowListModel(showDetailModelBaseResponse.result);
                            // Stores the owner user id of the fetched show in preferences before
                            // any list editing.
                            PrefUtil.setKey("PREF_LAST_USER_ID", showListModel.userId);
                            // The category of the first converted item decides the merge below, so
                            // the converted list must hold at least one item or get(0) throws.
                            int loadingType = showListModel.list.get(0).catId;

                            // Merging with in-use shows happens only when this preference is true;
                            // it defaults to false.
                            if (PrefUtil.getKeyBoolean("open_wall_paper",false)){
                                Set<Integer> allCallerShowIds = UsingShowItemManager.getInstance().getAllUsingCallerShowIds();
                                
                                for (Integer usingId : allCallerShowIds) {
                                    TLog.i(TAG, "using item Id : " + usingId);
                                }

                                // Each fetched item whose id is in use refreshes the in-use record
                                // through updateModel. Only when loadingType is -2 is it also
                                // removed, because the block below then puts the whole in-use list
                                // at the front. Example with ids: fetched [7, 8], in use {8, 9},
                                // loadingType -2 gives [7] after removal, then the in-use items
                                // followed by 7.
                                if (!CollectionUtils.isEmpty(allCallerShowIds)) {
                                    Iterator<ShowListModel.Data> iterator = showListModel.list.iterator();
                                    while (iterator.hasNext()) {
                                        ShowListModel.Data data = iterator.next();
                                        if (allCallerShowIds.contains(data.showId)) {
                                            TLog.i(TAG, "find one:" + data.showId + "to remove");
                                            UsingShowItemManager.getInstance().updateModel(data);
                                            if (loadingType == -2 ) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                if (loadingType == -2) {
                                    List<ShowListModel.Data> currentUsingItem = UsingShowItemManager.getInstance().getAllUsingCallerShow();
                                    if (currentUsingItem != null) {
                                        showListModel.list.addAll(0, currentUsingItem);
                                    } else {
                                        TLog.e(TAG, "current using item is null");
                                    }
                                }
                            }
                            return Observable.just(showListModel);
                        } else {
                            TLog.i(TAG, "result code is not 2000");
                            // The error carries the server result code and an empty message.
                            return Observable.error(new NetworkErrorException(showDetailModelBaseResponse.resultCode, ""));
                        }
                    }
                }).doOnNext(new Action1<ShowListModel>() {
                    @Override
                    public void call(ShowListModel showListModel) {
                        // Runs only for successful emissions. The cache key always uses page 1,
                        // whatever page the response reports.
                        mCurrentCatId = showListModel.list.get(0).catId;
                        mCurrentPage = showListModel.page;
                        put(generateKey(mCurrentCatId, 1), showListModel);
                    }
                });
    }

    /**
     * Clearing first means each put leaves exactly one model in the cache.
     */
    private void put(String key, ShowListModel model) {
        mCache.clear();
        mCache.put(key, model);
    }

    @Override
    public Observable<ShowListModel> loadShowListData(int page, int catId) {
        // The cache is cleared before the request is made, so a failed request leaves it empty.
        mCache.clear();
        // The first argument is forwarded as the show id to fetch.
        return loadShow(page);
    }

    @Override
    public Observable<ShowListModel> loadMoreShowListData() {
        // The page is incremented before the call, so after a load that reported page 1 this
        // requests with 2 and the last recorded category.
        mCurrentPage++;
        return loadShowListData(mCurrentPage, mCurrentCatId);
    }

    @Override
    public Observable<Boolean> changeLikeState(final int showId, final boolean isLike) {
        // The like flag is sent as 1 or 0 under "like", along with "show_id".
        Map<String, Integer> requestBody = new HashMap<>();
        requestBody.put("show_id", showId);
        requestBody.put("like", isLike ? 1 : 0);
        return NetHandler
                .createService(CallerService.class)
                .changeLikeState(CallerEntry.getToken(), requestBody)
                .doOnNext(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        // Once the backend has taken the change, both the in-use record and the
                        // cached copy are updated in place, so screens reading the cache see the
                        // new state without reloading.
                        if (baseResponse.resultCode != ResponseUtil.CODE_FINE) {
                            return;
                        }
                        // The in-use record is updated before the cached lists are edited.
                        UsingShowItemManager.getInstance().checkLikeState(showId, isLike);
                        // toBlocking is immediate here, because loadFromCache emits its list
                        // synchronously on subscription.
                        loadFromCache().toBlocking().subscribe(new Action1<List<ShowListModel>>() {
                            @Override
                            public void call(List<ShowListModel> showListModels) {
                                for (ShowListModel model : showListModels) {
                                    for (ShowListModel.Data data : model.list) {
                                        if (data.showId == showId) {
                                            data.isLike = isLike ? 1 : 0;
                                            // Each matching item gets its count moved by one, so
                                            // repeating the same isLike value moves it again.
                                            data.likeCount += isLike ? 1 : -1;
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .flatMap(new Func1<BaseResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseResponse baseResponse) {
                        // On success the caller receives the requested state rather than anything
                        // read back from the server.
                        if (baseResponse.resultCode == ResponseUtil.CODE_FINE) {
                            return Observable.just(isLike);
                        } else {
                            return Observable.error(new NetworkErrorException(baseResponse.resultCode, baseResponse.errMsg));
                        }
                    }
                });
    }

    @Override
    public void setCurrentUsingShowModel(ShowItem model, List<ContactModel> contacts) {
        // 当前分类为 -2 时清空缓存
        if (mCache != null && mCurrentCatId == -2) {
            mCache.clear();
        }
        // The change event is posted before UsingShowItemManager records the new model.
        CsBus.getIns().post(new EventCurrentUsingChanged(model.getShowId()));

        // Contacts decide which overload is called: without them the show is set on its own,
        // otherwise together with the given contacts.
        if(CollectionUtils.isEmpty(contacts)) {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(BeanUtil.convertShowItem(model));
        } else {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(
                    BeanUtil.convertShowItem(model), contacts);
        }
    }

    @Override
    public ShowListModel.Data getItemFromCache(final int showId) {
        // A one-element array lets the anonymous callback hand its match back to this method.
        final ShowListModel.Data[] cachedItem = {null};
        loadFromCache().toBlocking().subscribe(new Action1<List<ShowListModel>>() {
            @Override
            public void call(List<ShowListModel> showListModels) {
                for (int i = 0; i < showListModels.size(); i++) {
                    ShowListModel model = showListModels.get(i);
                    for (ShowListModel.Data data : model.list) {
                        if (data.showId == showId) {
                            cachedItem[0] = data;
                            // break leaves only the inner loop, so later cached models are still
                            // scanned and the last match found wins. The result stays null when
                            // nothing matches or the cache read fails.
                            break;
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.e(TAG, "load item from cache error :" + throwable.getMessage());
            }
        });
        return cachedItem[0];
    }

    @Override
    public Observable<Float> downloadShowItemSource(ShowItem model) {
        return SourceDownloader.download(model);
    }

    @Override
    public void saveCache(Bundle outState) {
        TLog.e(TAG, "saveCache " + mCache.size());
        // The map is stored whole under "SaveInstanceState", so ShowListModel values must be
        // serializable.
        outState.putSerializable("SaveInstanceState", mCache);
    }

    @Override
    public void recoveryCache(Bundle savedInstanceState) {
        HashMap<String, ShowListModel> savedCache = (HashMap<String, ShowListModel>) savedInstanceState.getSerializable("SaveInstanceState");
        TLog.e(TAG, "recoveryCache " + (savedCache == null ? "null" : savedCache.size()));
        // Restores only into an empty cache, so anything loaded after recreation is not replaced.
        // A missing or empty saved map leaves mCache as it is.
        if (mCache == null || mCache.size() == 0) {
            if (savedCache != null && savedCache.size() > 0) {
                mCache = new HashMap<>();
                mCache.clear();
                mCache.putAll(savedCache);
            }
        }
    }

    @Override
    public void deleteCacheItems(List<Integer> showIds) {
        // Matching items are removed in place from every cached model; the int showId is boxed
        // before the List.contains lookup.
        if (mCache != null && mCache.size() > 0) {
            Collection<ShowListModel> models = mCache.values();
            for (ShowListModel showListModel : models) {
                if (showListModel != null && showListModel.list != null && showListModel.list.size() > 0) {
                    Iterator<ShowListModel.Data> iterator = showListModel.list.iterator();
                    while (iterator.hasNext()) {
                        ShowListModel.Data data = iterator.next();
                        if (showIds.contains(data.showId)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void clearAll() {
        // An empty or null cache is left untouched.
        if (mCache != null && mCache.size() > 0) {
            mCache.clear();
        }
    }
}
