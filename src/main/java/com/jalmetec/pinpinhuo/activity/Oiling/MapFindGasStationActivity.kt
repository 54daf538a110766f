/*
 * Shows gas stations on an AMap map around wherever the camera settles, with a matching list below
 * the map. Each camera stop reverse-geocodes the map center and turns the returned district code
 * into province, city and area codes. It then requests stations from the server, draws the results
 * as fade-in markers and lists them sorted by straight-line distance from the user. The first
 * usable location fix sets selfLoaction, clears earlier markers, list and request, and recenters
 * the map. Tapping a marker fills the info panel and stores it in selectedMaker, which the pay and
 * navigate buttons read.
 */
package com.jalmetec.pinpinhuo.activity.Oiling

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.RegeocodeResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Amap.BaseAMapActivity
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Oiling
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.NetWorkTools
import com.jalmetec.pinpinhuo.util.LocationUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog

import java.io.Serializable

import okhttp3.Call

@SuppressLint("SetTextI18n")
class MapFindGasStationActivity:BaseAMapActivity(){
    /**
     * Passed unchanged to HttpHelp.findTuanYouList with every station request.
     */
    private var distance:Int=20
    /**
     * User position. It stays null until the first fix with positive latitude and longitude, and
     * this class never replaces it afterwards. While it is null, distances show blank and results
     * keep server order.
     */
    var selfLoaction: LatLng? =null
    /**
     * Handle of the latest station request, kept so a newer search or the first location fix can
     * cancel it.
     */
    var call:Call?=null
    var oilingMinDistance:Float?=null
    /**
     * Key of the newest reverse-geocode request, built by joining the two coordinate strings. Only
     * a response whose key still matches goes on to fetch stations.
     */
    var latLngToAddressTag: String? =null
    /**
     * Holds the gasId of every station already drawn, not coordinates. putMark skips ids found
     * here, so markers pile up across searches until the first location fix clears this list along
     * with the map.
     */
    var mMarkerLatLngList= mutableListOf<String>()
    /**
     * Marker last tapped. Its object is the Oiling used by the pay and navigation buttons.
     */
    var selectedMaker:Marker?=null
    private var mRecyclerViewController: RecyclerViewHelp<Oiling, ViewHolder.Oiling>?=null
    var oilingMinMarker:Marker?=null
    var minOiling:Oiling?=null
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_find_gas_station)
        val mapView=findViewById<MapView>(R.id.mapView)
        initAMap(mapView,savedInstanceState)
        initRecyclerViewController()
        // Toggles the list panel and its divider together, so both are visible or both are gone.
        findViewById<LinearLayout>(R.id.showListBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<View>(R.id.listLayout).apply {
                    if(visibility== View.GONE){
                        visibility= View.VISIBLE
                        this@MapFindGasStationActivity.findViewById<LinearLayout>(R.id.dividerTopLine).visibility=View.VISIBLE
                    }else{
                        visibility= View.GONE
                        this@MapFindGasStationActivity.findViewById<LinearLayout>(R.id.dividerTopLine).visibility=View.GONE
                    }
                }
            }
        })
        showMeLoaction(5)
        findViewById<MapView>(R.id.mapView).map.setOnMarkerClickListener(object :AMap.OnMarkerClickListener{
            override fun onMarkerClick(marker: Marker): Boolean {
                val position=marker.position
                val zoom=findViewById<MapView>(R.id.mapView).map.cameraPosition.zoom
                // Recenters on the tapped marker and keeps the current zoom. Tilt and bearing are
                // reset to zero.
                val update= CameraUpdateFactory.newCameraPosition(CameraPosition(position,zoom,0f,0f))
                findViewById<MapView>(R.id.mapView).map.animateCamera(update)
                // The camera moves to any tapped marker, but only one carrying an Oiling object
                // opens the info panel.
                when(val obj=marker.`object`){
                    is Oiling->{
                        showTitleOil(obj,marker)
                    }
                }
                // Returning true consumes the click, so the map's own default marker handling does
                // not run.
                return true
            }

        })
        findViewById<TextView>(R.id.oilingPay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                selectedMaker?.let {
                    val obj=it.`object`
                    if(obj is Oiling){
                        val i=Intent(this@MapFindGasStationActivity,OilingPayActivity::class.java)
                        // The station is sent as a Serializable extra, together with the goodsId
                        // this screen was started with. Nothing happens until a marker has been
                        // selected.
                        i.putExtra("oiling",obj as Serializable)
                        i.putExtra("goodsId",intent.getStringExtra("goodsId"))
                        startActivity(i)
                    }
                }
            }
        })
        // Tapping the info panel recenters the map on the selected marker.
        findViewById<LinearLayout>(R.id.markerInfoLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                selectedMaker?.let {
                    it.position?.let {latlng->
                        cameraTo(latlng.latitude,latlng.longitude)
                    }
                }
            }
        })
        findViewById<TextView>(R.id.navBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                PositionUtil.getInstance().location.apply {
                    // The safe cast gives null when no marker is selected, which makes startNavi
                    // show its error dialog instead of navigating.
                    startNavi(this,selectedMaker?.`object` as? Oiling)
                }
            }
        })
    }
    fun showTitleOil(oiling: Oiling,marker: Marker){
        // Fills the info panel for a tapped marker and hides the minDistanceTag hint.
        findViewById<TextView>(R.id.minDistanceTag).visibility= View.GONE
        findViewById<LinearLayout>(R.id.markerInfoLayout).visibility= View.VISIBLE
        findViewById<TextView>(R.id.name).text=oiling.gasName
        findViewById<TextView>(R.id.address).text=oiling.gasAddress
        // Placeholder text. It is overwritten below whenever the user position is known; otherwise
        // it stays as the station's distance field repeated twice.
        findViewById<TextView>(R.id.navBtn).text="${oiling.distance}--${oiling.distance}"
            selectedMaker=marker
            selfLoaction?.apply {
                // Straight-line metres from the user to the marker, shown in kilometres with one
                // decimal. For example, 2345 m becomes 2.345 and displays as 2.3KM.
                val distance=AMapUtils.calculateLineDistance(selfLoaction,marker.position)
                val s=distance/1000
                findViewById<TextView>(R.id.navBtn).text="${String.format("%.1f",s)}KM"
            }

    }
    override fun onMyLocationChange(loc: Location?){
        loc?.let{
            // A fix with a zero or negative coordinate is dropped, which also rejects an empty 0,0
            // fix.
            if(it.latitude<=0.0||it.longitude<=0.0){
                return@let
            }
            // Only the first usable fix resets the screen; later fixes change nothing here.
            if(selfLoaction==null){
                showMeLoaction(0)
                selfLoaction=LatLng(it.latitude,it.longitude)
                oilingMinDistance=null
                oilingMinMarker=null
                minOiling=null
                selectedMaker=null
                clearMark()
                mMarkerLatLngList.clear()
                // Cancels any in-flight request, so results for the old camera position are not
                // drawn after the reset.
                call?.apply {
                    cancel()
                }
                mRecyclerViewController?.clearListData()
                // Moves the map to the user. The station search itself starts from
                // onCameraChangeFinish, not here.
                cameraTo(it.latitude,it.longitude)
            }
        }
    }
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?){
        super.onCameraChangeFinish(cameraPosition)
        // Every camera stop starts a new search around the map center. The latitude goes into the
        // parameter named lng and the longitude into lat, and that order is kept through geocoding
        // and the request.
        val point=mapCenterLatLng
        point?.apply {
            getOilingList(latitude,longitude)
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onCameraChange(cameraPosition: CameraPosition?){
        super.onCameraChange(cameraPosition)
    }
    private fun initRecyclerViewController(){
        // Pull-to-refresh and load-more are both off. The list is filled only by getOilingList,
        // which asks for page 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        mRecyclerViewController=object : RecyclerViewHelp<Oiling, ViewHolder.Oiling>(null, findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun getViewHolder(v: View?): ViewHolder.Oiling {
                return ViewHolder.Oiling(v!!)
            }
            override fun onClickView(t: Oiling?, position: Int, view: View) {
                t?.apply {
                    // Both coordinates must be present; a station missing either one throws here
                    // when its row is tapped.
                    cameraTo(gasAddressLatitude!!,gasAddressLongitude!!)
                }
            }
            override fun onBindViewHolder(t: Oiling?, holder: ViewHolder.Oiling, position: Int) {
               holder.name.text=t?.gasName?:""
               holder.address.text=t?.gasAddress?:""
                // Distance is shown only when the user position and both station coordinates are
                // known. Every other case blanks the text, so a recycled row does not keep a stale
                // value.
                if(selfLoaction!=null){
                    t?.gasAddressLatitude?.apply {
                        t.gasAddressLongitude?.let {lng->
                            val lat=LatLng(this,lng)
                            val distance=AMapUtils.calculateLineDistance(selfLoaction,lat)
                         val s=distance/1000
                            holder.navBtn.text="${String.format("%.1f",s)}KM"
                        }?:kotlin.run {
                            holder.navBtn.text=""
                        }
                    }?:run {
                        holder.navBtn.text=""
                    }
                }else{
                    holder.navBtn.text=""
                }

                // Listeners are reset on every bind and capture this row's station, so a recycled
                // row acts on its current item.
                holder.payMoneyBtn.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        val i=Intent(this@MapFindGasStationActivity,OilingPayActivity::class.java)
                        i.putExtra("oiling",t as Serializable)
                        i.putExtra("goodsId",intent.getStringExtra("goodsId"))
                        startActivity(i)
                    }
                })
                holder.toNavi.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        PositionUtil.getInstance().location.apply {
                            startNavi(this,t)
                        }
                    }
                })
                // All three price rows are hidden first because holders are reused. Only fuel
                // numbers 95, 92 and 0 are shown, any other oilNo is ignored, and a missing
                // priceYfq prints a dash.
                holder.oilPrice92.visibility=View.GONE
                holder.oilPrice95.visibility=View.GONE
                holder.oilPrice0.visibility=View.GONE
                if(t!=null) t.oilPriceRealList.forEach {
                    val no=it.oilNo
                    when(no){
                        "95"->{
                            holder.oilPrice95.visibility=View.VISIBLE
                            holder.oilPrice95.text="#${no} ${it.priceYfq?:"-"}元/升"
                        }
                        "92"->{
                            holder.oilPrice92.visibility=View.VISIBLE
                            holder.oilPrice92.text="#${no} ${it.priceYfq?:"-"}元/升"

                        }
                        "0"->{
                            holder.oilPrice0.visibility=View.VISIBLE
                            holder.oilPrice0.text="#柴油 ${it.priceYfq?:"-"}元/升"
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(this)
        mRecyclerViewController?.setListView(R.layout.item_oiling,findViewById<RecyclerView>(R.id.recyclerView))
    }
    internal fun startNavi(startPoi: LatLng?, t: Oiling?){
        // Navigation starts only when GPS is on, the start latitude is above zero (a null start
        // counts as 0.0) and a station is given. Otherwise an error dialog asks the user to turn
        // on GPS.
        if(NetWorkTools.isGPSEnabled(activity)&&startPoi?.latitude?:0.0>0.0&&t!=null){
            val myPoi=Poi("我的位置",startPoi,"")
            // A station without coordinates is routed to 0,0, and one without a name uses a
            // fallback label.
            val endPoi=Poi(t.gasName?:"终点",LatLng(t.gasAddressLatitude?:0.0,t.gasAddressLongitude?:0.0),"")
            // 起点、途经点、终点及导航方式
            val naviParams= AmapNaviParams(myPoi,null,endPoi, AmapNaviType.DRIVER)
            //使用内置tts进行语音播报
          naviParams.setUseInnerVoice(true)
            //设置更换路线模式，true为可以更换路线，false为不可以更换路线
            naviParams.setMultipleRouteNaviMode(true)
          naviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(true)
            //调用驾车导航页面
            AmapNaviPage.getInstance().showRouteActivity(activity,naviParams,null)
        }else{
            AskDialog(activity).apply {
                icon(R.drawable.ic_error)
                iconColor(R.color.color_red)
                title("获取起点失败")
                content("请打开GPS后重新尝试！")
                dismissClearBtn()
            }.show()
        }
    }
    /**
     * Sends the station query for the given area codes and coordinate pair, draws a marker for
     * each result and refills the list.
     */
    private fun getOilingList(province:String,city:String,area:String,lng:Double,lat:Double){
        call?.apply {
            if(isExecuted){
                call?.cancel()
            }
        }
        findViewById<ProgressBar>(R.id.progress).visibility=View.VISIBLE
        // The returned Call replaces the stored one, so only this newest request can be cancelled
        // later.
        call=HttpHelp.findTuanYouList(BaseModel(20),1,"",province,city,area,lng,lat,distance,object :IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                val list=base?.parseArray("tuanYouList",Oiling::class.java)
                list?.apply {
                    forEach {
                        // A station missing either coordinate gets no marker but still appears in
                        // the list.
                        it.gasAddressLatitude?.apply {
                            it.gasAddressLongitude?.let {lng->
                                val lat=LatLng(this,lng)
                                putMark(lat,it)
                            }
                        }
                    }

                    // The list is replaced, not appended, while markers from earlier searches stay
                    // on the map.
                    mRecyclerViewController?.clearListData()
                    if(selfLoaction!=null){
                        // With a known user position, results are sorted nearest first by
                        // straight-line distance. A station without coordinates is measured to
                        // 0,0.
                        if(size>1){
                            sortBy {
                                getOilingDistance(it)
                            }
                        }
                        mRecyclerViewController?.addData(this)
                    }else{
                        mRecyclerViewController?.addData(this)
                    }


                    findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                }
                // A null result and an empty result both show the same warning.
                if(list==null||list.isEmpty()){
                     showWarning("该位置附近暂无加油站！")
                }
            }
            // A failed request only hides the spinner; the markers and list from the previous
            // search are left in place.
            override fun onFailure(info: FailureInfoModel?){
                findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
            }
        })
    }
    /**
     * Sort key for the result list. It reads selfLoaction, so it runs only once that is set, and
     * it logs each computed distance.
     */
    fun getOilingDistance(oiling: Oiling):Float{
        val lng=LatLng(oiling.gasAddressLatitude?:0.0,oiling.gasAddressLongitude?:0.0)
        val d=AMapUtils.calculateLineDistance(selfLoaction,lng)
        showLog("距离："+d)
        return d
    }
    /**
     * Reverse-geocodes the coordinate pair, then derives the three area codes from the district
     * code.
     */
    private fun getOilingList(lng:Double,lat:Double){
        // Setting the tag before the request lets a late response for an earlier camera position
        // be discarded.
        latLngToAddressTag=lng.toString()+lat.toString()
        findViewById<ProgressBar>(R.id.progress).visibility=View.VISIBLE
        LocationUtil.latLngToAddress(lng,lat,this,object:LocationUtil.OnGeocodeSearchListener(){
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int){
                if (latLngToAddressTag==lng.toString()+lat.toString()){
                    if(rCode==AMapException.CODE_AMAP_SUCCESS){
                        result?.apply {
                            val regeocodeAddress=result.regeocodeAddress
                            val cityCode=regeocodeAddress.adCode
                            // The codes are cut from adCode. For 123456, the province becomes
                            // 120000, the city 123400 and the area stays 123456. An adCode shorter
                            // than four characters would throw here.
                            getOilingList("${cityCode.substring(0,2)}0000","${cityCode.substring(0,4)}00",cityCode,lng,lat)
                        }
                    }
                }
            }
        })
    }
    /**
     * Draws one marker per station id, anchored at its center, with the station attached as the
     * marker object for the click handler and the pay button.
     */
    fun putMark(latLng: LatLng,oiling:Oiling){
        // A null gasId throws here. An id already in the list gets no new marker.
        if(mMarkerLatLngList.contains(oiling.gasId)){
            return
        }
        if(!mMarkerLatLngList.contains(oiling.gasId)){
            mMarkerLatLngList.add(oiling.gasId!!)
        }
        MarkerOptions().let{
            it.position(latLng)
            it.anchor(0.5f,0.5f)
            it.title(oiling.gasName?:"")
            it.snippet(oiling.gasAddress?:"")
            // The icon is rendered from a freshly inflated marker_oiling layout for each marker.
            it.icon(BitmapDescriptorFactory.fromView( View.inflate(this, R.layout.marker_oiling, null)))
            findViewById<MapView>(R.id.mapView).map.addMarker(it).apply {
                setObject(oiling)
                // Each new marker fades in from fully transparent to opaque over one second at a
                // constant rate.
                val animation = AlphaAnimation(0f, 1f)
                animation.setDuration(1000L)
                animation.setInterpolator(LinearInterpolator())
                //设置动画
                this.setAnimation(animation)
                //开始动画
                this.startAnimation()
            }
        }
    }
}
