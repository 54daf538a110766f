/*
 * Shows one cargo order, passed as a JSON string in the "cargo" intent extra, on an AMap map and
 * lets the user grab it. onCreate parses the extra into mCargo and finishes if that yields null or
 * throws; otherwise loadOrderInfo fills the text views and adds a numbered marker for each contact
 * through addMapMaker, which also widens the shared boundsBuilder. It then zooms to those bounds
 * and calls planning, which sends an asynchronous drive-route query and, when the result arrives,
 * draws the first path and re-zooms to it. The lifecycle overrides forward each activity event to
 * the MapView.
 */
package com.jalmetec.pinpinhuo.activity.Task

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.BitmapUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.util.ArrayList

open class OrderPreviewActivity: BaseActivity() {
  /**
   * Collects every marker created by addMapMaker, while boundsBuilder gathers each marker position
   * so loadOrderInfo can frame all of them at once.
   */
  private val markerList: MutableList<Marker> = ArrayList()
  private var boundsBuilder = LatLngBounds.Builder()
  /**
   * Stays null until parsing succeeds; the grab click reads it through safe calls inside string
   * templates, where a null becomes the text "null".
   */
  var mCargo : Cargo? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_order_preview)
    setTitle("订单详情")

    // The MapView must get onCreate with the saved state before loadOrderInfo touches its map
    // below.
    findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

    //判断cargo 是否存在, 没有就finish
    val cargoString = intent.getStringExtra("cargo")
    try {
      // A missing or malformed extra throws and lands in the catch; finish() does not end
      // onCreate, so the click listener below is still attached.
      mCargo = JSON.parseObject(cargoString, Cargo::class.java)
      if (mCargo == null) {
        finish()
      } else {
        loadOrderInfo(mCargo!!)
      }
    } catch (e:Exception) {
      finish()
    }
    findViewById<TextView>(R.id.grabOrder).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        ZLoading.getZLoadingUtil(getActivity()).showLoading("正在获取订单...", false)
        HttpHelp.confirmHoldPPH("0", "${mCargo?.typeDeposit}", "${mCargo?.cargoId}", object : IHttpCallback {
          override fun onSucess(base: BaseModel?) {
            // Only code 0 counts as success; the loading dialog is dismissed on both branches here
            // and in onFailure, so it never stays up after a reply.
            if (base?.code != null && base.code == 0) {
              ZLoading.getZLoadingUtil(getActivity()).dismiss()
              showSucess("获取订单成功")
              finish()
            } else {
              ZLoading.getZLoadingUtil(getActivity()).dismiss()
              showError("抢单失败：" + base?.msg)
            }
          }

          override fun onFailure(info: FailureInfoModel?) {
            ZLoading.getZLoadingUtil(getActivity()).dismiss()
            showError("抢单失败：" + info?.msg)
          }
        })
      }
    })
    AnimUtil.setBtnZoomAnim(findViewById<TextView>(R.id.grabOrder))
  }

  //加载订单信息
  private fun loadOrderInfo(cargo: Cargo) {
    //处理费用 距离
    var distance = findViewById<TextView>(R.id.distance)
    distance.text = "全程" + cargo.sysMileage + "公里"
    val price = findViewById<TextView>(R.id.price)
    price.text = "￥" + cargo.sysAmount
    //处理货物信息(体积 重量)
    var goodsInfo = ""
    // Each part is added only when non-empty and parts are joined with no separator, e.g. volume 3
    // and weight 2 gives "体积：3重量：2吨".
    if (StringUtil.isNotEmpty(cargo.volume))
      goodsInfo +="体积：" + cargo.volume
    if (StringUtil.isNotEmpty(cargo.weight))
      goodsInfo += "重量：" + cargo.weight + "吨"
    findViewById<TextView>(R.id.goodsInfo).text = goodsInfo
    //处理预计时间
    if (StringUtil.isNotEmpty(cargo.time)) {
      findViewById<TextView>(R.id.elapsedTime).text = "预计耗时" + cargo.time + "分钟"
    } else {
      findViewById<TextView>(R.id.elapsedTime).visibility = View.GONE
    }
    //遍历运输途经点，统计数量并展示位置
    var assembleCount = 0
    var unloadCount = 0
    for (con in cargo.contactList) {
      // Types "4" and "1" count as loading points; every other type, including "2", counts as
      // unloading.
      if (con.type == "4" || con.type == "1") {
        assembleCount++
      } else {
        unloadCount++
      }
      //展示位置
      addMapMaker(con, cargo.contactList.indexOf(con) + 1)
    }
    //展示装卸点信息
    findViewById<TextView>(R.id.nodeInfo).text = "共" + (assembleCount + unloadCount) + "个途经点 | 装货点" + assembleCount + " | 卸货点" + unloadCount + "个"
    // Frames every marker added above with 100 px padding; the route callback later replaces this
    // view.
    findViewById<MapView>(R.id.mapView).map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100))

    planning(cargo)
  }

  private fun planning(cargoModel: Cargo) {
    //驾车规划
    val routeSearch = RouteSearch(this)
    routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
      override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

      }

      override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // On an error code, a null result or no paths, the map keeps only the markers.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.paths.isNullOrEmpty()) return
        val drivePath = result.paths[0]
        val builder = LatLngBounds.Builder()
        // Uses a fresh builder rather than boundsBuilder, so the final camera frames only the
        // route line, with 150 px padding.
        val polylineOptions = PolylineOptions().width(20.0f).geodesic(true).color(getColorInt(R.color.http_error_blue))
        for (step in drivePath.steps) {
          for (p in step.polyline) {
            val lat: Double = p.latitude
            val lng: Double = p.longitude
            val latLng = LatLng(lat, lng)
            polylineOptions.add(latLng)
            builder.include(latLng)
          }
        }
        findViewById<MapView>(R.id.mapView).map.addPolyline(polylineOptions)
        findViewById<MapView>(R.id.mapView).map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))
      }

      // 步行
      override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

      }

      // 骑车
      override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

      }
    })
    //装货点和卸货点
    var fromPoint = LatLonPoint(0.0, 0.0)
    var toPoint = LatLonPoint(0.0, 0.0)
    val latLonPointList: MutableList<LatLonPoint> = ArrayList()
    // Type "1" sets the origin and "2" the destination, and a later one overwrites an earlier one;
    // all other types, including "4", become waypoints in list order. With no "1" or "2" contact,
    // that end stays at (0, 0).
    for (con in cargoModel.contactList) {
      when (con.type) {
        "1" -> {
          fromPoint = LatLonPoint(con.lat, con.lng)
        }
        "2" -> {
          toPoint = LatLonPoint(con.lat, con.lng)
        }
        else -> {
          latLonPointList.add(LatLonPoint(con.lat, con.lng))
        }
      }
    }

    // 调用类的驾车规划路线处理
    val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)
    // Default single-route driving mode, no avoid-areas and an empty avoid-road name.
    val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, latLonPointList, null, "")
    routeSearch.calculateDriveRouteAsyn(query)
  }

  private fun addMapMaker(con: Contact, i: Int) {
    val position = LatLng(con.lat, con.lng)
    val markerOptions = MarkerOptions() // 创建一个MarkerOptions对象
    markerOptions.position(position) // 设置位置
    // The icon is a bitmap rendered from the marker number, so markers read 1, 2, 3 in contact
    // order.
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getTagView(this, i.toString())))
    markerOptions.draggable(false) // 不可拖动
    var marker: Marker

    findViewById<MapView>(R.id.mapView).run {
      // The !! throws if addMarker returns null, before the position reaches the bounds.
      marker = map.addMarker(markerOptions)!!
      boundsBuilder.include(position)
      markerList.add(marker)
    }
  }

  //----------------对MapView的回调进行处理 start----------------------
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
  }

  override fun onDestroy() {
    super.onDestroy()
    findViewById<MapView>(R.id.mapView)?.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    findViewById<MapView>(R.id.mapView)?.onResume()
  }

  override fun onPause() {
    super.onPause()
    findViewById<MapView>(R.id.mapView)?.onPause()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    findViewById<MapView>(R.id.mapView)?.onLowMemory()
  }
  //----------------对MapView的回调进行处理 end----------------------
}
