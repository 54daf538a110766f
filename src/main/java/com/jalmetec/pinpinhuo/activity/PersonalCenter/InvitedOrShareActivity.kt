/*
 * Shows a fixed screen: it inflates activity_invited_or_share and sets the title text, with no
 * data loading or click handling.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R

//副业赚大钱
class InvitedOrShareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invited_or_share)
        this.setTitle("副业赚大钱")
    }
}
