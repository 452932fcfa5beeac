/*
 * Declares the Retrofit login call: it posts a JSON request body to user/login and emits the
 * wrapped user info as an RxJava Observable.
 */
package com.zenridor.www;

import com.zenlelix.base.BaseResponse;
import com.zenlelix.user.UserInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MainApi {
    //登录
    @Headers("Content-Type:application/json")
    @POST("user/login")
    Observable<BaseResponse<UserInfo>> loginUp(@Body RequestBody jsonParams);

}
