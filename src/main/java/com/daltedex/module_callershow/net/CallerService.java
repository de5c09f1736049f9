package com.daltedex.module_callershow.net;

import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.net.models.ShareModel;
import com.daltedex.module_callershow.net.models.ShareResultModel;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.ringtone.bean.RingtoneCategoryListBean;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The caller-show and ringtone calls of the backend. Each takes the device's auth token.
 */
public interface CallerService {
    String TOKEN = "X-Auth-Token";

    /** The categories that a client of this level can show ("3", or "5" with panoramas). */
    @GET("callershow/categories")
    Observable<BaseResponse<ShowCategoryModel>> getShowCategories(@Header(TOKEN) String token,
                                                                  @Query("type") String type);

    /** A page (from 1) of a category's shows; -1 is every show newest first, -2 most liked first. */
    @GET("callershow/shows")
    Observable<BaseResponse<ShowListModel>> getShowList(@Header(TOKEN) String token,
                                                        @Query("cat_id") int catId,
                                                        @Query("page") int page);

    @GET("callershow/show")
    Observable<BaseResponse<ShowDetailModel>> getShow(@Header(TOKEN) String token,
                                                      @Query("show_id") int showId);

    /** body: show_id and like (1 likes, 0 takes the like back). */
    @POST("callershow/like")
    Observable<BaseResponse> changeLikeState(@Header(TOKEN) String token,
                                             @Body Map<String, Integer> body);

    @POST("callershow/share")
    Observable<BaseResponse<ShareResultModel>> recordShare(@Header(TOKEN) String token,
                                                           @Body ShareModel share);

    @GET("ring/categories")
    Observable<RingtoneCategoryListBean> getRingtoneCategoryList(@Header(TOKEN) String token);

    @GET("ring/list")
    Observable<ShowRingModel> getShowRingList(@Header(TOKEN) String token,
                                              @Query("source") String source,
                                              @Query("page") int page,
                                              @Query("cat_id") int catId,
                                              @QueryMap Map<String, String> params);

    /** Rings whose name holds the query, a page (from 1) at a time. */
    @GET("ring/search")
    Observable<ShowRingModel> searchRingList(@Header(TOKEN) String token,
                                             @Query("page") int page,
                                             @Query("query") String query,
                                             @QueryMap Map<String, String> params);
}
