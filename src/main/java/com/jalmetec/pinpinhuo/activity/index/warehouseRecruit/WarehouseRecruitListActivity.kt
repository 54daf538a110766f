/*
 * Shows a paged list of warehouse recruitment posts, filtered by a chosen province, city and
 * district. On creation it restores the last saved region from stored strings and starts a
 * location lookup that may replace it. It wires the city popup, pull-to-refresh, load-more and the
 * state layout's retry button, then issues the first request. findData keeps at most one request
 * open through HttpHelp, with this activity as callback. onSucess and onFailure clear that request
 * and, if a reload was asked for meanwhile, start it instead of using the answer.
 */
package com.jalmetec.pinpinhuo.activity.index.warehouseRecruit

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.evbenor.pphshipper.View.window.CitySelectionPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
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

class WarehouseRecruitListActivity : BaseActivity(), IHttpCallback {
    /**列表数据*/
    var baseModel : BaseModel = BaseModel(10)
    var adapter = RecruitAdapter()
    /**
     * Non-null while a request is outstanding; findData treats it as the busy flag, and both
     * callbacks set it back to null.
     */
    var call: Call? = null
    var mProvince: Districts? = null
    var mCity : Districts? = null
    var mDistrict: Districts? = null
    var mCitySelectionPopup : CitySelectionPopup?=null
    /**
     * Limits the location lookup to a single retry after a non-200 code.
     */
    private var locationRetried = false
    /**
     * Set when a reload is asked for while a request is open; the next callback consumes it and
     * reloads instead of showing that answer.
     */
    private var reloadPending = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_recruit)
        loadData()
    }
    fun loadData() {
        findViewById<TextView>(R.id.titleName).visibility = View.GONE
        setTitle(R.string.warehouse_recruit)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        // Restores the region persisted by setSelectCityInfo on an earlier visit, so the first
        // request uses the same filter.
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

        // If the location lookup finds a match, it overrides the restored region and triggers
        // another reload.
        initNowLocation()

        findViewById<TextView>(R.id.selectCity)?.setOnClickListener {
            // The popup is built on the first tap and reused afterwards; each selection relabels,
            // persists and reloads from page 1.
            if(mCitySelectionPopup == null) {
                mCitySelectionPopup = CitySelectionPopup(this)
                mCitySelectionPopup?.setOnCitySelectListener(object : CitySelectionPopup.OnCitySelectListener{
                    override fun onSelect(province: Districts?, city: Districts?, district: Districts?) {
                        setSelectCityInfo(province, city, district)
                        reloadData()
                    }
                })
            }
            mCitySelectionPopup?.showPopupWindow(findViewById<LinearLayout>(R.id.layoutView))
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { loadNextPage() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { reloadData() }
        findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                reloadData()
            }
            override fun loginClick() {
            }
        })

        reloadData()
    }

    /**初始化当前位置*/
    private fun initNowLocation(){
        LocationUtil.getLoaction(object : LocationUtil.LoactionCallBack{
            override fun callBack(code: Int, city: Districts) {
                when(code) {
                    200 -> {
                        // Looks for a province with a city whose citycode matches the located one,
                        // then for a district in that city whose adcode matches.
                        val districts = AssetsUtils.getFileDataList(this@WarehouseRecruitListActivity, "districtsJSON.json", Districts::class.java)
                        districts?.let {
                            for(province in it) {
                                for(cítyNow in province.districts) {
                                    if (city.citycode == cítyNow?.citycode) {
                                        if(cítyNow?.districts == null) {//直辖市
                                            setSelectCityInfo(province, cítyNow, null)
                                            reloadData()
                                            // Leaves callBack at the first match; if nothing
                                            // matches, the restored region stays as it was.
                                            return
                                        }

                                        for(districtNow in cítyNow.districts) {//普通城市
                                            if (city.adcode == districtNow.adcode) {
                                                setSelectCityInfo(province, cítyNow, districtNow)
                                                reloadData()
                                                return
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                    else -> if (!locationRetried) {
                        // Any non-200 code retries once; a second failure keeps the restored
                        // region.
                        locationRetried = true
                        initNowLocation()
                    }
                }
            }
        })
    }

    /**
     * The label ends up showing the most specific non-null name. For example, province A, city B
     * and district null show B; all null show the all-cities text. All three fields are stored and
     * persisted, nulls included.
     */
    internal fun setSelectCityInfo(province: Districts?, city: Districts?, district:Districts? ){
        province?.name?.let{
            findViewById<TextView>(R.id.selectCity).text = it
        }

        city?.name?.let{
            findViewById<TextView>(R.id.selectCity).text = it
        }
        district?.name?.let{
            findViewById<TextView>(R.id.selectCity).text = it
        }

        if(province == null && city == null && district == null){
            findViewById<TextView>(R.id.selectCity).text = "全部城市"
        }

        mProvince = province
        mCity = city
        mDistrict = district
        putString(LOCATION_PROVINCE, JSON.toJSONString(province))
        putString(LOCATION_CITY, JSON.toJSONString(city))
        putString(LOCATION_DISTRICT, JSON.toJSONString(district))
    }

    /**
     * The page is advanced before the request; onFailure steps it back so a failed page is asked
     * for again.
     */
    private fun loadNextPage() {
        baseModel.page+=1
        findData(1)
    }

    /**
     * Starts over from page 1 with an empty adapter and load-more re-enabled.
     */
    internal fun reloadData() {
        baseModel.page = 1
        adapter.clear()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        findData(0)
    }

    /**
     * type 0 is a reload that shows the loading view and may be deferred; type 1 is a next-page
     * load that is dropped while busy.
     */
    private fun findData(type : Int) {
        // A failed first page leaves page at 0 through onFailure's decrement; this puts it back to
        // 1 before the next request.
        if(baseModel.page < 1) {
            baseModel.page = 1
        }
        // While a request is in flight, load-more is skipped and a reload waits for its answer.
        call?.let {
            if (!it.isCanceled) {
                if (type == 0) reloadPending = true
                return
            }
        }

        if(type == 0){
            findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
        }

        // Each missing region level is sent as an empty string.
        call = HttpHelp.findRecruitment("2", baseModel, mProvince?.adcode?:"", mCity?.adcode?:"", mDistrict?.adcode?:"", this)
    }

    override fun onSucess(baseModel: BaseModel?) {
        call = null
        // The answer belongs to a request made before the reload was asked for, so it is
        // discarded.
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        try {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
            // Rows from the "data" array are appended; a reload has already emptied the adapter,
            // so they start a fresh list.
            val list = baseModel?.parseArray("data", Recruit::class.java)
            adapter.addMore(list)
            findViewById<StateLayout>(R.id.stateLayout)?.apply {
                showContentView()
            }
            baseModel?.let {
                // Adopts the response's model so page and totalPage come from the server. For
                // example, page 3 of 3 turns load-more off.
                this@WarehouseRecruitListActivity.baseModel = it
                if(it.page >= it.totalPage) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
            }
        }catch (e :Exception){
            // A parsing or display error ends both refresh actions as failed and shows the error
            // view.
            e.printStackTrace()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView("加载出错", R.drawable.ic_error)
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {
        call = null
        if (reloadPending) {
            reloadPending = false
            reloadData()
            return
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        val msg = failureInfo.msg?:"查询失败"
        // An imgId of 0 means no image was supplied, so the default error icon is used.
        val drawableId = if(failureInfo.imgId==0) R.drawable.ic_img_error else failureInfo.imgId
        // Only a failed first page replaces the list with the empty view; a failed later page
        // keeps the rows already shown.
        if(baseModel.page <= 1) {
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView(msg, drawableId)
        }
        baseModel.page --
    }

    companion object {
        /**
         * Keys under which the selected region is stored as JSON.
         */
        private const val LOCATION_PROVINCE = "LOCATION_PROVINCE"
        private const val LOCATION_CITY = "LOCATION_CITY"
        private const val LOCATION_DISTRICT = "LOCATION_DISTRICT"
    }
}
