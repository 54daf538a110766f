/*
 * Shows charging stations on a map around the point where the camera comes to rest, fetching them
 * page by page through getKuaiDianListData and adding one marker per station not yet loaded. A
 * finished camera move stores the position and calls reloadData. Replies arrive in onSucess or
 * onFailure, where isIncrementedQuery may widen the search radius and query again; a non-empty
 * page triggers loadNextPageData until the last page. mClickMarker suppresses the reload after
 * camera moves the fragment makes itself, and mCancelNum counts replaced requests so the progress
 * bar hides only when it falls to zero or below. It also starts QR scans and hides the scan button
 * while ChargingObservers reports charging updates.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.zxing.integration.android.IntentIntegrator
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ChargingInfo
import com.jalmetec.pinpinhuo.entity.KuaiDian
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.ScreeningDialog

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_site_map.view.*
import okhttp3.Call
import java.util.concurrent.CopyOnWriteArrayList

/**
 *
 * 充电站(地图)View
 */

class ChargingMapFragment (var findToListBtnClickListener: View.OnClickListener? = null): BaseChargingFragment(),
        ChargingObserver {
    /**
     * Last settled camera position; every query uses its target as the search centre, and it stays
     * null until the first camera finish event.
     */
    var mPosition : CameraPosition? = null//当前坐标点
    var mClickMarker : Boolean = false//是否点击了Marker
    var mScreeningDialog : ScreeningDialog? = null//筛选对话框
    /**
     * The current list request; reloads, filter changes, marker taps and hiding all cancel it.
     */
    var mCall: Call? = null
    /**
     * Raised whenever a new request replaces an existing mCall and lowered by the reply handlers;
     * the progress bar hides only when it is at or below zero.
     */
    var mCancelNum : Int = 0//取消请求数
    /**
     * Distances are in kilometres, as the warning text shows; mDistance starts at 10 and is sent
     * as a string.
     */
    var mMinDistance = 10//最短距离
    var mMaxDistance = 100//最大距离
    var mIncreasingDistance = 10//递增距离
    var mDistance = mMinDistance//当前距离

    val mPageSize = 50//一页查找数
    /**
     * Replaced on each reload, so paging restarts for every new position.
     */
    var mDataPageModel : BaseModel = BaseModel(mPageSize)
    // Read and filled by the marker tasks in the background while the main thread clears it.
    var mKuaiDianList : MutableList<KuaiDian> = CopyOnWriteArrayList()//已加载的充电站

    override fun getLayoutId(): Int = R.layout.fragment_site_map

    /**
     * Sets up the map at zoom 12, wires the buttons and attaches to ChargingObservers; onDestroy
     * detaches it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 初始化地图
        initMapView(mView.mapview)
        // 显示自己位置
        showMeLoaction()
        // 设置地图缩放级别
        mView.mapview.map.moveCamera(CameraUpdateFactory.zoomTo(12f))

        //查找站点列表按钮
        mView.listBtn.setOnClickListener {
            findToListBtnClickListener?.onClick(it)
        }

        // 扫码充电
        mView.scanQRBtn?.setOnClickListener {
            // Starts a QR-only scan; the result comes back through onActivityResult.
            val integrator = IntentIntegrator(activity)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)//QR二维码
            integrator.setPrompt("扫码充电")
            integrator.setOrientationLocked(true)//固定方向
            integrator.initiateScan()
        }

        //筛选按钮点击监听
        mView.screeningBtn?.setOnClickListener {
            showScreeningDialog()
        }

        //查找我的位置按钮点击监听
        mView.showMeLocation?.setOnClickListener {
            // Without a location fix only the warning shows; otherwise the camera recentres,
            // keeping the current zoom or 14 if none is known.
            if (myLocation == null) {
                showWarning("未获取您的位置信息")
            }
            myLocation?.let {location ->
                cameraTo(location.latitude, location.longitude, mView.mapview.map?.cameraPosition?.zoom?:14f)
            }
        }

        //添加充电状态监听
        ChargingObservers.getInstance().attach(this)
    }

    //地图移动结束监听
    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A marker tap or cameraBounds sets mClickMarker, so the next finish event is swallowed
        // and the flag is reset instead of triggering a reload.
        if (mClickMarker || position == null){
            mClickMarker = false
            return
        }
        mPosition = position
        reloadData()
    }

    //加载新数据
    fun reloadData() {
        mView.siteInfo.removeAllViews()
        // On the first reload mCall is null and mCancelNum stays at 0; a reload while a request is
        // pending raises it to 1.
        mCall?.cancel()// 取消之前的任务
        if (mCall != null) mCancelNum++
        mView.progress.visibility = View.VISIBLE
        mDataPageModel = BaseModel(mPageSize)
        mCall = getKuaiDianListData(mDataPageModel, 0, "000000", mPosition?.target?.latitude, mPosition?.target?.longitude, mDistance.toString())
    }

    //加载下一页数据
    fun loadNextPageData() {
        // Runs only while pages remain: at page 1 of 3 it requests page 2. onSucess calls it after
        // each non-empty page, so pages chain until page equals totalPage.
        if (mDataPageModel.page < mDataPageModel.totalPage) {
            mView.progress.visibility = View.VISIBLE
            // mCall still holds the previous page's call, so the counter is raised here as well.
            if (mCall != null) mCancelNum++
            mDataPageModel.page += 1
            Log.d("加载下一页-", "第${mDataPageModel.page} 页 总共${mDataPageModel.totalPage}页")
            mCall = getKuaiDianListData(mDataPageModel, 0, "000000", mPosition?.target?.latitude, mPosition?.target?.longitude, mDistance.toString())
        }
    }

    //显示筛选项目对话框
    private fun showScreeningDialog() {
        // The dialog is built once and reused; every selection restarts the search from the stored
        // position.
        if (mScreeningDialog == null){
            mScreeningDialog = ScreeningDialog(requireContext())
            mScreeningDialog?.run {
                //添加过滤项目
                addItem(ScreeningDialog.Item("充电方式", "1", *arrayOf("直流","交流")),
                        ScreeningDialog.Item("充电速度", "1", *arrayOf("快充","慢充")))
                //添加选择监听
                setOnSelectedListener(object: ScreeningDialog.OnSelectedListener{
                    override fun onSelected(position: Int, text: String) {
                        mCall?.cancel()//取消数据请求
                        // The map and the loaded list are cleared together so the id check in
                        // onSucess does not skip stations whose markers were just removed.
                        mMapView?.map?.clear()
                        mKuaiDianList.clear()
                        showMeLoaction()
                        onCameraChangeFinish(mPosition)
                        // Dismissal waits 300 ms after the selection.
                        Handler().postDelayed({
                            mScreeningDialog?.dismiss()
                        }, 300)
                    }

                })
            }
        }
        mScreeningDialog?.show()
    }

    //Marker点击监听
    override fun onMarkerClickListener(marker: Marker) {
        mView.siteInfo.removeAllViews()
        // Set before cameraTo so the camera move it causes does not reload the stations.
        mClickMarker = true
        mCall?.cancel()//取消数据请求
        // The zoom is capped at 14: at 16 the camera zooms out to 14, while at 11 it stays at 11.
        val zoom = ((mView.mapview.map?.cameraPosition?.zoom ?: 14f)).let {
            if (it < 14) it else 14f
        }//地图缩放等级
        cameraTo(marker.position.latitude, marker.position.longitude, zoom)
        val data = marker.`object`
        if (data is KuaiDian) {
            val siteItem = View.inflate(requireContext(), R.layout.item_charging, null)
            setSiteItem(data, ViewHolder.Charging(siteItem))
            siteItem.setOnClickListener {
                val intent = Intent(requireContext(), ChargingSiteDetailActivity::class.java)
                // The cast requires KuaiDian to be Serializable before it can be passed as an
                // extra.
                intent.putExtra("data", data as Serializable)
                startActivity(intent)
            }
            mView.siteInfo.addView(siteItem)
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    override fun onSucess(base: BaseModel?) {
        // A zero-total reply that widened the radius stops here; the widened query brings its own
        // reply.
        if (isIncrementedQuery(base?.data)) return
        val kuaiDianList: List<KuaiDian>? = base?.parseArray("data", KuaiDian::class.java)
        if (kuaiDianList.isNullOrEmpty()) {
            showWarning("附近${mMaxDistance}公里内没有查询到充电站")
            if (--mCancelNum <= 0)
                mView.progress.visibility = View.GONE // 隐藏进度条
            return
        }else {
            // The reply's page numbers replace the local ones, defaulting to 1, before the next
            // page is requested.
            mDataPageModel.page = base?.page ?: 1
            mDataPageModel.totalPage = base?.totalPage ?: 1
            Log.d("加载完成-", "第${mDataPageModel.page} 页 总共${mDataPageModel.totalPage}页")
            loadNextPageData()
        }


        kuaiDianList?.run {
            // Only the first batch after a clear fits the camera to all stations; mClickMarker
            // keeps that move from reloading.
            if (mKuaiDianList.isEmpty()) {
                val locationList = mutableListOf<LatLng>()
                forEach { kuaiDian ->
                    if (kuaiDian != null) locationList.add(LatLng(kuaiDian.stationLat, kuaiDian.stationLng))
                }
                mClickMarker = true
                cameraBounds(locationList)
            }

            forEach { kuaiDian ->
                object: AsyncTask<KuaiDian, Void, KuaiDian>(){
                    override fun doInBackground(vararg params: KuaiDian?): KuaiDian? {
                        return try {
                            val aKuaiDian =  params[0]
                            mKuaiDianList.forEach {
                                if (aKuaiDian?.id == it?.id){
                                    return null
                                }
                            }
                            aKuaiDian?.let {mKuaiDianList.add(it) }
                            return aKuaiDian
                        }catch (e: Exception){
                            null
                        }
                    }
                    override fun onPostExecute(result: KuaiDian?) {
                        result?.run {
                            addMaker(LatLng(kuaiDian.stationLat, kuaiDian.stationLng),kuaiDian, R.drawable.ic_charging_tag)
                        }
                        // Only the task for the batch's last station lowers the counter and hides
                        // the progress bar.
                        if (kuaiDianList.last() == kuaiDian){
                            mCancelNum--
                            mView.progress.visibility = View.GONE //隐藏进度条
                        }
                    }
                }.execute(kuaiDian)
            }
        } ?: onFailure(FailureInfoModel())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult gives null for results that are not from the scanner; results
        // arriving while the fragment is hidden are ignored.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if(result != null && !isHidden) {
            // Null contents means the scan was cancelled.
            if(result.contents == null) {
                showWarning("Cancelled")
            } else {
                val content = result.contents
                quertQRCode(content)
                showSucess("Scanned:" + result.contents)
            }
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel?) {
        Log.e("请求取消了","")
        // Failures already handled by a widened-radius retry are skipped. Otherwise the bar hides
        // if the counter is at or below zero, checked before the decrement.
        if (!isIncrementedQuery(failureInfo?.data)) {
            if (!failureInfo?.data.isNullOrEmpty())
                showWarning("附近${mMaxDistance}公里内没有查询到充电站")
            if (mCancelNum <= 0)
                mView.progress.visibility = View.GONE //隐藏进度条
            mCancelNum--
        }
    }

    //充电信息更新监听
    override fun infoUpdate(chargingInfo: ChargingInfo) {
        // Any charging update hides QR scanning until over reports that charging has ended or
        // failed.
        mView.scanQRBtn.visibility = View.GONE
    }

    //充电结束或者错误监听
    override fun over(msg: String?) {
        mView.scanQRBtn.visibility = View.VISIBLE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding resets the zoom to 12. Either way the loaded list is dropped and the request
        // cancelled; showing again clears the map and reloads at the last position.
        if (hidden) mView.mapview.map.moveCamera(CameraUpdateFactory.zoomTo(12f))
        mKuaiDianList.clear()
        mCall?.cancel()//取消数据请求
        if (!hidden) {
            mMapView?.map?.clear()
            showMeLoaction()
            onCameraChangeFinish(mPosition)
        }
    }

    //是否为递增查询距离
    private fun isIncrementedQuery(data: String?): Boolean{
        // A reply with totalNum "0" widens the radius by mIncreasingDistance and queries again
        // from the same position, so 10, 20, … up to 100 km. Once mDistance reaches mMaxDistance,
        // or any nonzero total arrives, the radius resets to mMinDistance for the next query; a
        // reply that has later pages keeps it for them.
        val numJson = JSONObject.parseObject(data)
        // Example: totalNum 0 at 30 km sets mDistance to 40 and queries again; reloadData raises
        // mCancelNum for the replaced call, and the decrement here cancels that out.
        if ( numJson?.getString("totalNum") == "0" && mDistance < mMaxDistance){
            mDistance += mIncreasingDistance
            onCameraChangeFinish(mPosition)
            mCancelNum--
            return true
        }else if ((numJson?.getIntValue("page") ?: 0) >= (numJson?.getIntValue("totalPage") ?: 0))
            mDistance = mMinDistance
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches from ChargingObservers, matching the attach in initData.
        ChargingObservers.getInstance().removeAttach(this)
    }

}
