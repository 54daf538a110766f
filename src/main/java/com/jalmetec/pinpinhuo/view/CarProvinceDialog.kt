/*
 * Shows a full-width dialog pinned to the bottom of the screen, filled with province buttons, and
 * reports the tapped button's text to an optional listener. The constructor inflates the layout,
 * positions the window and wires each button to onClick, which forwards the label through select.
 * The separate other view closes the dialog and calls other. Callers attach the listener with the
 * chainable setOnSelectListening.
 */
package com.jalmetec.pinpinhuo.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.DeviceUtils

class CarProvinceDialog(context: Context) : Dialog(context), View.OnClickListener {

    /**
     * Null until setOnSelectListening is called; taps before that are ignored through the safe
     * calls.
     */
    private var onSelectListening: OnSelectListening? = null
    val provinces = "京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新"

    init {
        setContentView(R.layout.dialog_car_province)
        windowDeploy(0, 0)

        // Every id must resolve to a TextView in the layout, or setBtn fails when it sets the
        // listener.
        setBtn(R.id.btn1, R.id.btn2, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.btn6, R.id.btn7, R.id.btn8,R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12,
                R.id.btn13, R.id.btn14, R.id.btn15, R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19,
                R.id.btn20, R.id.btn21, R.id.btn22, R.id.btn23, R.id.btn24, R.id.btn25, R.id.btn26,
                R.id.btn27, R.id.btn28, R.id.btn29, R.id.btn30, R.id.btn31)

        // Dismisses first, so the listener runs after the dialog is closed.
        findViewById<View>(R.id.other).setOnClickListener {
            dismiss()
            onSelectListening?.other()
        }
    }

    private fun setBtn(vararg ids: Int) {
        for (id: Int in ids) {
            val btn = findViewById<TextView>(id)
            btn.setOnClickListener(this)
            AnimUtil.setBtnZoomAnim(btn)
        }
    }

    /**
     * x and y go to the window offsets. Width is the screen width in pixels, and the transparent
     * background removes the default dialog frame.
     */
    private fun windowDeploy(x: Int, y: Int) {
        window!!.run {
            setBackgroundDrawableResource(R.color.transparent)
            with(attributes) {
                this.x = x
                this.y = y
                width = DeviceUtils.outMetrics.widthPixels
                gravity = Gravity.BOTTOM
            }
        }


    }

    /**
     * Sends the tapped view's text, such as a one-character label, to select. If the cast throws,
     * the listener gets other instead. The dialog stays open in both cases.
     */
    override fun onClick(v: View?) {
        try {
            onSelectListening?.select((v as TextView).text.toString())
        }catch (e: Exception){
            e.printStackTrace()
            onSelectListening?.other()
        }
    }

    fun setOnSelectListening(onSelectListening: OnSelectListening): CarProvinceDialog {
        this.onSelectListening = onSelectListening
        return this
    }

    /**
     * Both callbacks have empty defaults, so an implementation overrides only what it needs.
     */
    interface OnSelectListening {
        fun select(s: String) {}
        fun other(){}
    }
}
