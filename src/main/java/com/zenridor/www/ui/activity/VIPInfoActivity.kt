/*
 * Shows the VIP level information layout under a toolbar title and adds the screen to the shared
 * activity stack.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity

class VIPInfoActivity : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_level_info)
        BaseToolBarActivity.addActivityStack(this)
        setToolBarTitle("VIP等级")
    }
}
