package com.zenridor.www.entity.event

/**
 * Description: 退出登录
 */
class LoginOutEvent{
    /**
     * No payload; subscribers react to the type alone.
     */
    constructor()
}
