/*
 * Consumer variant where subclasses implement only onSuccess, which the SUCCESS code triggers.
 * Every other code is reported to the BaseView's onError with the server message. TOKEN_EXPIRE
 * also clears user data and posts TokenExpireEvent once, sharing the static isLoginDisable flag
 * with ResultConsumer.
 */
package com.zenlelix.net;

import com.zenlelix.base.BaseResponse;
import com.zenlelix.base.BaseView;
import com.zenlelix.user.UserInfoManager;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 回调
 */
public abstract class SuccessConsumer<T> implements Consumer<T> {

    private BaseView mBaseView;

    public abstract void onSuccess(T baseResponse);

    public SuccessConsumer(BaseView mView) {
        this.mBaseView = mView;
    }

    @SuppressWarnings("all")
    @Override
    public void accept(T baseResponse) throws Exception {

        BaseResponse baseResponse1 = (BaseResponse)baseResponse;

        String returnCode = baseResponse1.getReturnCode();
        if (returnCode.equals(ResponseCode.SUCCESS)) {
            onSuccess(baseResponse);
            return;

        } else {

            // Unlike ResultConsumer, this consumer gives DISABLE no special case and filters no
            // messages, so every non-success code reaches the view.
            switch (returnCode) {
                case ResponseCode.TOKEN_EXPIRE:
                    //无效token，只发出一次 token失效通知
                    if(!UserInfoManager.isLoginDisable) {
                        UserInfoManager.isLoginDisable = true;
                        UserInfoManager.getInstance().clearData();
                        EventBus.getDefault().post(new TokenExpireEvent());
                    }
                    break;
                default:
                    break;
            }
            mBaseView.onError(returnCode, baseResponse1.getMsg());
        }
    }
}
