package com.daltedex.module_callershow.model.datasource;

import android.os.Bundle;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;

import java.util.List;

import rx.Observable;

/**
 * A source of shows for the list and the detail page: the pages it holds, the backend behind
 * them, and what the user does to a show.
 */
public interface SourceManagerContract {
    Observable<List<ShowListModel>> loadFromCache();

    Observable<ShowListModel> loadShowListData(int page, int catId);

    Observable<ShowListModel> loadMoreShowListData();

    Observable<Boolean> changeLikeState(int showId, boolean isLike);

    void setCurrentUsingShowModel(ShowItem model, List<ContactModel> contacts);

    ShowListModel.Data getItemFromCache(int showId);

    Observable<Float> downloadShowItemSource(ShowItem model);

    void saveCache(Bundle outState);

    void recoveryCache(Bundle savedInstanceState);

    void deleteCacheItems(List<Integer> showIds);

    void clearAll();
}
