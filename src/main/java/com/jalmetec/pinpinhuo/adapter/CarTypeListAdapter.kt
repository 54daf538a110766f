/*
 * Shows car types as a single-choice list of TextView rows, with the label and click handling
 * given by a CarTypeListener. The selection lives in two fields: selectedPosition, which decides
 * the look when a row is bound, and onView, the TextView now styled as selected. A click puts
 * onView back to the normal look, then highlights the clicked view. setData clears both fields,
 * and addData appends in place.
 */
package com.jalmetec.pinpinhuo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.CarType
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil

class CarTypeListAdapter(val layoutId: Int, val clicklistener: CarTypeListener) : RecyclerView.Adapter<CarTypeListAdapter.ViewHolder>() {

    /**
     * Starts as a mutable list so addData can append to it. After setData it holds the caller's
     * list, which addData casts to MutableList.
     */
    private var stringList: List<CarType> = mutableListOf()

    private var onView: TextView? = null

    /**
     * -1 means no row is selected.
     */
    private var selectedPosition = -1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            AnimUtil.setBtnZoomAnim(itemView)
        }
    }

    fun addData(stringList: List<CarType>) {
        (this.stringList as MutableList).addAll(stringList)
        notifyDataSetChanged()
    }

    fun clear() {
        notifyDataSetChanged()
    }

    fun setData(stringList: List<CarType>) {
        this.stringList = stringList
        selectedPosition = -1
        // Reset the previously selected item's look once the view is laid out again
        if (onView != null) onView?.let {
            it.post {
                it.setBackgroundResource(R.drawable.btn_boder_10)
                it.setTextColor(ContextCompat.getColor(it.context, R.color.font_color_dark_grey))
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return stringList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The root of the inflated layout must be a TextView. If it isn't, the cast throws,
            // the catch below logs it and the row stays unbound.
            val textView = holder.itemView as TextView
            if (position == selectedPosition) {
                onView = textView
                textView.setBackgroundResource(R.drawable.btn_select_boder_10)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.colorPrimary))
            } else {
                // A recycled view that held the highlight now shows another row, so it is dropped
                // from onView and a later click won't restyle it.
                if (onView === textView) onView = null
                textView.setBackgroundResource(R.drawable.btn_boder_10)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.font_color_dark_grey))
            }
            if (clicklistener != null) {
                textView.text = clicklistener.getName(stringList.get(position))
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // position is captured at bind time, so the item given is the one at that
                        // index when the row was bound.
                        clicklistener.onClickItem(stringList.get(position))
                        val view = view as TextView
                        if (onView != null) {
                            onView?.setBackgroundResource(R.drawable.btn_boder_10)
                        }
                        if (onView != null) onView?.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.font_color_dark_grey
                            )
                        )
                        onView = view
                        selectedPosition = position
                        view.setBackgroundResource(R.drawable.btn_select_boder_10)
                        view.setTextColor(ContextCompat.getColor(view.context, R.color.colorPrimary))
                    }
                })
            }
            textView.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * getName gives each row's text. onClickItem runs before the clicked row is restyled.
     */
    interface CarTypeListener {
        fun getName(carType: CarType): String
        fun onClickItem(carType: CarType)
    }
}
