/*
 * Writes paging fields into params: PageNo is sent as is, and a Limit of 0 is sent as 12.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

open class PageRequest : MapParamsRequest() {

    var PageNo = 0
    var Limit = 0

    override fun putParams() {
        params["PageNo"] = PageNo
        if (Limit == 0) {
            params["Limit"] = 12
        } else {
            params["Limit"] = Limit
        }
    }
}
