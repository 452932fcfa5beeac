/*
 * Event with no fields; posting an instance is the whole signal.
 */
package com.zenridor.www.entity.event

/**
 * Description: 签到成功后做某些事会用到
 */
class SignSuccessEvent{
    constructor()
}
