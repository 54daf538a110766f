/*
 * Base fragment for refuel screens that finds the device location, reverse-geocodes it to a region
 * code and requests a list of nearby fuel stations. getMyNearOilListData is the entry point: it
 * calls getMyLocation, which may request location permissions or show a GPS prompt, then geocodes
 * the position and calls getOilListData. The HTTP result comes back through the IHttpCallback
 * methods, which subclasses override. setSiteItem binds one station to a list row and wires its
 * pay and navigation buttons. mGpsAskDialog is shared between getMyLocation and onResume, so the
 * GPS prompt closes when the user comes back to the fragment.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.RegeocodeResult
import com.jalmetec.pinpinhuo.Base.BaseMapFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Oiling.OilingPayActivity
import com.jalmetec.pinpinhuo.entity.Oiling
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.LocationUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog

import okhttp3.Call

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseRefuelFragment : BaseMapFragment(), IHttpCallback {

    /**
     * Fixed value sent with every station as the goodsId extra to OilingPayActivity.
     */
    private val goodsId: String = "16"
    var mOilListCall: Call? = null

    private var mGpsAskDialog: AskDialog? = null

    init {
        titleNameId = R.string.title_refuel
    }

    /**
     * Returns 0 when the asynchronous geocode lookup has started, and -1 when no location was
     * available and onFailure was called at once. The station list itself arrives later through
     * onSucess or onFailure.
     */
    fun getMyNearOilListData(baseModel: BaseModel, sortType: Int?, oilNo: String?, distance: String): Int {
        if (getMyLocation() != null && getMyLocation()?.latitude != null && getMyLocation()?.longitude != null) {
            LocationUtil.latLngToAddress(getMyLocation()!!.latitude, getMyLocation()!!.longitude, context, object : LocationUtil.OnGeocodeSearchListener() {
                override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {

                        try {
                            val addressComponent = result.regeocodeAddress
                            val adCode = addressComponent.adCode
                            // Holds the request returned by getOilListData. It is reset to null on
                            // each failure path below.
                            mOilListCall =
                                getOilListData(baseModel, sortType, oilNo, adCode, getMyLocation()?.latitude, getMyLocation()?.longitude, distance)

                        } catch (e: java.lang.Exception) {
                            // Reached when getOilListData throws, for example on a short adCode or
                            // a distance that does not parse as an integer. The failure is
                            // reported after a 2000 ms delay.
                            Handler().postDelayed({
                                mOilListCall = null
                                onFailure(FailureInfoModel("暂未获取到定位信息").apply {
                                    imgId = R.drawable.ic_error
                                })
                            }, 2000)
                        }
                    } else {
                        mOilListCall = null
                        onFailure(FailureInfoModel("暂未获取到定位信息").apply {
                            imgId = R.drawable.ic_error
                        })
                    }
                }
            })

            return 0
        } else {
            // An empty message paired with the location error image marks the case where no usable
            // position exists yet.
            val info = FailureInfoModel()
            info.msg = ""
            info.imgId = R.drawable.png_location_error
            onFailure(info)
            return -1
        }
    }

    fun getOilListData(
        baseModel: BaseModel,
        sortType: Int?,
        oilNo: String?,
        addressCode: String,
        lat: Double?,
        lng: Double?,
        distance: String
    ):Call? {

        // Higher-level region codes derived from the 6-digit adcode
        val cityCode = "${addressCode.substring(0, 2)}0000"
        // For adCode 440305, cityCode becomes 440000 and areaCode becomes 440300. An adCode
        // shorter than four characters makes substring throw.
        val areaCode = "${addressCode.substring(0, 4)}00"
        // distance.toInt() throws NumberFormatException for non-numeric text. The catch in
        // getMyNearOilListData turns that into a delayed failure.
        return HttpHelp.findTuanYouList(
            baseModel,
            sortType,
            oilNo,
            cityCode,
            areaCode,
            addressCode,
            lat,
            lng,
            distance.toInt(),
            this
        )

    }

    /**
     * Returns the cached position only when it is non-null and both coordinates are non-zero.
     * Otherwise it returns the cached value unchanged when permissions are held and GPS is on. In
     * every other case it returns null, after either requesting permissions or showing a GPS
     * prompt.
     */
    fun getMyLocation(): LatLng? {
        if (PositionUtil.getInstance().location != null
            && PositionUtil.getInstance().location.latitude != null
            && PositionUtil.getInstance().location.longitude != null
            && (PositionUtil.getInstance().location.latitude != 0.0
                    && PositionUtil.getInstance().location.longitude != 0.0)
        ) {
            return PositionUtil.getInstance().location
        } else if (requestLocationPermission()) {
            // This may still be null or (0.0, 0.0), because it is only reached when the first
            // check failed.
            if (LocationUtil.isGpsEnabled(requireContext())) {
                return PositionUtil.getInstance().location
            }
            else{
                // The prompt appears only when a location object exists, which at this point means
                // it has a zero coordinate.
                if (PositionUtil.getInstance().location != null
                    && PositionUtil.getInstance().location.latitude != null
                    && PositionUtil.getInstance().location.longitude != null) {
                    val dialog = AskDialog(requireContext())
                    dialog.apply {
                        title("提示")
                        content("请打开GPS")
                        clickDetermine(object : AskDialog.OnBtnClickListener {
                            override fun click(dialog: AskDialog, v: View) {
                                try {
                                    val intent = Intent()
                                    intent.action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)

                                } catch (ex: Exception) {
                                    try {
                                        // Falls back to the general settings screen when the
                                        // location settings screen cannot be started. If that also
                                        // fails, a warning is shown.
                                        startActivity(Intent(Settings.ACTION_SETTINGS).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        })
                                    } catch (e: Exception) {
                                        val message = "请打开GPS定位重试"
                                        showWarning(message)
                                    }
                                }
                            }
                        })
                        show()
                    }
                    // Kept so that onResume can dismiss the prompt.
                    mGpsAskDialog = dialog
                }
            }
        }

        return null
    }

    override fun onResume() {
        super.onResume()
        // Closes the GPS prompt when the user returns, for example from the settings screen.
        mGpsAskDialog?.dismiss()
    }

    /**
     * Empty by default; subclasses override it to receive the station list response.
     */
    override fun onSucess(base: BaseModel?) {

    }

    /**
     * Empty by default; subclasses override it to receive network failures and the location
     * failures raised by getMyNearOilListData.
     */
    override fun onFailure(failureInfo: FailureInfoModel?) {

    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it starts an
     * asynchronous request with code 702 and returns false, so the current lookup gives up and
     * must be retried after the grant.
     */
    fun requestLocationPermission(): Boolean {
        val perms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            return true
        } else {
            EasyPermissions.requestPermissions(this, "请赋予我们位置权限，用于查询附近油站！", 702, *perms)
            return false
        }
    }

    fun setSiteItem(oiling: Oiling?, holder: ViewHolder.Oiling) {
        holder.name.text = (oiling?.gasName ?: "")
        holder.address.text = (oiling?.gasAddress ?: "")
        holder.navBtn.text = (getDistance(oiling?.gasAddressLatitude, oiling?.gasAddressLongitude))

        holder.payMoneyBtn.setOnClickListener {
            startActivity(Intent(requireContext(), OilingPayActivity::class.java).apply {
                putExtra("oiling", oiling as java.io.Serializable)
                putExtra("goodsId", goodsId)
            })
        }

        holder.toNavi.setOnClickListener {
            val startPoi = PositionUtil.getInstance().location
            // Missing station coordinates fall back to 0.0.
            startNavi(startPoi, oiling?.gasName, LatLng(oiling?.gasAddressLatitude ?: 0.0, oiling?.gasAddressLongitude ?: 0.0))
        }

        // All three price views are hidden first, so that a row shows only the prices present in
        // the current station's list.
        holder.oilPrice92.visibility = View.GONE
        holder.oilPrice95.visibility = View.GONE
        holder.oilPrice0.visibility = View.GONE
        oiling?.let {
            for (item in it.oilPriceRealList) {
                // Only oil numbers "0", "92" and "95" are displayed, and any other entry is
                // ignored. "0" gets its own text label instead of its number, and a missing
                // priceYfq is shown as "-".
                when (item.oilNo) {
                    "0" -> {
                        holder.oilPrice0.visibility = View.VISIBLE
                        holder.oilPrice0.text = "#柴油 ${item.priceYfq ?: "-"}元/升"
                    }
                    "92" -> {
                        holder.oilPrice92.visibility = View.VISIBLE
                        holder.oilPrice92.text = "#${item.oilNo} ${item.priceYfq ?: "-"}元/升"
                    }
                    "95" -> {
                        holder.oilPrice95.visibility = View.VISIBLE
                        holder.oilPrice95.text = "#${item.oilNo} ${item.priceYfq ?: "-"}元/升"
                    }
                }
            }
        }
    }

}
