/*
 * Shows a delivery task's stops on an AMap map and in a list, and plans a driving route through
 * them. The cargo from the intent is refreshed from the server. loadRoute then draws numbered
 * markers colored by completion, fills the adapter, sets the main button text and starts an async
 * drive search, whose callback draws the route and fits the camera. Tapping an unfinished stop
 * records it in mContact, and startTask moves that stop ahead before navigation starts. When every
 * stop is arrived and signed, isOver makes the same button open the check-in record instead.
 */
package com.jalmetec.pinpinhuo.activity.mapNavigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseMapActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.ContactListAdapter
import com.jalmetec.pinpinhuo.activity.Task.TaskRecordActivity
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.BitmapUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.Utils
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.activity_driving_route.*

class DrivingRouteActivity : BaseMapActivity(), RouteSearch.OnRouteSearchListener, ContactListAdapter.OnItemClickListener {

    // Created in onCreate with this activity as listener, so each drive search it starts reports
    // back to onDriveRouteSearched.
    private var mRouteSearch: RouteSearch? = null
    // Holds the stops shown in recyclerView; loadRoute replaces its contents on every reload.
    private val adapter = ContactListAdapter()
    // Current task. It is replaced by a server reply with at least two stops or by a cargo
    // returned to onActivityResult, and it is what gets passed to the next screen.
    private var mCargoDetail: CargoDetail? = null

    // Set by loadRoute when every stop counts as completed, which makes startTask open the record
    // screen. An empty stop list also passes that check, because 0 completed equals 0 stops.
    private var isOver = false
    private val Update_Contact = 101     //添加站点的requestCode
    // Stop picked in the list as the next to visit; arrayContactList moves it forward before
    // navigation.
    private var mContact: Contact? = null
    // Set by loadRoute when a type "1" stop has neither arriveStatus nor sign equal to "0". Only
    // then does clickContact let the user pick a stop.
    private var isItemClick = false
    // Button text from the layout, saved so each loadRoute can start again from it before
    // appending an address.
    private var startTaskText: CharSequence = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driving_route)
        startTaskText = startTask.text

        setTitle("配送线路总览")

        bindMapView(mapView)

        mapView.map.mapType = AMap.MAP_TYPE_NAVI;

        mapcontainer.setScrollView(coordinatorLayout)

        mRouteSearch = RouteSearch(this)
        mRouteSearch?.setRouteSearchListener(this)

        val cargo = intent.getSerializableExtra("cargo") as CargoDetail

        if (cargo == null) {
            Toast.makeText(this, "无站点信息", Toast.LENGTH_SHORT).show()
        }else{
            mCargoDetail = cargo
            initData(mCargoDetail!!)
        }
        // Retry from the error view reloads with the last known cargo; if none was received, only
        // the loading view is shown.
        stateLayout.setRefreshListener(object : StateLayout.OnViewRefreshListener{
            override fun refreshClick() {
                stateLayout.showLoadingView()
                if (mCargoDetail != null) {
                    initData(mCargoDetail!!)
                }
            }

            override fun loginClick() {

            }
        })
        //布局完成后将地图容器高度设为页面高度的70%
        coordinatorLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // For a 1000 px coordinator the map container becomes 700 px. The listener stays
                // registered, so this runs on every layout pass.
                var height = coordinatorLayout.height * 0.7
                mapcontainer.layoutParams.height = height.toInt()
            }
        })
    }
    // Shows the loading view, then fetches fresh details for the cargo id using the current
    // position. A reply with two or more stops replaces mCargoDetail. Any other reply keeps the
    // old cargo and redraws its stops.
    private fun initData(cargoDetail: CargoDetail){

        stateLayout.showLoadingView()

        HttpHelp.getCargoView3(PositionUtil.getInstance().location, cargoDetail.cargoId, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                stateLayout.showContentView()
                val cargo = base.parseObject(CargoDetail::class.java)
                if (cargo !=null && cargo.contactList.size >= 2) {
                    mCargoDetail = cargo
                    loadRoute((mCargoDetail as CargoDetail).contactList)
                }else{
                    if (mCargoDetail != null) {
                        loadRoute((mCargoDetail as CargoDetail).contactList)
                    }
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                ZLoading.getZLoadingUtil(activity).dismiss()
                Toast.makeText(this@DrivingRouteActivity, "加载失败", Toast.LENGTH_SHORT).show()
                stateLayout.showEmptyView(failureInfo.msg, failureInfo.imgId)
            }

        })

        // The adapter and its click listener are attached on every call, while the request is
        // still pending.
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(this)
    }

    fun getAdapter(): ContactListAdapter {
        return adapter
    }

    // Rebuilds map and list in one pass over the stops. It clears the old markers and route line,
    // then numbers and colors each stop. It also picks the start, end and via points and sets the
    // button text. With at least two stops, it starts an async drive search.
    private fun loadRoute(contactlist: MutableList<Contact>) {

        mapView.map.clear()  //清空

        adapter.setContact(contactlist)
        // Resets the button so that text appended by an earlier load does not pile up.
        startTask.text = startTaskText
        var from: LatLonPoint? = null
        var to: LatLonPoint? = null
        var viaPoints = ArrayList<LatLonPoint>()

        var count = 0
        var isFrom = false
        var over = 0 //完成的站点数（到达并已签收）
        contactlist.forEach {

            var latLonPoint = LatLonPoint(it.lat, it.lng)

            //第一个类型为1的联系人为起点
            if (from == null && it.type == "1") {
                if (it.arriveStatus == "1") {
                    startTask.text = "继续配送"
                }
                from = latLonPoint
            } else if (to != null && "2" == it.type){
                // 类型为2的联系人为终点
                to = latLonPoint
            }else {   //以其他途经点计算
                viaPoints.add(latLonPoint)
                it.color
            }

            //标志按序号显示
            count += 1
            // Tags are 1-based list positions, drawn on the marker icon by getMarkerOptions.
            it.tag = count.toString()
            //按钮上显示第一个未到达站点的地址
            if (!isFrom && it.arriveStatus != "1") {
                // The button shows the saved text, a newline, then the address of the first
                // unreached stop. isFrom makes sure only that first stop is appended.
                startTask.text =  startTask.text.toString() + "\n" + it.address
                isFrom = true
            }

            if (it.type == "1") {    //判断是否满足点击条件
                if (it.arriveStatus != "0" && it.sign != "0") {
                    isItemClick = true
                }
            }

            //获取已完成的站点数
            if ("0" == it.arriveStatus || "0" == it.sign) {
                // A stop is unfinished if it is not arrived or not signed. For example,
                // arriveStatus "1" with sign "0" is still orange and is not counted in over.
                it.color = R.color.ic_color_orange
            } else {
                it.color = R.color.colorPrimary
                over += 1
            }
            //显示所有站点标志
            mapView.map.addMarker(getMarkerOptions(it))

        }
        if (over == contactlist.size) {
            isOver = true
            startTask.text = "查看打卡记录"
        }
        // Fewer than two stops leave nothing to route. For stops [A type "1", B, C, D] the loop
        // gives start A and via [B, C, D]. With no end picked, D is taken off the via list,
        // leaving [B, C]. With no type "1" stop, the first via point becomes the start the same
        // way.
        if (contactlist.size >= 2) {
            if (from == null) {
                from = viaPoints[0]
                viaPoints.removeAt(0)
            }
            if (to == null) {
                to = viaPoints[viaPoints.size - 1]
                viaPoints.removeAt(viaPoints.size - 1)
            }

            var query = RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(from, to),
                    RouteSearch.DRIVING_SINGLE_DEFAULT, viaPoints, null, "")   //第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The result arrives in onDriveRouteSearched.
            mRouteSearch?.calculateDriveRouteAsyn(query) //异步路径规划驾车模式查询
        }

    }

    // Marker at the stop's coordinates, with an icon built from its color and number. The title
    // and snippet carry the shop name and address.
    private fun getMarkerOptions(con: Contact): MarkerOptions {
        val bit = BitmapUtil.getTagView(this, con.color, con.tag) //获取站点标志
        return MarkerOptions().position(LatLng(con.lat, con.lng)).title(con.shopName).icon(BitmapDescriptorFactory.fromBitmap(bit)).snippet(con.address)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, p1: Int) {

    }

    // Draws only the first returned path. Every point of every step goes into both the polyline
    // and the bounds, so the camera fits the whole route with 150 px padding. A failure code, a
    // null result or an empty path list only shows a toast and leaves the markers as they are.
    override fun onDriveRouteSearched(result: DriveRouteResult?, p1: Int) {

        if (p1 != AMapException.CODE_AMAP_SUCCESS || result == null || result.paths.isNullOrEmpty()) {
            Toast.makeText(this, "路线规划失败", Toast.LENGTH_SHORT).show()
            return
        }

        val drivePath = result.paths[0]

        val builder = LatLngBounds.Builder()

        val options = PolylineOptions().width(20f).geodesic(true).color(getColorInt(R.color.green_light)) //调用addPolyline()方法将Polyline绘制到地图上
        //绘制折线
        drivePath.steps.forEach { it ->
            it.polyline.forEach{
                val lat = it.latitude
                val lng = it.longitude
                options.add(LatLng(lat, lng))
                builder.include(LatLng(lat, lng)) //收集路线坐标用于计算显示范围
            }
        }
        mapView.map.addPolyline(options)    //绘制路径
        mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))    //更新要显示的camera
    }

    override fun onRideRouteSearched(result: RideRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, p1: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, or one without extras, is reported by a toast and ignored.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, "操作取消", Toast.LENGTH_SHORT).show()
            return
        }
        if (data == null || data.extras == null) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
            return
        }
        when (requestCode) {
            Update_Contact -> {
                // The returned cargo replaces the current one, and its stops are redrawn.
                mCargoDetail = data.extras?.getSerializable("cargo") as CargoDetail //更新当前cargo

                if (mCargoDetail != null) {
                    loadRoute(mCargoDetail!!.contactList)
                }
                else{
                    Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 开始配送任务/查看打卡记录
     */
    fun startTask(view: View){
        // Both actions run only when locationAccess() returns true.
        if (locationAccess()) {
            if (isOver) {
                startActivity(Intent(this, TaskRecordActivity::class.java).apply { putExtra("cargo", mCargoDetail)})
            }else{
                //判断交换站点顺序后启动MapNavigationActivity
                Utils.isUpdateTask = true   //标志活动页面更新任务配送信息
                // The reorder happens before the cargo is put into the intent, so the attached
                // list already has the picked stop first among the unreached ones.
                arrayContactList() //交换列表顺序
                startActivity(Intent(this, MapNavigationActivity::class.java).apply { putExtra("cargo", mCargoDetail)})
                finish()
            }
        }
    }

    // Moves the picked stop into the place of the first stop whose arriveStatus is not "1", by
    // swapping the two. Example: [A arrived, B, C] with C picked gives [A, C, B]. The return
    // inside the inline forEach leaves the whole method, so at most one swap happens. With no
    // picked stop the list is unchanged.
    fun arrayContactList(){
        if (mContact != null && mCargoDetail != null) {
            mCargoDetail!!.contactList.forEach {
                if (it.arriveStatus != "1"){
                    //交换列表顺序
                    Collections.swap(mCargoDetail!!.contactList, mCargoDetail!!.contactList.indexOf(it),
                            mCargoDetail!!.contactList.indexOf(mContact))
                    return
                }
            }
        }
    }

    override fun clickContact(contact: Contact) {

        cameraTo(contact.lat, contact.lng)

        // Only unfinished stops can be picked, and only after loadRoute has set isItemClick; other
        // taps just move the camera.
        if (isItemClick && (contact.arriveStatus == "0" || contact.sign == "0")) {
            mContact = contact
            startTask.text = "继续配送\n" + contact.address
        }
    }

    private fun cameraTo(lat: Double, lon: Double) {
        // Keeps the current zoom but resets tilt and bearing to 0.
        mapView.map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(lat, lon), mapView.map.cameraPosition.zoom, 0F,0F)))
    }

}
