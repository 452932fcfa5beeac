/*
 * Receives JPush broadcast intents and logs each one by its action. When the user opens a
 * notification, the push's extra JSON is parsed into a PushDataBean and routed. For the fastNews
 * type, the app's main screen is started with the news id as an extra. A failure at any of these
 * steps ends in the catch in onReceive.
 */
package com.zenlelix.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlelix.bean.PushDataBean;
import com.zenlelix.util.ActivityStack;
import com.zenlelix.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every branch runs inside this try, so any Exception, including one thrown from
        // processCustomMessage, is caught and dropped here.
        try {
            // getExtras returns null when the intent has no extras; the branches that read bundle
            // then throw into the catch below.
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction());

            // The constant is on the left of each comparison, so a null action falls through to
            // the final else and is logged as unhandled.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // getInt yields 0 when the key is absent, so a logged 0 can also mean no id was
                // sent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 用户点击打开了通知");
                // This is the only branch that acts on the push; every other action is only
                // logged.
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
        // The extra should be a JSON object matching PushDataBean; if the extra is missing, Gson
        // returns null and the getType call below throws.
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.i(TAG,"extras="+extras);
        Gson gson = new Gson();
        // The TypeToken resolves to the plain PushDataBean class, because that type has no generic
        // parameters.
        Type type = new TypeToken<PushDataBean>() {
        }.getType();
        PushDataBean beanData = gson.fromJson(extras, type);
        String typeS = beanData.getType();
        // Switching on a null type throws; any type other than fastNews does nothing.
        switch (typeS) {
            case "fastNews":
                // The current activity is only logged; it does not affect which screen opens.
                Activity currActivity = ActivityStack.getInstance().currentActivity();
                Log.i(TAG,"currActivity="+currActivity);
                if (currActivity != null) {
                    Log.i(TAG,"currActivity.getClassName="+currActivity.getClass().getSimpleName());
                }
                //根据推送的新闻id ，打开主界面
                Log.i(TAG,"open MainActivity");
                Intent intent = new Intent();
                intent.setClassName(context,"com.zenridor.www.ui.activity.MainActivity");
                // NEW_TASK is needed because the receiver's context is not an activity. CLEAR_TOP
                // removes any activities above an existing MainActivity in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The news id from the push reaches the main screen under the key newsId.
                intent.putExtra("newsId",beanData.getNewsId());
                context.startActivity(intent);
                break;
        }


    }

    private void processMessage(Context context, Bundle bundle) {
        LogUtil.i(TAG,"processMessage.bundle="+bundle);
        String jsonStr = bundle.getString("cn.jpush.android.MESSAGE");

    }
}
