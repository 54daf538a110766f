/*
 * A centered notice dialog that cannot be cancelled. Its copy button puts fixed text on the
 * clipboard and shows a success toast, and its close button dismisses it.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.R

/**
 * 首页公告
 */
class HomeNoticeDialog(context: Context) : BasePopupDialog(context) {

    private var mView: View = View.inflate(context, R.layout.dialog_home_notice, null)

    init {
        this.setContentView(mView)
    }

    /**
     * setContentView in init triggers this callback, so mView is already attached when the
     * listeners are wired here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        window?.setGravity(Gravity.CENTER)
        // Back presses and outside touches cannot close the dialog, which leaves btnClose as the
        // way out.
        setCancelable(false)
        mView.findViewById<TextView>(R.id.btnCopy).setOnClickListener {
            // The clipboard is read from the system service each time the button is tapped.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = "13000000000"
            BToast.success(context).text("复制成功").show()
        }
        mView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }
}
