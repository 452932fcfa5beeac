/*
 * Sends nickname and imgUrl as params, each copied as is even when empty.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

class UserInfoUpdateRequest : MapParamsRequest() {

    var nickname: String = ""
    var imgUrl: String = ""

    override fun putParams() {
        params["imgUrl"] = imgUrl
        params["nickname"] = nickname
    }
}
