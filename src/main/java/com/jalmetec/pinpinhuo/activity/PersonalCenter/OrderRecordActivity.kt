/*
 * Hosts order records in a ViewPager. onCreate inflates activity_order_record, registers
 * OrderFragment's class with a ZFragmentPageAdapter built on the support fragment manager, and
 * sets that adapter on the viewPage pager.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index.order.OrderFragment
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter

//订单记录
class OrderRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)

        val adapter  = ZFragmentPageAdapter(supportFragmentManager,this)
        adapter.addFragmentClass(OrderFragment::class.java)

        findViewById<ViewPager>(R.id.viewPage).adapter = adapter

    }

}
