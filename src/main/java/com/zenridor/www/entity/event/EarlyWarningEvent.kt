package com.zenridor.www.entity.event

/**
 * Description: 预警数据改变
 */
class EarlyWarningEvent
