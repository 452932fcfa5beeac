/*
 * Hands Retrofit a response converter for each service method's return type, all sharing one Gson
 * created with the factory. Only response conversion is overridden.
 */
package com.zenlelix.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for NetClient: replies go through MyGsonResponseBodyConverter. A @Body
 * RequestBody is passed through by Retrofit itself.
 */
final class MyGsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new MyGsonResponseBodyConverter<>(gson, type);
    }
}
