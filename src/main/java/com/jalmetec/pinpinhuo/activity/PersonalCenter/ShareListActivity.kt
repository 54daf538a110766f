/*
 * Shows a paged list of the user's shares, optionally filtered by the phone typed into the search
 * box, with pull-to-refresh and load-more. Both gestures and the search button end up in getData,
 * which allows one HttpHelp request at a time and keeps the page cursor in mBaseModel. The
 * IHttpCallback methods update the list and state layout, and replay a reload that was requested
 * mid-flight. An empty result switches the state layout's tap from reloading to opening a share
 * card dialog that uses the name pushed in through UserInfoObserver.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.MyShareListAdapter
import com.jalmetec.pinpinhuo.entity.DriverShareInfo
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ShareCardDialog

import okhttp3.Call

class ShareListActivity : BaseActivity() , IHttpCallback , UserInfoObserver {
    private var call:Call?=null
    private var adapter=MyShareListAdapter()
    /**
     * 加载类型
     */
    private var loadType=0
    /**
     * Set when a reload is asked for while a call is still running. Each callback checks it first
     * and runs reloadPage instead of handling the stale answer.
     */
    private var reloadPending=false
    /**
     * Set by an empty result or failure code 101. While true, tapping the state layout opens
     * ShareCardDialog instead of reloading.
     */
    private var isShaer=false
    /**
     * Passed to ShareCardDialog; replaced by updateUserInfo whenever a non-empty name arrives.
     */
    private var userName="仓小哥"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_share_list)
        supportActionBar?.hide()
        title="我的团队"
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadNextPage()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            reloadPage()
        }

        findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(object:StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                if (isShaer){
                    val dialog= ShareCardDialog(getActivity(),userName)
                    dialog.show()
                }else{
                    reloadPage()
                }

            }

            override fun loginClick() {

            }
        })
        // Removed in onDestroy, so the observer list does not keep this activity after it is gone.
        UserInfoObservers.getInstance().attach(this@ShareListActivity)

        findViewById<TextView>(R.id.searchBtn).setOnClickListener {
            reloadPage()
        }

        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        reloadPage()

    }

    fun loadDtail(){
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage(){
        // The page is advanced before the request. onSucess decrements it and increments it again
        // only when rows came back.
        mBaseModel.page+=1
        loadType=1
        getData(mBaseModel)

    }

    /**
     * 重新加载
     */
    private fun reloadPage(){
        loadType=0
        mBaseModel.page=1
        mBaseModel.pageSize=10
        findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
        getData(mBaseModel)
        // The adapter is cleared after the request is issued; the success callback then appends
        // the first page to the empty list.
        adapter.clear()

    }

    private var mBaseModel= BaseModel()
    private fun getData(model:BaseModel){
        // While a request is in flight, load-more is skipped and a reload waits for its answer.
        // Page and pageSize changes already made to mBaseModel stay in place.
        if (call!=null){
            if (loadType==0) reloadPending=true
            return
        }
        // Guards against a cursor left at zero or below by the decrement in onSucess.
        if (model.page<=0){
            model.page=1
        }
        // The phone filter is empty when the field is missing or blank.
        var phone=""
        var editTxt=findViewById<EditText>(R.id.phone)
        if (editTxt!=null){
            phone=editTxt.text?.toString()?:""
        }

        // A non-null call marks a request in flight; both callbacks reset it before doing anything
        // else.
        call= HttpHelp.getDriverShareInfo(model,phone,this)

    }

    override fun onSucess(model: BaseModel) {
        call=null
        if (reloadPending){
            reloadPending=false
            reloadPage()
            return
        }
        // The response model becomes the cursor. If it comes back with page 3, an empty list
        // leaves 2, so the next load-more asks for 3 again. Rows restore 3, and with totalPage 3
        // the no-more-data footer shows.
        mBaseModel=model
        mBaseModel.page-=1
        if (loadType==1){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }

        if (model.code==0){
            try {
                var shareList=model.parseArray("data",DriverShareInfo::class.java)
                if (shareList.size>0){
                    mBaseModel.page+=1
                    runOnUiThread {
                        adapter.addMore(shareList)
                        findViewById<StateLayout>(R.id.stateLayout).showContentView()
                        if (mBaseModel.page==mBaseModel.totalPage){
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        }
                    }

                }else{
                    findViewById<StateLayout>(R.id.stateLayout).showEmptyView("暂未分享任何人\n点我邀请朋友吧",R.drawable.ic_state_null)
                    isShaer=true
                }
            }catch (e:Exception){
                findViewById<StateLayout>(R.id.stateLayout).showEmptyView("读取数据时出错",R.drawable.ic_error)
            }

        }else{
            // A failing code with no pages counts as "nothing shared yet" rather than an error.
            if (model.totalPage<=0){
                findViewById<StateLayout>(R.id.stateLayout).showEmptyView("暂未分享任何人\n点我邀请朋友吧",R.drawable.ic_state_null)
                isShaer=true
            }else{
                if (StringUtil.isEmpty(model.msg)){
                    model.msg="查询失败"
                }
                findViewById<StateLayout>(R.id.stateLayout).showEmptyView(model.msg,R.drawable.ic_error)
            }
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {
        call=null
        if (reloadPending){
            reloadPending=false
            reloadPage()
            return
        }
        if (loadType==1){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        }
        // Failure code 101 is shown as an empty share list, not as an error.
        if (failureInfo.code==101){
            isShaer=true
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView("暂未分享任何人\n点我邀请朋友吧",R.drawable.ic_state_null)
        }else{
            if (StringUtil.isEmpty(failureInfo.msg)){
                failureInfo.msg="查询失败"
            }

            // An imgId of 0 means no icon was given, so the generic error drawable is used.
            if (failureInfo.imgId==0){
                failureInfo.imgId=R.drawable.ic_error
            }
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView(failureInfo.msg,failureInfo.imgId)
        }

    }

    override fun updateUserInfo(userInfo: UserInfo) {
        // Only a non-empty name replaces the current one, so the default or last good name stays
        // otherwise.
        if (StringUtil.isNotEmpty(userInfo?.name)){
            userName=userInfo.name
        }
    }

    override fun updateStateInfo(userInfo: UserStateInfo) {
        super.updateStateInfo(userInfo)
    }

    override fun error() {
        super.error()
    }

    override fun onDestroy() {
        super.onDestroy()
        UserInfoObservers.getInstance().removeAttach(this@ShareListActivity)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

    }
}
