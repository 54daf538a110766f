/*
 * Shows a centered dialog that asks for the login password. The OK button hands a non-empty entry
 * and the dialog itself to InputPasswordListener.onBack, or shows a warning toast when the field
 * is empty. A second link opens UpdatePasswordActivity. Nothing here dismisses the dialog.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.Inteface.InputPasswordListener
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.UpdatePasswordActivity
import com.jalmetec.pinpinhuo.util.StringUtil

class InputPasswordDialog(context: Context) : BasePopupDialog(context) {

    /**
     * The JVM name of the generated setter is changed so it does not clash with the explicit
     * setter below.
     */
    @set:JvmName("assignMInputPasswordListener") var mInputPasswordListener: InputPasswordListener? = null
    fun setMInputPasswordListener(l: InputPasswordListener?) { mInputPasswordListener = l }

    private var mView: View

    init {
        mView = View.inflate(context, R.layout.dialog_input_password, null)
        setContentView(mView)
    }

    /**
     * Click listeners are wired here rather than in init, so they take effect once the dialog is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)


        mView.findViewById<TextView>(R.id.okBtn)
            .setOnClickListener {

                val password = mView.findViewById<EditText>(R.id.passwordText)
                    .text.toString()

                if (StringUtil.isNotEmpty(password)) {
                    mInputPasswordListener?.onBack(this, password)
                } else {
                    BToast.warning(context)
                        .text("请输入登录密码")
                        .show()
                }
            }

        mView.findViewById<TextView>(R.id.updatePassword)
            .setOnClickListener {
                // Starts the activity from the dialog's context; the dialog stays open.
                context.startActivity(
                    Intent(
                        context,
                        UpdatePasswordActivity::class.java
                    )
                )
            }

    }


    /**
     * Writes to the layout's own title view. This String overload is separate from
     * Dialog.setTitle(CharSequence).
     */
    fun setTitle(title: String) {
        mView.findViewById<TextView>(R.id.title).text = title
    }

}
