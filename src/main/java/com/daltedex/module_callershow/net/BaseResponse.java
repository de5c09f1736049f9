package com.daltedex.module_callershow.net;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer: a result code (2000 when fine), the result and an error message.
 */
public class BaseResponse<T> {

    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("result")
    public T result;

    @SerializedName("err_msg")
    public String errMsg;
}
