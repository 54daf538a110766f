/*
 * Full-screen loading dialog driven by the caller: show sets the message and blocks cancelling,
 * setProgress forwards a ratio, and showError clears the text, allows cancelling and passes the
 * message to the image view.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.view.ProgressImageView

class ProgressLoading : Dialog{
    constructor(context : Context) : super(context)

    /**
     * Dialog runs onCreate on its first show, so the views exist only after show has been called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(R.layout.loading_progress)
    }

    fun setProgress(v: Float){
        findViewById<ProgressImageView>(R.id.progressImageView).setRatio(v)
    }

    /**
     * super.show comes first so the layout is inflated before the views are looked up.
     */
    fun show(content : String){
        super.show()
        findViewById<TextView>(R.id.text).text = content
        setCancelable(false)
        findViewById<ProgressImageView>(R.id.progressImageView).setCoverColor(Color.parseColor("#00000000"))
        findViewById<ProgressImageView>(R.id.progressImageView).visibility = View.VISIBLE
    }

    fun showError(content : String){
        setCancelable(true)
        findViewById<TextView>(R.id.text).text = ""
        findViewById<ProgressImageView>(R.id.progressImageView).showError(content)
    }
}
