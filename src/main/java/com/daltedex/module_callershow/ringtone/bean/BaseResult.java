/*
 * Holds the fields common to server responses, mapped by Gson from the snake_case JSON keys named
 * in each @SerializedName. Keys absent from the JSON leave Java defaults (false, 0 or null), and
 * toString prints all five fields for logging.
 */
package com.daltedex.module_callershow.ringtone.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResult {

    @SerializedName("is_ios")
    public boolean isIOS;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("req_id")
    public int reqId;

    @SerializedName("err_msg")
    public String errMsg;

    @Override
    public String toString() {
        return "BaseResult{" +
                "isIOS=" + isIOS +
                ", timestamp=" + timestamp +
                ", resultCode=" + resultCode +
                ", reqId=" + reqId +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
