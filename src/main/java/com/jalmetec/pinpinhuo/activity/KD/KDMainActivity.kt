/*
 * Hosts a map screen with a filter dialog, a switch between map and list layouts, and a QR scan
 * launcher. The AMap MapView lifecycle is forwarded by hand: onCreate gets the saved state, and
 * onResume, onPause and onDestroy follow the matching activity callbacks. The filter dialog is
 * built on the first tap and reused, so its categories are added only once. The map and list
 * buttons change the screen by showing or hiding siteInfoLayout and by resizing listViewLayout's
 * height.
 */
package com.jalmetec.pinpinhuo.activity.KD

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.amap.api.maps.MapView
import com.google.zxing.integration.android.IntentIntegrator
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.view.dialog.ScreeningDialog

class KDMainActivity : BaseActivity() {
    /**
     * Stays null until the screening area is first clicked; it is kept afterwards so later taps
     * show the same instance.
     */
    var mScreeningDialog: ScreeningDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_d_main)

        val mapView = this.findViewById<MapView>(R.id.mapView)
        // The MapView needs this call with the activity's Bundle before it is used, so it must run
        // right after the layout is set.
        mapView.onCreate(savedInstanceState)

        supportActionBar?.hide()
        title = "快电"

        this.findViewById<RelativeLayout>(R.id.screening).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Because of this null check, the item groups are added only on the first click,
                // and repeat clicks never duplicate them.
                if (null == mScreeningDialog) {
                    mScreeningDialog = ScreeningDialog(this@KDMainActivity)
                    // Each Item takes a group label, the argument "1", and its option labels
                    // spread from an array into the vararg.
                    mScreeningDialog?.addItem(
                        ScreeningDialog.Item(
                            "电桩功率", "1",
                            *arrayOf<String>("快充", "慢充")
                        ),
                        ScreeningDialog.Item(
                            "特色站点", "1",
                            *arrayOf<String>("销量王", "低价特惠", "本地连锁", "两年老站", "新站", "好评多")
                        ),
                        ScreeningDialog.Item(
                            "停车费", "1",
                            *arrayOf<String>("限时免费停车", "收费停车", "减免停车费", "免费停车")
                        ),
                        ScreeningDialog.Item(
                            "桩站设施", "1",
                            *arrayOf<String>("休息室", "洗车", "雨棚", "餐饮", "卫生间", "洗车免费", "共享充电宝")
                        ),
                        ScreeningDialog.Item(
                            "位置", "1", *arrayOf<String>("地上", "地下")
                        ),
                        ScreeningDialog.Item(
                            "其他", "1",
                            *arrayOf<String>(
                                "限时特惠",
                                "会员专享日",
                                "商家会员卡",
                                "进门需登记",
                                "新人首单特价",
                                "精品站",
                                "场站开发票"
                            )
                        )
                    )
                }
                // Runs on every click, whether the dialog was just built or reused.
                mScreeningDialog?.show()
            }

        })

        this.findViewById<TextView>(R.id.mapFind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Map mode shows the site info card and collapses the list area to a height of
                // zero.
                this@KDMainActivity.findViewById<CardView>(R.id.siteInfoLayout).setVisibility(View.VISIBLE)

                // The existing params are changed and assigned back, because setting the
                // layoutParams again is what makes the view lay out again.
                val layoutParams: ViewGroup.LayoutParams = this@KDMainActivity.findViewById<LinearLayout>(R.id.listViewLayout).layoutParams
                layoutParams.height = 0
                this@KDMainActivity.findViewById<LinearLayout>(R.id.listViewLayout).layoutParams= layoutParams
            }
        })

        this.findViewById<TextView>(R.id.listFind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@KDMainActivity.findViewById<CardView>(R.id.siteInfoLayout).setVisibility(View.GONE)

                val layoutParams: ViewGroup.LayoutParams = this@KDMainActivity.findViewById<LinearLayout>(R.id.listViewLayout).layoutParams
                // List mode gives the list the last measured height of infoLayout; before
                // infoLayout has been measured, this is 0.
                layoutParams.height = this@KDMainActivity.findViewById<LinearLayout>(R.id.infoLayout).measuredHeight
                this@KDMainActivity.findViewById<LinearLayout>(R.id.listViewLayout).layoutParams= layoutParams
            }
        })

        this.findViewById<ImageView>(R.id.scanQRBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Starts a scan limited to QR code formats, with a prompt and a locked
                // orientation. The result returns to this activity as an activity result.
                val integrator = IntentIntegrator(this@KDMainActivity)
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
                integrator.setPrompt("扫码充电")
                integrator.setOrientationLocked(true)
                integrator.initiateScan()
            }
        })
    }

    /**
     * Forwards resume to the map so it restarts rendering; it is paired with onPause below.
     */
    override fun onResume() {
        super.onResume()
        val mapView = this.findViewById<MapView>(R.id.mapView)
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        this.findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        // The map is destroyed before super.onDestroy, so it releases its resources while the
        // activity is still valid.
        this.findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }


}
