/*
 * Collects the fields for adding a bank card, including phone and SMS code, and copies each one
 * unchanged into the inherited params map when putParams runs.
 */
package com.zenridor.www.entity.request

import com.zenlelix.base.MapParamsRequest

class AddBankcardReq : MapParamsRequest() {

    var CardNum: String = ""
    var CardName: String = ""
    var CardId: String = ""
    var OpeningBank: String = ""
    var Phone: String = ""
    var SmsCode: String = ""

    override fun putParams() {
        params["Phone"] = Phone
        params["SmsCode"] = SmsCode
        params["CardNum"] = CardNum
        params["CardName"] = CardName
        params["CardId"] = CardId
        params["OpeningBank"] = OpeningBank
    }
}
