package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

/**
 * A share to record: the show and the channel it went to.
 */
public class ShareModel {

    @SerializedName("show_id")
    public int showId;

    @SerializedName("type")
    public String type;

    public ShareModel(int showId, String type) {
        this.showId = showId;
        this.type = type;
    }
}
