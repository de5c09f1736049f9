package com.daltedex.module_callershow.net.models;

import java.util.List;

/**
 * A page of the show grid: the page as the server gave it and the rows made from it.
 */
public class ShowListHybridModel {
    private final ShowListModel mShowListModel;
    private final List<ShowHybridModel> mShowHybridModels;

    public ShowListHybridModel(ShowListModel showListModel, List<ShowHybridModel> showHybridModels) {
        mShowListModel = showListModel;
        mShowHybridModels = showHybridModels;
    }

    public ShowListModel getShowListModel() {
        return mShowListModel;
    }

    public List<ShowHybridModel> getShowHybridModels() {
        return mShowHybridModels;
    }
}
