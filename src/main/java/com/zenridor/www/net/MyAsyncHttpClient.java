/*
 * Wraps one shared AsyncHttpClient so that every request method except downLoadImage follows the
 * same path. It checks connectivity and shows a toast and returns if offline, then sets the
 * Authorization header from the stored token, sends the request and routes the response into
 * success or failure. success parses the JSON envelope and hands either the data field or an error
 * code to the HttpCallback, and falls back to codeHanleMethod when the callback leaves an error
 * unhandled. failure shows toasts for transport and server errors and reports TYPE_UNKONW to any
 * non-null callback. Headers are stored on the shared client, so a value set by one call stays for
 * later calls on the same instance.
 */
package com.zenridor.www.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenridor.www.entity.event.LoginOutEvent;
import com.zenridor.www.ui.activity.CodeLoginActivity;
import com.zenridor.www.utils.AppSystemUtil;
import com.zenlelix.user.UserInfoManager;
import com.zenlelix.util.DataCleanManager;
import com.zenlelix.util.GetHttpUserAgent;
import com.zenlelix.util.LogUtil;
import com.zenlelix.util.NetworkUtil;
import com.zenlelix.util.ToastUtil;
import com.zenlelix.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求封装类
 */
public class MyAsyncHttpClient {

    /**
     * Log tag used by failure for the status code and the error body.
     */
    private final String TAG = "MyAsyncHttpClient";
    /**
     * Used for connectivity checks, toasts, reading device data in the constructor and starting
     * the login screen; it is held for the life of this instance.
     */
    private Context mContext;
    /**
     * Used only inside failure, to parse error bodies into ResultBean.
     */
    private Gson gson;
    /**
     * Single client shared by every request from this instance; a header added to it applies to
     * all later requests, not just the current one.
     */
    private AsyncHttpClient mHttpClient;

    /**
     * Configures the shared client once: a 30-second timeout (30000 ms), a user agent with a fixed
     * product prefix, and headers for device id, app version and a timestamp.
     */
    public MyAsyncHttpClient(Context context){
        this.mContext = context;
        if(mHttpClient == null){
            mHttpClient = new AsyncHttpClient();
        }
        //设置timeout超时的时间
        mHttpClient.setTimeout(30000);
        String userAgent = GetHttpUserAgent.getUserAgent(context);
        mHttpClient.addHeader("user-agent", "Cryptool/1.0.0 " + userAgent);
        mHttpClient.addHeader("deviceId", AppSystemUtil.getAndroidId(context));
        mHttpClient.addHeader("version", AppSystemUtil.getAppVersionCode(mContext));
        // The timestamp is taken once here, so every request from this instance sends the same tmp
        // value until a new instance is made.
        mHttpClient.addHeader("tmp", String.valueOf(System.currentTimeMillis()));
        gson = new Gson();
    }

    /**
     * Same as get with isToast 0, so server error messages are toasted.
     */
    public void get(String head, final HttpCallback callback){
        get(head, 0, callback);
    }

    /**
     * Form-encoded POST with isToast 0; the map is converted by setData.
     */
    public void post(String head, Map<String, String> Params, final HttpCallback callback){
        post(head,0 , Params, callback);
    }

    /**
     * GET 请求
     * @param head
     * @param isToast 0 显示 ，1 不显示
     * @param callback
     */
    public void get(String head, final int isToast, final HttpCallback callback){
        // When offline the request is dropped after a toast and the callback is never invoked, so
        // a caller waiting on it receives neither success nor fail.
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        // The token is read on every call rather than cached, so a login or logout between
        // requests changes the header the next request sends.
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            // With no token the header is set to an empty value, so the bearer value left by an
            // earlier signed-in call is replaced rather than sent again.
            mHttpClient.addHeader("Authorization", "");
        }
        LogUtil.e(head);
        // Both handler callbacks feed the shared success and failure methods; isToast is captured
        // so that failure knows whether to show the server's message.
        mHttpClient.get(mContext, head, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });

    }

    /**
     * GET 请求，带请求参数
     * @param head
     * @param Params 请求参数，可为 null
     * @param isToast 0 显示 ，1 不显示
     * @param callback
     */
    public void getParams(String head, Map<String, String> Params, final int isToast, final HttpCallback callback){
        // Unlike get, the URL is logged even when the request is then dropped for lack of network.
        LogUtil.e(head);
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        // A null map gives null params, so the request goes out with the URL alone.
        RequestParams params = setData(Params);
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        mHttpClient.get(mContext, head, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }

    /**
     * DELETE 请求
     * @param head 地址
     * @param isToast 0 显示 ，1 不显示
     * @param callback
     */
    public void delete(String head, final int isToast, final HttpCallback callback){
        LogUtil.e(head);
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        // DELETE sends no body, so any parameters must already be in the URL.
        mHttpClient.delete(mContext, head, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });

    }

    /**
     * POST 请求
     * @param head 地址
     * @param callback
     */
    public void postNoParams(String head, final int isToast, final HttpCallback callback){
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        // A null entity is passed, so the POST carries no body; only the URL and headers carry
        // data.
        mHttpClient.post(mContext, head, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }


    /**
     * POST 请求，带请求参数
     * @param head
     * @param isToast 0 显示 ，1 不显示
     * @param Params 请求参数，可为 null
     * @param callback
     */
    public void post(String head, final int isToast, Map<String, String> Params, final HttpCallback callback){
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        // The map becomes form fields through setData; a null map means null params.
        RequestParams params = setData(Params);
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        mHttpClient.post(mContext, head, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }


    /**
     * post file ，流
     * @param head
     * @param Params
     * @param callback
     */
    public void post(String head, RequestParams Params, final HttpCallback callback){
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        // Unlike the form overload, this call does not pass the context, and the parameters object
        // is sent as given by the caller.
        mHttpClient.post(head, Params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // This overload has no isToast argument and always passes 0, so the server's error
                // message is always toasted.
                failure(0, statusCode, headers, bytes, throwable, callback);
            }
        });
    }

    /**
     * post Json对象
     * @param head
     * @param data
     * @param callback
     */
    public void postJson(final String head, final int isToast, final String data, final HttpCallback callback){
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        // The string is sent as UTF-8 bytes without being checked as JSON here, so whatever the
        // caller built reaches the server unchanged.
        ByteArrayEntity entity = new ByteArrayEntity(data.getBytes(StandardCharsets.UTF_8));
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        LogUtil.e(data);
        // The JSON content type is set both on the entity and through the post argument.
        mHttpClient.post(mContext, head, entity , "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        success(statusCode, headers, bytes, callback);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        failure(isToast, statusCode, headers, bytes, throwable, callback);
                    }
                });
    }

    /**
     * 图片上传
     * @param head
     * @param isToast
     * @param Params
     * @param callback
     */
    public void postImage(String head, final int isToast, Map<String, String> Params, final HttpCallback callback){

        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        // Same form-field conversion as post, but the request below is sent without the context
        // argument.
        RequestParams params = setData(Params);
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        mHttpClient.post(head, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }

    /**
     * put方式 与json对象
     * @param head
     * @param data
     * @param callback
     */
    public void putJson(String head, final int isToast, String data, final HttpCallback callback){

        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        // Same UTF-8 JSON entity as postJson, sent with PUT; unlike postJson the body is not
        // logged.
        ByteArrayEntity entity = new ByteArrayEntity(data.getBytes(StandardCharsets.UTF_8));
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        mHttpClient.put(mContext, head, entity , "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }

    /**
     * put 无参数
     * @param head
     * @param isToast
     * @param callback
     */
    public void putNotParams(String head, final int isToast, final HttpCallback callback){
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            return;
        }
        String token = UserInfoManager.getInstance().getToken();
        if(token != null && !token.isEmpty()) {
            mHttpClient.addHeader("Authorization", "Bearer "+token.trim());
        }else{
            mHttpClient.addHeader("Authorization", "");
        }
        LogUtil.e(head);
        // PUT with no entity and no context argument.
        mHttpClient.put(head, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                success(statusCode, headers, bytes, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                failure(isToast, statusCode, headers, bytes, throwable, callback);
            }
        });
    }


    /**
     * 返回 byte 数组的
     * @param head
     * @param callback
     */
    public void downLoadImage(String head, final HttpDownImgCallback callback){
        // Returns raw bytes instead of the JSON envelope; success and failure are bypassed, so
        // errors bring no toasts and no logout handling.
        LogUtil.e(head);
        if (!NetworkUtil.isNetworkAvailable(mContext)){
            ToastUtil.show(mContext, "请检查网络连接！");
            // When offline, fail is reported only if a callback was given.
            if(callback != null){
                callback.fail();
            }
            return;
        }
        // No Authorization header is set here; whatever value the last authenticated call left on
        // the shared client goes with this request.
        mHttpClient.get(mContext,head , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body bytes are passed on as received, with no status or content check.
                callback.success(bytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.fail();
            }
        });
    }

    /**
     * 请求成功
     * @param statusCode
     * @param headers
     * @param bytes
     * @param callback
     */
    private void success(           int statusCode, Header[] headers, byte[] bytes, final HttpCallback callback){
        // Handles HTTP success. The body must be JSON with an integer "code"; 0 and 200 mean
        // success and any other value means failure. If "code" is missing or the body is not JSON,
        // the callback gets fail with TYPE_UNKONW.
        String result = "";
        // new String throws on null bytes and the catch leaves result empty, so a success with no
        // body ends as TYPE_EMPTY_DATA (-999) below.
        try {
            result = new String(bytes, StandardCharsets.UTF_8);
        }catch( Exception e ){
            e.printStackTrace();
        }
        LogUtil.i("onSuccess", result);
        // Without a callback the body is only logged, so no error-code handling, including the -10
        // logout, runs.
        if(callback != null){
            if(!result.isEmpty()){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // For example, {"code":-10,"msg":"x"} takes the error branch with code -10,
                    // while {"code":200,"data":...} takes the success branch.
                    if(code != 0 && code != 200){
                        String msg = null;
                        // msg is preferred over message when both exist; with neither, msg stays
                        // null.
                        if(jsonObject.has("msg")){
                            msg = jsonObject.getString("msg");
                        }else if(jsonObject.has("message")){
                            msg = jsonObject.getString("message");
                        }
                        // org.json's getString turns a JSON null into the text "null", so it is
                        // mapped back to a real null before being passed on.
                        if("null".equals(msg)){
                            msg = null;
                        }
                        //code不为0或200表示后台接口异常，根据返回的标识码来处理相应的事件
                        if(!callback.fail(code, msg)){
                            // The default handling runs only when the callback's fail returns
                            // false; returning true suppresses both the toast and the -10 logout.
                            codeHanleMethod(code, msg);
                        }
                    }else{
                        //code为0或200表示接口调用正常
                        if(jsonObject.has("data")){
                            // An object or array under data is passed as its JSON text, for
                            // example {"code":0,"data":{"id":1}} yields {"id":1}, while a JSON
                            // null yields null.
                            String data = jsonObject.getString("data");
                            if("null".equals(data)){
                                data = null;
                            }
                            callback.success(data);
                        }else{
                            // Without a data field the whole body goes to success, so {"code":200}
                            // is passed as it is.
                            callback.success(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.fail(ResponseCode.TYPE_UNKONW.getCode(), ResponseCode.TYPE_UNKONW.getMessage());
                }
            }else{
                //异常返回值为空的情况
                callback.fail(ResponseCode.TYPE_EMPTY_DATA.getCode(), ResponseCode.TYPE_EMPTY_DATA.getMessage());
            }
        }
    }

    /**
     * 请求返回的状态为失败
     * @param isToast
     * @param statusCode
     * @param headers
     * @param bytes
     * @param throwable
     * @param callback
     */
    private void failure(int isToast, int statusCode, Header[] headers, byte[] bytes, Throwable throwable, final HttpCallback callback){
        LogUtil.e(TAG, String.valueOf(statusCode));
        // This toast ignores isToast and does not stop the steps below, so a 500 can also show the
        // server's own message.
        if (statusCode == 500){
            ToastUtils.showToast(mContext, "请求正在进行中，请稍后再试");
        }
        // Transport errors are told apart by text in the throwable's description; the timeout and
        // refused toasts also ignore isToast and skip reading the body.
        String errorText = throwable.toString();
        if (errorText.contains("timed out")){
            ToastUtils.showToast(mContext, "服务器连接超时");
        }else if(errorText.contains("refused")){
            ToastUtils.showToast(mContext, "服务器连接失败,请检查网络设置");
        }else{
            // A null body is treated as empty, which skips the parsing branch.
            String result = new String(bytes == null ? new byte[0] : bytes, StandardCharsets.UTF_8);
            LogUtil.e(TAG, "onFailure : "+result);
            // Only a JSON body containing "status" is read as a ResultBean; any other body is
            // logged but not shown.
            if( !"".equals(result) && result.contains("status")){
                ResultBean resultBean;
                try {
                    // Malformed JSON falls back to a new ResultBean so that getMessage can still
                    // be called.
                    resultBean = gson.fromJson(result, ResultBean.class);
                } catch (JsonSyntaxException e) {
                    resultBean = new ResultBean();
                }
                String message = resultBean.getMessage();
                // isToast 1 suppresses only this message toast; for example,
                // {"status":400,"message":"bad"} shows "bad" only when isToast is 0.
                if (isToast == 0){
                    if( null != message && !"".equals(message)){
                        ToastUtils.showToast(mContext, message);
                    }
                }
            }
        }
        if(callback != null){
            // The callback always gets TYPE_UNKONW (-998) here, never the HTTP status or the
            // server message.
            callback.fail(ResponseCode.TYPE_UNKONW.getCode(), ResponseCode.TYPE_UNKONW.getMessage());
        }
    }

    /**
     * Default reaction to an error code the callback left unhandled: -10 signs the user out, and
     * any other code only toasts msg when it is non-empty.
     */
    private void codeHanleMethod(int code, String msg){
        //在这里根据code代码，处理需要处理的异常
        if(code == -10){
            //用户登陆信息失效
            ToastUtils.showToast(mContext, "登录状态已失效，请重新登录！");
            // Stored user data and cached files are cleared before LoginOutEvent is posted and the
            // login screen is opened.
            UserInfoManager.getInstance().clearData();
            DataCleanManager.clearAllCache(mContext);
            EventBus.getDefault().post(new LoginOutEvent());
            mContext.startActivity(new Intent(mContext, CodeLoginActivity.class));
        }else{
            if(!TextUtils.isEmpty(msg)){
                ToastUtils.showToast(mContext, msg);
            }
        }
    }

    /**
     * 将map 转换为 RequestParams
     * @param Params
     * @return
     */
    public RequestParams setData(Map<String, String> Params){
        // A null map yields null rather than empty params, and the request methods pass that
        // straight to the client.
        if( Params == null ){
            return null;
        }
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> stringStringEntry : Params.entrySet()) {
            // Entries are copied in the map's iteration order, one string parameter per key.
            params.add(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return params;
    }

}
