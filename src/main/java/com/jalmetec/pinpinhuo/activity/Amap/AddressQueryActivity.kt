/*
 * Lets the user search for a place on an AMap map and mark it. Each edit to searchText, while it
 * has focus, sends an Inputtips keyword query limited to the current location's adCode, and the
 * tips fill retrieveList. Tapping a tip moves the camera there, replaces the marker and starts a
 * reverse geocode. Finishing a camera move also starts a reverse geocode of the map center.
 * hidePrompt closes the tip list and drops focus, which stops further queries until focus returns.
 */
package com.jalmetec.pinpinhuo.activity.Amap

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.util.SoftInputUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import kotlinx.android.synthetic.main.activity_address_query.*

class AddressQueryActivity : BaseAMapActivity() , GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener{
    private var mRetrieveListAdapter:RecyclerViewHelp<Tip,ViewHolder.AMapTip>?=null
    private var mTips: Tip?=null
    private var mMyLocation:MyLocation?=null
    // initData replaces this instance and sets the listener on the new one; this first instance
    // never gets a listener.
    private var mGeocoderSearch = GeocodeSearch(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_query)
        supportActionBar?.hide()
        // initData must run first because initView binds mRetrieveListAdapter to retrieveList, and
        // with a null adapter the safe call would skip the binding without any error.
        initData()
        initView(savedInstanceState)
    }

    private var mDetailAddressListAdapter:RecyclerViewHelp<Tip,ViewHolder.AMapTip>?=null
    private fun initData(){
        mGeocoderSearch=GeocodeSearch(this)
        mGeocoderSearch.setOnGeocodeSearchListener(this)

        // Adapter for keyword tips. A click fills the box, keeps the tip in mTips, closes the
        // list, clears old markers, adds one marker and reverse-geocodes that point.
        mRetrieveListAdapter=object :RecyclerViewHelp<Tip,ViewHolder.AMapTip>(null,null){
            override fun getViewHolder(v: View?): ViewHolder.AMapTip {
                if (v!=null)
                    return ViewHolder.AMapTip(v)
                // A null row view is not handled and ends in an exception.
                throw  NullPointerException()
            }

            override fun onBindViewHolder(t: Tip?, holder: ViewHolder.AMapTip, position: Int) {
                // Missing parts become empty, so district "A" with a null address shows "A".
                holder.detail.text="${t?.district?:""}${t?.address?:""}"
                holder.name.text=t?.name?:"-"
            }

            override fun onClickView(t: Tip?, position: Int, view: View) {
                if (t!=null){
                    searchText.setText(t.name)
                    mTips=t
                    hidePrompt()
                    cameraTo(t.point.latitude,t.point.longitude)

                    val positionCompat=LatLng(t.point.latitude,t.point.longitude)
                    clearMark()
                    addMark(positionCompat,t.name,t.address)
                    poiFind(positionCompat.latitude,positionCompat.longitude)
                }
            }
        }
        // Unlike the retrieve adapter, a click here adds a marker without clearing earlier ones
        // and starts no reverse geocode.
        mDetailAddressListAdapter=object :RecyclerViewHelp<Tip,ViewHolder.AMapTip>(null,null){
            override fun getViewHolder(v: View?): ViewHolder.AMapTip {
                if (v!=null)
                    return ViewHolder.AMapTip(v)
                throw  NullPointerException()
            }

            override fun onBindViewHolder(t: Tip?, holder: ViewHolder.AMapTip, position: Int) {
                holder.detail.text="${t?.district?:""}${t?.address?:""}"
                holder.name.text=t?.name?:"-"
            }

            override fun onClickView(t: Tip?, position: Int, view: View) {
                if (t!=null){
                    searchText.setText(t.name)
                    mTips=t
                    hidePrompt()
                    cameraTo(t.point.latitude,t.point.longitude)

                    val positionCompat=LatLng(t.point.latitude,t.point.longitude)
                    addMark(positionCompat,t.name,t.address)
                }
            }
        }
    }

    private fun initView(savedInstanceState: Bundle?){
        initAMap(mMapView, savedInstanceState)
        showMeLoaction()
        // Every text change calls searchPrompt, which queries only while the box has focus, so
        // setText from code while unfocused sends nothing.
        searchText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                searchPrompt()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        clearSearch.setOnClickListener {
            searchText.setText("")
        }
        searchBtn.setOnClickListener {
            // Focus is forced so the isFocused check in searchPrompt passes.
            searchText.isFocusable = true
            searchText.isFocusableInTouchMode = true
            searchText.requestFocus()
            searchPrompt()
        }
        // Fires on both gaining and losing focus; on losing it, searchPrompt sees no focus and
        // does nothing.
        searchText.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                searchPrompt()
            }
        })
        // Returning false leaves the touch unconsumed, so it still reaches the views and map
        // below.
        relativeLayout.setOnTouchListener(object :View.OnTouchListener{override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            hidePrompt()
            return false
        }



        })


        // Retry reuses the search button: refocus the box, then query again.
        retrieveErrorInfo.setOnClickListener{searchBtn.callOnClick()}


        //搜索框禁止输入换行
        SoftInputUtil.setEditBanText(searchText,"\n")


        retrieveList.layoutManager=LinearLayoutManager(this)
        mRetrieveListAdapter?.setListView(R.layout.item_map_tips,retrieveList)
    }

    // Focus is cleared last; the focus listener then calls searchPrompt, which finds no focus and
    // sends no query.
    fun hidePrompt(){
        retrieveList.visibility=View.GONE
        retrieveLoading.visibility=View.GONE
        retrieveErrorInfo.visibility=View.GONE
        mRetrieveListAdapter?.clearListData()
        searchText.clearFocus()
    }

    override fun onMyLocationChange(location: MyLocation) {
        mMyLocation=location
        // replace removes these characters anywhere in the name, not only at the end.
        searchName.text=location.city.replace("省","").replace("市","").replace("区","")

    }

    // Reverse-geocodes the map center within 1000 m; nothing is sent when the center is not
    // available.
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        val mapCenterLatLonPoint=this.mapCenterLatLonPoint
        if (mapCenterLatLonPoint!=null) {
            val query= RegeocodeQuery(mapCenterLatLonPoint,1000f,"autonavi")
            mGeocoderSearch.getFromLocationAsyn(query)
        }
    }


    fun searchPrompt(){
        if (searchText.isFocused){
            retrieveList.visibility=View.VISIBLE
            // Before any location arrives, the city filter is an empty string.
            loadRetrieveAddress(searchText.text.toString(),(mMyLocation?.adCode?:"").toString())
        }
    }



    /**
     * 关键字搜索
     * @param keyword String
     * @param city String
     */
    private fun loadRetrieveAddress(keyword:String,city:String){
        // Old tips are cleared before each query so results from different keywords do not mix.
        mRetrieveListAdapter?.clearListData()

        // An empty keyword hides the loading and error views and sends no request.
        if (keyword.isEmpty()){
            retrieveLoading.visibility=View.GONE
            retrieveErrorInfo.visibility=View.GONE
            return
        }

        val inputquery= InputtipsQuery(keyword,city)
        val inputTips= Inputtips(this,inputquery)
        inputTips.setInputtipsListener(this)
        inputTips.setQuery(inputquery)
        inputTips.requestInputtipsAsyn()
        // Loading is shown after the request is sent; onGetInputtips later hides it or swaps it
        // for an error message.
        showRetrieveLoading()
    }

    // On success with tips, the indicators are hidden, and the list is filled only if the box
    // still has text, so tips that arrive after the box was cleared are dropped. A null or empty
    // list gives the no-match message; any other code gives the retry message, whose tap reruns
    // the search.
    override fun onGetInputtips(list: MutableList<Tip>?, code: Int) {
        showLog(JSON.toJSONString(list))
        if (code==AMapException.CODE_AMAP_SUCCESS){
            if (list!=null&&list.size>0){
                retrieveLoading.visibility=View.GONE
                retrieveErrorInfo.visibility=View.GONE
                if (searchText.text.toString().isNotEmpty())
                    mRetrieveListAdapter?.loadData(list,BaseModel())
            }else{
                showRetrieveErrorInfo("未搜索到匹配地址，请输入正确地址！")
            }
        }else{
            showRetrieveErrorInfo("搜索失败了，点击重试！")
        }
    }

    // Reverse geocode of the tapped point within 200 m, using "autonavi" coordinates.
    fun poiFind(lat:Double,lng:Double) {
        val latLonPoint = LatLonPoint(lat, lng)
        val query = RegeocodeQuery(latLonPoint, 200f, "autonavi")
        mGeocoderSearch.getFromLocationAsyn(query)
    }

    override fun onRegeocodeSearched(res: RegeocodeResult?, code: Int) {
        JSON.toJSONString(res)
    }

    override fun onGeocodeSearched(res: GeocodeResult?, code: Int) {
        JSON.toJSONString(res)
    }

    // Loading and error views are kept mutually exclusive: this one and showRetrieveErrorInfo each
    // show one and hide the other.
    private fun showRetrieveLoading(){
        retrieveLoading.visibility=View.VISIBLE
        retrieveErrorInfo.visibility=View.GONE
    }
    private fun showRetrieveErrorInfo(msg:String){
        retrieveLoading.visibility=View.GONE
        retrieveErrorInfo.visibility=View.VISIBLE
        retrieveErrorInfo.text=msg
    }
}
