/*
 * Shows the mall order list screen by inflating its layout; it holds no state and adds no
 * behaviour.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jalmetec.pinpinhuo.R

/**
 * 商城订单列表页
 */
class MallOrderListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_order_list)
    }
}
