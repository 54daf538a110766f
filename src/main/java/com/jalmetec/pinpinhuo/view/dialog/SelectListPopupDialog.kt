/*
 * Shows a popup list of plain strings. setData feeds its vararg strings to a RecyclerViewHelp that
 * binds each one to a white text row. Tapping a non-null row passes the string and the dialog
 * itself to the registered listener. Nothing here dismisses the dialog, so closing it is up to
 * that listener.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.view.ViewHolder

class SelectListPopupDialog(context:Context) : BasePopupDialog(context) {
    private lateinit var mPagingListController: RecyclerViewHelp<String, ViewHolder.TextSelect>
    private lateinit var mView:View
    /**
     * Can be set directly or through setOnClickListener. While it is null, taps do nothing.
     */
    var mOnClickItemListener: OnClickItemListener? = null

    init {
        mView = View.inflate(context,  R.layout.view_list, null)
        setContentView(mView)

        mPagingListController = object : RecyclerViewHelp<String, ViewHolder.TextSelect>(null, null){
            override fun getViewHolder(v: View?): ViewHolder.TextSelect = ViewHolder.TextSelect(v!!)

            override fun onBindViewHolder(t: String?, holder: ViewHolder.TextSelect, position: Int) {
                // A null item shows as an empty row.
                holder.text.text = t ?: ""
                holder.text.setBackgroundColor(getColor(R.color.white))
            }

            override fun onClickView(t: String?, position: Int, view: View) {
                // Null items are ignored, so the listener only ever receives non-null strings.
                if (t == null)
                    return
                mOnClickItemListener?.let {
                    it.onClickItemListener(t, this@SelectListPopupDialog)
                }
            }
        }

        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mPagingListController.setListView(R.layout.text_select2, mView.findViewById<RecyclerView>(R.id.recyclerView))
    }

    /**
     * Returns this so calls can chain, e.g. SelectListPopupDialog(ctx).setData("A", "B"). The
     * helper receives the strings as an Array<String> with a null model.
     */
    fun setData(vararg strs:String) : SelectListPopupDialog{
        mPagingListController.loadData(strs, null)
        return this
    }

    fun setOnClickListener(onClickItemListener: OnClickItemListener?){
        this.mOnClickItemListener = onClickItemListener
    }

    interface OnClickItemListener {
        fun onClickItemListener(str: String, selectListPopupDialog: SelectListPopupDialog)
    }
}
