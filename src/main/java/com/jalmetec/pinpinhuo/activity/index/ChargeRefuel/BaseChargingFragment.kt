/*
 * Base fragment for the charging-station screens: it finds the user's position, turns it into an
 * area code by reverse geocoding, and then requests the nearby station list. The list result comes
 * back through this fragment's own IHttpCallback methods, which subclasses override. Location
 * reads go through the myLocation getter, which may ask for permissions or show a GPS prompt as a
 * side effect. It also looks up scanned QR codes and fills a charging-station list row, including
 * pile counts and a deferred price lookup.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.view.View
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.RegeocodeResult
import com.jalmetec.pinpinhuo.Base.BaseMapFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ConnectorDetail
import com.jalmetec.pinpinhuo.entity.KuaiDian
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.LocationUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.ChargeConfirmationDialog
import okhttp3.Call
import pub.devrel.easypermissions.EasyPermissions

/**
 * Subclasses get the results of getKuaiDianListData through onSucess and onFailure below, because
 * this fragment passes itself as the callback.
 */
abstract class BaseChargingFragment : BaseMapFragment(), IHttpCallback {

    /**
     * Holds the call started after a successful reverse geocode. It is reset to null when
     * geocoding fails.
     */
    var mKuaiDianListCall: Call? = null
    /**
     * Kept so that onResume can close the GPS prompt when the user comes back from the settings
     * screen.
     */
    var mGpsAskDialog: AskDialog? = null

    init {
        titleNameId = R.string.title_charging
    }

    /**
     * 获取附近的快电列表数据
     */
    fun getMyNearKuaiDianListData(baseModel: BaseModel, sortType: Int?, distance: String): Int {
        // Each read of myLocation reruns its getter, so this check can run the permission and GPS
        // logic up to three times. A cached position of (0.0, 0.0) fails the getter's first test
        // and goes down the permission path.
        return if (myLocation != null && myLocation?.latitude != null && myLocation?.longitude != null) {
            // The area code is only known after the asynchronous reverse geocode, so the list
            // request is started inside this listener rather than here.
            LocationUtil.latLngToAddress(
                myLocation?.latitude!!, myLocation!!.longitude,
                context, object : LocationUtil.OnGeocodeSearchListener() {
                    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                            try {
                                val address = result.regeocodeAddress
                                val addressCode = address.adCode
                                mKuaiDianListCall = getKuaiDianListData(
                                    baseModel,
                                    sortType,
                                    addressCode,
                                    myLocation?.latitude,
                                    myLocation?.longitude,
                                    distance
                                )
                                // Returning here skips the delayed failure report below. An
                                // exception while reading the address falls through to that
                                // report.
                                return
                            } catch (e: Exception) {
                            }
                        }
                        // A failed or empty geocode result is reported after 2000 ms through
                        // onFailure, and mKuaiDianListCall is cleared first.
                        Handler().postDelayed(Runnable {
                            mKuaiDianListCall = null
                            val failureInfoModel = FailureInfoModel("暂未获取到定位信息")
                            failureInfoModel.imgId = R.drawable.ic_error
                            onFailure(failureInfoModel)
                        }, 2000)
                    }
                })
            // 0 means that a lookup was started. The final outcome arrives later through onSucess
            // or onFailure.
            0
        } else {
            // Without a location, the failure is reported at once with the location error image,
            // and the method returns -1.
            val failureInfoModel = FailureInfoModel()
            failureInfoModel.msg = ""
            failureInfoModel.imgId = R.drawable.png_location_error
            onFailure(failureInfoModel)
            -1
        }
    }

    /**
     * 获取快电列表数据
     */
    fun getKuaiDianListData(
        baseModel: BaseModel, sortType: Int?, addressCode: String,
        lat: Double?, lng: Double?, distance: String
    ): Call? {
        // distance must be a numeric string, because toInt throws NumberFormatException for input
        // such as "5km".
        return HttpHelp.findKuaiDianList(
            baseModel,
            sortType,
            addressCode,
            lat,
            lng,
            distance.toInt(),
            this
        )
    }

    /**
     * 获取我的位置信息
     */
    val myLocation: LatLng?
        get() {
            // A cached position is accepted only when both coordinates are non-null and non-zero.
            // For example, (0.0, 31.2) is rejected and falls through to the permission check.
            if (PositionUtil.getInstance()
                    .location?.latitude != null && PositionUtil.getInstance()
                    .location?.longitude != null && PositionUtil.getInstance()
                    .location?.latitude != 0.0 && PositionUtil.getInstance()
                    .location?.longitude != 0.0
            ) {
                return PositionUtil.getInstance().location
            }
            if (requestLocationPermission()) {
                return if (LocationUtil.isGpsEnabled(requireContext())) {
                    // With GPS on, the cached value is returned even if it is null or zero.
                    PositionUtil.getInstance().location
                } else {
                    // The GPS prompt only appears when some cached coordinates exist. Otherwise
                    // null is returned without a prompt.
                    if (PositionUtil.getInstance().location?.latitude != null && PositionUtil.getInstance().location?.longitude != null) {//有之前缓存的位置信息
                        mGpsAskDialog =
                            AskDialog(requireContext()).title("提示").content("请打开GPS").clickDetermine({ dialog, _ ->
                                try {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                    // If the location settings screen cannot be opened, the
                                    // general settings screen is tried. If that also fails, a
                                    // warning is shown.
                                    try {
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        intent.action = Settings.ACTION_SETTINGS
                                        startActivity(intent)
                                    }
                                } catch (e: Exception) {
                                    showWarning("请打开GPS定位重试")
                                }
                            }).apply { show() }
                    }
                    null
                }
            }
            return null
        }

    /**
     * 页面重新显示
     */
    override fun onResume() {
        super.onResume()
        mGpsAskDialog?.dismiss()
    }


    /**
     * 请求位置权限
     */
    fun requestLocationPermission(): Boolean {
        val Locationperms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
        // The returned value is the state before any request, so a call that triggers the
        // permission dialog returns false even if the user then grants access.
        val have = EasyPermissions.hasPermissions(requireContext(), *Locationperms)
        if (!have) {
            EasyPermissions.requestPermissions(
                this,
                "请赋予我们位置权限，用于查询附近油站！",
                702,
                *Locationperms
            )
        }
        return have
    }


    /**
     * 调用接口查询二维码
     */
    fun quertQRCode(parseQrCode: String) {
        showLoding("正在查询...")
        HttpHelp.parseQrCode(parseQrCode,
            object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    dismissLoding()
                    val connectorDetail = base?.parseObject("data", ConnectorDetail::class.java)
                    // succStat "0" is treated as success. Any other value, or a missing data
                    // object, shows failInfo, or "无数据" when that is absent.
                    if (connectorDetail != null && connectorDetail.succStat == "0") {
                        ChargeConfirmationDialog(
                            requireContext(),
                            parseQrCode, connectorDetail
                        ).show()
                    } else {
                        AskDialog(requireContext()).title("提示")
                            .content(connectorDetail?.failInfo ?: "无数据").dismissClearBtn()
                            .clickDetermine({ dialog, _ ->
                                dialog.dismiss()
                            }).show()
                    }
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    dismissLoding()
                    showError(failureInfo?.msg ?: "查询失败")
                }
            })
    }

    /**
     * 将站点信息填充到列表项
     */
    fun setSiteItem(
        t: KuaiDian,
        holder: ViewHolder.Charging
    ) {
        holder.siteName.text = t.stationName ?: ""
        holder.siteAddress.text = t.address ?: ""
        holder.distance.text = getDistance(t.stationLat, t.stationLng)
        holder.siteName.text = t.stationName ?: ""
        holder.distance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var start = PositionUtil.getInstance().location
                var end = LatLng(t.stationLat, t.stationLng)
                // start may be null when no position is cached.
                startNavi(start, t.stationName, end)//直接导航
            }
        })

        // Unknown station types show "其他".
        holder.openState.text = when (t.stationType) {
            "100" -> "公交（专用）"
            "101" -> "环卫（专用）"
            "102" -> "物流（专用）"
            "103" -> "出租车（专用）"
            "1" -> "对外开放"
            "50" -> "不对外开放"
            else -> "其他"
        }
        var chargingType: String? = null
        var availablePileCount = 0
        var chargingPileCount = 0
        t.equipmentInfos.forEach {
            // The speed labels are joined without repeats, using substring containment. For
            // example, types "1", "2", "1" give "快、慢".
            val speed = when (it.equipmentType) {
                "1" -> "快"
                "2" -> "慢"
                "3" -> "交直流一体"
                "4" -> "无线"
                else -> "其他"
            }
            chargingType =
                if (chargingType == null) {
                    speed
                } else {
                    if (!chargingType!!.contains(speed)) {
                        "$chargingType、$speed"
                    } else {
                        chargingType
                    }
                }
            // The total is the number of connectors across all equipment. Only connectors with
            // status "1" count as available.
            chargingPileCount += it.connectorInfos?.size ?: 0
            it.connectorInfos.forEach { connector ->
                if (connector.status == "1") {
                    availablePileCount++
                }
            }
        }
        holder.chargingSpeed.text = chargingType ?: "未知"
        holder.availablePileCount.text = availablePileCount.toString()
        holder.chargingPileCount.text = "/${chargingPileCount}"

        // When no electricity fee is stored on the item, the price is fetched asynchronously into
        // the row's price view.
        if (t.electricityFee2.isNullOrEmpty()) {
            t.equipmentInfos?.forEach {
                // 每个设备只取第一个有编号的充电接口去查询价格
                for (connectorInfo in it.connectorInfos) {
                    if (!connectorInfo?.connectorID.isNullOrEmpty()) {
                        // Each equipment writes its first non-empty connector ID to the same item
                        // before queuing it. A later equipment therefore overwrites the value set
                        // by an earlier one.
                        t.findPriceConnectorID = connectorInfo?.connectorID
                        AsynchronousPriceTools.putFirshTask(holder.electricityPrices, t)
                        break
                    }
                }
            }
        } else {
            // Both the electricity fee and the service fee are shown per kWh from values already
            // stored on the item.
            holder.electricityPrices.text = "电费：${t.electricityFee2}元/度" + " 服务费：" + t.serviceFee2 + "元/度"
        }
    }

    /**
     * These callbacks are empty here. Subclasses override them to handle the station list and the
     * delayed location failure.
     */
    override fun onSucess(base: BaseModel?) {
    }

    override fun onFailure(failureInfo: FailureInfoModel?) {
    }

}
