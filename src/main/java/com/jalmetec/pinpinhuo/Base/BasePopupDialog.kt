package com.jalmetec.pinpinhuo.Base

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat

/**
 * Full-width popup at the bottom of the screen; subclasses may set another gravity.
 */
open class BasePopupDialog(context: Context) : BaseDialog(context) {
    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)
}
