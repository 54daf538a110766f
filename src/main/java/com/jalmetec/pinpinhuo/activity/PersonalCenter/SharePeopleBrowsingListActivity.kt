/*
 * Shows one driver's details, passed in the "driverInfo" intent extra, above a two-tab pager: tab
 * 0 lists browsing log entries and tab 1 lists invitation records. Both tabs are built from the
 * same page layout and load through HttpHelp into their own adapters. They share one BaseModel,
 * whose page counter is reset to 1 on every reload or tab switch, incremented on load-more and
 * decremented again by showError when a load fails. Because of this, a tab's paging is only
 * consistent while that tab is the one being viewed.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.MyShareListAdapter
import com.jalmetec.pinpinhuo.adapter.OperationRecordsAdapter
import com.jalmetec.pinpinhuo.adapter.ViewPageAdapter
import com.jalmetec.pinpinhuo.entity.DriverShareInfo
import com.jalmetec.pinpinhuo.entity.LogHistory
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.StringUtil

class SharePeopleBrowsingListActivity : BaseActivity() {

    /**
     * Driver whose data is shown; its uid keys both requests and its mobile is also sent with the
     * share request.
     */
    var mDriverinfo:DriverShareInfo ?=null;

    /**
     * Both pages are inflated from the same layout, so every lookup must go through the page's own
     * root view to reach that page's RecyclerView, refresh layout and state layout.
     */
    var operationView: View? = null
    var shareView: View? = null;

    /**
     * Paging state shared by both lists; the same object is passed to each request and read back
     * in the callbacks.
     */
    var baseModel = BaseModel(10)
    var shareAdapter: MyShareListAdapter = MyShareListAdapter()
    var operationAdapter: OperationRecordsAdapter = OperationRecordsAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_people_browsing_list)

        setTitle("浏览日志");

        try {

            var driverInfo = intent.getSerializableExtra("driverInfo");
            if (driverInfo != null) {
                mDriverinfo = driverInfo as DriverShareInfo?;
            }

            // An extra that is missing, not a DriverShareInfo, or has an empty uid leads to an
            // error message and closing the activity; a failed cast is caught by the outer catch.
            if (mDriverinfo != null) {
                if (StringUtil.isEmpty(mDriverinfo?.uid)) {
                    showError("用户信息有误或已删除");
                    finish()
                }
            } else {
                showError("用户信息有误或已删除");
                finish()
            }

            findViewById<TextView>(R.id.userName).setText(mDriverinfo?.name);
            // Only the exact string "0" counts as having no car (red tint); any other value, null
            // included, shows the car label in the primary color.
            if (mDriverinfo?.own == "0") {
                findViewById<TextView>(R.id.carType).setText("无车");
                DrawableCompat.setTint(findViewById<TextView>(R.id.carType).getBackground(), getColor(R.color.color_red));
            } else {
                findViewById<TextView>(R.id.carType).setText("有车");
                DrawableCompat.setTint(findViewById<TextView>(R.id.carType).getBackground(), getColor(R.color.colorPrimary));
            }

            //注册时间
            val registrationTime = mDriverinfo?.registerDete
            if (registrationTime != null) {
                // The stored registration value is converted to a Long before DateUtil formats it;
                // a value that is not numeric throws and ends in the catch below.
                findViewById<TextView>(R.id.registrationTime).setText(
                        DateUtil.getDateToString(
                                registrationTime.toLong()
                            )
                        )
            }


            findViewById<TextView>(R.id.btnCallPhone).setText(mDriverinfo?.mobile);

            // Tapping the number passes the same mobile value to call().
            findViewById<TextView>(R.id.btnCallPhone).setOnClickListener {

                call(mDriverinfo?.mobile);

            }
        } catch (ex:Exception) {

            showError("操作出错")
            finish();
        }



        // Pages are added in the order operation then share, so pager index 0 is the browsing log
        // and index 1 is the invitation list; showError and onPageSelected depend on that order.
        operationView = View.inflate(this, R.layout.page_recycler_view, null) as View
        shareView = View.inflate(this, R.layout.page_recycler_view, null) as View
        var viewPage: ViewPageAdapter = ViewPageAdapter();

        viewPage.addView(this.operationView!!);
        viewPage.addView(this.shareView!!);

        initViewPage(this.operationView);
        initViewPage(this.shareView);

        findViewById<ViewPager>(R.id.viewPage).adapter = viewPage;
        // The tabs only exist after setupWithViewPager, so their titles are set afterwards.
        findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPage));
        findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)?.getTabAt(0)?.setText("浏览记录")
        findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)?.getTabAt(1)?.setText("邀请记录")

        this.operationView?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = this.operationAdapter;
        this.shareView?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = this.shareAdapter;

        // Invitation rows are display-only here.
        this.shareAdapter.isItemClickable = false

        findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each switch to a tab discards that tab's rows and reloads it from page 1, so the
            // shared page counter always describes the visible tab.
            override fun onPageSelected(position: Int) {
                if (position == 0) reloadOperation();
                if (position == 1) reloadShare();

            }

        })
        // The initial tab is loaded directly because no page selection happens for it at startup.
        reloadOperation()
    }


    /**
     * Wires one page's pull-to-refresh, load-more and retry button. Each listener compares the
     * page against operationView and shareView to decide which list to reload or extend.
     */
    private fun initViewPage(pageView:View?) {
        pageView?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this);
        pageView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(it: RefreshLayout) {

                if (pageView == shareView) loadShareNextPage();
                if (pageView == operationView) loadOperationNextPage();

            }
        });

        pageView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(it: RefreshLayout) {
                if (pageView == shareView) reloadShare();
                if (pageView == operationView) reloadOperation();
            }
        });
        pageView?.findViewById<StateLayout>(R.id.stateLayout)?.setRefreshListener(object : StateLayout.OnViewRefreshListener {

            override fun refreshClick() {
                if (pageView == shareView) reloadShare();
                if (pageView == operationView) reloadOperation();
            }

            override fun loginClick() {

            }
        });
    }

    /**
     * Starts the list from page 1 with an empty adapter, so the first result replaces rather than
     * appends.
     */
    private fun reloadShare() {
        baseModel.page = 1;
        shareAdapter.clear()
        getShareList();
    }

    private fun reloadOperation() {
        baseModel.page = 1;
        operationAdapter.clear()
        getBrowsingList();
    }

    /**
     * Advances the shared counter before the request; showError rolls it back if the request
     * fails.
     */
    private fun loadShareNextPage() {
        baseModel.page++;
        getShareList();
    }

    private fun loadOperationNextPage() {
        baseModel.page++;
        getBrowsingList();
    }

    /**
     * 获取浏览记录
     */
    private fun getBrowsingList() {

        // The full-page loading view is shown only when the list is empty, so rows already on
        // screen stay visible while a further page loads.
        if (operationAdapter.itemCount <= 0) operationView?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView();

        HttpHelp.getUserLog(
            mDriverinfo?.uid,
            null,
            baseModel,
            object : IHttpCallback {
                override fun onSucess(base: BaseModel) {

                    try {
                        // Rows come from the "userLogList" array of the response and are appended
                        // after any rows from earlier pages.
                        val result = base.parseArray("userLogList", LogHistory::class.java)

                        operationAdapter!!.addMore(result);
                        operationView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh();
                        operationView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore();
                        // Content is shown first and then replaced by the empty view if nothing
                        // has been loaded at all.
                        operationView?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView();

                        if (operationAdapter.itemCount <= 0) operationView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("暂无数据", R.drawable.ic_state_null);
                        // For example, page 3 with totalPage 3 turns off further load-more until
                        // the next refresh resets it.
                        if (base.page >= base.totalPage) operationView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData();
                    } catch (ex: Exception) {

                        ex.printStackTrace()
                        // A parse failure is handled like a request failure, using the response's
                        // message and the error image.
                        showError(operationAdapter.itemCount,operationView,base.msg,R.drawable.ic_error)
                    }
                }


                override fun onFailure(failureInfo: FailureInfoModel?) {

                   showError(operationAdapter.itemCount,operationView,failureInfo?.msg,failureInfo?.imgId)

                }

            })
    }


    /**
     * 加载分享列表
     */
    private fun getShareList() {

        if (shareAdapter.itemCount <= 0) shareView?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView();
        HttpHelp.getDriverShareInfo(
            mDriverinfo?.mobile,
            mDriverinfo?.uid,
            baseModel,
            object : IHttpCallback {
                override fun onSucess(base: BaseModel) {
                    try {
                        // Invitation rows come from the "data" array and are parsed as
                        // DriverShareInfo, the same type as the driver passed in.
                        val result = base.parseArray("data", DriverShareInfo::class.java)
                        shareAdapter!!.addMore(result);
                        shareView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh();
                        shareView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore();

                        shareView?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView();

                        if (shareAdapter.itemCount <= 0) shareView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("暂无数据", R.drawable.ic_state_null);
                        if (base.page >= base.totalPage) shareView?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData();
                    } catch (ex: Exception) {

                        ex.printStackTrace()
                        // Same failure path as the browsing list, applied to the invitation page.
                        showError(shareAdapter.itemCount, shareView, base.msg, R.drawable.ic_error)
                    }
                }


                override fun onFailure(failureInfo: FailureInfoModel?) {

                    showError(shareAdapter.itemCount, shareView, failureInfo?.msg, failureInfo?.imgId)

                }

            });
    }

    /**
     * Handles a failed load for the given page. The counter is rolled back only when that page is
     * the visible one; after a failed load of page 2 it goes back to 1, so the next load-more asks
     * for page 2 again. Both spinners are stopped in the failed state. The error is shown over the
     * page only when it has no rows, with ic_error used when no image is supplied.
     */
    fun showError(itemCount:Int,view:View?,msg:String?,img:Int?) {

        val currentView = if (findViewById<ViewPager>(R.id.viewPage).currentItem == 0) operationView else shareView
        if (view == currentView) baseModel.page --;

        view?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false);
        view?.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false);

        if (itemCount <= 0) view?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView(msg,
            img ?: R.drawable.ic_error
        );
    }
}
