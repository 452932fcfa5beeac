/*
 * Holds login fields and writes them into params, where mobile and enc are written on every call.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

open class LoginRequest : MapParamsRequest() {

    var mobile = ""
    var password = ""
    var code = ""
    var enc = ""

    override fun putParams() {
        params["mobile"] = mobile
        // An empty code or password is left out of the map rather than sent as an empty string.
        if (code.isNotEmpty()) {
            params["code"] = code
        }
        if (password.isNotEmpty()) {
            params["password"] = password
        }
        params["enc"] = enc
    }
}
