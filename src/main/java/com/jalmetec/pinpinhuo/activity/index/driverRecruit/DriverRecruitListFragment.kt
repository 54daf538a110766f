/*
 * Shows recruitment entries filtered by a province, city and district selection. The selection is
 * restored from saved JSON, then changed by the city popup or a device location lookup. Any change
 * leads to reloadData. Pages are tracked in baseModel. Only one request runs at a time, through
 * call. A reload asked for while that request runs is deferred through reloadPending and replayed
 * when the answer arrives.
 */
package com.jalmetec.pinpinhuo.activity.index.driverRecruit

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.evbenor.pphshipper.View.window.CitySelectionPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index.recruit.RecruitAdapter
import com.jalmetec.pinpinhuo.entity.Districts
import com.jalmetec.pinpinhuo.entity.Recruit
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.AssetsUtils
import com.jalmetec.pinpinhuo.util.LocationUtil

import okhttp3.Call

/**
 * 司机招募
 */
class DriverRecruitListFragment : BaseFragment2(), IHttpCallback {

    /**
     * Keys under which each level of the selected region is saved as JSON by setSelectCityInfo.
     */
    companion object {
        private val LOCATION_CITY = "LOCATION_CITY"
        private val LOCATION_PROVINCE = "LOCATION_PROVINCE"
        private val LOCATION_DISTRICT = "LOCATION_DISTRICT"
    }

    /**
     * The request now in flight. It is non-null while waiting and cleared at the start of both
     * callbacks.
     */
    var call: Call? = null
    var mCitySelectionPopup: CitySelectionPopup? = null
    var mProvince: Districts? = null
    var mCity: Districts? = null
    var mDistrict: Districts? = null
    /**
     * Limits the location retry to a single extra attempt.
     */
    private var locationRetried = false
    /**
     * Set when a reload is asked for during a running request. Either callback then consumes it
     * and starts a fresh reload instead of showing that answer.
     */
    private var reloadPending = false


    /**
     * Holds the paging state. onSucess replaces it with the response model, so page and totalPage
     * then come from the server.
     */
    var baseModel = BaseModel(10)
    var adapter: RecruitAdapter = RecruitAdapter()

    override fun fragmentInit(v: View) {
        view!!.findViewById<TextView>(R.id.titleName)
                .text = this.context?.getString(R.string.home_bottom_navibar_driver_server) ?: ""

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.layoutManager = LinearLayoutManager(getContext())


        // Restores the saved selection. A key with no saved value leaves its field null.
        getString(LOCATION_PROVINCE)?.let {
            mProvince = JSON.parseObject(it, Districts::class.java)
        }
        getString(LOCATION_CITY)?.let {
            mCity = JSON.parseObject(it, Districts::class.java)
        }
        getString(LOCATION_DISTRICT)?.let {
            mDistrict = JSON.parseObject(it, Districts::class.java)
        }
        setSelectCityInfo(mProvince, mCity, mDistrict)


        // The lookup runs asynchronously and may replace the selection restored above. A match
        // triggers another reload.
        initNowLocation()

        //所在城市选择
        view?.findViewById<TextView>(R.id.selectCity)?.setOnClickListener {
            context?.let { mContext ->
                if (mCitySelectionPopup == null) {
                    mCitySelectionPopup = CitySelectionPopup(mContext).apply {
                        setOnCitySelectListener { province, city, district ->
                            setSelectCityInfo(province, city, district)
                            reloadData()
                        }
                    }
                }
                mView?.let {
                    mCitySelectionPopup?.showPopupWindow(it)
                }
            }
        }
        //上拉下刷
        mView?.apply {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {


                setOnLoadMoreListener {
                    loadNextPage()
                }
                setOnRefreshListener {
                    reloadData()

                }
            }
            findViewById<StateLayout>(R.id.stateLayout)?.apply {
                setRefreshListener(object : StateLayout.OnViewRefreshListener {
                    override fun refreshClick() {
                        reloadData()
                    }

                    override fun loginClick() {
                    }
                })
            }

        }
        // If the location match arrives while this first request is still running, that reload is
        // deferred through reloadPending.
        reloadData()
    }


    private fun initNowLocation() {
        //获取地理位置，更新城市属性
        LocationUtil.getLoaction(object : LocationUtil.LoactionCallBack {
            override fun callBack(i: Int, districts: Districts?) {
                // The callback can arrive after the fragment is detached, and requireContext would
                // throw then.
                if (!isAdded) {
                    return
                }
                // Only status 200 is used. Any other status retries the lookup once.
                if (i == 200) {
                    // Walks province, then city, then district in the bundled asset file. A city
                    // matches on citycode, then a district matches on adcode. A matched city with
                    // no districts is selected alone. If no district matches, the search
                    // continues. If nothing matches, the selection stays as it was and no reload
                    // happens.
                    AssetsUtils.getFileDataList(requireContext(), "districtsJSON.json", Districts::class.java)?.let {
                        for (p in it) {
                            for (c in p.districts) {
                                if (districts!!.citycode == c?.citycode) {
                                    if (c.districts == null) {
                                        setSelectCityInfo(p, c, null)
                                        reloadData()
                                        return
                                    }
                                    for (d in c.districts) {
                                        if (districts.adcode == d.adcode) {
                                            setSelectCityInfo(p, c, d)
                                            reloadData()
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (!locationRetried) {
                    // Setting the flag before the call stops a second failure from recursing
                    // again.
                    locationRetried = true
                    initNowLocation()
                }
            }
        })
    }

    internal fun setSelectCityInfo(province: Districts?, city: Districts?, district: Districts?) {
        // Each non-null name overwrites the last, so the most specific one is shown. For example,
        // province "A", city "B" and no district shows "B".
        province?.name?.let {
            view?.findViewById<TextView>(R.id.selectCity)?.text = it
        }
        city?.name?.let {
            view?.findViewById<TextView>(R.id.selectCity)?.text = it
        }
        district?.name?.let {
            view?.findViewById<TextView>(R.id.selectCity)?.text = it
        }

        if (province == null && city == null && district == null) {
            // With no level selected, the label shows "全部城市" (all cities).
            view?.findViewById<TextView>(R.id.selectCity)?.text = "全部城市"
        }

        this.mProvince = province
        this.mCity = city
        this.mDistrict = district

        // Saved so fragmentInit can restore the selection later.
        putString(LOCATION_PROVINCE, JSON.toJSONString(province))
        putString(LOCATION_CITY, JSON.toJSONString(city))
        putString(LOCATION_DISTRICT, JSON.toJSONString(district))
    }

    private fun loadNextPage() {
        // The page is raised before the request. onFailure lowers it again.
        baseModel.page++
        findData(1)
    }

    internal fun reloadData() {
        // Resets to the first page, empties the list and turns load-more back on.
        baseModel.page = 1
        adapter.clear()
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
        findData(0)
    }

    /**
     * A type of 0 is a reload: it shows the loading view and is deferred while busy. A type of 1
     * is load-more: it is dropped while busy.
     */
    private fun findData(type: Int) {
        // Raises the page back to 1, for example after onFailure lowered page 1 to 0.
        if (baseModel.page < 1) {
            baseModel.page = 1
        }

        // While a request is in flight, load-more is skipped and a reload waits for its answer.
        if (call != null) {
            if (type == 0) reloadPending = true
            return
        }
        if (type == 0) {
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView()
        }
        // A missing level is sent as an empty adcode.
        var mProvinceAdcode = mProvince?.adcode ?: ""
        var mCityAdcode = mCity?.adcode ?: ""
        var mDistrictAdcode = mDistrict?.adcode ?: ""
        call = HttpHelp.findRecruitment("1", baseModel, mProvinceAdcode, mCityAdcode, mDistrictAdcode, this)
    }

    override fun onSucess(baseModel: BaseModel?) {
        call = null
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        try {
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(true)

            // Rows are appended, because reloadData already cleared the adapter for a fresh load.
            val list = baseModel?.parseArray("data", Recruit::class.java)
            adapter.addMore(list)
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()
            if (baseModel != null) {
                this.baseModel = baseModel

                // For example, a response with page 3 and totalPage 3 turns off further load-more.
                if (this.baseModel.page >= this.baseModel.totalPage) {
                    mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                }
            }
        } catch (e: Exception) {
            // Any exception while parsing or updating shows the error state instead of the list.
            e.printStackTrace()
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("加载出错", R.drawable.ic_error)
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {
        call = null
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)

        val msg = failureInfo.msg ?: "查询失败"
        var imgId = failureInfo.imgId
        // An imgId of 0 falls back to the default error image.
        imgId = if (failureInfo.imgId == 0) R.drawable.ic_img_error else failureInfo.imgId
        // Only a first-page failure replaces the content. A failed later page keeps the rows
        // already loaded.
        if (baseModel.page <= 1) {
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView(msg, imgId)
        }
        // Undoes the increment from loadNextPage. For example, a failed load of page 3 goes back
        // to 2.
        baseModel.page--
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recruit
    }
}
