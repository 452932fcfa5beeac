/*
 * Sends a one-off device report to HttpUrl.uploadPoint. Device name, the literal "Android", model,
 * app version code and OS version go in plain fields. The current time and the Android ID are put
 * into a separate map, turned into JSON, AES-encrypted and added as the "enc" field. The whole map
 * is posted as JSON; the response is ignored and a failure is only logged.
 */
package com.zenridor.www.utils

import android.content.Context
import android.util.Log

import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenlelix.util.AESUtil
import com.zenlelix.util.GsonUtil

class RecordUtils {
    companion object {
        fun getAppInfomatio(context: Context){
            Log.e("RecordUtils", "getAppInfomatio")
            // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are
            // put.
            var params = LinkedHashMap<String,String>()
            var cloudName = AppSystemUtil.getSystemDEVICE()
            params.put("cloudName", cloudName)
            params.put("system", "Android")
            var model = AppSystemUtil.getSystemModel()
            params.put("model", model)
            var ver = AppSystemUtil.getAppVersionCode(context)
            // If getAppVersionCode returns null, this throws NullPointerException and no report is
            // sent.
            params.put("ver", ver!!)
            var systemVer = AppSystemUtil.getSystemVersion()
            params.put("systemVer", systemVer)
            var enc = LinkedHashMap<String,String>()
            // The millisecond timestamp makes the encrypted plaintext differ on every call, even
            // for the same device ID.
            enc.put("tmp", System.currentTimeMillis().toString())
            var deviceId = AppSystemUtil.getAndroidId(context)
            enc.put("deviceId", deviceId)
            var json = GsonUtil.toJsonStr(enc)
            json = AESUtil.encryptAES(json)
            params.put("enc", json)
            MyAsyncHttpClient(context).postJson(HttpUrl.uploadPoint, 0, GsonUtil.toJsonStr(params), object:
                HttpCallback {
                override fun success(msg: String?) {

                }
                // A failure is only logged, and nothing is retried here.
                override fun fail(responseCode: Int, msg: String?): Boolean {
                    Log.e("RecordUtils", "fail")
                    return false
                }
            })
        }
    }

}
