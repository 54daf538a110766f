/*
 * Holds the views of a list screen and wires a BaseAdapter built from itemModel into its
 * RecyclerView. addAgentView must run before any adapter exists, and subclasses override onLoad,
 * which takes a page number and a load type.
 */
package com.jalmetec.pinpinhuo.test.Controller

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.test.Base.BaseAdapter
import com.jalmetec.pinpinhuo.test.Base.BaseDataModel
import com.jalmetec.pinpinhuo.test.Base.BaseItemLoadModel

// 控制器设置
abstract class ListController<T:BaseDataModel,VH:RecyclerView.ViewHolder>(var itemModel:BaseItemLoadModel<T,VH>) {
    // 刷新控制器
    var mSmartRefreshLayout : SmartRefreshLayout? = null
    // 适配器
    var mBaseAdapter : BaseAdapter<T,VH>? = null
    // 数据源
    var mDataList : List<T>? = null
    // 状态布局
    var mStateLayout : StateLayout? = null
    // 核心布局
    var mRecyclerView : RecyclerView? = null

    /**
     * 代理控制子View
     */
    fun addAgentView(vararg views:View){
        // Each view is sorted by its type. A RecyclerView gets a new BaseAdapter every time it is
        // passed, which replaces mBaseAdapter, and views of other types are ignored.
        views.forEach {
            if (it is StateLayout){
                mStateLayout = it
            } else if (it is SmartRefreshLayout) {
                mSmartRefreshLayout = it
            } else if (it is RecyclerView){
                mRecyclerView = it

                mBaseAdapter = BaseAdapter(itemModel)
                it.adapter = mBaseAdapter
            }
        }
    }

    /**
     * 数据设置
     */
    fun setData(){
    }

    fun addData(dataList: List<T>?){
    }


    fun removerDataToIndex(index: Int){
        // A null list does not count as empty here, so only a non-null empty list returns early.
        if (mDataList?.isEmpty() == true) return

    }

    /**
     * 清除数据
     */
    fun clearData(){

    }

    /**
     * @param loadType 加载类型
     */
    open fun onLoad(page:Int,loadType:Int){

    }
}
