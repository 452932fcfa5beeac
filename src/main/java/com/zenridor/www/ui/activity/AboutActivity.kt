/*
 * Shows a fixed about screen under a toolbar title, and onCreate registers the activity with
 * addActivityStack.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity

class AboutActivity : BaseToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        addActivityStack(this)

        setToolBarTitle("关于Cryptool")
    }
}
