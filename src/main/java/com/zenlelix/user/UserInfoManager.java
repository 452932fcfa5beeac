/*
 * Keeps the signed-in user's profile in memory and mirrors it as JSON in preferences under the key
 * userInfo. initOnApplicationCreate must run first: it stores the Context that every later write
 * uses and loads any saved JSON through Gson. setUserInfo replaces both copies, and clearData
 * erases both. setImage, setVipMes and setNick change the in-memory object, then rewrite the whole
 * JSON. Readers return defaults while no user is loaded.
 */
package com.zenlelix.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlelix.util.LogUtil;
import com.zenlelix.util.SPUtil;

public class UserInfoManager {
    private static final String SP_USERINFO = "userInfo";

    public static boolean isLoginDisable = false;
    @SuppressLint("StaticFieldLeak")
    private static UserInfoManager sUserInfoManager = null;
    private static Object object = new Object();
    private Context mContext;
    private UserInfo mUserInfo;

    private UserInfoManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static UserInfoManager getInstance() {
        if (sUserInfoManager == null) {
            synchronized (object) {
                if (sUserInfoManager == null) {
                    sUserInfoManager = new UserInfoManager();
                }
            }
        }
        return sUserInfoManager;
    }

    public void initOnApplicationCreate(Context context) {
        mContext = context;
        // An empty string default means nothing was saved, which leaves mUserInfo null so isLogin
        // returns false.
        String userInfoJson = (String) SPUtil.get(mContext, SP_USERINFO, "");

        LogUtil.d("UserInfoManager",userInfoJson);

        if (!TextUtils.isEmpty(userInfoJson)) {
            Gson gson = new Gson();
            mUserInfo = gson.fromJson(userInfoJson, new TypeToken<UserInfo>() {
            }.getType());
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * The json is saved as given, not built from userInfo, so the caller must pass text that
     * describes the same user.
     */
    public void setUserInfo(UserInfo userInfo, String json) {
        mUserInfo = userInfo;
        SPUtil.put(mContext, SP_USERINFO, json);

    }

    public String getToken() {
        if (mUserInfo != null) {
            return mUserInfo.getToken();
        }
        return "";
    }


    public void clearData() {
        mUserInfo = null;
        SPUtil.remove(mContext, SP_USERINFO);
    }

    public boolean isLogin() {
        if (mUserInfo != null) {
            // A user object with a null or empty token still counts as logged out.
            return !TextUtils.isEmpty(mUserInfo.getToken());
        }
        return false;
    }


    public String getImage() {
        if (mUserInfo != null) {
            return mUserInfo.getHeadphoto();
        }
        return "";
    }

    public void setImage(String imagePath) {
        if (mUserInfo != null) {
            mUserInfo.setHeadphoto(imagePath);
            // A failed write is ignored, so the in-memory change stays even if the stored JSON
            // keeps the old value.
            try {
                Gson gson = new Gson();
                String json = gson.toJson(mUserInfo);
                SPUtil.put(mContext, SP_USERINFO, json);
            } catch (Exception e) {
            }

        }
    }

    public String getPhone() {
        if (mUserInfo != null) {
            return mUserInfo.getPhone();
        }
        // Unlike getToken and getImage, the no-user case returns null here rather than an empty
        // string.
        return null;
    }



    public void setVipMes(VipMes vipMes) {
        if (mUserInfo != null) {
            mUserInfo.setVipMes(vipMes);
            try {
                Gson gson = new Gson();
                String json = gson.toJson(mUserInfo);
                SPUtil.put(mContext, SP_USERINFO, json);
            } catch (Exception e) {
            }
        }
    }

    public void setNick(String nick) {
        if (mUserInfo != null) {
            mUserInfo.setNickname(nick);
            try {
                Gson gson = new Gson();
                String json = gson.toJson(mUserInfo);
                SPUtil.put(mContext, SP_USERINFO, json);
            } catch (Exception e) {
            }
        }
    }
}
