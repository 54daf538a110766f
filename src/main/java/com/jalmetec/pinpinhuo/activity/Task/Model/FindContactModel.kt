/*
 * Drives a contact search screen made of a keyword field, a pull-to-refresh list and a state
 * layout that switches between loading, empty and content views. onCreate must run first because
 * it wires the listeners, the adapter and the text watcher, and it starts a location-based search.
 * Every search sets the shared key and page counter and goes through requestContact.
 * requestContact cancels the previous request and, on success, replaces the page state with the
 * server's response object, which is how load-more learns totalPage.
 */
package com.jalmetec.pinpinhuo.activity.Task.Model

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.OptionsContactListAdapter
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.PositionUtil

import okhttp3.Call

class FindContactModel(val stateLayout: StateLayout, val refreshLayout: RefreshLayout, val recyclerView: RecyclerView, private val keyword: EditText) {

    /**
     * Holds every loaded page; its item count decides whether a failure replaces the screen with
     * an empty view.
     */
    private val adapter = OptionsContactListAdapter()
    /**
     * Paging state; after each successful response this points to the returned object, so page,
     * pageSize and totalPage come from the server.
     */
    private var pageModel = BaseModel()
    /**
     * The keyword of the current search; refresh, retry and load-more all reuse it.
     */
    private var key = ""

    private var mContext = stateLayout.context

    fun onCreate(){
        // This runs before the watcher is attached below, so the setText inside loadNear does not
        // start a second search here.
        loadNear()
        stateLayout.setRefreshListener(object :StateLayout.OnViewRefreshListener{
            override fun refreshClick() {
                // With no keyword set, a retry falls back to the location-based search.
                if(key!=""){
                    find(key)
                }else{
                    loadNear()
                }
            }

            override fun loginClick() {

            }

        }
        )
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNext()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                find(key)
            }

        }

        )
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        keyword.addTextChangedListener(watcher)

    }

    /**
     * Every edit in the keyword field starts a new first-page search with the whole text,
     * including when the field is cleared to empty.
     */
    var watcher: TextWatcher = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            key = s.toString()
            find(key)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * The in-flight request, kept so that a newer search or page load can cancel it.
     */
    private var call: Call? = null
    private fun loadNear(){
        if (PositionUtil.getInstance().isInitMapLocation){
            val aMapLocation = PositionUtil.getInstance().aMapLocation
            // The keyword is the located city followed by the district, joined with no separator.
            key = aMapLocation?.city + aMapLocation?.district
            // Once the watcher is attached, as on a retry from the state layout, this also fires a
            // search; the cancel in requestContact drops the earlier of the two.
            keyword.setText(key)
            find(key)
        }else{
            stateLayout.showEmptyView("未获取位置信息", R.drawable.ic_text_loca)
        }
    }

    // 搜索关键字
    private fun find(key: String){
        stateLayout.showLoadingView()
        // Resets to the first page with ten items, so the response replaces the list rather than
        // appending to it.
        pageModel.page = 1
        pageModel.pageSize  =10
        requestContact(key, pageModel)
    }

    // 加载更多
    private fun loadNext(){
        // Example: page 2 of totalPage 3 requests page 3; at page 3 the footer is told there is no
        // more data.
        if(pageModel.page+1<=pageModel.totalPage){
            pageModel.page++
            requestContact(key,pageModel)
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun requestContact(key: String, pageModel: BaseModel){
        // Cancelling first means this reference only ever holds the latest request.
        call?.cancel()
        call = HttpHelp.findLikeShopname(key, pageModel,object : IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                if (base==null){
                    // A null result undoes the increment made by loadNext, so the next load-more
                    // asks for the same page again.
                    this@FindContactModel.pageModel.page--
                }else{
                    this@FindContactModel.pageModel = base
                    val contactList = base.parseArray("shopList", Contact::class.java)
                    // A later page is appended; the first page replaces the list.
                    if (pageModel.page > 1) adapter.addContactList(contactList) else adapter.setContact(contactList)
                    stateLayout.showContentView()
                }
                // Both indicators are finished on every outcome, since either a refresh or a
                // load-more may have started this request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // If items are already shown, a failure leaves the list as it is. Only an empty
                // list is swapped for an empty view, using the server's message and image or a
                // default pair.
                if (adapter.itemCount<=0){
                    if (failureInfo != null) {
                        stateLayout.showEmptyView(failureInfo.msg, failureInfo.imgId)
                    } else {
                        stateLayout.showEmptyView("加载失败", R.drawable.ic_error)
                    }
                }
            }
        })

    }

    fun setOnItemClickListener(listener: OptionsContactListAdapter.OnItemClickListener){
        adapter.setOnItemClickListener(listener)
    }
}
