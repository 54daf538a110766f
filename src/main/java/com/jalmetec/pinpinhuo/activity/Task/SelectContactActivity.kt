/*
 * Searches contacts by keyword in pages of ten and hands the tapped one back to the calling
 * activity. Typing, pull-to-refresh and the state layout's retry all go through find, which resets
 * paging to page one, while load-more goes through loadNext; both end in requestContact. The
 * paging state in pageModel is replaced by each successful response. requestSeq makes sure only
 * the newest request's callback touches the list, the refresh layout or the state view.
 */
package com.jalmetec.pinpinhuo.activity.Task

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.KeyboardTools
import kotlinx.android.synthetic.main.activity_select_contact.*
import okhttp3.Call

class SelectContactActivity : BaseActivity() {
    /**
     * The in-flight request, cancelled before each new one is sent.
     */
    private var call: Call? = null
    /**
     * Counter bumped once per request; a callback whose captured number no longer matches belongs
     * to a superseded request and is ignored.
     */
    private var requestSeq = 0
    private var adapter=OptionsContactListAdapter()
    private var pageModel=BaseModel()
    /**
     * Current search text, kept in step with the keyword field by the watcher; it starts empty, so
     * the first query is sent with an empty key.
     */
    private var key=""
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_contact)
        setTitle("选择节点")
        loadNear()
        //设置刷新接口
        stateLayout.setRefreshListener(object :StateLayout.OnViewRefreshListener{
            override fun refreshClick() {
                // loadNear also just calls find(key), so both branches issue the same page-one
                // query with the current key.
                if(key!=""){
                    find(key)
                }else{
                    loadNear()
                }

            }
            override fun loginClick() {
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNext()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                find(key)
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter=adapter
        adapter.setOnItemClickListener(object:OptionsContactListAdapter.OnItemClickListener{
            override fun clickContact(contact: Contact) {
                val bundle=Bundle()
                // The chosen contact is returned as a JSON string under "contact" in this
                // activity's own intent, together with RESULT_OK.
                bundle.putString("contact", JSON.toJSONString(contact))
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
        keyword.addTextChangedListener(watcher)

    }
    //附近
    private fun loadNear(){
        find(key)
    }
    //按关键字从第一页查询
    private fun find(key:String){
        stateLayout.showLoadingView()
        pageModel.page=1
        pageModel.pageSize=10
        requestContact(key,pageModel)
    }
    private  fun  loadNext(){
        // Example: at page 2 of totalPage 3, page 3 is fetched; at page 3 of 3 the footer is told
        // there is no more data.
        if((pageModel.page+1)<=pageModel.totalPage){
            pageModel.page+=1
            requestContact(key,pageModel)
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData()

        }
    }
    private fun requestContact(key:String, baseModel: BaseModel){
        call?.cancel()
        // Captured per request so the callbacks can tell whether a newer request has started since
        // this one was sent.
        val seq = ++requestSeq

        call=HttpHelp.findLikeShopname(key,baseModel,object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                if (seq != requestSeq) return
                if(base==null){
                    // Steps the page back by one, undoing the increment loadNext made before
                    // sending this request.
                    pageModel.page-=1
                }else{
                    // A first-page response replaces the list instead of appending to it.
                    if (base.page==1){
                        adapter.clear()
                    }
                    // Adopting the response as pageModel means the page and totalPage that
                    // loadNext checks come from the server.
                    pageModel=base
                    val list=base.parseArray("shopList", Contact::class.java)
                    if(list!=null&&list.size>0){
                        if(list.size<=0){
                            stateLayout.showEmptyView("没找到联系人信息",R.drawable.ic_state_null)
                        }else{
                            adapter.addContactList(list)
                            stateLayout.showContentView()
                        }
                    }else{
                        //空数据
                        stateLayout.showEmptyView("无信息",R.drawable.ic_state_null)
                    }
                }
                // Both indicators are stopped whichever gesture started the request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                if (seq != requestSeq) return
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Errors replace the view only when the list is empty, so rows already shown stay
                // visible after a failed load-more.
                if(adapter.itemCount<=0){
                    if(failureInfo!=null){
                        stateLayout.showEmptyView(failureInfo.msg,failureInfo.imgId)
                    }else{
                        stateLayout.showEmptyView("加载失败",R.drawable.ic_error)
                    }
                }
            }
        })
    }
    var watcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Searches with the new text first, then stores it so that later load-more and refresh
            // use the same key.
            find(s.toString())
            key=s.toString()
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }
    }
    /**
     * Before normal dispatch, hides the soft keyboard of the focused view when
     * KeyboardTools.isShouldHideKeyboard says this touch calls for it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        if (KeyboardTools.isShouldHideKeyboard(v, ev)) {
            v?.let { KeyboardTools.hideKeyboard(it.windowToken, this) }
        }
        return super.dispatchTouchEvent(ev)
    }
}
