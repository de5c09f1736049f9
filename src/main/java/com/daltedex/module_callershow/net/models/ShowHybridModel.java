package com.daltedex.module_callershow.net.models;

import com.daltedex.ads.platform.AD;

/**
 * One row of the show grid: its view type and the show (type 0) or the list ad (type 1) it holds.
 */
public class ShowHybridModel {
    private int mType;
    private ShowListModel.Data mData;
    private AD mAd;

    public ShowHybridModel setType(int type) {
        mType = type;
        return this;
    }

    public ShowHybridModel setData(ShowListModel.Data data) {
        mData = data;
        return this;
    }

    public ShowHybridModel setAd(AD ad) {
        mAd = ad;
        return this;
    }

    public AD getAd() {
        return mAd;
    }

    public int getType() {
        return mType;
    }

    public ShowListModel.Data getData() {
        return mData;
    }
}
