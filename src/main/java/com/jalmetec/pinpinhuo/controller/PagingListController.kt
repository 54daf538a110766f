/*
 * Drives a paged RecyclerView list through a SmartRefreshLayout and a StateLayout. Construction
 * hooks up pull-to-refresh, load-more and the state view's retry and login buttons, then calls
 * onLoad for the first page and shows the loading view. The subclass fetches data in onLoad and
 * reports back through loadData on success or showFailure on error. Both of those end the refresh
 * and load-more animations and move the shared mBaseModel page counter. The adapter only exists
 * once setListView is called; until then, rows passed to loadData are dropped.
 */
package com.jalmetec.pinpinhuo.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.bravin.btoast.BToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.BasePagingListAdapter
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

import okhttp3.Call

abstract class PagingListController<T, VH : RecyclerView.ViewHolder>(

    var mStateLayout: StateLayout?,
    var mRefreshLayout: SmartRefreshLayout?) {

    private var mListAdapter: BasePagingListAdapter<T,VH>? = null
    /**
     * This single model is passed to every onLoad call, and its page field is the only paging
     * cursor.
     */
    private var mBaseModel: BaseModel = BaseModel(8)

    var  call: Call? = null

    init {
        mStateLayout?.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                // Passes the last failure code stored by showFailure, which is -1 when the failure
                // info was null.
                onStateRefreshClick(mBaseModel.code)
            }
            override fun loginClick() {
                onStateLoginClick()
            }
        })

        mRefreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before loading; an empty result or a failure steps it back
                // again.
                mBaseModel.page = mBaseModel.page + 1
                onLoad(mBaseModel)
            }
        })

        mRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mBaseModel.page = 1
                mStateLayout?.showLoadingView()
                onLoad(mBaseModel)
                mRefreshLayout?.setNoMoreData(true)
            }
        })

        // Because this runs in the base-class init, an onLoad override executes before the
        // subclass's own property initializers.
        onLoad(mBaseModel)
        mStateLayout?.showLoadingView()
    }

    fun getData(): List<T>? {
        return mListAdapter?.dataList
    }

    open fun onClickView(s: T?,position: Int,view: View) {}
    open fun onLoad(baseModel: BaseModel) {}
    open fun onBindViewHolder(s: T?, holder: VH, position: Int) {}
    open fun onStateRefreshClick(code: Int) {
        mBaseModel.page = 1
        mStateLayout?.showLoadingView()
        onLoad(mBaseModel)
        mRefreshLayout?.setNoMoreData(true)
    }

    open fun onStateLoginClick() { }

    fun setPageSize(size: Int) {
        mBaseModel.pageSize = size
    }

    fun loadData(dataList: Array<T>, baseModel: BaseModel?) {
        val data: MutableList<T> = mutableListOf()
        for (t in dataList) {
            data.add(t)
        }
        loadData(data, baseModel)
    }

    fun loadData(dataList: List<T>?, baseModel: BaseModel?) {

        // For example, page 3 of totalPage 3 finishes with the no-more-data footer; finishLoadMore
        // still runs afterwards.
        if (baseModel != null && baseModel.page >= baseModel.totalPage) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        if (dataList != null) {
            // The choice between replacing and appending uses the controller's own page, not the
            // baseModel passed in.
            if (mBaseModel.page <= 1) {
                mListAdapter?.setData(dataList)
            } else {
                mListAdapter?.add(dataList)
            }
            mStateLayout?.showContentView()
        } else {
            // A null list means the requested page had nothing, so the cursor rolls back: a
            // load-more to page 4 that returns null leaves page at 3.
            mBaseModel.page--
            // An empty first page shows the empty view; an empty later page keeps the rows shown.
            if (mBaseModel.page < 1 || (mListAdapter?.itemCount ?: 0) <= 0) {
                mStateLayout?.showEmptyView("暂无数据",R.drawable.ic_state_null)
            } else {
                mStateLayout?.showContentView()
            }
        }
    }

    fun clearListData() {
        // Empties the adapter's list in place, then redraws every row.
        mListAdapter?.dataList?.clear()
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike onStateRefreshClick, this neither shows the loading view nor changes the no-more-data
     * flag.
     */
    fun reload() {
        mBaseModel.page = 1
        onLoad(mBaseModel)
    }

    @NonNull
    abstract fun getViewHolder(@NonNull v: View): VH

    fun setListView(@LayoutRes viewId: Int, viewPage: RecyclerView?) {
        mListAdapter = object : BasePagingListAdapter<T,VH>() {
            override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): VH {
                val view: View = LayoutInflater.from(parent.context).inflate(viewId, parent, false)
                return getViewHolder(view)
            }
            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun onBindViewHolder(@NonNull holder: VH, position: Int) {

                // The position is captured at bind time, and the click listener reports that same
                // position.
                onBindViewHolder(mListAdapter?.getData(position),holder,position)
                holder.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickView(mListAdapter?.getData(position),position,holder.itemView)
                    }
                })
            }
        }
        viewPage?.adapter = mListAdapter
    }


    fun showFailure(failureInfo: FailureInfoModel?) {

        mRefreshLayout?.finishLoadMore(false)
        mRefreshLayout?.finishRefresh(false)
        mBaseModel.code = failureInfo?.code ?: -1
        // Only pages above 1 are rolled back, so a failed first load keeps page at 1.
        if (mBaseModel.page > 1) mBaseModel.page--

        val msg = failureInfo?.msg?: "出错了"
        val id = failureInfo?.imgId ?: R.drawable.ic_state_error
        // When rows are already shown, the failure is only toasted and the list stays. Otherwise
        // the empty view shows the message and image, for example the default text and error
        // drawable when failureInfo is null.
        if ((mListAdapter?.itemCount?:0) > 0) {
            BToast.warning(mStateLayout?.context)
                .text(msg)
                .show()
            return
        }
        mStateLayout?.showEmptyView(msg, id)
        BToast.warning(mStateLayout?.context)
            .text(msg)
            .show()
    }

}
