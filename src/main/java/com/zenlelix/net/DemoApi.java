/*
 * Retrofit service interface whose methods each return an RxJava Observable of BaseResponse. It
 * offers a plain GET, a GET with a path segment, form-encoded POSTs built from one field or from a
 * map, and a multipart POST built from a map of request bodies.
 */
package com.zenlelix.net;

import com.zenlelix.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface DemoApi {
    @GET("url")
    Observable<BaseResponse> getDemo();

    /**
     * Retrofit URL-encodes the type argument and substitutes it for {type}.
     */
    @GET("url/{type}")
    Observable<BaseResponse> getDemoP(@Path("type") String type);

    @FormUrlEncoded
    @POST("url")
    Observable<BaseResponse> postDemo(@Field("id") String id);

    @FormUrlEncoded
    @POST("url")
    Observable<BaseResponse> postDemoM(@FieldMap Map<String,Object> param);

    @Multipart
    @POST("url")
    Observable<BaseResponse> multipartDemo(@PartMap Map<String, RequestBody> params);
}
