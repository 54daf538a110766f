/*
 * Shows a list of items as rows with one text label each and tracks a single selected item. Each
 * click restyles the old selected label and the tapped one. Subclasses give the label text through
 * setName and receive each choice through onChoose. The style fields decide the background, tint
 * and text color for each state.
 */
package com.jalmetec.pinpinhuo.view.window

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R

@Suppress("UNCHECKED_CAST")
abstract class ChooseItemAdapter<T>(private val vid: Int):RecyclerView.Adapter<ChooseItemAdapter.ViewHolder>() {

    private var data:List<T>? = null
    /**
     * The label last styled as selected. It is reassigned on each click and whenever a bound row's
     * item equals selectData.
     */
    var selectView:TextView?=null
    var selectData:T?=null

    /**
     * Both colors start with the same value, so the text color only changes between states if one
     * of them is reassigned.
     */
    var selectTextColor = Color.parseColor("#2C373C")
    var unSelectTextColor = Color.parseColor("#2C373C")
    /**
     * A null resource or tint leaves that part of the style as it is, except that a null tint also
     * clears backgroundTintList.
     */
    var unSelectBackgroundTint:Int?=null
    var selectBackgroundTint:Int?=null
    var unSelectBackground:Int?=null
    var selectBackground:Int?=null

    fun setData(data: List<T>?){
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, vid, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = data?.get(position)
        holder.text?.text = setName(itemData) ?: ""
        // The click unstyles the previous label before styling the tapped one. Only then does it
        // store the new selection and call onChoose.
        holder.itemView.setOnClickListener {
            setItemSelectStyle(selectView,false)
            setItemSelectStyle(holder.text,true)
            selectData = data?.get(position)
            selectView = holder.text
            onChoose(selectData,holder.text)
        }

        // Every bind restyles the row, because a reused holder may still carry another item's
        // selected style. Equal items all show as selected.
        if(selectData == itemData){
            setItemSelectStyle(holder.text,true)
            selectView = holder.text
        }else{
            setItemSelectStyle(holder.text,false)
        }

    }

    override fun getItemCount(): Int = data?.size ?: 0

    private fun setItemSelectStyle(textView: TextView?,isSelect:Boolean){
        if(isSelect){
            textView?.apply {
                selectBackground?.let { setBackgroundResource(it) }
                selectBackgroundTint?.let {
                    // mutate gives this view its own drawable state, so the tint does not reach
                    // other views sharing the drawable.
                    background.mutate()
                    DrawableCompat.setTint(background, it)
                }

                if (selectBackgroundTint == null) {
                    backgroundTintList = null
                }
                setTextColor(selectTextColor)
            }
        }else{
            textView?.apply {
                unSelectBackground?.let { setBackgroundResource(it) }
                unSelectBackgroundTint?.let {
                    background.mutate()
                    DrawableCompat.setTint(background,it)
                }

                if(unSelectBackgroundTint == null){
                    backgroundTintList = null
                }
                setTextColor(unSelectTextColor)
            }
        }
    }

    abstract fun setName(item: T?):String?
    abstract fun onChoose(item:T?,view:TextView?)


    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var text:TextView? = null

        init {
            try{
                text = itemView.findViewById(R.id.text)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

}
