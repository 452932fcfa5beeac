package com.zenridor.www.entity.event

/**
 * Description: 我的工具
 */

class RefreshMyTool{
    /**
     * Marker only; carries no tool data with it.
     */
    constructor()
}
