package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

/**
 * The show's share count after a recorded share.
 */
public class ShareResultModel {

    @SerializedName("share_count")
    public int shareCount;
}
