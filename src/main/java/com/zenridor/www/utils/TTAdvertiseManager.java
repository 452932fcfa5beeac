/*
 * Loads a rewarded video ad through TTAdSdk, plays it as soon as it arrives, and tells the
 * registered TTAdVideoListener when the ad is closed. The constructor builds one AdSlot that every
 * loadAd call reuses; loadAd stores the delivered ad, attaches interaction callbacks and shows it
 * on the activity it was given. On close the listener receives an AES-encrypted JSON object
 * holding the current time in milliseconds and the device's Android id. The other callbacks, and
 * any load error, are only logged.
 */
package com.zenridor.www.utils;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zenlelix.util.AESUtil;
import com.zenlelix.util.GsonUtil;
import com.zenlelix.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @描述 穿山甲激励视频广告管理
 */
public class TTAdvertiseManager {

    private final String TAG = "TTAdvertiseManager";
    private TTAdNative ttAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mHasShowDownloadActive = false;
    /**
     * Optional, but it must be set before the ad closes, since onAdClose reads it at that moment
     * and skips the call when it is null.
     */
    private TTAdVideoListener adVideoListener;
    private AdSlot adSlot;

    public static final String appId = "YOUR_TT_APP_ID";//穿山甲后台申请的应用id
    public static final String codeId = "YOUR_TT_CODE_ID";//穿山甲后台申请的代码位id

    public TTAdvertiseManager(Activity activity) {
        // The ad native object is tied to the activity passed here, while loadAd shows the ad on
        // the activity passed to it.
        this.ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("糖果")//奖励的名称
                .setRewardAmount(1)//奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra")//附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

    }

    public void setAdvertiseVideoListener(TTAdVideoListener listener) {
        this.adVideoListener = listener;
    }

    public void loadAd(Activity activity) {
        // Each call starts a new load with the same slot, and a later delivered ad replaces
        // mttRewardVideoAd.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.i(TAG, message);
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.i(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i(TAG, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.i(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.i(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.i(TAG, "rewardVideoAd close");
                        // The payload is built at close time, so tmp is the close timestamp; it is
                        // null if encryption failed.
                        if (adVideoListener != null)
                            adVideoListener.onAdVideoClose(getAESData(activity));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.i(TAG, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.i(TAG, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogUtil.i(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.i(TAG, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Shown right after loading, so there is no separate show step and nothing waits
                // for onRewardVideoCached.
                mttRewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * Builds a map of tmp (current millis as text) and deviceId (the Android id), serializes it
     * with GsonUtil and encrypts the JSON with AESUtil; any caught crypto or encoding exception is
     * printed and null is returned instead.
     */
    private String getAESData(Context context) {
        String jsonStr = "";
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("tmp", System.currentTimeMillis() + "");
            map.put("deviceId", AppSystemUtil.getAndroidId(context));
            jsonStr = GsonUtil.toJsonStr(map);
            return AESUtil.encryptAES(jsonStr);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the encrypted payload from getAESData when the ad closes.
     */
    public interface TTAdVideoListener {
        void onAdVideoClose(String data);
    }
}
