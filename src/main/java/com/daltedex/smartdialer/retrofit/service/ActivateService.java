package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.smartdialer.retrofit.model.ActivateModel;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Activation: the backend gives the device an auth token for its id.
 */
public interface ActivateService {

    @POST("auth/activate")
    Observable<BaseResponse<ActivateModel>> activate(@Query("device_id") String deviceId);
}
