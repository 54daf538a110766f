/*
 * Drives paged loading for a RecyclerView, showing progress, empty and error screens in a
 * StateLayout and handling pull-to-refresh and load-more in a SmartRefreshLayout. Refresh,
 * load-more, retry and reload all call onLoad with one shared BaseModel, whose page field marks
 * the page being requested. The subclass fetches data in onLoad and reports back through loadData
 * or showFailure. Those methods close the refresh animations, replace or append adapter rows, and
 * pick the state view. setListView builds the adapter from the abstract and open hooks and starts
 * the first load.
 */
package com.jalmetec.pinpinhuo.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.BasePagingListAdapter
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ButtonDelayUtil

import okhttp3.Call

abstract class RecyclerViewHelp<T, VH : RecyclerView.ViewHolder> {

    var mStateLayout: StateLayout? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Shared paging state passed to every onLoad call. Its page is raised on load-more, reset to 1
     * on refresh, reload and state retry, and lowered again after an empty or failed load.
     */
    private var mBaseModel = BaseModel(8)
    var call: Call? = null

    constructor(
        stateLayout: StateLayout?, refreshLayout: SmartRefreshLayout?
    ) {
        mStateLayout = stateLayout
        mRefreshLayout = refreshLayout

        mStateLayout?.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                onStateRefreshClick(mBaseModel.code ?: 0)
            }

            override fun loginClick() {
                onStateLoginClick()
            }

        })
        mRefreshLayout?.setOnLoadMoreListener {
            // The page is raised before onLoad runs, so the subclass already sees the next page.
            // For example, page 2 becomes 3.
            mBaseModel?.page?.plus(1)?.let { mBaseModel?.page = it }
            onLoad(mBaseModel!!)
        }
        mRefreshLayout?.setOnRefreshListener {
            mBaseModel.page = 1
            mStateLayout?.showLoadingView()
            onLoad(mBaseModel)
            mRefreshLayout?.setNoMoreData(true)
        }

        mStateLayout?.showLoadingView()

    }

    fun setPageSize(pageSize: Int) {
        mBaseModel.pageSize = pageSize
    }

    fun getData(): List<T>? {
        return mListAdapter?.dataList
    }

    fun loadData(dataList: Array<out T>, baseModel: BaseModel?) {
        val list: MutableList<T> = ArrayList()
        for (t in dataList) list.add(t)
        loadData(list, baseModel)
    }

    fun loadData(dataList: List<T>?, baseModel: BaseModel?) {
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        baseModel?.let {
            // When the reported page has reached totalPage, load-more is closed with no more data.
            // For example, page 3 of 3 stops further load-more.
            if (baseModel.page >= baseModel.totalPage) {
                mRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
        if (dataList.isNullOrEmpty()) {
            // This undoes the load-more increment. If page 3 comes back empty, page returns to 2,
            // so the next load-more asks for 3 again.
            mBaseModel?.page?.minus(1)?.let { mBaseModel?.page = it }//空时的页码自减
            //页面状态设置为空的状态
            // An empty first page shows the empty view; an empty later page keeps the rows shown.
            if (mBaseModel.page < 1 || mListAdapter?.itemCount ?: 0 <= 0) {
                mStateLayout?.showEmptyView("暂无数据", R.drawable.ic_state_null)
            } else {
                mStateLayout?.showContentView()
            }
        } else {
            // Page 1 or below replaces all rows, so a refresh discards the old list; higher pages
            // append to it.
            if (mBaseModel?.page!! <= 1) mListAdapter?.setData(dataList)
            else mListAdapter?.add(dataList)
            //页面状态设置为正常的状态
            mStateLayout?.showContentView()
        }
    }

    fun addData(data: T) {
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        mListAdapter?.add(data)
    }

    fun addData(vararg list: T) {
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        mListAdapter?.add(list.toMutableList())
    }

    fun addData(data: List<T>) {
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        mListAdapter?.add(data)
    }


    fun clearListData() {
        mListAdapter?.dataList?.clear()
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the rows before loading, so the first page is not merged with the old list.
     */
    fun reload() {
        clearListData()
        mStateLayout?.showLoadingView()
        mBaseModel.page = 1
        onLoad(mBaseModel)
    }

    var mListAdapter: BasePagingListAdapter<T, VH>? = null
    fun setListView(viewId: Int?, recyclerView: RecyclerView?) {
        // Each view holder comes from getViewHolder with the inflated layout, or with null when
        // viewId is null.
        mListAdapter = object : BasePagingListAdapter<T, VH>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                val view: View? =
                    viewId?.let { LayoutInflater.from(parent.context).inflate(viewId, parent, false) }
                return getViewHolder(view)
            }

            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun onBindViewHolder(holder: VH, position: Int) {
                // The listener is set again on every bind and reads the item by the position
                // captured at bind time.
                holder.itemView.setOnClickListener {
                    // Both click callbacks run only when ButtonDelayUtil.isClickAllowed() returns
                    // true.
                    if (ButtonDelayUtil.isClickAllowed()) {
                        onClickView(mListAdapter?.getData(position), position, holder.itemView)
                        onClickView(mListAdapter?.getData(position), position, holder)
                    }
                }
                onBindViewHolder(mListAdapter?.getData(position), holder, position)
            }

        }
        recyclerView?.adapter = mListAdapter
        // The first load starts here, so call setPageSize before setListView if the size must
        // apply to it.
        onLoad(mBaseModel!!)
    }

    fun showFailure(failureInfo: FailureInfoModel?) {
        mRefreshLayout?.finishLoadMore(false)
        mRefreshLayout?.finishRefresh(false)
        // The code is kept for onStateRefreshClick; it is -1 when no failure info is given.
        mBaseModel?.code = failureInfo?.code?:-1
        // The page is lowered so a retry asks for the same page again. For example, a failed page
        // 4 leaves page at 3.
        if (mBaseModel.page > 1) mBaseModel.page -= 1
        var msg = failureInfo?.msg?:"出错了"
        var imgId = failureInfo?.imgId?:R.drawable.ic_state_error
        // The error screen appears only when there are no rows; otherwise the rows already shown
        // stay visible.
        if (mListAdapter ==null || mListAdapter?.itemCount?:0<=0){
            mStateLayout?.showEmptyView(msg, imgId)
        }
    }

    abstract fun getViewHolder(v: View?): VH
    open fun onBindViewHolder(t: T?, holder: VH, position: Int) {}
    open fun onClickView(t: T?, position: Int, view: View) {}
    open fun onClickView(t: T?, position: Int, holder: VH) {}
    open fun onLoad(baseModel: BaseModel) {}
    /**
     * By default a retry restarts from page 1, like pull-to-refresh. The code argument is the last
     * failure code, or 0 when none was recorded.
     */
    open fun onStateRefreshClick(code: Int) {
        mBaseModel.page = 1
        mStateLayout?.showLoadingView()
        onLoad(mBaseModel)
        mRefreshLayout?.setNoMoreData(true)
    }

    open fun onStateLoginClick(){}
}
