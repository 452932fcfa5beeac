/*
 * RxJava consumer that splits BaseResponse results into success and error paths, with shared
 * handling for token expiry and forced logout. accept sends the SUCCESS code to onSuccess. Any
 * other code goes first to the subclass's onError, then through the special cases, and then
 * possibly to the BaseView.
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
public abstract class ResultConsumer<T>  implements Consumer<T> {

    private BaseView mBaseView;

    public abstract void onSuccess(T baseResponse);
    public abstract void onError(String returnCode, String msg);

    public ResultConsumer(BaseView mView) {
        this.mBaseView = mView;
    }

    @SuppressWarnings("all")
    @Override
    public void accept(T baseResponse) throws Exception {

        // This cast throws ClassCastException unless T is a BaseResponse.
        BaseResponse baseResponse1 = (BaseResponse)baseResponse;

        String returnCode = baseResponse1.getReturnCode();
        // A response with a null code throws here instead of taking the error path.
        if (returnCode.equals(ResponseCode.SUCCESS)) {
            onSuccess(baseResponse);
            return;

        } else {
            // The subclass's onError runs for every non-success code, including DISABLE, before
            // any special handling.
            onError(((BaseResponse) baseResponse).getReturnCode(), ((BaseResponse) baseResponse).getMsg());
            switch (returnCode) {
                //无效token
                case ResponseCode.TOKEN_EXPIRE:
                    //只发出一次 token失效通知
                    if(!UserInfoManager.isLoginDisable) {
                        // The flag is static and shared with SuccessConsumer, so across both
                        // consumers only the first TOKEN_EXPIRE clears user data and posts the
                        // event.
                        UserInfoManager.isLoginDisable = true;
                        UserInfoManager.getInstance().clearData();
                        EventBus.getDefault().post(new TokenExpireEvent());
                    }
                    break;
                case ResponseCode.DISABLE://平台强制下线
                    EventBus.getDefault().post(new ConfirmDisableEvent(((BaseResponse) baseResponse).getMsg()));
                    // Returning here means a DISABLE response never reaches mBaseView.onError.
                    return;
            }
            //绑定已过期，请重新绑定 不提示
            if (!baseResponse1.getMsg().isEmpty() && !baseResponse1.getMsg().contains("绑定已过期，请重新绑定")) {
                // Empty messages, and messages containing that phrase, are not shown on the view.
                mBaseView.onError(returnCode, baseResponse1.getMsg());
            }
        }
    }
}
