package com.daltedex.module_callershow.model;

import com.daltedex.module_callershow.net.models.ShowListModel;
import com.google.gson.annotations.SerializedName;

/**
 * One show as the backend answers it by id, with the user the server knows this device as.
 */
public class ShowDetailModel {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("show")
    public ShowListModel.Data show;
}
