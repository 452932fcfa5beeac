/*
 * Builds one Retrofit lazily on the first call and creates service proxies from it. The OkHttp
 * interceptor reads the token on every request, so a later login or logout takes effect without
 * rebuilding.
 */
package com.zenlelix.net;

import android.content.Context;

import com.zenlelix.common.ServerConfig;
import com.zenlelix.user.UserInfoManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Creates Retrofit services on ServerConfig.SERVER_HOST, returning RxJava 2 Observables. All
 * services share one Retrofit instance; like MyAsyncHttpClient, each call carries the stored token.
 */
public class NetClient {

    private static Retrofit retrofit;

    /**
     * synchronized so that two concurrent first calls can't build two Retrofit instances.
     */
    public static synchronized <T> T getInstance(Class<T> service, Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.SERVER_HOST)
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                        String token = UserInfoManager.getInstance().getToken();
                        // With a null or empty token the request goes out unchanged, with no
                        // Authorization header.
                        if (token == null || token.isEmpty()) return chain.proceed(chain.request());
                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", "Bearer " + token.trim()).build());
                    }).build())
                    .addConverterFactory(new MyGsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
