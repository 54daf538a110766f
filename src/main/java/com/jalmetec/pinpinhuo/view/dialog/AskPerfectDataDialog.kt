/*
 * A confirmation dialog shown at 90% of the screen width on a transparent background, with a
 * message text and "no"/"ok" buttons. The "no" button dismisses, and the "ok" button dismisses and
 * then forwards the click to the supplied listener. The message lives in msg and is copied into
 * the content view in onStart and again by show(msg). isonlyRemind(true) turns it into a
 * single-button reminder.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.util.DeviceUtils

class AskPerfectDataDialog(context: Context, listener: View.OnClickListener) : Dialog(context) {
   var listener = listener
   var msg = "尚未实名认证，是否前往认证解锁更多权限?"
   var onlyRemind = false
   var coutent:TextView? = null
   init {
        setContentView(R.layout.dialog_ask_perfect_data)
        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog.
        window?.attributes?.width = (DeviceUtils.outMetrics.widthPixels * 0.9).toInt()
        // Assigning the attributes back makes the window apply the new width.
        window?.attributes = window?.attributes
        window?.setBackgroundDrawableResource(android.R.color.transparent)
       // The init block runs after onlyRemind is initialised to false, so this branch wires both
       // buttons here.
       if(!onlyRemind){
           findViewById<TextView>(R.id.no).setOnClickListener {
               dismiss()

           }
           findViewById<TextView>(R.id.ok).setOnClickListener {
               dismiss()
               this.listener.onClick(it)
           }
       }else{
           findViewById<TextView>(R.id.no).text ="确认"
           findViewById<TextView>(R.id.ok).visibility = View.GONE
       }
    }


    override fun onStart() {
        super.onStart()
        coutent = findViewById<TextView>(R.id.content)
        coutent?.text = msg
    }

    /**
     * Switching to reminder mode relabels "no" and hides "ok", but the click handlers wired
     * earlier stay attached.
     */
    fun isonlyRemind(flag:Boolean){
      onlyRemind = flag
        if(!onlyRemind){
            findViewById<TextView>(R.id.no).setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.ok).setOnClickListener {
                dismiss()
                listener.onClick(it)
            }
        }else{
            findViewById<TextView>(R.id.no).text ="确认"
            findViewById<TextView>(R.id.ok).visibility = View.GONE
        }
    }

    fun show(msg:String){
        // show() runs first so that onStart has found the content view before the new message is
        // written into it.
        show()
        this.msg = msg
        coutent?.text = msg
    }
}
