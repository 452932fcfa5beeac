/*
 * Empty event class; receivers react to its type alone, with no payload.
 */
package com.zenridor.www.entity.event

/**
 * Description: 工具数据发生改变
 */
class RefreshIconEvent{
    constructor()
}
