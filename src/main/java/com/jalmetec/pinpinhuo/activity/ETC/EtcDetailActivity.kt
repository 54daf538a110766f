/*
 * Shows the activity_etc_detail layout as a screen; onCreate sets the content view and adds
 * nothing else.
 */
package com.jalmetec.pinpinhuo.activity.ETC

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jalmetec.pinpinhuo.R

class EtcDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_etc_detail)

    }
}
