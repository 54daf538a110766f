/*
 * Shows one traffic violation passed in by the launching intent and lets the user book a
 * consultation about it. onCreate fills the detail TextViews from the serialized Illegal extra and
 * the "carNo" extra, then wires the consulting button to a name-and-phone dialog. Confirming the
 * dialog hands submitData a parameter map that was prefilled from intent extras and then
 * overwritten with the edited fields. submitData posts that map through HttpHelp.mallOrder and
 * reports the outcome with the base activity's loading, success and error helpers.
 */
package com.jalmetec.pinpinhuo.activity.Illegal

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Illegal
import com.jalmetec.pinpinhuo.entity.InputItem
import com.jalmetec.pinpinhuo.Inteface.InputInfoConfirmLinstener
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.InputInfoDialog

class IllegalDetailActivity : BaseActivity() {
    /**
     * Holds the id of the displayed Illegal, assigned in onCreate; it stays empty if reading the
     * extra fails.
     */
    var goodsId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_illegal_detail)
        title = "违章详情"
            // Any exception while reading the extras is caught here, for example the cast throwing
            // when there is no "illegal" extra. The views after the failing line then keep their
            // layout defaults.
            try {
                val illegal = intent.getSerializableExtra("illegal") as Illegal
                val carNo = intent.getStringExtra("carNo")
                goodsId = illegal.id
                this.findViewById<TextView>(R.id.archive).text = illegal.archive ?: "-"
                this.findViewById<TextView>(R.id.carNo).text = carNo ?: "-"
                this.findViewById<TextView>(R.id.time).text = illegal.time ?: "-"
                // Location name and location are joined with no separator; a null name adds
                // nothing, and a null location shows "-".
                this.findViewById<TextView>(R.id.address).text = (illegal.locationName ?: "") + (illegal.location ?: "-")
                this.findViewById<TextView>(R.id.behavior).text = illegal.reason ?: "-"
                this.findViewById<TextView>(R.id.unit).text = illegal.department ?: "-"
                this.findViewById<TextView>(R.id.penalty).text = illegal.fine ?: "-"
                // The prefix and suffix are always written, so a null degree leaves an empty
                // middle rather than "-".
                this.findViewById<TextView>(R.id.score).text = "扣除" + (illegal.degree ?: "") + "分"
            } catch (e: Exception) {
            }

            AnimUtil.setBtnZoomAnim(this.findViewById(R.id.consulting))
            this.findViewById<TextView>(R.id.consulting).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Extras are read again at click time, and each absent one becomes an empty
                    // string; "mobile" starts from the logged-in account.
                    val parmap = mutableMapOf<String, String>()
                    parmap["businessType"] = "4"
                    parmap["mobile"] = UserUtils.getAccount()
                    parmap["name"] = intent.getStringExtra("userName") ?: ""
                    parmap["truckNo"] = intent.getStringExtra("carNo") ?: ""
                    parmap["truckType"] = intent.getStringExtra("truckType") ?: ""
                    parmap["frameNo"] = intent.getStringExtra("frameNo") ?: ""
                    parmap["engineNo"] = intent.getStringExtra("engineNo") ?: ""

                    var dialog = InputInfoDialog(activity)
                    // Only name and mobile are editable; the keys "name" and "mobile" given here
                    // are the keys read back from the confirm map.
                    dialog.addEditItem(
                        InputItem("姓名", "姓名", "name", parmap["name"]),
                        InputItem("电话", "手机号码", "mobile", parmap["mobile"]).apply { inputType = InputType.TYPE_CLASS_PHONE }
                    )
                    dialog.title("报名")
                    dialog.mInputInfoConfirmLinstener = object : InputInfoConfirmLinstener {
                        // A null map or a missing item sets that field to "" instead of keeping
                        // the prefilled value.
                        override fun confirmListener(map: MutableMap<String, InputItem>?) {
                            dialog.dismiss()
                            parmap["name"] = map?.get("name")?.data ?: ""
                            parmap["mobile"] = map?.get("mobile")?.data ?: ""
                            submitData(parmap)
                        }
                    }
                    dialog.show()
                }
            })
    }

    /**
     * The goodsId comes from OrderData, not from this class's field, and the caller's map is
     * changed in place before posting.
     */
    fun submitData(parmap: MutableMap<String, String>) {
        parmap["goodsId"] = OrderData.goodsId
        showLoding("正在预约")
        HttpHelp.mallOrder(parmap, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                // Only code "0" counts as success. Any other code, or a null response, goes to
                // onFailure with the server's msg, so one error path shows the message.
                if (base?.getString("code") == "0") {
                    showSucess("咨询预约成功")
                } else {
                    onFailure(FailureInfoModel(base?.getString("msg")))
                }
            }

            // Falls back to a fixed message when there is neither a failure object nor its msg.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                showError(failureInfo?.msg ?: "请求失败")
            }
        })
    }
}
