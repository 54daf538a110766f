/*
 * Shows the user's bound bank card, with this activity acting as its own HTTP callback. Each time
 * the screen starts, it shows a loading dialog and asks HttpHelp for the card. onSucess parses a
 * Bank only when the response code is "0", then styles the card and fills in its number; any other
 * outcome is funneled into onFailure, which closes the dialog and toasts the message. The bind
 * button opens AddBankCardActivity, and coming back from it runs the lifecycle load again.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.drawable.DrawableCompat

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Bank
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

class BankCardDetailActivity : BaseActivity(), IHttpCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card)
        setTitle("银行卡")

        findViewById<TextView>(R.id.bindBtn).setOnClickListener {
            startActivity(Intent(this, AddBankCardActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        showLoding("正在加载")
        HttpHelp.getBankListView(this)
    }

    override fun onRestart() {
        super.onRestart()
        showLoding("正在加载")
        HttpHelp.getBankListView(this)
    }

    /**
     * Holds the last parsed card; it keeps its previous value when a later response code is not
     * "0", and becomes null if a "0" response fails to parse.
     */
    var mBank: Bank? = null
    override fun onSucess(base: BaseModel?) {
        dismissLoding()
        if ("0" == base?.getString("code")) {
            mBank = base?.parseObject(Bank::class.java)
            mBank?.also {
                val bankLayout = findViewById<View>(R.id.bankLayout)
                val bankIcon = findViewById<ImageView>(R.id.bankIcon)
                val bankCodeText = findViewById<TextView>(R.id.cardCode)
                setBankStyle(it, bankLayout, bankIcon, bankCodeText)

                // Numbers longer than four characters show their first five and last five
                // characters, e.g. "1234567890123456" gives "12345" and "23456". Shorter ones show
                // only the placeholder and leave endNum unchanged.
                if (it.cardno.length > 4) {
                    findViewById<TextView>(R.id.frontNum).text = it.cardno.substring(0, 5)
                    findViewById<TextView>(R.id.endNum).text =
                        it.cardno.substring(it.cardno.length - 5, it.cardno.length)

                } else {
                    findViewById<TextView>(R.id.frontNum).text = "＊＊＊＊"
                }

                // Returning here is what keeps a successful load from falling through to the
                // failure path below.
                return
            }
        }
        // Reached when the code is not "0" or parsing gave null; the server's msg is shown if
        // present, otherwise the fallback load-failed text.
        onFailure(FailureInfoModel().also {
            it.msg = base?.getString("msg") ?: "加载失败"
            it.imgId = R.drawable.ic_state_error
        })
    }

    override fun onFailure(failureInfo: FailureInfoModel?) {
        dismissLoding()
        Toast.makeText(this, failureInfo?.msg ?: "加载失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Matches the card's bank name against the localized bank-name strings to pick a tint color,
     * an icon and a short code label. "CARD" is set first so that it remains when no name matches.
     */
    private fun setBankStyle(model: Bank?, bg: View?, imageView: ImageView?, bankCodeText: TextView) {
        var color: Int
        var icon: Int
        bankCodeText.text = "CARD"
        when (model?.cardbank) {
            getString(R.string.bank_name_cmb) -> {
                color = R.color.bank_CMB
                icon = R.drawable.ic_bank_cmb
                bankCodeText.text = "CMB"
            }
            getString(R.string.bank_name_ccb) -> {
                color = R.color.bank_CCB
                icon = R.drawable.ic_bank_ccb
                bankCodeText.text = "CCB"
            }
            getString(R.string.bank_name_icbc) -> {
                color = R.color.bank_ICBC
                icon = R.drawable.ic_bank_icbc
                bankCodeText.text = "ICBC"
            }
            getString(R.string.bank_name_cmbc) -> {
                color = R.color.bank_CMBC
                icon = R.drawable.ic_bank_cmbc
                bankCodeText.text = "CMBC"
            }
            getString(R.string.bank_name_abc) -> {
                color = R.color.bank_ABC
                icon = R.drawable.ic_bank_abc
                bankCodeText.text = "ABC"
            }
            getString(R.string.bank_name_boc) -> {
                color = R.color.bank_BOC
                icon = R.drawable.ic_bank_boc
                bankCodeText.text = "BOC"
            }
            getString(R.string.bank_name_psbc) -> {
                color = R.color.bank_PSBC
                icon = R.drawable.ic_bank_psbc
                bankCodeText.text = "PSBC"
            }
            getString(R.string.bank_name_bocom) -> {
                color = R.color.bank_BOCOM
                icon = R.drawable.ic_bank_bocom
                bankCodeText.text = "BOCOM"
            }
            getString(R.string.bank_name_spab) -> {
                color = R.color.bank_SPAB
                icon = R.drawable.ic_bank_spab
                bankCodeText.text = "SPAB"
            }
            // This bank name reuses the ICBC color, icon and label.
            getString(R.string.bank_name_nicbc) -> {
                color = R.color.bank_ICBC
                icon = R.drawable.ic_bank_icbc
                bankCodeText.text = "ICBC"
            }
            getString(R.string.bank_name_ecitic) -> {
                color = R.color.bank_ECITIC
                icon = R.drawable.ic_bank_ecitic
                bankCodeText.text = "ECITIC"
            }
            getString(R.string.bank_name_spdb) -> {
                color = R.color.bank_SPDB
                icon = R.drawable.ic_bank_spdb
                bankCodeText.text = "SPDB"
            }
            else -> {
                // Unknown or null bank names get a gray tint and the CMB icon as a default.
                color = R.color.font_color_gray
                icon = R.drawable.ic_bank_cmb
            }
        }
        val drawable = bg?.background
        // The tint is applied to the layout's existing background drawable, so bankLayout must
        // have a background or the !! throws.
        DrawableCompat.setTint(drawable!!, getColorInt(color))
        imageView?.setImageResource(icon)
    }

}
