package com.zenlelix.net;

/**
 * 登录令牌失效事件
 */
public class TokenExpireEvent {
}
