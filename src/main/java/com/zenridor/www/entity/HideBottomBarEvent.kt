/*
 * Event holding one mutable Int result, set by its only constructor.
 */
package com.zenridor.www.entity

class HideBottomBarEvent{
   var result : Int
    constructor(result: Int){
        this.result = result
    }
}
