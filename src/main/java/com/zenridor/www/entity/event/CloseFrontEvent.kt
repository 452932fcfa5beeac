/*
 * Marker event with no data; only its type carries meaning.
 */
package com.zenridor.www.entity.event

class CloseFrontEvent{
    constructor()
}
