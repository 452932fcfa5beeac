package com.zenlelix.net;

import android.content.Context;

import com.zenlelix.common.ServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Creates Retrofit services on ServerConfig.SERVER_HOST, returning RxJava 2 Observables. All
 * services share one Retrofit instance.
 */
public class NetClient {

    private static Retrofit retrofit;

    public static synchronized <T> T getInstance(Class<T> service, Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.SERVER_HOST)
                    .addConverterFactory(new MyGsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
