/*
 * Shows a full-screen dialog on a transparent background holding a single highway toggle. Each tap
 * flips mIsHighway and swaps the icon, show seeds the flag and icon from the caller, and dismiss
 * hands the final flag back through OnDismissListening.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalmetec.pinpinhuo.R

class NaviSettingDialog(context: Context) : Dialog(context) {

    private var onDismissListening : OnDismissListening? = null
    /**
     * Toggle state: seeded by show, inverted on each tap, and reported on dismiss.
     */
    var mIsHighway = false

    init {
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(R.layout.dialog_navi_setting)
        // The layout is set in init, so this button exists before the first show. A tap turns
        // false into true and shows icon_highway.
        findViewById<LinearLayout>(R.id.btnHighway).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mIsHighway = !mIsHighway
                if (mIsHighway) {
                    findViewById<ImageView>(R.id.iconHighway).setImageResource(R.drawable.icon_highway)
                } else {
                    findViewById<ImageView>(R.id.iconHighway).setImageResource(R.drawable.icon_unhighway)
                }
            }
        })

    }

    fun show(isHighway: Boolean, l : OnDismissListening) {
        super.show()
        mIsHighway = isHighway
        onDismissListening = l
        if (mIsHighway) {
            findViewById<ImageView>(R.id.iconHighway).setImageResource(R.drawable.icon_highway)
        } else {
            findViewById<ImageView>(R.id.iconHighway).setImageResource(R.drawable.icon_unhighway)
        }
    }

    /**
     * The listener gets the state left by the last tap; before any show call it is null and
     * nothing is reported.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListening?.onDismiss(this,mIsHighway)
    }


    interface OnDismissListening {
        fun onDismiss(dialog : NaviSettingDialog,isHighway: Boolean)
    }
}
