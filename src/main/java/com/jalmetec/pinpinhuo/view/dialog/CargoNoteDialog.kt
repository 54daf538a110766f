/*
 * Shows a full-width modal that cannot be cancelled and displays order notes, which the user must
 * acknowledge. Each showNote overload shows the dialog, sets the note text, greys the confirm
 * label and starts one shared six-second countdown. Each tick shows the remaining seconds and
 * clears the label's listener. On finish the label is tinted with the primary colour and gets a
 * listener that dismisses and then forwards the click to the supplied onClick. The close button
 * only dismisses.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.StringUtil

public class CargoNoteDialog(context: Context, onClick: View.OnClickListener) : Dialog(context) {
    private val view: View = View.inflate(context, R.layout.dialog_cargo_note, null)
    /**
     * Created once in init, started by every showNote and cancelled in dismiss, so all three share
     * the same timer instance.
     */
    private lateinit var countDownTimer: CountDownTimer
    lateinit var btnClose: ImageView
    lateinit var note: TextView
    lateinit var isRead: TextView
    /**
     * Receives the confirm label view once the countdown has ended and the dialog has been
     * dismissed.
     */
    var onClick = onClick
    /**
     * Holds the text most recently passed to the note view.
     */
    var noteStr: String = ""

    init {
        noteStr = ""
        setContentView(view)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setCancelable(false)

        btnClose = view.findViewById(R.id.btnClose)
        note = view.findViewById(R.id.note)
        isRead = view.findViewById(R.id.isRead)

        // Lets a note longer than the view's height scroll inside the TextView.
        note.movementMethod = ScrollingMovementMethod.getInstance()

        btnClose.setOnClickListener { dismiss() }
        AnimUtil.setBtnZoomAnim(btnClose)
        // The "read" button only becomes clickable once the countdown has run out
        countDownTimer = object : CountDownTimer(6000, 1000) {
            // Integer division truncates the remaining time, so 5400 ms shows 5. Posting queues
            // the update on the view's UI thread.
            override fun onTick(millisUntilFinished: Long) {
                isRead.post {
                    isRead.setOnClickListener(null)
                    isRead.text = "我已阅读（${millisUntilFinished / 1000}）"
                }
            }

            override fun onFinish() {
                isRead.post {
                    DrawableCompat.setTint(isRead.background, ContextCompat.getColor(context, R.color.colorPrimary))
                    isRead.text = "我已阅读"
                    isRead.setOnClickListener {
                        dismiss()
                        this@CargoNoteDialog.onClick.onClick(it)
                    }
                }
            }
        }
    }

    fun showNote(cargo: CargoDetail): CargoNoteDialog {
        super.show()
        val builder = StringBuffer()
        if (StringUtil.isNotEmpty(cargo.note)) {
            builder.append("订单注意事项：\n　${cargo.note}\n")
        }
        if (StringUtil.isNotEmpty(cargo.demo)) {
            builder.append("订单注意事项：\n　${cargo.demo}\n")
        }
        // Contacts are numbered by list position, and x advances even when a contact has no note.
        // With notes only on contacts one and three, the output is (1) and (3).
        var x = 1
        cargo.contactList.forEach { contact: Contact ->
            if (StringUtil.isNotEmpty(contact.note)) {
                builder.append("(${x})${contact.note}\n")
            }
            x++
        }
        // Drops the final newline so the text does not end in a blank line. An empty builder is
        // left as it is.
        if (builder.endsWith('\n')) {
            builder.delete(builder.length - 1, builder.length)
        }
        noteStr = builder.toString()

        note.text = noteStr
        DrawableCompat.setTint(isRead.background, ContextCompat.getColor(context, R.color.font_color_gray))
        countDownTimer.start()
        return this
    }

    fun showNote(cargo: Cargo): CargoNoteDialog {
        super.show()
        val builder = StringBuffer()
        if (StringUtil.isNotEmpty(cargo.note)) {
            builder.append("订单注意事项：\n　${cargo.note}\n")
        }
        var x = 1
        cargo.contactList.forEach { contact: Contact ->
            if (StringUtil.isNotEmpty(contact.note)) {
                builder.append("(${x})${contact.note}\n")
            }
            // The trailing newline is trimmed only while handling the contact equal to the list's
            // last element.
            if (cargo.contactList.last == contact && builder.endsWith('\n')) {
                builder.delete(builder.length - 1, builder.length)
            }
            x++
        }
        noteStr = builder.toString()

        note.text = noteStr
        DrawableCompat.setTint(isRead.background, ContextCompat.getColor(context, R.color.font_color_gray))
        countDownTimer.start()
        return this
    }

    /**
     * Returns this so it can be chained with a showNote call.
     */
    fun hiddenCloseBtn(): CargoNoteDialog {
        btnClose.visibility = View.GONE
        return this
    }
    /**
     * Shows the given text as is, without building it.
     */
    fun showNote(remark: String): CargoNoteDialog {
        super.show()
        noteStr = remark
        note.text = noteStr
        DrawableCompat.setTint(isRead.background, ContextCompat.getColor(context, R.color.font_color_gray))
        countDownTimer.start()
        return this
    }


    /**
     * Cancelling stops any pending ticks. Calling onFinish directly then applies the final label
     * text, tint and listener.
     */
    override fun dismiss() {
        super.dismiss()
        countDownTimer.cancel()
        countDownTimer.onFinish()
    }
}
