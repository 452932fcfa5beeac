/*
 * Lets the user edit the nickname. The field is prefilled from the intent. The toolbar button
 * sends the trimmed name together with the current avatar, and on success the name is stored
 * locally and handed back to the caller before the activity finishes.
 */
package com.zenridor.www.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.request.UserInfoUpdateRequest
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil

import kotlinx.android.synthetic.main.activity_nick_change.*

/**
 * Edits the nickname. "保存" posts it to updatenick, stores it and returns it under "nickname".
 */
class NickChangeActivity : BaseToolBarActivity() {

    var mHttp: MyAsyncHttpClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_change)
        mHttp = MyAsyncHttpClient(this)
        setToolBarTitle("修改昵称", "保存")
        // Puts the cursor at the end of the prefilled name; a missing extra leaves the field
        // empty.
        et_nickname.setText(intent.getStringExtra("nickname"))
        et_nickname.setSelection(et_nickname.text.length)
    }

    override fun setOnSettingClick() {
        // The name is trimmed first, so a name of only spaces counts as empty and is refused.
        val name = et_nickname.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            showToast("昵称不能为空")
            return
        }
        showLoading()
        val params = UserInfoUpdateRequest()
        params.nickname = name
        // The avatar is sent unchanged with the new nickname.
        params.imgUrl = UserInfoManager.getInstance().image ?: ""
        mHttp!!.postJson(HttpUrl.uploadUserInfo, 0, GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(json: String?) {
                hideLoading()
                // The local copy changes only after the request succeeds, so a failed request
                // leaves it as it was.
                UserInfoManager.getInstance().setNick(name)
                showToast("昵称修改成功")
                val data = Intent()
                data.putExtra("nickname", name)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            override fun fail(statusCode: Int, strMsg: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }
}
