/*
 * Shows a contact screen in which long-pressing any contact row copies a fixed text for that row
 * to the clipboard and shows a toast.
 */
package com.zenridor.www.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity

import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        BaseToolBarActivity.addActivityStack(this)
        setToolBarTitle("联系我们")
        initView()
        initListener()
    }

    private fun initListener() {
        // Each long-press handler returns true to consume the event, so no click is delivered
        // after it.
        weib.setOnLongClickListener {
            copyMethod("示例品牌ExampleBrand");
            true
        }
        twitter.setOnLongClickListener {
            copyMethod("ExampleBrand Official@ExampleBrand3");
            true
        }
        kefu.setOnLongClickListener {
            copyMethod("ExampleBrand");
            true
        }
        gongzh.setOnLongClickListener {
            copyMethod("示例品牌ExampleBrand");
            true
        }
        chinese.setOnLongClickListener {
            copyMethod("https://t.me/examplebrandchinese");
            true
        }
        telegr.setOnLongClickListener {
            copyMethod("https://t.me/examplebrandinternational");
            true
        }
    }

    private fun copyMethod(str:String) {
        val copy = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This replaces the primary clip with plain text labelled "text". The toast then shows
        // whether or not hasPrimaryClip reports a clip.
        copy.primaryClip = ClipData.newPlainText("text",str)
        if (copy.hasPrimaryClip()) {
            val item = copy .primaryClip.getItemAt(0)
            val text = item.text
        }
        showToast("复制成功")
    }

    private fun initView() {

    }

}
