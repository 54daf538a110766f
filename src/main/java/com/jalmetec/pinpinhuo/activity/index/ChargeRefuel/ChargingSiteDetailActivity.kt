/*
 * Shows one charging station received as a KuaiDian in the intent's "data" extra: its name,
 * address, fees and site guide, a row for each connector, and free/total counts split into fast
 * and slow charging. onCreate fills the static views and queues one AsyncTask per connector to
 * build its row. It also starts a background tally whose counts are written to the views in
 * onPostExecute. The scan button launches a ZXing QR scan, and onActivityResult passes the decoded
 * text to quertQRCode, which queries the server and opens a ChargeConfirmationDialog. The
 * navigation button hands the current PositionUtil location and the station to the AMap route
 * page.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.google.zxing.integration.android.IntentIntegrator
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ConnectorDetail
import com.jalmetec.pinpinhuo.entity.EquipmentInfo
import com.jalmetec.pinpinhuo.entity.KuaiDian
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.NetWorkTools
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.ChargeConfirmationDialog

// 充电站详细
class ChargingSiteDetailActivity : BaseActivity() {

    /**
     * Counts connectors with status "1" on equipment of type "1" or "3", the same status the
     * connector list labels as free; filled by the background tally in onCreate and displayed in
     * its onPostExecute.
     */
    var mQuickChargeOccupyCount: Int = 0 // 快充空闲数量
    /**
     * Same status "1" tally as above, but for equipment of type "2".
     */
    var mSlowFillingOccupyCount: Int = 0 // 慢充空闲数量
    /**
     * Sum of connector list sizes over type "1" and "3" equipment; for example, two such piles
     * with 2 and 3 connectors give 5.
     */
    var mQuickChargeCount: Int = 0 // 快充总数
    var mSlowFillingCount: Int = 0 // 慢充总数

    /**
     * Stays null when the extra is missing or of another type; finish() is then requested, and the
     * null-safe lookups below fall back to their defaults.
     */
    var mKuaiDian: KuaiDian? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_site_detail)
        supportActionBar?.hide()
        setTitle("充电站详情")

        val data = intent.getSerializableExtra("data")

        if (data != null && data is KuaiDian) {
            mKuaiDian = data

            // Each connector of each piece of equipment gets its own row, appended when that
            // connector's AsyncTask completes.
            mKuaiDian?.equipmentInfos?.forEach {
                addInterfaceView(it)
            }
        } else {
            finish()
        }

        // A null site guide gets a placeholder, but the next block then hides both the label and
        // the text, so the placeholder is not seen.
        findViewById<TextView>(R.id.parkingFeeDetail).text = mKuaiDian?.siteGuide ?: "暂无"

        if (mKuaiDian?.siteGuide == null) {
            findViewById<TextView>(R.id.text3).visibility = View.GONE
            findViewById<TextView>(R.id.parkingFeeDetail).visibility = View.GONE
        }

        findViewById<TextView>(R.id.electricityPrices).text = mKuaiDian?.electricityFee ?: "-"// 电费
        findViewById<TextView>(R.id.serviceFee).text = mKuaiDian?.serviceFee ?: "-"// 服务费

        // Starts the ZXing scanner limited to QR formats with orientation locked; the decoded text
        // returns through onActivityResult.
        findViewById<ImageView>(R.id.scanBtn).setOnClickListener {
            val intentIntegrator = IntentIntegrator(this)
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)//显示扫描种类
            intentIntegrator.setPrompt("扫码充电") //提示语
            intentIntegrator.setOrientationLocked(true)
            intentIntegrator.initiateScan()
        }

        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }

        // The location is read at click time, so navigation starts from whatever fix PositionUtil
        // holds at that moment.
        findViewById<TextView>(R.id.naviBtn).setOnClickListener {
            val instance = PositionUtil.getInstance()
            val location = instance.location
            startNavi(location, mKuaiDian)
        }

        // Copying to a local val lets the compiler smart-cast the mutable property to non-null
        // inside this block and the task.
        val kuaiDian = mKuaiDian
        if (kuaiDian != null) {
            findViewById<TextView>(R.id.naviBtn).text = getDistance(kuaiDian)
            findViewById<TextView>(R.id.siteName).text = kuaiDian.stationName
            findViewById<TextView>(R.id.siteAddress).text = kuaiDian.address

            // The counts are computed on a background thread and written to the views once, in
            // onPostExecute on the main thread.
            val mTask = object : AsyncTask<Void, Void, Void>() {

                override fun doInBackground(vararg params: Void?): Void? {
                    kuaiDian.equipmentInfos?.let { equipmentInfos ->
                        if (equipmentInfos != null && equipmentInfos.isNotEmpty()) {
                            for (equipment in equipmentInfos) {
                                // Equipment with a null or empty connector list adds nothing to
                                // either total.
                                if (equipment?.connectorInfos == null || equipment?.connectorInfos?.isEmpty()!!) continue
                                // Types "1" and "3" count as fast and type "2" as slow; other
                                // types, such as "4", are left out of both totals but still get a
                                // row in the list.
                                if (equipment?.equipmentType == "1"//1 : 直流
                                        || equipment?.equipmentType == "3" // 3: 交直流一体
                                ) {
                                    // The total adds every connector whatever its status, while
                                    // the loop below adds only status "1". For example, a type "3"
                                    // pile with statuses "1", "2", "1" adds 3 to the total and 2
                                    // to the free count.
                                    mQuickChargeCount = mQuickChargeCount + (equipment.connectorInfos?.size ?: 0) // 快充总数

                                    if (equipment.connectorInfos.isEmpty()) {// 没有终端
                                        continue
                                    }
                                    for (terminal in equipment!!.connectorInfos!!) {
                                        if (terminal.status == "1") {// 空闲
                                            mQuickChargeOccupyCount++
                                        }
                                    }
                                } else if (equipment?.equipmentType == "2") {//2: 交流
                                    // Slow totals follow the same rule, so a type "2" pile with
                                    // statuses "1" and "4" adds 2 here and 1 to the free count.
                                    mSlowFillingCount = mSlowFillingCount + (equipment.connectorInfos?.size
                                            ?: 0) // 慢充总数
                                    if (equipment.connectorInfos.isEmpty()) { // 没有终端
                                        continue
                                    }
                                    for (terminal in equipment.connectorInfos) {
                                        if (terminal.status == "1") {//空闲
                                            mSlowFillingOccupyCount++
                                        }

                                    }
                                }

                            }
                        }
                    }

                    return null
                }

                override fun onPostExecute(result: Void?) {
                    // Each pair is shown as the free count followed by "/total", for example "2"
                    // and "/5". The overall pair sums the fast and slow figures, so connectors of
                    // other types are not included.
                    findViewById<TextView>(R.id.availableQuickChargeCount).text = "$mQuickChargeOccupyCount"
                    findViewById<TextView>(R.id.quickChargeCount).text = "/$mQuickChargeCount"
                    findViewById<TextView>(R.id.availableSlowFilling).text = "$mSlowFillingOccupyCount"
                    findViewById<TextView>(R.id.slowFillingCount).text = "/$mSlowFillingCount"
                    findViewById<TextView>(R.id.availableCount).text = "${mSlowFillingOccupyCount + mQuickChargeOccupyCount}"
                    findViewById<TextView>(R.id.chargingCount).text = "/${mQuickChargeCount + mSlowFillingCount}"

                }
            }
            mTask.execute()
        }


    }

    /**
     * Returns the straight-line distance from the current location to the station, formatted in
     * kilometres, or "-" when either coordinate is exactly 0.0.
     */
    fun getDistance(kuaidian: KuaiDian): String {
        val instance = PositionUtil.getInstance()
        val location = instance.location
        var latitude = location.latitude
        var longitude = location.longitude
        if ((location != null && location.latitude == 0.0)
                || (location != null && location.longitude == 0.0)) {
            return "-"
        }
        // calculateLineDistance returns metres; dividing by 1000 and formatting with two decimals
        // turns 12345.6 m into "12.35".
        val calculateLineDistance = AMapUtils.calculateLineDistance(location, LatLng(kuaidian.stationLat, kuaidian.stationLng))
        val distance = String.format("%.2f", calculateLineDistance / 1000)
        return "距离我${distance}公里"
    }

    // 根据二维码获取充电器信息
    private fun quertQRCode(qr_code: String) {

        // The loading dialog is shown before the request and dismissed first in both callbacks.
        showLoding("正在查询...")

        HttpHelp.parseQrCode(qr_code, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                // The response's "data" field is parsed as ConnectorDetail, and the confirmation
                // dialog receives it together with the raw scanned code.
                val detail = base?.parseObject("data", ConnectorDetail::class.java) // 设备终端
                if (detail != null) {
                    ChargeConfirmationDialog(this@ChargingSiteDetailActivity, qr_code, detail).show()
                } else {
                    showWarning("无数据")
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                // Uses the server's message when there is one, otherwise a generic query failure
                // text.
                showError(failureInfo?.msg ?: "查询失败")
            }

        })

    }

    // 根据充电器信息创建视图
    private fun addInterfaceView(equipmentInfo: EquipmentInfo) {

        // The row is inflated in doInBackground, then filled and appended in onPostExecute on the
        // main thread.
        equipmentInfo.connectorInfos.forEach { connectorInfo ->

            val mTask = object : AsyncTask<Void, Void, View>() {

                override fun doInBackground(vararg params: Void?): View {
                    // Inflated with a null parent, so no layout params from interfaceList apply
                    // until addView.
                    return View.inflate(this@ChargingSiteDetailActivity, R.layout.item_charging_interface, null)
                }

                override fun onPostExecute(itemView: View) {

                    itemView.findViewById<TextView>(R.id.pileIdNum).text = "终端编号：${connectorInfo.connectorID}"
                    itemView.findViewById<TextView>(R.id.parkingSpace).text = connectorInfo.parkNo ?: "-"// 车位编号
                    itemView.findViewById<TextView>(R.id.chargingPower).text = equipmentInfo.power
                    // Maps the equipment type code to a label; unknown or null codes show the
                    // "other" text.
                    itemView.findViewById<TextView>(R.id.currentType).text = when (equipmentInfo.equipmentType) {
                        "1" -> "直流"// 直流
                        "2" -> "交流"// 交流
                        "3" -> "交直流一体"// 交直流一体
                        "4" -> "无线"// 无线
                        else -> "其他"// 其他
                    }

                    // Status "1" is styled as free, "2" through "4" as occupied in red, and any
                    // other value, including null, as disabled in grey. The when also returns the
                    // text to set.
                    itemView.findViewById<TextView>(R.id.pileState).text = when (connectorInfo.status) {
                        "1" -> {// 空闲
                            itemView.findViewById<TextView>(R.id.pileState).setBackgroundResource(R.drawable.boder_c100)
                            itemView.findViewById<TextView>(R.id.pileState).setTextColor(getColorInt(R.color.colorPrimary))
                            "空闲"
                        }
                        "2" -> {// 占用
                            itemView.findViewById<TextView>(R.id.pileState).setBackgroundResource(R.drawable.boder_c100_red)
                            itemView.findViewById<TextView>(R.id.pileState).setTextColor(getColorInt(R.color.color_red))
                            "占用"
                        }
                        "3" -> {// 占用
                            itemView.findViewById<TextView>(R.id.pileState).setBackgroundResource(R.drawable.boder_c100_red)
                            itemView.findViewById<TextView>(R.id.pileState).setTextColor(getColorInt(R.color.color_red))
                            "占用"
                        }
                        "4" -> {// 占用
                            itemView.findViewById<TextView>(R.id.pileState).setBackgroundResource(R.drawable.boder_c100_red)
                            itemView.findViewById<TextView>(R.id.pileState).setTextColor(getColorInt(R.color.color_red))
                            "占用"
                        }
                        else -> {// 不可用
                            itemView.findViewById<TextView>(R.id.pileState).setBackgroundResource(R.drawable.boder_c100_gray)
                            itemView.findViewById<TextView>(R.id.pileState).setTextColor(getColorInt(R.color.font_color_dark_grey))
                            "停用"
                        }
                    }

                    // Type "4" and unknown types leave chargingSpeed with whatever the item layout
                    // defines.
                    when (equipmentInfo.equipmentType) {
                        "1" -> itemView.findViewById<TextView>(R.id.chargingSpeed).text = "快" // 直流
                        "2" -> itemView.findViewById<TextView>(R.id.chargingSpeed).text = "慢" // 交流
                        "3" -> itemView.findViewById<TextView>(R.id.chargingSpeed).text = "快"// 交直流一体
                    }

                    // Rows are appended to the activity's interfaceList, not to any view inside
                    // the item.
                    findViewById<LinearLayout>(R.id.interfaceList).addView(itemView)
                }
            }
            mTask.execute()


        }

    }

    private fun startNavi(startPoi: LatLng?, t: KuaiDian?) {

        // Navigation is refused with an error dialog when GPS is off, the start point is null or
        // has a latitude that is not above 0.0, or the station is null.
        if (!NetWorkTools.isGPSEnabled(activity) || startPoi == null || !(startPoi.latitude > 0.0) || t == null) {
            AskDialog(this).apply {
                icon(R.drawable.ic_error)
                iconColor(R.color.color_red)
                title("获取起点失败")
                content("请打开GPS后重新尝试！")
                dismissClearBtn()
            }.show()
            return
        }

        // The route runs from the current location to the station coordinates, with a fallback
        // name when stationName is null; the null second argument means no waypoints, and the mode
        // is driving.
        val params = AmapNaviParams(Poi("我的位置", startPoi, ""), null
                , Poi(t.stationName ?: "终点", LatLng(t.stationLat, t.stationLng), ""),
                AmapNaviType.DRIVER).apply {
            // 是否使用内置TTS
            isUseInnerVoice = true

            // 设置true表示启动的是多路径算路页面，设置false表示启动的是单路径算路页面
            isMultipleRouteNaviMode = true

            // 是否在关闭组件时候清除本次算路
            setNeedDestroyDriveManagerInstanceWhenNaviExit(true)
        }


        // Hands the parameters to the AMap navigation component, which shows its own
        // route-planning screen.
        AmapNaviPage.getInstance().showRouteActivity(activity, params, null)


    }


    // 扫码后获取信息
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // ZXing leaves contents null when the user cancels, so a cancelled scan sends no
            // query.
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            result.contents?.let {
                quertQRCode(it)
            }
        } catch (e: Exception) {
            // Any exception raised while reading the scan result ends here and is reported with a
            // generic scan error.
            showError("扫码出错了！")
        }

    }

}
