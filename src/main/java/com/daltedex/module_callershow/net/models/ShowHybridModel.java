package com.daltedex.module_callershow.net.models;

/**
 * One row of the show grid: its view type and the show it holds.
 */
public class ShowHybridModel {
    private int mType;
    private ShowListModel.Data mData;

    public ShowHybridModel setType(int type) {
        mType = type;
        return this;
    }

    public ShowHybridModel setData(ShowListModel.Data data) {
        mData = data;
        return this;
    }

    public int getType() {
        return mType;
    }

    public ShowListModel.Data getData() {
        return mData;
    }
}
