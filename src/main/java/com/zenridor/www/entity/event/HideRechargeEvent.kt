/*
 * Event holding one mutable Int, showRecharge, set at construction.
 */
package com.zenridor.www.entity.event

class HideRechargeEvent(var showRecharge: Int)
