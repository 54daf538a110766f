/*
 * Lets the user pick a place on an AMap map and returns the chosen POI as JSON in the activity
 * result. onStart sets up search, list, views and map once. The first location fix (or the lat/lng
 * extras) centres the camera. Each finished camera move with an empty search box clears the list
 * and starts a nearby POI search plus a reverse geocode. A keyword search can be started from the
 * search button instead. onPoiSearched fills the list, picks a default selection and switches the
 * StateLayout between loading, content and empty. The OK button returns whichever POI is in
 * poiTag.
 */
package com.jalmetec.pinpinhuo.activity.mapNavigation

import android.app.Activity
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bravin.btoast.BToast
import com.google.android.material.appbar.AppBarLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.AMapAddressInfoAdapter
import com.jalmetec.pinpinhuo.tools.AMapTools.AMapSearchHelp
import com.jalmetec.pinpinhuo.tools.KeyboardTools
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.ToastUtil
import kotlinx.android.synthetic.main.activity_scrolling.*

/**
 * @Description: 获取地图选址
 */
class FindMapAddressInfoActivity : BaseActivity() ,AMap.OnMapClickListener,PoiSearch.OnPoiSearchListener,GeocodeSearch.OnGeocodeSearchListener{

    // Created in initList; accumulates every page of POI results until clear() is called before a
    // new search.
    var adapter:AMapAddressInfoAdapter?=null

    // Last camera position passed to findLatlngInfo; the StateLayout retry button searches again
    // from it.
    var mPosition: CameraPosition?=null

    // Latest location fix with a positive latitude; stays null until one arrives, which makes the
    // reset-location button show a toast instead.
    private var myLocation:Location?=null

    // POI handed back by returnData; set by a list tap, or to the first result when results arrive
    // into an empty list.
    private var poiTag : PoiItem?=null

    private var mapCenterLatLng: LatLng? = null

    // Set by a list tap so the camera move it starts does not reload the list;
    // onCameraChangeFinish clears it again.
    private var isItemClickMover = false

    private var mapSearchHelp: AMapSearchHelp?=null

    private var geocodeSearch: GeocodeSearch?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrolling)
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.transparent))
        mapview.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the activity becomes visible; this guard makes the setup below
        // run only once per instance.
        if (this.mapSearchHelp != null) return
        this.mapSearchHelp = AMapSearchHelp(this)
        this.mapSearchHelp?.setOnPoiSearchListener(this)

        // Pads the button row by the system status bar height so the buttons sit below the status
        // bar.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = resources.getDimensionPixelSize(resourceId)
        findViewById<RelativeLayout>(R.id.btnLayout)?.setPadding(0,height,0,0)

        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
        initList()
        initView()
        initMap()
    }

    /**
     * 地图初始化
     */
    private fun initMap(){
        // cameraTo keeps the current zoom, so this level applies to every later move unless the
        // user zooms.
        mapview.map.moveCamera(CameraUpdateFactory.zoomTo(15F));
        val uiSettings: UiSettings = mapview.map.uiSettings
        uiSettings.isZoomControlsEnabled = false // 设置缩放控件
        val mMyLocationStyle = MyLocationStyle()
        mMyLocationStyle.myLocationType(6)
        mMyLocationStyle.interval(5000)
        mMyLocationStyle.strokeWidth(0f)
        mMyLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent)) // 设置定位蓝点精度圆形的边框颜色
        mMyLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent)) // 设置定位蓝点精度圆形的填充颜色
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,R.drawable.ic_my_loca_tag)))
        mapview.map.setOnMapClickListener(this)
        mapview.map.myLocationStyle = mMyLocationStyle
        mapview.map.isMyLocationEnabled = true
        // Fixes whose latitude is not above zero are ignored entirely: they neither update
        // myLocation nor centre the camera.
        mapview.map.setOnMyLocationChangeListener { location ->
            if(location.latitude > 0) {
                myLocation = location
                adapter?.setUserLatLng(location.latitude,location.longitude)
                // The camera is centred only on the first accepted fix. Each extra falls back to
                // the fix on its own. For example, extras lat=30.5 with no lng centre the map on
                // (30.5, fix longitude).
                if(!isInitCamera) {
                    var llat = intent.getDoubleExtra("lat",0.0)
                    var llng = intent.getDoubleExtra("lng",0.0)
                    if(llat == 0.0){
                        llat = location.latitude
                    }
                    if(llng == 0.0){
                        llng = location.longitude
                    }
                    cameraTo(llat, llng)
                    isInitCamera = true
                }
            }
        }
        mapview.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }
            // Reloads only when the move did not come from a list tap and the search box is empty.
            // Otherwise it just clears the tap flag, so a keyword result list survives panning the
            // map.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                val searchText = addressEditView.text.toString()
                if(!isItemClickMover && !StringUtil.isNotEmpty(searchText)) {
                    adapter?.clear()
                    findLatlngInfo(cameraPosition)
                }else{
                    // 移动地图的方式不需要重新加载数据，直接更新选项即可，不需要重新加载网络数据
                    isItemClickMover = false
                }
            }
        })
    }

    // Shows the loading view and records the position. It then runs either a keyword search, when
    // the box has text, or a nearby search around the camera target. Either way it also requests a
    // reverse geocode within 200 m. Results come back through onPoiSearched and
    // onRegeocodeSearched.
    private fun findLatlngInfo(cameraPosition: CameraPosition){
        findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
        mPosition = cameraPosition
        mapCenterLatLng = LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude)
        val bigCustomerName = addressEditView?.text?.toString()
        if(StringUtil.isNotEmpty(bigCustomerName)){
            this.mapSearchHelp?.searchKeyword(bigCustomerName,false)
        }else {
            this.mapSearchHelp?.searchLatLan(cameraPosition.target.latitude,cameraPosition.target.longitude)
            // Re-enables load-more, which an earlier search may have switched off when it ran out
            // of pages.
            refreshLayout.setNoMoreData(false)
        }

        val latLonPoint = LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude)
        val query = RegeocodeQuery(latLonPoint, 200f,GeocodeSearch.AMAP)
        geocodeSearch?.getFromLocationAsyn(query)


    }

    /**
     * 视图初始化
     */
    private fun initView(){
        // On touch-up the app bar collapses, giving the list more room while typing. Returning
        // false lets the EditText still receive the touch and take focus.
        addressEditView.setOnTouchListener{ _, event ->
            if(event?.action == MotionEvent.ACTION_UP) {
               findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,true)
            }
            return@setOnTouchListener false
        }
        addressEditView.callOnClick()
        // 取消
        btnCancel.setOnClickListener {finish()}
        // 确定
        btnOk.setOnClickListener { returnData() }
        mapcontainer.setScrollView(coordinatorLayout)
        resetLocation.setOnClickListener {
            if(myLocation != null) {
                cameraTo(myLocation!!.latitude, myLocation!!.longitude)
            }else{
                ToastUtil.show(this,"没有定位信息，请开启定位重试！")
            }
        }
        // Empty text is ignored. The list is cleared first so onPoiSearched treats the first page
        // as a new result set and selects its first POI.
        btnSearch.setOnClickListener{
            val bigCustomerName = addressEditView.text.toString()
            if(StringUtil.isNotEmpty(bigCustomerName)){
                adapter?.clear()
                this.mapSearchHelp?.searchKeyword(bigCustomerName,true)
                refreshLayout.setNoMoreData(false)
            }
        }

        // Requests the next page of the current search; onPoiSearched appends it to the adapter.
        refreshLayout.setOnLoadMoreListener {
            this.mapSearchHelp?.queryNextPage()
        }
        // Retry does nothing until at least one camera move has finished, since mPosition is null
        // before that.
        findViewById<StateLayout>(R.id.stateLayout) .setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                if (mPosition != null) {
                    findLatlngInfo(mPosition!!);
                }
            }

            override fun loginClick() {

            }
        })
        // Heights depend on coordinatorLayout's measured size, which is only known once layout has
        // run.
        coordinatorLayout.viewTreeObserver.addOnGlobalLayoutListener(coordinatorListener)
    }

    // Ensures the location listener centres the camera only for the first accepted fix.
    private var isInitCamera = false

    /**
     * 列表初始话
     */
    private fun initList(){
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AMapAddressInfoAdapter(this)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object :AMapAddressInfoAdapter.OnItemClickListener{
            override fun click(item: PoiItem) {
                // The flag is set before cameraTo because the animation finishes later, in
                // onCameraChangeFinish, which reads it.
                isItemClickMover = true
                cameraTo(item.latLonPoint.latitude,item.latLonPoint.longitude)
                poiTag = item
            }
        })
    }

    /**
     * 地图移动中心点
     */
    private fun cameraTo(lat:Double,lon:Double){
        // Keeps the current zoom but resets tilt and bearing to 0, and animates rather than
        // jumping.
        val myLatlan = LatLng(lat, lon)
        val zoom = mapview.map.cameraPosition.zoom
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(myLatlan, zoom, 0F, 0F))
        mapview.map.animateCamera(cameraUpdate)
    }

    override fun onPoiSearched(result: PoiResult?, errCode: Int) {
        val data = JSON.toJSONString(result)
        // Load-more is finished before any branch, so the footer stops spinning whatever the
        // result.
        refreshLayout.finishLoadMore(true)
        if(result==null){
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView("无信息",R.drawable.ic_state_null)
        }else{
            if(result.pois.size>0) {
                // The first POI of the first page becomes the selection, so OK returns an address
                // even if no item was tapped.
                if(adapter!!.itemCount==0) {
                    poiTag = result.pois[0]
                }
                adapter?.putList(result.pois)
                findViewById<StateLayout>(R.id.stateLayout).showContentView()
            }else{
                // An empty page after earlier pages means paging has ended, so the content stays
                // and load-more is disabled. With nothing loaded at all, the empty view is shown.
                if(adapter!!.itemCount>0){
                    findViewById<StateLayout>(R.id.stateLayout).showContentView()
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }else{
                    findViewById<StateLayout>(R.id.stateLayout).showEmptyView("无信息",R.drawable.ic_state_null)
                }
            }
        }
    }

    override fun onPoiItemSearched(result: PoiItem?, errCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }
    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

     private var coordinatorListener = object : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            //调整元素的高度
            val paramsToolbar = toolbar.layoutParams
            // With a coordinator height of 2000 px, the toolbar gets 600 px and the map container
            // 1400 px.
            paramsToolbar.height = (coordinatorLayout.height*0.3).toInt()// 30%
            toolbar.layoutParams = paramsToolbar

            val paramsmapcontainer = mapcontainer.layoutParams
            paramsmapcontainer.height = (coordinatorLayout.height*0.7).toInt()// 70%
            mapcontainer.layoutParams = paramsmapcontainer

            // The listener removes itself after the first pass. Otherwise setting layoutParams
            // would trigger another layout and run this callback again on every pass.
            removeOnGlobalLayoutListener()
        }
    }

    private fun removeOnGlobalLayoutListener(){
        coordinatorLayout.viewTreeObserver.removeOnGlobalLayoutListener(coordinatorListener)
    }


    private fun returnData(){
        // The launching intent is reused as the result, with the POI serialized under "poiTag".
        // Without a selection, a warning toast is shown and the activity stays open.
        if(poiTag!=null){
            val data=intent
            val bundle=Bundle()
            bundle.putString("poiTag",JSON.toJSONString(poiTag))
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
            finish()
        }else{
            BToast.warning(this).text("未获取地址信息").show()
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        val data = JSON.toJSONString(result)
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        val data = JSON.toJSONString(result)
    }

    // A tap only issues a reverse-geocode request for the tapped point; it does not move the
    // camera or change the list or selection.
    override fun onMapClick(latLng: LatLng) {
        val latLonPoint = LatLonPoint(latLng.latitude,latLng.longitude)
        val query = RegeocodeQuery(latLonPoint, 200f,GeocodeSearch.AMAP)
        geocodeSearch?.getFromLocationAsyn(query)
    }


    /**
     * Description: 解决输入框与界面点击问题
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch is checked first, and the keyboard is hidden when KeyboardTools decides it
        // should be. The event is then dispatched normally, so views still receive it.
        val v = currentFocus
        if (KeyboardTools.isShouldHideKeyboard(v, ev)) {
            KeyboardTools.hideKeyboard(v!!.windowToken, this)
        }
        return super.dispatchTouchEvent(ev)
    }

}
