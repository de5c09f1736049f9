package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.hunting.matrix_showcaller.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the program's backend. The base URL is the string resource
 * backend_base_url, or the system property backend.base_url when that is set.
 */
public class NetHandler {
    public static final String BASE_URL_PROPERTY = "backend.base_url";

    private static Retrofit sRetrofit;

    public static synchronized void init() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY,
                BaseUtil.getAppContext().getString(R.string.backend_base_url));
        sRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized <T> T createService(Class<T> service) {
        return sRetrofit.create(service);
    }
}
