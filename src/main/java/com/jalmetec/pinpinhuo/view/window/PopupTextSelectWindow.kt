/*
 * Shows a dropdown list of strings under an anchor view, with an icon marking each chosen entry,
 * and reports the choice when it closes. A RecyclerViewHelp adapter draws the list. Its bind and
 * click overrides read and change mSelectList, which is the only selection state. Opening fades in
 * a background mask and slides the list down from above its top edge, and dismiss plays this in
 * reverse. The window closes and notifies setOnItemSelect only when the mask fade ends. A tap on
 * the mask dismisses the window.
 */
package com.jalmetec.pinpinhuo.view.window

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.view.ViewHolder

class PopupTextSelectWindow (val context: Context) : PopupWindow() {
    private val mView = View.inflate(context, R.layout.popup_window, null)
    /**
     * Holds the chosen strings in the order they were tapped. In single-select mode it never holds
     * more than one entry after a tap.
     */
    internal var mSelectList: MutableList<String> = ArrayList<String>()
    private var mListAdapter: RecyclerViewHelp<String, ViewHolder.ItemText>? = null
    /**
     * When true, taps toggle entries on and off. When false, a tap replaces the choice and closes
     * the window.
     */
    var mIsMultiSelect: Boolean = true
    /**
     * When true, a tap cannot remove the last remaining choice.
     */
    var mIsRequiredSelect: Boolean = true
    var setOnItemSelect: OnItemSelect? = null

    init {
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = 0
        mListAdapter = object : RecyclerViewHelp<String, ViewHolder.ItemText>(null, null) {
            override fun getViewHolder(v: View?): ViewHolder.ItemText {
                if (v == null) throw NullPointerException()
                return ViewHolder.ItemText(v)
            }

            override fun onBindViewHolder(t: String?, h: ViewHolder.ItemText, p: Int) {
                // Each bind resets the style and icon, because holders are reused. INVISIBLE keeps
                // the icon's space, so the text lines up in every row.
                h.text.setBackgroundResource(R.color.transparent)
                h.text.gravity = Gravity.LEFT
                h.text.setTextColor(ContextCompat.getColor(context, R.color.font_color_dark_grey))
                h.text.text = t ?: ""
                if (mSelectList.contains(t)) h.leftIcon.visibility = View.VISIBLE
                else {
                    h.leftIcon.visibility = View.INVISIBLE
                }
            }

            // Example in multi-select with required selection: with [A], tapping A removes it and
            // then adds it back, so A stays marked. With [A, B], tapping A leaves [B].
            override fun onClickView(t: String?, position: Int, holder: ViewHolder.ItemText) {
                if (mIsMultiSelect) {
                    if (mSelectList.contains(t)) {
                        holder.leftIcon.visibility = View.INVISIBLE
                        mSelectList.remove(t ?: "")
                        if (mIsRequiredSelect && mSelectList.isEmpty()) {
                            mSelectList.add(t ?: "")
                            holder.leftIcon.visibility = View.VISIBLE
                        }
                    }
                    else {
                        mSelectList.add(t ?: "")
                        holder.leftIcon.visibility = View.VISIBLE
                    }
                }
                else {
                    // Single-select: tapping the current choice when a selection is not required
                    // leaves the list empty, and any other tap makes the tapped item the only
                    // choice. The full refresh clears the icon on the previously chosen row, and
                    // the window closes 200 ms later.
                    val firstOrNull = mSelectList.firstOrNull()
                    mSelectList.clear()
                    if (firstOrNull == t && !mIsRequiredSelect) {
                        holder.leftIcon.visibility = View.INVISIBLE
                    }else {
                        mSelectList.add(t ?: "")
                        holder.leftIcon.visibility = View.VISIBLE
                    }
                    mListAdapter?.notifyDataSetChanged()
                    Handler().postDelayed({ dismiss() }, 200)
                }
            }
        }

        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mListAdapter?.setListView(R.layout.item_text, mView.findViewById<RecyclerView>(R.id.recyclerView))
        mView.findViewById<ImageView>(R.id.bgMask).setOnClickListener { dismiss() }
    }

    fun addItem(vararg strings: String) {
        // Appends the strings after the existing items and leaves the current choices unchanged.
        mListAdapter?.addData(strings.toMutableList())
    }

    /**
     * 设置默认选择项
     */
    fun setItem(defaultSelectItem: String, vararg items: String) {
        // Replaces all items and makes defaultSelectItem the only choice, even when it is not
        // among items.
        mSelectList.clear()
        mListAdapter?.clearListData()
        mSelectList.add(defaultSelectItem)
        mListAdapter?.addData(items.toMutableList())
    }

    override fun dismiss() {
        mView.findViewById<ImageView>(R.id.bgMask).animate().alpha(0f).setDuration(150).start()
        // Moving up by the measured height puts the list fully above its top edge, which is the
        // same start position that showToBelow uses.
        var f = (-mView.findViewById<RecyclerView>(R.id.recyclerView).measuredHeight).toFloat()
        mView.findViewById<RecyclerView>(R.id.recyclerView).animate().translationY(f).setDuration(150).start()
        // The listener is on the mask's animator, so the window closes only when the 150 ms mask
        // fade ends. showToBelow removes this listener so that the opening fade does not close the
        // window.
        mView.findViewById<ImageView>(R.id.bgMask).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                dismissWindow()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    private fun dismissWindow() {
        super.dismiss()
        // Both callbacks fire in turn. The string one gets the first choice, or an empty string
        // when nothing is chosen, and then the list one gets the whole selection.
        if (setOnItemSelect != null) setOnItemSelect!!.onItemSelect(mSelectList.firstOrNull() ?: "")
        if (setOnItemSelect != null) setOnItemSelect!!.onItemSelect(mSelectList)
    }

    fun showToBelow(v: View) {
        mView.findViewById<ImageView>(R.id.bgMask).animate().setListener(null)
        mView.findViewById<ImageView>(R.id.bgMask).animate().alpha(1f).setDuration(150).start()
        // Measuring with unspecified sizes gives the list's natural height before it is shown.
        // That height is the offset the list slides in from.
        mView.findViewById<RecyclerView>(R.id.recyclerView).measure(0, 0)
        mView.findViewById<RecyclerView>(R.id.recyclerView).translationY = (-mView.findViewById<RecyclerView>(R.id.recyclerView).measuredHeight).toFloat()
        mView.findViewById<RecyclerView>(R.id.recyclerView).animate().translationY(0f).setDuration(150).start()
        showAsDropDown(v, 0, 0, Gravity.FILL_VERTICAL)
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the form it needs.
     */
    interface OnItemSelect {
        fun onItemSelect(t: String) {}
        fun onItemSelect(t: List<String>) {}
    }
}
