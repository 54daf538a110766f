/*
 * Shows a paged list of recruitment entries filtered by a province, city and district selection.
 * On load the fragment restores the saved selection, wires the list, city popup, pull-to-refresh,
 * load-more and state-layout retry, then starts a location lookup and a first reload. Each
 * selection change goes through setSelectCityInfo, which updates the label and stores the choice
 * as JSON. reloadData resets paging and calls findData, which allows one request at a time.
 * onSucess and onFailure clear that guard, replay any deferred reload, and update the list and
 * refresh indicators.
 */
package com.jalmetec.pinpinhuo.activity.index.DriverRecruitment

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.evbenor.pphshipper.View.window.CitySelectionPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment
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

class DriverRecruitmentListFagment : BaseFragment(), IHttpCallback {
    override fun getLayoutId(): Int = R.layout.fragment_recruit

    companion object {
        private const val LOCATION_PROVINCE = "LOCATION_PROVINCE"
        private const val LOCATION_CITY = "LOCATION_CITY"
        private const val LOCATION_DISTRICT = "LOCATION_DISTRICT"
    }

    /**
     * Paging state sent with every request. After each successful response it is replaced by the
     * response model, so its page and totalPage come from the server from then on.
     */
    var baseModel = BaseModel(10)
    var adapter = RecruitAdapter()

    override fun loadData() {
        view!!.findViewById<TextView>(R.id.titleName).text =
            context?.getString(R.string.home_bottom_navibar_driver_server) ?: ""
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)

        // Restores the selection last written by setSelectCityInfo. The call below then rewrites
        // the label and stores the same values again.
        getString(LOCATION_PROVINCE)?.run {
            mProvince = JSON.parseObject(this, Districts::class.java)
        }
        getString(LOCATION_CITY)?.run {
            mCity = JSON.parseObject(this, Districts::class.java)
        }
        getString(LOCATION_DISTRICT)?.run {
            mDistrict = JSON.parseObject(this, Districts::class.java)
        }
        setSelectCityInfo(mProvince, mCity, mDistrict)

        // The location result may replace the restored selection and trigger a second reload.
        // Because the reload at the end of this method starts first, that second reload is usually
        // deferred through reloadPending.
        initNowLocation()

        view?.findViewById<TextView>(R.id.selectCity)?.setOnClickListener {
            context?.run {
                // The popup is created once and reused. Its listener applies the chosen selection
                // and restarts paging.
                if (mCitySelectionPopup == null) {
                    mCitySelectionPopup = CitySelectionPopup(this)
                    mCitySelectionPopup?.setOnCitySelectListener { province, city, district ->
                        setSelectCityInfo(province, city, district)
                        reloadData()
                    }
                }
                mCitySelectionPopup?.showPopupWindow(mView)

            }
        }
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnLoadMoreListener {
                loadNextPage()
            }
            setOnRefreshListener {
                reloadData()
            }
        }
        mView?.findViewById<StateLayout>(R.id.stateLayout)?.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                reloadData()
            }

            override fun loginClick() {
            }
        })
        reloadData()
    }

    // Matches the located city/district against the bundled district list; retries once if location fails.
    private fun initNowLocation() {

        LocationUtil.getLoaction(object : LocationUtil.LoactionCallBack {
            override fun callBack(code: Int, districts: Districts?) {
                if (code == 200) {
                    // Needed because requireContext throws once the fragment is detached.
                    if (!isAdded) return
                    val provinceList = AssetsUtils.getFileDataList(
                        requireContext(), "districtsJSON.json", Districts::class.java
                    )
                    // Searches provinces, then cities matched by citycode, then districts matched
                    // by adcode. The first full match sets all three levels and reloads, and
                    // return leaves callBack. If no district matches, the search goes on. If
                    // nothing matches at all, the selection and list stay unchanged.
                    provinceList?.forEach { location1 ->
                        location1.districts.forEach { location2 ->
                            if (districts!!.citycode == location2?.citycode) {
                                location2!!.districts?.run {
                                    forEach { location3 ->
                                        if (districts.adcode == location3!!.adcode) {
                                            setSelectCityInfo(location1, location2, location3)
                                            reloadData()
                                            return
                                        }
                                    }
                                } ?: kotlin.run {
                                    setSelectCityInfo(location1, location2, null)
                                    reloadData()
                                    return
                                }
                            }
                        }
                    }
                } else if (!locationRetried && isAdded) {
                    locationRetried = true
                    initNowLocation()
                }
            }
        })


    }

    /**
     * The label ends up showing the most specific non-null name, since each later level overwrites
     * it. For example, province A, city B and district null shows B. Null levels are still stored
     * and persisted, which clears any earlier choice.
     */
    fun setSelectCityInfo(province: Districts?, city: Districts?, district: Districts?) {
        province?.apply {
            name?.let { getView()?.findViewById<TextView>(R.id.selectCity)?.text = it }
        }
        city?.apply {
            name?.let { getView()?.findViewById<TextView>(R.id.selectCity)?.text = it }
        }
        district?.apply {
            name?.let { getView()?.findViewById<TextView>(R.id.selectCity)?.text = it }
        }
        if (province == null && city == null && district == null) {
            getView()?.findViewById<TextView>(R.id.selectCity)?.text = "全部城市"
        }
        mProvince = province
        mCity = city
        mDistrict = district
        putString(LOCATION_PROVINCE, JSON.toJSONString(mProvince))
        putString(LOCATION_CITY, JSON.toJSONString(mCity))
        putString(LOCATION_DISTRICT, JSON.toJSONString(mDistrict))
    }

    var mCitySelectionPopup: CitySelectionPopup? = null

    private var locationRetried = false

    var mProvince: Districts? = null
    var mCity: Districts? = null
    var mDistrict: Districts? = null

    /**
     * The page is advanced before the request. onFailure decrements it to undo this step.
     */
    private fun loadNextPage() {
        baseModel.page++
        findData(1)
    }

    /**
     * Clears the list and re-enables load-more before asking for page 1, so a previous "no more
     * data" state does not carry over.
     */
    fun reloadData() {
        baseModel.page = 1
        adapter.clear()
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
        findData(0)
    }

    var call: Call? = null
    private var loading = false
    private var reloadPending = false

    /**
     * An i of 0 means a reload, which shows the loading view and may be deferred. Any other value
     * is a load-more, which is dropped while busy.
     */
    private fun findData(i: Int) {
        // This catches a page of 0, which onFailure leaves behind after a failed first page (1
        // becomes 0).
        if (baseModel.page < 1) {
            baseModel.page = 1
        }
        // While a request is in flight, load-more is skipped and a reload is deferred until the
        // response arrives.
        if (loading) {
            if (i == 0) reloadPending = true
            return
        }
        if (i == 0) {
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView()
        }
        loading = true
        // Levels with no selection are sent as empty strings.
        call = HttpHelp.findRecruitment(
            "1",
            baseModel,
            mProvince?.adcode ?: "",
            mCity?.adcode ?: "",
            mDistrict?.adcode ?: "",
            this@DriverRecruitmentListFagment
        )
    }

    override fun onSucess(jsonObj: BaseModel?) {
        loading = false
        // A reload requested during the request wins. This response is discarded and paging
        // restarts from page 1.
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        try {
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(true)
            // The new rows are appended, because reloadData has already emptied the adapter for
            // page 1.
            adapter.addMore(jsonObj?.parseArray("data", Recruit::class.java))
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()
            jsonObj?.apply {
                baseModel = jsonObj
                // For example, a response with page 3 and totalPage 3 disables further load-more.
                if (jsonObj.page >= jsonObj.totalPage) {
                    mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                }
            }
        } catch (e: Exception) {
            // A parse or UI error ends both indicators as failed and shows the error view in place
            // of the list.
            e.printStackTrace()
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
            mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
            mView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("加载出错", R.drawable.ic_error)
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {
        loading = false
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        mView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        val failureMsg = failureInfo.msg ?: "查询失败"
        // An imgId of 0 is treated as "no image given", so the default error drawable is used.
        val failureImg = if (failureInfo.imgId == 0) R.drawable.ic_img_error else failureInfo.imgId
        // The empty view replaces the list only when the first page fails. A failed later page
        // keeps the rows already shown.
        if (baseModel.page <= 1) {
            mView!!.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView(failureMsg, failureImg)
        }
        baseModel.page--
    }


}
