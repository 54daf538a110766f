/*
 * Lets the user withdraw money from their balance to the bank card on record. onCreate reads the
 * balance from the launching intent, shows it, wires the buttons and starts loading the card.
 * getBankCard stores the card in mBank and renders it through setBankStyle. On failure the card
 * row becomes a retry button. applyForWithdrawal validates the entered amount against mBank and
 * totleMoney, then asks for a password, and requestWithdraw sends the request and closes the
 * screen on success.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.jalmetec.pinpinhuo.view.dialog.InputPasswordDialog

class WithdrawalsActivity : BaseActivity() {
    /**
     * Balance kept as the raw extra string. It fills the amount field as-is for "withdraw all" and
     * is only parsed to a number during validation.
     */
    var totleMoney: String = "0.0"
    /**
     * Created lazily on the first valid submit and reused afterwards.
     */
    var mInputPasswordDialog: InputPasswordDialog? = null

    /**
     * Null until a card load succeeds. While it is null, submit stops at the first validation
     * branch.
     */
    var mBank: Bank? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawals)
        setTitle("提现")
        // A missing extra falls back to "0.0", so the balance check rejects every amount.
        totleMoney = intent.getStringExtra("totaleMoney") ?: "0.0"
        findViewById<TextView>(R.id.moneyCount).text="当前余额共"+totleMoney+" 元,"
        findViewById<TextView>(R.id.setAllMoney).setOnClickListener { findViewById<EditText>(R.id.money).setText(totleMoney) }
        // Tapping the card row reloads the card, which is how the failure text's "tap to refresh"
        // works.
        findViewById<LinearLayout>(R.id.bankLayout).setOnClickListener { getBankCard() }
        findViewById<TextView>(R.id.submit).setOnClickListener { applyForWithdrawal() }
        // Loads the card immediately, so the row shows its loading text before any tap.
        getBankCard()

    }

    private fun getBankCard() {

        findViewById<TextView>(R.id.bankName).text = "正在加载..."
        HttpHelp.getBankListView(object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // Only code "0" counts as success. Any other code, or a null body, falls through
                // to the failure path below.
                if ("0" == base?.getString("code")) {
                    mBank = base?.parseObject(Bank::class.java)
                    mBank?.let {
                        // Shows only the last five characters in brackets. For example, card
                        // number 6222021234567890 gives "(67890)".
                        val bankNums = "(" + it.cardno.substring(it.cardno.length - 5, it.cardno.length) + ")"
                        setBankStyle(mBank, findViewById<ImageView>(R.id.bankIcon), findViewById<TextView>(R.id.bankName), bankNums)
                        // Returns from onSucess so the failure call below is skipped once the card
                        // is shown.
                        return
                    }
                }
                // Routes both a non-zero code and an unparsable card through onFailure. The msg
                // set here is not read there, so the row shows the same retry text either way.
                onFailure(FailureInfoModel().also { it.msg = base?.getString("msg") ?: "加载失败" })

            }

            // Also reached directly on network failure. Re-enabling the row click lets the user
            // trigger getBankCard again.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<TextView>(R.id.bankName).text = "加载失败点击刷新！"
                findViewById<LinearLayout>(R.id.bankLayout).isClickable = true
            }
        })
    }

    private fun applyForWithdrawal() {
        var withdrawalMoney: Double? = null
        var totaleMoney: Double = 0.0
        // If the amount cannot be parsed, the exception skips the balance parse too.
        // withdrawalMoney stays null and is reported as bad input below.
        try {
            withdrawalMoney = findViewById<EditText>(R.id.money).text.toString().toDouble()
            totaleMoney = totleMoney.toDouble()
        } catch (e: Exception

        ) {
        }


        when {
            // Branches are checked in order, so the first failing rule sets the message. With
            // balance "120.5": an input of 200 gives "insufficient", 30 gives "below 50", and 60
            // reaches the password dialog.
            mBank == null -> {
                showWarning("未加载银行卡或未绑定！")
            }
            StringUtil.isEmpty(findViewById<EditText>(R.id.money).text.toString()) -> {
                showWarning("请输入提现金额")
            }
            withdrawalMoney == null -> {
                showWarning("金额输入有误")
            }
            // Smart-cast to Double is valid here because the null branch above has already been
            // excluded.
            withdrawalMoney > totaleMoney -> {
                showWarning("余额不足")
            }
            // Amounts equal to the balance but under 50 are rejected here, after the balance
            // check.
            withdrawalMoney < 50 -> {
                showWarning("提现金额不能小于50元")
            }
            else -> {
                if (mInputPasswordDialog == null) {
                    mInputPasswordDialog = InputPasswordDialog(this)
                }
                // The listener is replaced on every submit, so the confirmed password is sent with
                // the amount validated just now, not an earlier one.
                mInputPasswordDialog?.setMInputPasswordListener { dialog, s ->
                    dialog.dismiss()
                    requestWithdraw(mBank!!, withdrawalMoney, s)
                }
                mInputPasswordDialog?.show()
            }
        }
    }


    /**
     * 申请提现
     */
    private fun requestWithdraw(bank: Bank, money: Double, password: String) {

        // Both callbacks dismiss this loading indicator before showing any result.
        showLoding("正在请求")
        HttpHelp.withdraw(bank.cardname,
                bank.cardsubbank,
                bank.withdrawbanksid,
                money.toString(),
                password, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                // A server reply with a non-zero code is treated as failure and shows the server's
                // msg when present.
                if (base?.getString("code") == "0") {
                    showSucess("提现成功")
                    finish()
                } else
                    showWarning(base?.getString("msg") ?: "提现失败")
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                showWarning(failureInfo?.msg ?: "提现失败")
            }
        })
    }


    /**
     * Picks an icon and colour by exact match of the card's bank name against string resources,
     * and writes the name plus bankCode into the text view.
     */
    private fun setBankStyle(model: Bank?, imageView: ImageView?, bankNameText: TextView, bankCode: String) {
        // Generic label that stays in place when no bank name matches.
        bankNameText.text = "银行卡"
        val colorRet = when {
            model?.cardbank == getString(R.string.bank_name_cmb) -> {
                bankNameText.text = getString(R.string.bank_name_cmb) + bankCode
                Pair(R.drawable.ic_bank_cmb, R.color.bank_CMB)
            }
            model?.cardbank == getString(R.string.bank_name_ccb) -> {
                bankNameText.text = getString(R.string.bank_name_ccb) + bankCode
                Pair(R.drawable.ic_bank_ccb, R.color.bank_CCB)
            }
            model?.cardbank == getString(R.string.bank_name_icbc) -> {
                bankNameText.text = getString(R.string.bank_name_icbc) + bankCode
                Pair(R.drawable.ic_bank_icbc, R.color.bank_ICBC)
            }
            model?.cardbank == getString(R.string.bank_name_cmbc) -> {
                bankNameText.text = getString(R.string.bank_name_cmbc) + bankCode
                Pair(R.drawable.ic_bank_cmbc, R.color.bank_CMBC)
            }
            model?.cardbank == getString(R.string.bank_name_abc) -> {
                bankNameText.text = getString(R.string.bank_name_abc) + bankCode
                Pair(R.drawable.ic_bank_abc, R.color.bank_ABC)
            }
            model?.cardbank == getString(R.string.bank_name_boc) -> {
                bankNameText.text = getString(R.string.bank_name_boc) + bankCode
                Pair(R.drawable.ic_bank_boc, R.color.bank_BOC)
            }
            model?.cardbank == getString(R.string.bank_name_psbc) -> {
                bankNameText.text = getString(R.string.bank_name_psbc) + bankCode
                Pair(R.drawable.ic_bank_psbc, R.color.bank_PSBC)
            }
            model?.cardbank == getString(R.string.bank_name_bocom) -> {
                bankNameText.text = getString(R.string.bank_name_bocom) + bankCode
                Pair(R.drawable.ic_bank_bocom, R.color.bank_BOCOM)
            }
            model?.cardbank == getString(R.string.bank_name_spab) -> {
                bankNameText.text = getString(R.string.bank_name_spab) + bankCode
                Pair(R.drawable.ic_bank_spab, R.color.bank_SPAB)
            }
            model?.cardbank == getString(R.string.bank_name_nicbc) -> {
                bankNameText.text = getString(R.string.bank_name_nicbc) + bankCode
                // shares the ICBC icon and colour
                Pair(R.drawable.ic_bank_icbc, R.color.bank_ICBC)
            }
            model?.cardbank == getString(R.string.bank_name_ecitic) -> {
                bankNameText.text = getString(R.string.bank_name_ecitic) + bankCode
                Pair(R.drawable.ic_bank_ecitic, R.color.bank_ECITIC)
            }
            model?.cardbank == getString(R.string.bank_name_spdb) -> {
                bankNameText.text = getString(R.string.bank_name_spdb) + bankCode
                Pair(R.drawable.ic_bank_spdb, R.color.bank_SPDB)
            }
            else -> {
                // An unknown bank keeps the generic label and reuses the CMB icon tinted grey.
                Pair(R.drawable.ic_bank_cmb, R.color.font_color_gray)
            }

        }


        // The chosen icon is tinted with the chosen colour, and the label uses the same colour, so
        // icon and text always match.
        imageView?.setImageDrawable(ContextCompat.getDrawable(this, colorRet.first))
        val drawable: Drawable = imageView?.drawable!!
        DrawableCompat.setTint(drawable, getColorInt(colorRet.second))
        bankNameText.setTextColor(ContextCompat.getColor(this, colorRet.second))
    }


}
