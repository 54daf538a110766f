/*
 * Shows a paged list of recruitment entries filtered by a province, city and district selection,
 * which can come from saved preferences, the popup picker or a location lookup. loadData restores
 * the saved selection, wires the picker, refresh and state-layout listeners, then starts the first
 * reload. Every selection change goes through setSelectCityInfo and then reloadData, and
 * reloadData and loadNextPage both funnel into findData. The shared call field allows one request
 * at a time, and reloadPending defers a reload until the answer to that request arrives, in
 * onSucess or onFailure.
 */
package com.jalmetec.pinpinhuo.activity.index.recruit

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.evbenor.pphshipper.View.window.CitySelectionPopup
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Districts
import com.jalmetec.pinpinhuo.entity.Recruit
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.AssetsUtils
import com.jalmetec.pinpinhuo.util.LocationUtil
import kotlinx.android.synthetic.main.fragment_recruit.view.*
import okhttp3.Call

class RecruitListFagment : BaseFragment(), IHttpCallback {

    /**
     * Paging state for the query; onSucess replaces it with the model returned by the server, so
     * page and totalPage come from the latest response.
     */
    var baseModel = BaseModel(10)
    var adapter = RecruitAdapter()
    /**
     * The request in flight, or null when idle; both callbacks set it back to null before doing
     * anything else.
     */
    var call: Call? = null
    /**
     * Set when a reload is requested while a request is in flight, so the reload runs after that
     * answer arrives instead of being dropped.
     */
    private var reloadPending = false
    /**
     * Never reset, so a failed location lookup is retried at most once for the life of this
     * fragment.
     */
    private var locationRetried = false


    var mProvince: Districts? = null
    var mCity: Districts? = null
    var mDistrict: Districts? = null

    var mCitySelectionPopup: CitySelectionPopup? = null

    override fun loadData() {
        view!!.findViewById<TextView>(R.id.titleName).text =
            context?.getString(R.string.home_bottom_navibar_warehouse) ?: ""
        view?.recyclerView?.adapter = adapter
        view?.recyclerView?.layoutManager = LinearLayoutManager(context)

        // Each saved part is parsed only if present, so a part that was never stored stays null
        // and the label can fall back to a broader level.
        val location_province = getString(LOCATION_PROVINCE)
        location_province?.let {
            mProvince = JSON.parseObject(it, Districts::class.java)
        }
        val location_city = getString(LOCATION_CITY)
        location_city?.let {
            mCity = JSON.parseObject(it, Districts::class.java)
        }
        val location_district = getString(LOCATION_DISTRICT)
        location_district?.let {
            mDistrict = JSON.parseObject(it, Districts::class.java)
        }

        setSelectCityInfo(mProvince, mCity, mDistrict)

        initNowLocation()

        view?.selectCity?.setOnClickListener {
            context?.apply {
                // The popup is built on first click and reused after that, so its listener is
                // registered only once.
                if (mCitySelectionPopup == null) {
                    mCitySelectionPopup = CitySelectionPopup(this)
                    mCitySelectionPopup?.setOnCitySelectListener(object :
                        CitySelectionPopup.OnCitySelectListener {
                        override fun onSelect(
                            province: Districts?,
                            city: Districts?,
                            district: Districts?
                        ) {
                            setSelectCityInfo(province, city, district)
                            reloadData()
                        }
                    })
                }
                mCitySelectionPopup?.showPopupWindow(mView)
            }
        }

        mView?.refreshLayout?.setOnLoadMoreListener {
            loadNextPage()
        }
        mView?.refreshLayout?.setOnRefreshListener {
            reloadData()
        }

        mView?.stateLayout?.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() = reloadData()

            override fun loginClick() {

            }
        })

        reloadData()

    }

    /**
     * 定位点附近信息
     */
    private fun initNowLocation() {
        // On success this scans the bundled district list for the reported city; if nothing
        // matches, the current selection and list are left as they are.
        LocationUtil.getLoaction(object : LocationUtil.LoactionCallBack {
            override fun callBack(code: Int, districts: Districts) {
                when (code) {
                    200 -> {
                        (AssetsUtils.getFileDataList(
                            requireContext(),
                            "districtsJSON.json",
                            Districts::class.java
                        ) as MutableList<Districts>?)
                            ?.let { list ->
                                for (province in list) {
                                    for (city in province.districts) {
                                        if (districts.citycode == city?.citycode) {
                                            if (city!!.districts == null) {
                                                // A city with no sub-districts is selected as the
                                                // deepest level; the return leaves the whole
                                                // callback after the first match.
                                                setSelectCityInfo(province, city, null)
                                                reloadData()
                                                return
                                            } else {//存在县区
                                                for (district in city.districts) {
                                                    // Inside a city that has districts, only an adcode
                                                    // match selects anything; a matching city whose
                                                    // districts all differ selects nothing.
                                                    if (districts.adcode == district.adcode) {
                                                        setSelectCityInfo(province, city, district)
                                                        reloadData()
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                    else -> {
                        // Any code other than 200 requests the location again, once.
                        if (!locationRetried) {
                            locationRetried = true
                            initNowLocation()
                        }
                    }
                }
            }
        })
    }

    /**
     * The later name wins, so the label shows the most specific level given; for example, province
     * A with city B and no district shows B.
     */
    fun setSelectCityInfo(
        province: Districts?,
        city: Districts?,
        district: Districts?
    ) {
        province?.name?.let {
            view?.selectCity?.text = it
        }
        city?.name?.let {
            view?.selectCity?.text = it
        }
        district?.name?.let {
            view?.selectCity?.text = it
        }

        if (province == null && city == null && district == null) {
            view?.selectCity?.text = "全部城市"
        }
        // The fields and the stored preferences are always overwritten, including with nulls, so
        // clearing a level also clears it on the next loadData.
        mProvince = province;
        mCity = city
        mDistrict = district
        putString(LOCATION_PROVINCE, JSON.toJSONString(province))
        putString(LOCATION_CITY, JSON.toJSONString(city))
        putString(LOCATION_DISTRICT, JSON.toJSONString(district))
    }

    private fun loadNextPage() {
        // The page is advanced before the request, and onFailure steps it back if the request
        // fails.
        baseModel.page++
        findData(1)
    }

    fun reloadData() {
        baseModel.page = 1
        adapter.clear()
        // Re-enables load-more, which a previous last page may have turned off.
        mView?.refreshLayout?.setNoMoreData(false)
        findData(0)
    }

    private fun findData(type: Int) {
        // Clamps the page to at least 1, which undoes the decrement after a failed first page: 1
        // drops to 0 and is sent as 1 again.
        baseModel.page = if (baseModel.page < 1) 1 else baseModel.page
        // While a request is in flight, load-more is skipped and a reload waits for its answer.
        call?.let {
            if (!it.isCanceled) {
                if (type == 0) reloadPending = true
                return
            }
        }
        if (type == 0)
            // Only a reload (type 0) shows the full loading view; load-more relies on the refresh
            // layout's own footer.
            mView?.stateLayout?.showLoadingView()

        call = HttpHelp.findRecruitment(
            "2",
            baseModel,
            mProvince?.adcode ?: "",
            mCity?.adcode ?: "",
            mDistrict?.adcode ?: "",
            this
        )
    }

    override fun onSucess(base: BaseModel?) {
        call = null
        // A deferred reload discards this response, because it belongs to the old selection or
        // page state.
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        try {
            mView?.refreshLayout?.finishLoadMore(true)
            mView?.refreshLayout?.finishRefresh(true)
            // Rows are appended; reloadData has already emptied the adapter, so the first page
            // starts fresh.
            adapter.addMore(base?.parseArray("data", Recruit::class.java))
            mView?.stateLayout?.showContentView()
            if (base != null) {
                baseModel = base
                // For example, with page 3 of totalPage 3, load-more is turned off until the next
                // reload.
                if (baseModel.page >= baseModel.totalPage) {
                    mView?.refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        } catch (e: Exception) {
            // A parse or UI error ends both refresh states as failed and replaces the list with an
            // error view.
            e.printStackTrace()
            mView?.refreshLayout?.finishRefresh(false)
            mView?.refreshLayout?.finishLoadMore(false)
            mView?.stateLayout?.showEmptyView("加载出错", R.drawable.ic_error)
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {
        call = null
        // Same deferral as in onSucess: the failed answer is dropped and the pending reload
        // starts.
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        mView.refreshLayout.finishRefresh(false)
        mView.refreshLayout.finishLoadMore(false)
        val msg = failureInfo.msg ?: "查询失败"
        val imgId = failureInfo.imgId
        val imgReourceId =
            if (failureInfo.imgId == 0) R.drawable.ic_img_error else failureInfo.imgId
        // The error view is shown only when the first page fails; a failed later page keeps the
        // rows already loaded.
        if (baseModel.page <= 1) {
            mView.stateLayout?.showEmptyView(msg, imgReourceId)
        }
        // For example, page 2 fails and drops back to 1, so the next load-more asks for page 2
        // again.
        baseModel.page--
    }

    companion object {
        /**
         * Preference keys that hold each selected level as a JSON string, read in loadData and
         * written in setSelectCityInfo.
         */
        private const val LOCATION_PROVINCE = "LOCATION_PROVINCE"
        private const val LOCATION_CITY = "LOCATION_CITY"
        private const val LOCATION_DISTRICT = "LOCATION_DISTRICT"
    }

    override fun getLayoutId(): Int = R.layout.fragment_recruit
}
