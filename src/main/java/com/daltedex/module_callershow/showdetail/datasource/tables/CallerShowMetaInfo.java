package com.daltedex.module_callershow.showdetail.datasource.tables;

/**
 * The caller show stored for a phone number.
 */
public class CallerShowMetaInfo {
    public int showId;
    public int catId;

    public CallerShowMetaInfo(int showId, int catId) {
        this.showId = showId;
        this.catId = catId;
    }
}
