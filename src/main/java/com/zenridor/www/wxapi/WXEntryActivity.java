package com.zenridor.www.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Subclass of WXCallbackActivity that adds no members and keeps all inherited behaviour.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
