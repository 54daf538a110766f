/*
 * Lets the user bind a bank card by picking a bank from a dialog, filling in holder name, bank
 * name, card number and phone, and entering an SMS code. onCreate wires three click handlers. The
 * bank picker stores the chosen bank in mBank and styles its icon. The SMS button calls sendSms,
 * which starts the shared smsCountDown on success. The bind button calls bindingBankCard, which
 * validates all fields, builds a Bank carrying mBank's bankid and submits it through HttpHelp.
 * onDestroy cancels the countdown so it stops touching views after the page is gone.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Bank
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading
import com.jalmetec.pinpinhuo.Inteface.ItemClickListener
import com.jalmetec.pinpinhuo.view.dialog.SelectBankDialog

class AddBankCardActivity : BaseActivity() {

    /**
     * Null until the user picks a bank in SelectBankDialog; bindingBankCard copies only its
     * bankid, which stays null if nothing was picked.
     */
    var mBank: Bank? = null

    /**
     * Runs 60 s with 1 s ticks and is started only from a successful sendSms response. Each tick
     * shows whole seconds left by integer division, e.g. 59400 ms gives 59. onFinish restores the
     * label and re-enables the button, which stays unclickable for the whole run.
     */
    var smsCountDown: CountDownTimer = object : CountDownTimer(60 * 1000.toLong(), 1 * 1000.toLong()) {
        override fun onTick(millisUntilFinished: Long) {
            val view: TextView = findViewById<TextView>(R.id.sendSMSBtn)
            view.text = "发送成功（" + (millisUntilFinished / 1000).toInt() + ")"
        }

        override fun onFinish() {
            val smsBtn: TextView = findViewById<TextView>(R.id.sendSMSBtn)
            smsBtn.setText("发送验证码")
            smsBtn.setClickable(true)
        }
    }


    /**
     * Cancelled before super so no pending tick or finish callback calls findViewById on a
     * destroyed activity.
     */
    override fun onDestroy() {
        smsCountDown.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        title = "添加银行卡"

        // 选择银行
        val banksLayout = findViewById<LinearLayout>(R.id.bankSelect)
        banksLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A null item is ignored. Otherwise the selection is stored, the bank image
                // replaces the placeholder text, and the same ImageView is passed as both icon and
                // iconTint, so it gets the bank's drawable and is then tinted with the bank's
                // color. No background view is passed, so no background tint is applied.
                val dialog = SelectBankDialog(this@AddBankCardActivity, object : ItemClickListener<Bank?> {
                    override fun onItemClick(item: Bank?, v: View?, position: Int) {
                        item?.apply {
                            mBank = this
                            findViewById<ImageView>(R.id.bankImage).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.bankText).visibility = View.GONE

                            this@AddBankCardActivity.setBankStyle(

                                item,
                                null,
                                findViewById<ImageView>(R.id.bankImage),
                                findViewById<ImageView>(R.id.bankImage)
                            )
                        }
                    }
                })
                dialog.show()
            }

        })

        // 绑定按钮事件
        val bindBtn = findViewById<CardView>(R.id.bindBtn)
        bindBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bindingBankCard()
            }
        })

        // 发送验证码
        val sendSMSBtn = findViewById<TextView>(R.id.sendSMSBtn)
        sendSMSBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendSms()
            }
        })

    }

    /**
     * Checks the five fields in screen order and stops at the first empty one, so the user sees
     * only one warning per tap. Returns true only when every field has text.
     */
    private fun validationData(): Boolean {

        val name =
            findViewById<EditText>(R.id.nameText).text.toString()
        val bankName =
            findViewById<EditText>(R.id.bankNameText).text.toString()
        val bankNo =
            findViewById<EditText>(R.id.bankNoText).text.toString()
        val phone =
            findViewById<EditText>(R.id.phoneText).text.toString()
        val smsCode =
            findViewById<EditText>(R.id.smsCodeText).text.toString()
        if (StringUtil.isEmpty(name)) {
            showWarning("请输入名称")
            return false
        }
        if (StringUtil.isEmpty(bankName)) {
            showWarning("请输入银行卡名称")
            return false
        }
        if (StringUtil.isEmpty(bankNo)) {
            showWarning("请输入银行卡账号")
            return false
        }
        if (StringUtil.isEmpty(phone)) {
            showWarning("请输入手机号码")
            return false
        }
        if (StringUtil.isEmpty(smsCode)) {
            showWarning("请输入验证码")
            return false
        }
        return true
    }

    private fun bindingBankCard() {

        // Nothing is sent and no loading dialog appears unless every field passed.
        if (!validationData()) {
            return
        }

        // The fields are read again after validation. They hold the same text, since both reads
        // happen in the same click.
        val name =
            findViewById<EditText>(R.id.nameText).text.toString()
        val bankName =
            findViewById<EditText>(R.id.bankNameText).text.toString()
        val bankNo =
            findViewById<EditText>(R.id.bankNoText).text.toString()
        val phone =
            findViewById<EditText>(R.id.phoneText).text.toString()
        val smsCode =
            findViewById<EditText>(R.id.smsCodeText).text.toString()

        // Name, bank name and card number come from the typed text. Only the bank id comes from
        // the dialog selection.
        var bank: Bank = Bank()
        bank.cardname = name
        bank.cardbank = bankName
        bank.cardno = bankNo
        bank.bankid = mBank?.bankid

        // The loading dialog is shown before the request and dismissed first in both callbacks, so
        // it never outlives the call.
        ZLoading.getZLoadingUtil(getActivity()).showLoading("正在添加", false)
        HttpHelp.bindingBankCard(bank, smsCode, phone, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {

                ZLoading.getZLoadingUtil(getActivity()).dismiss()

                // A null response only dismisses the loading dialog. A code of 0 counts as success
                // and closes the page. Any other code keeps the page open so the user can correct
                // the input.
                base?.apply {
                    if (code != null && this.code!!.equals(0)) {
                        showSucess("绑定成功,审核通过后可使用！")
                        finish()

                    } else {
                        // Prefers the server's message and falls back to a generic failure text
                        // when msg is null.
                        showError(this.msg ?: "绑定失败")
                    }

                }


            }

            // Network or transport failures also keep the page open, showing the failure's message
            // or the default text.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss()
                showError(failureInfo?.msg ?: "绑定失败")
            }

        })
    }

    /**
     * Only the phone field is required here. The other fields are checked later, at bind time.
     */
    private fun sendSms() {

        val phone =
            findViewById<EditText>(R.id.phoneText).text.toString()
        if (StringUtil.isEmpty(phone)) {
            showWarning("请输入手机号码")
            return
        }

        // The button is disabled before the request so repeated taps can't send several codes
        // while one is pending.
        val smsBtn: TextView = findViewById<TextView>(R.id.sendSMSBtn)
        smsBtn.isClickable = false
        val smsBtnLabel: TextView = findViewById<TextView>(R.id.sendSMSBtn)
        smsBtnLabel.setText("正在发送")

        HttpHelp.sendSmsCode(phone, "4", object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // On code 0 the countdown takes over the label and keeps the button disabled. Any
                // other code re-enables it at once without showing a message, unlike onFailure,
                // which also shows an error.
                if (base?.code == 0) {
                    val v: TextView = findViewById<TextView>(R.id.sendSMSBtn)
                    v.isClickable = false
                    smsCountDown.start()

                } else {

                    val v: TextView = findViewById<TextView>(R.id.sendSMSBtn)
                    v.isClickable = true
                    v.setText("发送验证码")
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {

                val v: TextView = findViewById<TextView>(R.id.sendSMSBtn)
                v.isClickable = true
                v.setText("发送验证码")
                showError(failureInfo?.msg ?: "发送失败")
            }

        })
    }

    /**
     * Matches the bank's name against localized string resources in order. The first match picks a
     * color resource and an icon drawable. A null or unknown name falls to the else branch. The
     * icon is applied first, then the same color tints bgColorView's background and iconTint's
     * current drawable. Each target is skipped when null.
     */
    fun setBankStyle(
        model: Bank?,
        bgColorView: View?,
        icon: ImageView?,
        iconTint: ImageView?
    ) {
        var color = 0
        val name: String? = model?.name
        var iconId = 0

        when (name) {
            getString(R.string.bank_name_cmb) -> {
                //招商银行
                color = R.color.bank_CMB
                iconId = R.drawable.ic_bank_cmb
            }
            getString(R.string.bank_name_ccb) -> {
                //建设银行
                color = R.color.bank_CCB
                iconId = R.drawable.ic_bank_ccb
            }
            getString(R.string.bank_name_icbc) -> {
                //工商银行
                color = R.color.bank_ICBC
                iconId = R.drawable.ic_bank_icbc
            }
            getString(R.string.bank_name_cmbc) -> {
                //民生银行
                color = R.color.bank_CMBC
                iconId = R.drawable.ic_bank_cmbc
            }
            getString(R.string.bank_name_abc) -> {
                //中国农业银行
                color = R.color.bank_ABC
                iconId = R.drawable.ic_bank_abc
            }
            getString(R.string.bank_name_boc) -> {
                //中国银行
                color = R.color.bank_BOC
                iconId = R.drawable.ic_bank_boc
            }
            getString(R.string.bank_name_psbc) -> {
                //邮储银行
                color = R.color.bank_PSBC
                iconId = R.drawable.ic_bank_psbc
            }
            getString(R.string.bank_name_bocom) -> {
                //中国交通银行
                color = R.color.bank_BOCOM
                iconId = R.drawable.ic_bank_bocom
            }
            getString(R.string.bank_name_spab) -> {
                //中国平安银行
                color = R.color.bank_SPAB
                iconId = R.drawable.ic_bank_spab
            }
            // Shares the ICBC color and icon instead of having its own.
            getString(R.string.bank_name_nicbc) -> {
                color = R.color.bank_ICBC
                iconId = R.drawable.ic_bank_icbc
            }
            getString(R.string.bank_name_ecitic) -> {
                //中信银行
                color = R.color.bank_ECITIC
                iconId = R.drawable.ic_bank_ecitic
            }
            getString(R.string.bank_name_spdb) -> {
                //浦发银行
                color = R.color.bank_SPDB
                iconId = R.drawable.ic_bank_spdb
            }
            else -> {
                // Unmatched banks get a neutral gray tint but still reuse the CMB icon as a
                // placeholder image.
                color = R.color.font_color_gray
                iconId = R.drawable.ic_bank_cmb
            }
        }
        // Runs before the tint step. When icon and iconTint are the same view, the tint below then
        // applies to this new drawable and not the old one.
        icon?.setImageDrawable(ContextCompat.getDrawable(this, iconId))
        if (bgColorView != null) {
            var bordDrawable = bgColorView.background
            if (bordDrawable != null) {
                DrawableCompat.setTint(bordDrawable, ContextCompat.getColor(this, color))
            }
        }
        if (iconTint != null) {
            var bordDrawable = iconTint.drawable
            if (bordDrawable != null) {
                DrawableCompat.setTint(bordDrawable, ContextCompat.getColor(this, color))
            }
        }
    }

}
