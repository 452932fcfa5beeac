package com.zenlelix.net;

import android.util.Log;

import com.google.gson.Gson;
import com.zenlelix.base.BaseResponse;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 服务器返回未知型数据类型处理
 */
final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    MyGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // The body can be read only once, so it is read before parsing and reused.
        String response = value.string();
        try {
            Log.e("ResponseBody",response);
            // 先将其转化为我们的BaseResponse类，再处理 Data 的泛型解析
            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

            // String Data is special-cased. On success the full body is parsed into the target
            // type. Otherwise a replacement body with code -1 and the string as message is
            // parsed instead.
            if (baseResponse.getData() instanceof String) {//baseResponse.getData()是String时特殊处理
                if(ResponseCode.SUCCESS.equals(baseResponse.getReturnCode())){
                    return gson.fromJson(response, type);
                }else {
                    String json = "{\"code\":-1,\"message\":\"" + baseResponse.getData() + "\",\"Secure\":0,\"Data\":null}";
                    return gson.fromJson(json, type);
                }
            } else {
                return gson.fromJson(response, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields a substitute body with code -1 instead of an
            // exception.
            String errorJson = "{\"code\":-1,\"message\":\"服务器开小差了!\",\"Secure\":0,\"Data\":null}";
            return gson.fromJson(errorJson, type);
        } finally {
            // Closes the body on every path, including the fallback ones.
            value.close();
        }
    }

}
