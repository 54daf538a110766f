package com.jalmetec.pinpinhuo.Base

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * Dialog without a title whose window background is transparent, so the layout's own background shows.
 */
open class BaseDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
