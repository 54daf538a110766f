/*
 * Abstract strategy that BaseAdapter calls to inflate a ViewHolder for each view type and to fill
 * it for a position, where the data may be null; subclasses read mListener while binding.
 */
package com.jalmetec.pinpinhuo.test.Base

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * @param <T>  加载数据类型
 * @param <VH> Item ViewHolder类型
 */
abstract class BaseItemLoadModel<T,VH:RecyclerView.ViewHolder> {


    /**
     * 可拓展点击、长按等事件监听
     */
    var mListener : View.OnClickListener? = null

    open fun setViewHolderListener(listener: View.OnClickListener){
        mListener = listener
    }

    abstract fun getView(parent:ViewGroup,viewType:Int):VH

    abstract fun setViewHolder(holder: VH,data:T?,position: Int)

}
