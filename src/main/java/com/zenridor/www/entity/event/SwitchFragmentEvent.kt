/*
 * Event carrying a fragment tag string in result; the companion holds five tag values for it.
 */
package com.zenridor.www.entity.event

class SwitchFragmentEvent(var result: String) {
    companion object {
        val TAG_FRAGMENT_TASK = "task"
        val TAG_FRAGMENT_ME = "me"
        val TAG_FRAGMENT_INFO = "info"
        val TAG_FRAGMENT_MARKET = "market"
        val TAG_FRAGMENT_WARNING = "warning"
    }
}
