/*
 * Shows the address query layout and makes the view with id toolbar the support action bar.
 */
package com.jalmetec.pinpinhuo.view

import android.os.Bundle

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R

class QueryAddressActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_address)

        setSupportActionBar(findViewById(R.id.toolbar))
    }
}
