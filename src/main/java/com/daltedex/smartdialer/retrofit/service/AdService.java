package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The ad gate's call: whether a module shows ads on a channel of a product.
 */
public interface AdService {

    @GET("ad/status")
    Observable<BaseResponse<FateModuleStatusModel>> getFateAdStatus(@Query("product") String product,
                                                                   @Query("channel") String channel,
                                                                   @Query("module") String module);
}
