/*
 * Base fragment that ties an AMap MapView into the fragment lifecycle and gives subclasses map
 * helpers. initData keeps the saved state bundle. initMapView later passes that bundle to
 * MapView.onCreate, so initData must run first. initMapView then registers the camera, location
 * and marker listeners, applies the custom style from assets and starts the location dot. Location
 * updates are turned into MyLocation, handed to a subclass hook and stored, and a failed fix is
 * retried. The marker, camera, distance and navigation helpers all act on the same mMapView, and
 * the lifecycle overrides pass each event on to it.
 */
package com.jalmetec.pinpinhuo.Base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Amap.MyLocation
import com.jalmetec.pinpinhuo.tools.NetWorkTools
import com.jalmetec.pinpinhuo.util.BitmapUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog

abstract class BaseMapFragment : BaseFragment(), AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener {
    var mMapView: MapView? = null
    var mSavedInstanceState: Bundle? = null

    /**
     * Key under which putString stores the last good fix as JSON.
     */
    private val MY_LOCATION = "BaseAMapActivity_MY_LOCATION"


    override fun initData(savedInstanceState: Bundle?) {
        mSavedInstanceState = savedInstanceState
    }

    fun initMapView(mapView: MapView?) {
        mMapView = mapView
        // The bundle is the one kept by initData; it is null if initData has not run or on a fresh
        // start.
        mMapView?.onCreate(mSavedInstanceState)
        mMapView?.map
                ?.setOnCameraChangeListener(this)

        mMapView?.map?.addOnMyLocationChangeListener(this)
        mMapView?.map?.uiSettings?.isZoomControlsEnabled = false

        mMapView?.map
                ?.setOnMarkerClickListener( object : AMap.OnMarkerClickListener {
                    // Returning true marks the click as handled, so the map skips its own marker
                    // click handling. Subclasses react through onMarkerClickListener and can read
                    // back the data that addMaker put in marker.object.
                    override fun onMarkerClick(marker: Marker): Boolean {
                        onMarkerClickListener(marker)
                        return true
                    }
                })

// 定制化地图样式
        mMapView?.map?.setCustomMapStyle(
                com.amap.api.maps.model.CustomMapStyleOptions()
                        .setEnable(true)
                        .setStyleData(getAssetsStyle("mapStyle/style.data"))
                        .setStyleExtraData(getAssetsStyle("mapStyle/style_extra.data")))
        showMeLoaction()
    }

    open fun onMarkerClickListener(marker: Marker) {
    }

    fun cameraTo(lat: Double, lon: Double, zoom: Float?) {
        mMapView?.let {
            // A null zoom keeps the current zoom; tilt and bearing are reset to 0.
            val cameraPosition = CameraPosition(LatLng(lat, lon), zoom ?: it.map.cameraPosition.zoom, 0f, 0f)
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
            it.map.animateCamera(cameraUpdate)
        }
    }

    //对地图的事件的监听
    override fun onCameraChange(cameraPosition: CameraPosition?) {}
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) { }

    override fun onMyLocationChange(location: Location?) {
        try {
            // Location is copied into MyLocation by writing it to JSON and parsing it back,
            // skipping getters that throw. A failure here lands in the catch and falls through to
            // the retry.
            val myLocation = JSON.parseObject(JSON.toJSONString(location, SerializerFeature.IgnoreErrorGetter), MyLocation::class.java)

            // Only errorCode 0 counts as a fix. It reaches the subclass hook and is saved under
            // MY_LOCATION, and the return skips the retry below.
            if (myLocation.errorCode == 0) {
                onMyLocationChange(myLocation)

                putString(MY_LOCATION, JSON.toJSONString(myLocation))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 定位失败时稍后重试
        Handler().postDelayed({
                showMeLoaction()
        }, 1000)
    }

    open fun onMyLocationChange(location: MyLocation) {

    }

    fun showMeLoaction() {
        showMeLoaction(1)
    }

    /**
     * Applies the given location type with a transparent accuracy circle, then enables location so
     * onMyLocationChange gets updates; the retry calls this again to reapply both.
     */
    fun showMeLoaction(locationStyle: Int) {
        val myLocationStyle = MyLocationStyle() //初始化定位蓝点样式类对象
        myLocationStyle.myLocationType(locationStyle)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        myLocationStyle.strokeColor(Color.TRANSPARENT)

        mMapView?.map?.setMyLocationStyle(myLocationStyle)
        mMapView?.map?.setMyLocationEnabled(true)// 设置为true表示启动显示定位蓝点
    }

    fun addMaker(latLng: LatLng, data: Any, imgId: Int): Marker? {
        // Returns null when the fragment is not attached, because requireContext would throw.
        if (!isAdded) return null

        val options = MarkerOptions()
        options.position(latLng)
        options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(requireContext(),imgId)))

        var marker = mMapView?.map?.addMarker(options)
        // The data rides on the marker so click handlers can read it back.
        marker?.`object` = data

        return marker
    }

    /**
     * Inflates R.layout.maker_img with the given image and renders it to a bitmap for use as a
     * custom marker icon.
     */
    fun getViewBitmap(context: Context, imgId: Int): Bitmap {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.maker_img, null)

        val current = layout.findViewById<ImageView>(R.id.img)
        current.setImageResource(imgId)

        var desc =  BitmapDescriptorFactory.fromBitmap(BitmapUtil.convertViewToBitmap(layout))
        return desc.bitmap
    }

    fun startNavi(startPoi:LatLng, endName:String? ,endPoi:LatLng) {
        // GPS being off and a start latitude of 0 or below are both treated as having no start
        // point, and show an error dialog instead of starting navigation.
        if (!NetWorkTools.isGPSEnabled(activity) || !(startPoi.latitude > 0)) {
            AskDialog(requireContext()).let {
                it.icon(R.drawable.ic_error)
                it.iconColor(R.color.color_red)
                it.title("获取起点失败")
                it.content("请打开GPS后重新尝试！")
                it.dismissClearBtn()
                it.show()
            }
        }
        else {
            val startPoi = Poi("我的位置",startPoi, "")
            val endPoi = Poi(endName?:"终点", endPoi, "")
            // No waypoint is passed, and the route is planned for driving.
            val params = AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER)
            params.isUseInnerVoice = true
            params.setMultipleRouteNaviMode(true)
            params.needDestroyDriveManagerInstanceWhenNaviExit = true

            // 启动驾车组件
            AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
        }
    }


    /**
     * Returns the straight-line distance from the position held by PositionUtil to the given
     * point, in kilometres with two decimals, for example 1234.5 m gives 1.23公里. It returns "-"
     * when that position has a zero coordinate, and a null lat or lng becomes 0.0.
     */
    fun getDistance(lat: Double?, lng: Double?): String {
        val myPosi = PositionUtil.getInstance().location
        val startLat = myPosi.latitude
        val startLng = myPosi.longitude
        if (myPosi?.latitude == 0.0 || myPosi?.longitude == 0.0) {
            return "-"
        }
        val startPoi = LatLng( lat?:0.0, lng?:0.0)
        val distance = AMapUtils.calculateLineDistance(myPosi, startPoi)

        return String.format("%.2f", distance/1000)+"公里"
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding clears the overlays and destroys the map view. Showing runs initMapView again,
        // which calls MapView.onCreate and registers the listeners again. The view is resumed only
        // if the fragment is already resumed, since onResume will not run again.
        if (hidden) {
            view?.findViewById<MapView>(R.id.mapview)?.map?.clear()
            view?.findViewById<MapView>(R.id.mapview)?.onDestroy()
        }
        else {
            initMapView(view?.findViewById(R.id.mapview))
            if (isResumed) mMapView?.onResume()
        }
    }

    /**
     * The list must not be empty, because its first element seeds the bounds. For the points (30,
     * 120) and (31, 121) the box runs from (30, 120) to (31, 121), and the camera fits it with 200
     * px of padding.
     */
    fun cameraBounds(latLngList: List<LatLng>) {
        var maxLatitude = latLngList.get(0).latitude;
        var minLatitude = latLngList.get(0).latitude
        var maxLongitude = latLngList.get(0).longitude
        var minLongitude = latLngList.get(0).longitude

        latLngList.forEach(){
            if(maxLatitude < it.latitude ){
                maxLatitude= it.latitude ;
            }
            if(minLatitude > it.latitude ){
                minLatitude= it.latitude ;
            }
            if(maxLongitude < it.longitude ){
                maxLongitude= it.longitude ;
            }
            if(minLongitude >  it.longitude){
                minLongitude= it.longitude ;
            }
        }
        val bounds = LatLngBounds(LatLng(minLatitude, minLongitude), LatLng(maxLatitude, maxLongitude))
        view?.findViewById<MapView>(R.id.mapview)?.map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    /**
     * 释放内存
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
        // Also removes all markers and overlays, so anything added earlier must be added again to
        // show.
        mMapView?.map?.clear()
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }
}
