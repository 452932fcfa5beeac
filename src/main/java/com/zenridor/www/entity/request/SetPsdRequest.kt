/*
 * Copies mobile, code and password into params unchanged, and no field is skipped when empty.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

open class SetPsdRequest : MapParamsRequest() {
    var mobile = ""
    var code = ""
    var password = ""

    override fun putParams() {
        params["mobile"] = mobile
        params["code"] = code
        params["password"] = password
    }
}
