/*
 * Drives an on-screen licence-plate keyboard inside a supplied root view, writing key taps into a
 * row of caller-supplied TextView boxes. Construction wires every key in the root view to one
 * shared listener. setInputTextView then registers the boxes, and it must run before any key,
 * CANCEL or box tap, since each of those indexes the box array. One cursor, mSelectIndex, is
 * shared by key input, CANCEL and box taps. Every move goes through selectTextView, which clamps
 * the cursor, picks which key panel shows and redraws the highlight.
 */
package com.jalmetec.pinpinhuo.controller

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalmetec.pinpinhuo.R

/**
 * view is the root that holds every key, both panels and the CANCEL and OK buttons; enableNum
 * looks the digit keys up in it again on each call.
 */
class LicensePlateKeyboardHelp(var view: View) {
    /**
     * Index of the box that the next key writes into; once boxes are registered, selectTextView
     * keeps it within 0..size-1.
     */
    private var mSelectIndex = 0
    /**
     * Starts empty, so any key, CANCEL or box tap before setInputTextView indexes an empty array
     * and throws ArrayIndexOutOfBoundsException.
     */
    private var mInputTextViewList: Array<out TextView> = arrayOf()

    /**
     * Shown only while box 0 is selected; if the root view has no regionLayout this stays null and
     * the safe calls skip its visibility changes.
     */
    private var mMregionLayout: View? = null
    private var mKeyLayout: View? = null

    /**
     * Shared by every key, and the tapped key's own label is the value written, so a key's text is
     * its input. It must stay declared above init, because property initializers and init blocks
     * run in source order and initOnClick would otherwise register null. Reassigning it later does
     * not affect keys that are already wired.
     */
    var mKeyInput: View.OnClickListener? = View.OnClickListener { v ->
        if (v is TextView) {
            keyInputListener(v.text.toString())
        }
    }

    init {
        initOnClick(view)

    }

    /**
     * Registers the boxes in tap order, and each box's array position is its index everywhere
     * else. It neither moves the cursor nor highlights a box, so no box is green until a box or
     * key is tapped.
     */
    fun setInputTextView(vararg views: TextView) {
        this.mInputTextViewList = views
        var index = 0;
        for (textView in views) {
            // Each box needs its own val copy of the counter. A Kotlin lambda captures a var by
            // reference, so capturing index directly would make every box select views.size, which
            // clamps to the last box.
            val tempIndex = index
            textView.setOnClickListener {
                selectTextView(tempIndex);
            }
            index++;
        }
    }

    /**
     * Writes the key's label into the current box and advances one box. On the last box the step
     * past the end is clamped back: with 7 boxes, index 6 becomes 7 and then 6 again, so further
     * keys overwrite the last box.
     */
    private fun keyInputListener(text: String) {
        mInputTextViewList[mSelectIndex].text = text
        mSelectIndex++
        selectTextView(mSelectIndex)
    }


    /**
     * Sole place the cursor moves: it clamps the index, switches panels, then redraws the
     * highlight.
     */
    private fun selectTextView(index: Int) {
        mSelectIndex = index;
        // With 7 boxes, an index of 7 becomes 6 and -1 becomes 0. With no boxes the first check
        // gives -1 and the second gives 0, so the lookup below still throws.
        if (mSelectIndex > mInputTextViewList.size - 1)
            mSelectIndex = mInputTextViewList.size - 1;
        if (mSelectIndex < 0)
            mSelectIndex = 0;
        // First box takes a region character, second a letter only, the rest letters and digits
        when (mSelectIndex) {
            0 -> {
                mMregionLayout?.visibility = View.VISIBLE
                mKeyLayout?.visibility = View.GONE
            }
            1 -> {
                mMregionLayout?.visibility = View.GONE
                mKeyLayout?.visibility = View.VISIBLE
                enableNum(false)
            }
            else -> {
                mMregionLayout?.visibility = View.GONE
                mKeyLayout?.visibility = View.VISIBLE
                enableNum(true)
            }
        }
        // Every box is reset to gray before the selected one turns green, which leaves exactly one
        // box highlighted.
        clearSelectTextView();
        var textView = mInputTextViewList[mSelectIndex];
        textView.background = textView.context.getDrawable(R.drawable.boder_5_green)
    }

    private fun clearSelectTextView() {
        for (textView in mInputTextViewList) {
            textView.background = textView.context.getDrawable(R.drawable.boder_5_gray)
        }
    }

    /**
     * Hides only the panels. The cursor and box contents are kept, and tapping a box calls
     * selectTextView, which shows a panel again.
     */
    fun hidden() {
        mMregionLayout?.visibility = View.GONE
        mKeyLayout?.visibility = View.GONE
    }

    /**
     * Disables and grays the ten digit keys for box 1 and restores them for boxes 2 onward. Box 0
     * leaves them as they were, because its branch hides the key layout.
     */
    private fun enableNum(enable: Boolean) {
        var textColor = ContextCompat.getColor(view.context, R.color.font_color_black)
        if (!enable) {
            textColor = ContextCompat.getColor(view.context, R.color.font_color_gray)
        }
        view.findViewById<TextView>(R.id.num0).isEnabled = enable;
        view.findViewById<TextView>(R.id.num1).isEnabled = enable;
        view.findViewById<TextView>(R.id.num2).isEnabled = enable;
        view.findViewById<TextView>(R.id.num3).isEnabled = enable;
        view.findViewById<TextView>(R.id.num4).isEnabled = enable;
        view.findViewById<TextView>(R.id.num5).isEnabled = enable;
        view.findViewById<TextView>(R.id.num6).isEnabled = enable;
        view.findViewById<TextView>(R.id.num7).isEnabled = enable;
        view.findViewById<TextView>(R.id.num8).isEnabled = enable;
        view.findViewById<TextView>(R.id.num9).isEnabled = enable;
        view.findViewById<TextView>(R.id.num0).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num1).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num2).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num3).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num4).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num5).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num6).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num7).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num8).setTextColor(textColor)
        view.findViewById<TextView>(R.id.num9).setTextColor(textColor)

    }

    /**
     * Binds every region, digit and letter key to mKeyInput, finds the two panels and wires CANCEL
     * and OK. If any of these ids is missing from the root view, findViewById returns null and the
     * call on it throws during construction.
     */
    private fun initOnClick(view: View) {
        view.findViewById<TextView>(R.id.licensePlate1).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate2).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate3).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate4).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate5).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate6).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate7).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate8).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate9).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate10).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate11).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate12).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate13).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate14).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate15).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate16).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate17).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate18).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate19).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate20).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate21).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate22).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate23).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate24).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate25).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate26).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate27).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate28).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate29).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate31).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate32).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate33).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate34).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate35).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate36).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate37).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate38).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate39).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.licensePlate30).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num0).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num1).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num2).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num3).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num4).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num5).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num6).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num7).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num8).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.num9).setOnClickListener(mKeyInput)


        view.findViewById<TextView>(R.id.keyQ).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyW).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyE).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyR).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyT).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyY).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyU).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyI).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyO).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyP).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyA).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyS).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyD).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyF).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyG).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyH).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyJ).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyK).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyL).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyZ).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyX).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyC).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyV).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyB).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyN).setOnClickListener(mKeyInput)
        view.findViewById<TextView>(R.id.keyM).setOnClickListener(mKeyInput)


        mMregionLayout = view.findViewById<View>(R.id.regionLayout);
        mKeyLayout = view.findViewById<View>(R.id.keyLayout);

        // Empty listeners keep taps on the panel background from reaching views beneath
        mMregionLayout?.setOnClickListener {}
        mKeyLayout?.setOnClickListener {}
        // Because they are disabled yet clickable, the panels still consume touches, but their
        // empty listeners never run.
        mMregionLayout?.isEnabled = false
        mKeyLayout?.isEnabled = false
        // Clears the current box and steps back one. At box 0 the clamp keeps the cursor at 0, so
        // repeated presses keep clearing box 0.
        view.findViewById<TextView>(R.id.keyCANCEL).setOnClickListener {
            mInputTextViewList[mSelectIndex].text = "";
            selectTextView(mSelectIndex - 1);
        }
        // Only hides the panels; this class never reads the entered text back out of the boxes.
        view.findViewById<TextView>(R.id.keyOK).setOnClickListener {
            hidden();
        }
    }
}
