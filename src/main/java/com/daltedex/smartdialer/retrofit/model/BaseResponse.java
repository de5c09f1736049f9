package com.daltedex.smartdialer.retrofit.model;

/**
 * The backend's answer, the same as the caller-show module's BaseResponse.
 */
public class BaseResponse<T> extends com.daltedex.module_callershow.net.BaseResponse<T> {
}
