/*
 * Shows the QR-code scanning layout as its content view when created, adding no further behaviour
 * of its own.
 */
package com.jalmetec.pinpinhuo.view.cameraUtil

import android.os.Bundle
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R

class ScanQRCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_q_r_code)
    }
}
