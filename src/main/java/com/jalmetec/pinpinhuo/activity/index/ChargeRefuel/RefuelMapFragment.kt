/*
 * Shows fuel stations near the map camera and reloads them when the camera settles.
 * onCameraChangeFinish stores the camera position, and reloadData cancels any running request and
 * asks for page one around the camera target, using the current radius and fuel filter. onSucess
 * requests the next page before it adds markers, so pages chain until totalPage is reached. The
 * callbacks share mCall, mCancelNum, mClickMarker and mDistance. mCancelNum goes up when a request
 * is replaced and down as responses end. mClickMarker skips one reload after a camera move made by
 * the code itself.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Oiling
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.ScreeningDialog

import java.io.Serializable

import okhttp3.Call
import java.util.concurrent.CopyOnWriteArrayList

/**
 * findToListBtnClickListener is called with the list button's view when that button is clicked; if
 * it is null, the click does nothing.
 */
class RefuelMapFragment(var findToListBtnClickListener: View.OnClickListener? = null) : BaseRefuelFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_site_map

    /**
     * Sets up the map around the user's location at zoom 12, hides the scan card, and wires the
     * list, filter and locate buttons.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initMapView(mView!!.findViewById(R.id.mapview))
        showMeLoaction()
        mView!!.findViewById<MapView>(R.id.mapview).map.moveCamera(
            CameraUpdateFactory.zoomTo(12f)
        )

        mView!!.findViewById<ImageView>(R.id.listBtn).setOnClickListener {
            findToListBtnClickListener?.onClick(it)
        }

        mView!!.findViewById<CardView>(R.id.scanQRBtn).visibility = View.GONE

        mView!!.findViewById<ImageView>(R.id.screeningBtn)?.setOnClickListener {
            showScreeningDialog()
        }
        mView!!.findViewById<CardView>(R.id.showMeLocation).setOnClickListener {
            // With no known location only the warning shows, because the run block below is
            // skipped on null.
            if (getMyLocation() == null) {
                showWarning("未获取您的位置信息")
            }
            getMyLocation()?.run {
                cameraTo(
                    latitude, longitude, mView!!.findViewById<MapView>(R.id.mapview).map.cameraPosition.zoom
                )
            }
        }
    }

    /**
     * The dialog is built once and kept in mScreeningDialog, so its items and listener are
     * attached only on the first call.
     */
    private fun showScreeningDialog() {
        if (mScreeningDialog == null) {
            mScreeningDialog = ScreeningDialog(requireContext()).apply {
                addItem(
                    ScreeningDialog.Item("汽油", "1", *arrayOf("92#", "95#", "98#")),
                    ScreeningDialog.Item("柴油", "1", *arrayOf("0#"))
                )
            }
            mScreeningDialog?.setOnSelectedListener(object : ScreeningDialog.OnSelectedListener {
                override fun onSelected(position: Int, value: String) {
                    //停止加载
                    mCall?.cancel()
                    //清理数据
                    mOilingList.clear()
                    //清理地图
                    mView!!.findViewById<MapView>(R.id.mapview).map.clear()
                    //显示我的位置
                    showMeLoaction()

                    // Strips the marks from the chosen label, so "92#" becomes "92" and "0#"
                    // becomes "0".
                    mOilNo = value.replace("#", "").replace("-", "")
                    // Searches again at the last settled position; if mClickMarker is set, this
                    // call only clears the flag.
                    onCameraChangeFinish(mPosition)

                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            mScreeningDialog?.dismiss()
                        }
                    }, 300)
                }
            })
        }
        mScreeningDialog?.show()
    }

    /**
     * Any camera movement drops the request in flight; the next query waits for
     * onCameraChangeFinish.
     */
    override fun onCameraChange(position: CameraPosition?) {
        mCall?.cancel()
    }

    override fun onMarkerClickListener(marker: Marker) {
        mView!!.findViewById<LinearLayout>(R.id.siteInfo).removeAllViews()
        // cameraTo below moves the camera, and that move would call onCameraChangeFinish.
        // reloadData would then empty the siteInfo card added here, so this flag makes that one
        // call skip the reload.
        mClickMarker = true
        //停止加载
        mCall?.cancel()
        //移动到marker位置
        val mapView = mView!!.findViewById<MapView>(R.id.mapview)
        var zoom = mapView.map.cameraPosition.zoom
        // Caps the zoom at 14, so at zoom 16 the camera zooms out to 14 and at zoom 12 it keeps
        // 12.
        if (zoom > 14) {
            zoom = 14f
        }
        cameraTo(marker.position.latitude, marker.position.longitude, zoom)
        val data = marker.`object`
        // Only markers that carry an Oiling get a card; tapping the card opens the detail screen
        // with that station.
        if (data is Oiling) {
            val view = View.inflate(requireContext(), R.layout.item_oiling, null)
            setSiteItem(data, ViewHolder.Oiling(view))
            view.setOnClickListener {
                val intent = Intent(requireContext(), ChargingSiteDetailActivity::class.java)
                intent.putExtra("data", data as Serializable)
                startActivity(intent)
            }

            mView!!.findViewById<LinearLayout>(R.id.siteInfo).addView(view)
        }
    }

    var mCall: Call? = null
    /**
     * Goes up in reloadData and loadNextPageData when an earlier call handle exists, and goes down
     * as responses finish; the failure and empty paths hide the progress bar only while it is not
     * positive.
     */
    var mCancelNum = 0
    var mPosition: CameraPosition? = null
    override fun onCameraChangeFinish(position: CameraPosition?) {
        if (!mClickMarker) {
            mPosition = position
            reloadData()
        } else {
            mClickMarker = false
        }
    }

    /**
     * Creating a new BaseModel resets paging, so every reload starts from the first page.
     */
    fun reloadData() {

        mView!!.findViewById<LinearLayout>(R.id.siteInfo).removeAllViews()

        //停止之前的加载
        mCall?.cancel()

        //取消加载_则累加取消数量
        if (mCall != null) {
            mCancelNum++
        }

        //显示进度
        mView!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        Log.d("查询距离", "${mDistance} 公里")

        mDataPageModel = BaseModel(mPageSize)
        mCall = getOilListData(mDataPageModel, 0, mOilNo, "000000", mPosition?.target?.latitude, mPosition?.target?.longitude, mDistance.toString())
    }

    /**
     * Requests the next page while one remains, so page 1 of 3 requests page 2, and page 3 of 3
     * does nothing.
     */
    fun loadNextPageData() {
        if (mDataPageModel.page < mDataPageModel.totalPage) {
            //显示进度
            mView!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            // The previous handle is not cancelled here, because this runs from that call's
            // success callback, but the counter is still raised.
            if (mCall != null) {
                mCancelNum++
            }
            mDataPageModel.page++
            Log.d("加载下一页-", "第${mDataPageModel.page} 页 总共${mDataPageModel.totalPage}页")
            mCall = getOilListData(mDataPageModel, 0, mOilNo, "000000", mPosition?.target?.latitude, mPosition?.target?.longitude, mDistance.toString())
        }
    }


    // Read and filled by the marker tasks in the background while the main thread clears it.
    var mOilingList: MutableList<Oiling> = CopyOnWriteArrayList()
    var mClickMarker = false

    var mOilNo: String = ""
    /**
     * The radius is in kilometres. A query starts at mMinDistance and grows by mIncreasingDistance
     * up to mMaxDistance.
     */
    var mMinDistance = 10
    var mMaxDistance = 100
    var mIncreasingDistance = 10
    var mDistance = mMinDistance
    var mScreeningDialog: ScreeningDialog? = null


    override  fun onSucess(base: BaseModel?) {

        // A widened retry is already in flight, so this response adds nothing.
        if (isIncrementedQuery(base?.data)) return

        val oilingList = base?.parseArray("tuanYouList", Oiling::class.java)
        // An empty page stops the chain: no next page is requested and no markers are added.
        if(oilingList.isNullOrEmpty()){
            showWarning("附近${mMaxDistance}公里内没有查询到加油站")
            if (mCancelNum <= 0) {
                mView!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            mCancelNum--
            return
        }

        // Stores the server's paging, with 1 as the default, so that loadNextPageData can decide
        // whether to continue.
        mDataPageModel.page = base?.page ?: 1
        mDataPageModel.totalPage = base?.totalPage ?: 1
        Log.d("加载完成-", "第${mDataPageModel.page} 页 总共${mDataPageModel.totalPage}页")
        // The next page is requested before this page's markers are placed.
        loadNextPageData()
        //加载到数据
        if (oilingList != null) {
            // Only the first batch after a clear moves the camera to fit the stations. The flag
            // set below stops that camera move from starting another reload.
            if (mOilingList.isEmpty()) {
                val pList = mutableListOf<LatLng>()
                for(oiling in oilingList){
                    if(oiling?.gasAddressLatitude != null && oiling.gasAddressLongitude != null){
                        pList.add(
                            LatLng(
                                oiling.gasAddressLatitude!!,
                                oiling.gasAddressLongitude!!
                            )
                        )
                    }
                }
                mClickMarker = true
                cameraBounds(pList)
            }

            // Each station gets its own AsyncTask. The background step drops any gasId already in
            // mOilingList, so a station shown on an earlier page or query gets no second marker.
            for (oiling in oilingList) {
                object : AsyncTask<Oiling, Void, Oiling?>() {
                    override fun doInBackground(vararg params: Oiling?): Oiling? {
                        return try {
                            val oiling = params[0]
                            for (item in mOilingList) {
                                if (oiling?.gasId == item?.gasId) {
                                    return null
                                }
                            }

                            oiling?.run {
                                mOilingList.add(oiling)
                            }
                            return oiling
                        } catch (e: Exception) {
                            null
                        }
                    }

                    override fun onPostExecute(result: Oiling?) {
                        if(result != null && result.gasAddressLatitude != null && result.gasAddressLongitude != null){
                            addMaker(LatLng(oiling.gasAddressLatitude!!, oiling.gasAddressLongitude!!), oiling, R.drawable.ic_refuel_tag)
                        }
                        // When the page's last station finishes, the counter goes down and the
                        // progress bar is hidden.
                        if (oilingList.last() == oiling) {
                            mCancelNum--
                            mView!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        }
                    }
                }.execute(oiling)
            }
        } else {
            onFailure(FailureInfoModel())
        }
    }

    /**
     * Handles failures like an empty success: the radius-widening check runs first, then the
     * counter-guarded progress handling.
     */
    override fun onFailure(failureInfo: FailureInfoModel?) {

        if (isIncrementedQuery(failureInfo?.data)) return

        // The warning appears only when the failure carries response text.
        if (!failureInfo?.data.isNullOrEmpty()) {
            showWarning("附近${mMaxDistance}公里内没有查询到加油站")
        }

        if (mCancelNum <= 0) {
            mView!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
        mCancelNum--
    }

    /**
     * Widens the search when the response reports totalNum "0": with the defaults the radius steps
     * 10, 20, … 100 km, one re-query per step. Once it reaches mMaxDistance it stops retrying. Any
     * other response resets it to mMinDistance once no later page of it follows, so its later pages
     * keep the radius and the next camera move searches 10 km again.
     */
    private fun isIncrementedQuery(data: String?) : Boolean{
        //判断如果当前附近没有加油站则自动累加附近范围
        val jsonObject = JSONObject.parseObject(data)
        // A count of "0" below the cap starts a wider query through onCameraChangeFinish. Because
        // that query replaces this response, the counter is lowered here.
        if (jsonObject?.getString("totalNum") == "0") {
            if (mDistance < mMaxDistance) {
                mDistance += mIncreasingDistance
                onCameraChangeFinish(mPosition)
                mCancelNum--
                return true
            }
        }

        // For example, page 2 of 2 resets the radius to 10 km, while page 1 of 2 keeps it for the
        // next page.
        if ((jsonObject?.getIntValue("page") ?: 0) >= (jsonObject?.getIntValue("totalPage") ?: 0)) mDistance = mMinDistance
        return false
    }

    /**
     * Replaced by a model of mPageSize in every reloadData call.
     */
    var mDataPageModel = BaseModel(10)
    val mPageSize = 10

    /**
     * Hiding the fragment resets the zoom to 12. Both hiding and showing drop the loaded stations
     * and the request in flight.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)

        if (isHidden) {
            mView!!.findViewById<MapView>(R.id.mapview).map.moveCamera(
                CameraUpdateFactory.zoomTo(12f)
            )
        }

        //清理数据
        mOilingList?.clear()
        //停止加载
        mCall?.cancel()
        // When the fragment is shown, the map is cleared and reloaded at the last settled camera
        // position.
        if (!isHidden) {
            mMapView?.map?.clear()
            showMeLoaction()
            onCameraChangeFinish(mPosition)
        }
    }
}
