/*
 * Final step of the card flow: it shows the chosen goods from OrderData, gets a shipping address
 * and submits the order. The address first comes from a default-address request and can be
 * replaced by a pick from ConsigneeAddressListActivity. Both paths write the same display text and
 * the userName, userPhone and userAddress fields of OrderData that the submit button checks.
 * Submitting zeroes the payment fields, sends OrderData.getMap() through HttpHelp.mallOrder and,
 * on success, clears OrderData and finishes the host activity. A UserInfoObservers subscription
 * supplies the balance and points that cap the two preferential inputs; it is attached in initData
 * and removed in onDestroy.
 */
package com.jalmetec.pinpinhuo.activity.ETC.HandleFragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ConsigneeAddressListActivity
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil

class ETCSucesssFragment : BaseFragment() {
    /**
     * Keeps the exact observer instance attached in initData so onDestroy can detach that same
     * object.
     */
    private var userInfoObserver: UserInfoObserver? = null
    override fun initData() {
        OrderData.goodsCount = 1;
        getMView().findViewById<TextView>(R.id.selectAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var dialog = Intent(requireContext(), ConsigneeAddressListActivity::class.java);
                dialog.putExtra("operation", "select");
                // Request code 100 is the one onActivityResult checks before reading the chosen
                // address.
                startActivityForResult(dialog, 100);
            }
        })
        // Runs asynchronously; whichever of this answer and a list pick arrives last sets the
        // shown address and the OrderData address fields.
        findDefaultAddress();

        ImageUtil.loadImage(getMView().findViewById(R.id.goodsImg), OrderData.goodsEntity?.goodsImg);
        getMView().findViewById<TextView>(R.id.goodsName).text = OrderData.goodsEntity?.goodsName ?: "";
        // With no goods entity the label reads "￥-"; otherwise the price is appended as-is, e.g.
        // 99.0 shows "￥99.0".
        getMView().findViewById<TextView>(R.id.goodsPrice).text = "￥" + (OrderData.goodsEntity?.shopPrice ?: "-");
        getMView().findViewById<TextView>(R.id.submitBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every submit first zeroes balance, points, coupon and pay amounts, clears the
                // coupon id and sets payType "0" before the request is built.
                OrderData.balanceAmount = 0.0;
                OrderData.scoreAmount = 0.0;
                OrderData.payAmount = 0.0;
                OrderData.payType = "0";
                OrderData.couponId = null;
                OrderData.couponAmount = 0.0;
                // All three checks show the same prompt because both address sources set name,
                // address and phone together, so any empty one means no address was chosen.
                if (StringUtil.isEmpty(OrderData.userName)) {
                    showWarning("请选择收货地址");
                } else if (StringUtil.isEmpty(OrderData.userAddress)) {
                    showWarning("请选择收货地址");
                } else if (StringUtil.isEmpty(OrderData.userPhone)) {
                    showWarning("请选择收货地址");
                } else {
                    submitData();
                }

            }
        })
        getMView().findViewById<EditText>(R.id.preferentialAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    if (getMView().findViewById<EditText>(R.id.preferentialAmount).text.toString().toDouble() > mBalance) {
                        getMView().findViewById<EditText>(R.id.preferentialAmount).setText(mBalance.toString());
                    }
                } catch (e: Exception) {

                }

            }
        })
        getMView().findViewById<EditText>(R.id.preferentialIntegral).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // Same cap for points; mScore is an Int, so input 30.5 with mScore 30 is
                    // replaced by "30".
                    if (getMView().findViewById<EditText>(R.id.preferentialIntegral).text.toString().toDouble() > mScore) {
                        getMView().findViewById<EditText>(R.id.preferentialIntegral).setText(mScore.toString());
                    }
                } catch (e: Exception) {

                }
            }
        })
        // Until the first update arrives the caps stay 0 and 0.0, so any positive entry in either
        // field is replaced with "0" or "0.0".
        UserInfoObservers.getInstance().attach(object : UserInfoObserver {
            override fun updateStateInfo(userInfo: UserStateInfo) {
                mBalance = userInfo.balance;
                mScore = userInfo.score
                getMView().findViewById<TextView>(R.id.integralPrompt).setText("可用积分" + mScore)
                getMView().findViewById<TextView>(R.id.amountPrompt).setText("可用金额" + mBalance)
            }
        }.also { userInfoObserver = it })
    }

    var mScore = 0;
    var mBalance = 0.0;

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择地址
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                // A null data Intent or a missing extra makes the cast to the non-null type throw,
                // which the catch turns into the "选择失败" message.
                var consigneeAddress: ConsigneeAddress = data?.getSerializableExtra("consigneeAddress") as ConsigneeAddress
                // Display text is name, a full-width space, phone, a line break, then province,
                // city, district and detail joined with no separators; userAddress stores only
                // that last part.
                var address = consigneeAddress.name + "　" + consigneeAddress.phone + "\n" +
                        consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed;
                getMView().findViewById<TextView>(R.id.selectAddress).setText(address);
                getMView().findViewById<TextView>(R.id.selectAddress).setTextColor(getColor(R.color.font_color_black));
                OrderData.userName = consigneeAddress.name;
                OrderData.userPhone = consigneeAddress.phone;
                OrderData.userAddress = consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed;
            } catch (e: Exception) {
                showError("选择失败")
            }

        }
    }

    private fun findDefaultAddress() {
        HttpHelp.getAddressDefault(object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // A flow closed before the answer came has no context for the colour.
                if (!isAdded) return
                // Only code "0" counts as success; a null body or any other code goes to
                // onFailure, which does nothing, so the address text stays as it was.
                if (base?.getString("code") == "0") {
                    var consigneeAddress: ConsigneeAddress = base.parseObject<ConsigneeAddress>("data", ConsigneeAddress::class.java)
                    var address = consigneeAddress.name + "　" + consigneeAddress.phone + "\n" +
                            consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed;
                    getMView().findViewById<TextView>(R.id.selectAddress).setText(address);
                    getMView().findViewById<TextView>(R.id.selectAddress).setTextColor(getColor(R.color.font_color_black));
                    OrderData.userName = consigneeAddress.name;
                    OrderData.userPhone = consigneeAddress.phone;
                    OrderData.userAddress = consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed;
                } else {
                    onFailure(FailureInfoModel(base?.getString("msg")))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
            }
        })
    }

    private fun submitData() {
        // The loading dialog is dismissed in both callbacks; a non-"0" code is routed to
        // onFailure, which shows the server msg or falls back to "申请失败".
        showLoding("正在提交")
        HttpHelp.mallOrder(OrderData.getMap(), object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                if (base?.getString("code") == "0") {
                    showSucess("申请成功");
                    // OrderData is cleared before the host activity finishes, so the shared order
                    // state does not carry over to a later flow.
                    OrderData.clear();
                    activity?.finish();
                } else {
                    onFailure(FailureInfoModel(base?.getString("msg")))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                showError(failureInfo?.msg ?: "申请失败")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_etc_sucess;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops further balance and points updates from reaching this destroyed
        // fragment's views.
        userInfoObserver?.let { UserInfoObservers.getInstance().removeAttach(it) }
    }
}
