package com.zenlelix.payview;

/**
 * Description: 事件接口
 */

public interface OnPasswordInputFinish {

    /**
     * Receives the full entered password once input is complete.
     */
    void inputFinish(String password);//输入密码事件
    void findPwd();//忘记密码事件

}
