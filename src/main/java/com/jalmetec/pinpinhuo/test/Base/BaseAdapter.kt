/*
 * Binds a list of BaseDataModel items to a RecyclerView and hands row view creation and binding to
 * the supplied BaseItemLoadModel. The adapter owns mDataList; addData, setData and clearData
 * change it and then fire the matching RecyclerView notification so the rows redraw.
 */
package com.jalmetec.pinpinhuo.test.Base

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView 适配器基类
 *
 * @param baseItemLoadModel 自定义Model 各种重写 实现不同的Item加载类型 具体可查阅 BaseItemLoadModel
 */
class BaseAdapter<T:BaseDataModel,VH:RecyclerView.ViewHolder>(var baseItemLoadModel: BaseItemLoadModel<T,VH>):RecyclerView.Adapter<VH>() {

    var mDataList: MutableList<T>? = null

    fun addData(dataList:List<T>?){
        if (dataList != null && dataList.isNotEmpty()){
            if (mDataList == null || mDataList!!.isEmpty()){
                mDataList = ArrayList()
            }
            // The old size is read before appending so the inserted range is exact: with 3 rows
            // and 2 new items, this notifies an insert at position 3 with count 2.
            val one = itemCount
            mDataList!!.addAll(dataList)
            notifyItemRangeInserted(one,itemCount - one)
        }
    }

    fun setData(dataList:MutableList<T>?){
        if (dataList != null && dataList.isNotEmpty()){
            mDataList = dataList
            notifyDataSetChanged()
        }
    }

    fun clearData(){
        mDataList?.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return baseItemLoadModel.getView(parent,viewType)
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        baseItemLoadModel.setViewHolder(holder,mDataList?.get(position),position)
    }

}
