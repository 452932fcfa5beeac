/*
 * Holds registration fields and copies all five, inviteCode included, into params unchanged, so
 * empty strings are sent rather than left out.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

open class RegisterRequest : MapParamsRequest() {

    var mobile = ""
    var code = ""
    var password = ""
    var inviteCode = ""
    var enc = ""

    override fun putParams() {
        params["inviteCode"] = inviteCode
        params["mobile"] = mobile
        params["code"] = code
        params["password"] = password
        params["enc"] = enc
    }
}
