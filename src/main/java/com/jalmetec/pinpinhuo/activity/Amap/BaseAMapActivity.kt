/*
 * Base activity that binds an AMap MapView: initAMap wires the view in, registers this class for
 * location and camera events, and recenters on the last cached position. Each location fix is
 * converted to MyLocation, passed to the onMyLocationChange hook for subclasses and cached as
 * JSON. A failed fix retries showMeLoaction one second later. Camera-finish events keep
 * mapCenterLatLng current.
 */
package com.jalmetec.pinpinhuo.activity.Amap

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.util.StringUtil

abstract class BaseAMapActivity : BaseActivity(), AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener {
    private var mAMapView: MapView? = null
    /**
     * Written only by onCameraChangeFinish, so it stays null until the first camera move
     * completes; mapCenterLatLonPoint reads it.
     */
    var mapCenterLatLng: LatLng? = null
        private set
    private val MY_LOCATION = "BaseAMapActivity_MY_LOCATION"

    /**
     * Markers added through addMark; clearMark empties it together with the map.
     */
    var mMarkList : MutableList<Marker> = ArrayList();
    /* 地图初始化 */
    fun initAMap(mAMapView: MapView, savedInstanceState: Bundle?) {
        this.mAMapView = mAMapView
        this.mAMapView!!.onCreate(savedInstanceState)
        this.mAMapView!!.map.addOnMyLocationChangeListener(this)
        this.mAMapView!!.map.addOnCameraChangeListener(this)
        // Holds the JSON written by onMyLocationChange on the last successful fix; when it is
        // empty, as on first launch, the camera is not moved.
        val location = getString(MY_LOCATION)
        if (StringUtil.isNotEmpty(location)) {
            val mapCache = JSON.parseObject(location, MyLocation::class.java)
            if (mapCache != null) {
                cameraTo(mapCache.latitude, mapCache.longitude) //地图移动到上次锁记录的位置位置
            }
        }
        setCameraZoom(14f)
    }

    /* 更新我的位置 */
    open fun onMyLocationChange(location: MyLocation) {}

    override fun onCameraChange(cameraPosition: CameraPosition?) {}

    /* 移动完成后的监听事件 */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // A null position or target leaves the previous center unchanged.
        if (cameraPosition != null && cameraPosition.target != null) {
            mapCenterLatLng = LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
        }
    }

    /* 更新我的位置 */
    override fun onMyLocationChange(location: Location?) {
        try {
            // Round-trips the platform Location through JSON to fill MyLocation; IgnoreErrorGetter
            // skips getters that throw instead of aborting serialization.
            val myLocation = JSON.parseObject(JSON.toJSONString(location, SerializerFeature.IgnoreErrorGetter), MyLocation::class.java)
            // Only errorCode 0 counts as a valid fix; it is passed to subclasses and cached for
            // the next initAMap.
            if (myLocation.errorCode == 0) {
                onMyLocationChange(myLocation)
                putString(MY_LOCATION, JSON.toJSONString(myLocation))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on a non-zero errorCode or any exception: re-applies the location style and
        // enables location display again after 1000 ms.
        Handler().postDelayed({ this.showMeLoaction() }, 1000)
    }

    /* 显示我的位置*/
    @JvmOverloads
    fun showMeLoaction(locationStyle: Int = 1) {
        val myLocationStyle: MyLocationStyle
        //初始化定位蓝点样式类
        myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(locationStyle)
        // Both accuracy circle colors are transparent, so only the location marker shows.
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        if (mAMapView != null && mAMapView!!.map != null) {
            mAMapView!!.map.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        }
        if (mAMapView != null && mAMapView!!.map != null) {
            mAMapView!!.map.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点
        }
    }


    /*获取中心点经纬度*/
    val mapCenterLatLonPoint: LatLonPoint?
        get() = if (mapCenterLatLng != null) LatLonPoint(mapCenterLatLng!!.latitude, mapCenterLatLng!!.longitude) else null

    fun setCameraZoom(value: Float) {
        if (mAMapView != null)
            mAMapView!!.map.moveCamera(CameraUpdateFactory.zoomTo(value))
    }

    /* 添加Marker 点 */
    fun addMark(latLng: LatLng, title: String, detail: String) {
        // With no MapView yet the marker is null and nothing is tracked.
        val marker = mAMapView?.map?.addMarker(MarkerOptions().position(latLng).title(title).snippet(detail))
        if (marker != null){
            mMarkList.add(marker)
        }
    }


    /*清除所有marker点*/
    fun clearMark() {
        // Clearing the list here keeps it from referencing markers already removed from the map.
        mAMapView?.map?.clear(true)
        mMarkList.clear()
    }

    //地图移动到某位置
    fun cameraTo(lat: Double, lon: Double) {
        if (mAMapView != null) {
            val latLng = LatLng(lat, lon)
            // Keeps the current zoom but resets tilt and bearing to 0, then animates rather than
            // jumps.
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(latLng, mAMapView!!.map.cameraPosition.zoom, 0f, 0f))
            mAMapView!!.map.animateCamera(cameraUpdate)
        }
    }

    /* 生命周期*/
    override fun onDestroy() {
        // Each lifecycle override forwards to the MapView only after initAMap has set it.
        super.onDestroy()
        if (mAMapView != null)
            mAMapView!!.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mAMapView != null)
            mAMapView!!.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        if (mAMapView != null)
            mAMapView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mAMapView != null)
            mAMapView!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mAMapView != null)
            mAMapView!!.onSaveInstanceState(outState)
    }
}
