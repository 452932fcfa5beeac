/*
 * Payload-free event class; only its type tells receivers what happened.
 */
package com.zenridor.www.entity.event

/**
 * Description: 刷新钱包里面的数据
 */
class RefreshWalletBean{
    constructor()
}
