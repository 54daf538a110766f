/*
 * Shows a popup list of banks fetched from the server and hands the tapped bank back to the
 * caller. The constructor inflates the layout and builds a RecyclerViewHelp whose onLoad calls
 * loadData. loadData requests the bank list through HttpHelp and passes either the parsed
 * "bankList" array or the failure info back to that same helper. setBankStyle styles each row by
 * matching the bank name against string resources to pick an icon and a color. A tap closes the
 * dialog first and then notifies the listener.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.Inteface.ItemClickListener
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Bank
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder

class SelectBankDialog(context: Context, listener: ItemClickListener<in Bank>) : BasePopupDialog(context) {
    private lateinit var mView:View
    /**
     * Assigned once in init. Callers use safe calls on it, so a null helper turns loading and
     * failure reporting into no-ops.
     */
    private var mListControler:RecyclerViewHelp<Bank, ViewHolder.BankSelectMini>? = null

    init {
        mView = View.inflate(context, R.layout.dialog_select_bank, null)
        setContentView(mView)

        mListControler = object : RecyclerViewHelp<Bank, ViewHolder.BankSelectMini>(mView.findViewById<StateLayout>(R.id.stateLayout), null){
            // The BaseModel argument is ignored, so each load requests the same full list again.
            override fun onLoad(baseModel: BaseModel) {
                loadData()
            }

            override fun getViewHolder(v: View?): ViewHolder.BankSelectMini = ViewHolder.BankSelectMini(v!!)

            override fun onBindViewHolder(t: Bank?, holder: ViewHolder.BankSelectMini, position: Int) {
                // One ImageView is passed as the background target, the icon target and the tint
                // target. Its image is replaced, and both its background and its image drawables
                // are tinted with the bank color.
                setBankStyle(t, holder.bankIcon, holder.bankIcon, holder.bankIcon)
            }

            override fun onClickView(t: Bank?, position: Int, view: View) {
                // The dialog is closed before the listener runs. The item, which may be null, is
                // forwarded unchanged with the tapped view and its position.
                dismiss()
                listener.onItemClick(t, view, position)
            }

        }
        // The layout manager is attached before the RecyclerView is handed to the helper together
        // with the row layout.
        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mListControler?.setListView(R.layout.item_bank_select, mView.findViewById(R.id.recyclerView))
    }



    private fun loadData() {
        HttpHelp.getBankList(object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // If base is null, parseArray is never called and a null list is passed along with
                // the null base.
                mListControler?.loadData(base?.parseArray("bankList", Bank::class.java), base)
            }
            override fun onFailure(failureInfo: FailureInfoModel?) {
                mListControler?.showFailure(failureInfo)
            }
        })
    }

    /**
     * Each view argument is optional and is skipped when null. Matching compares against localized
     * string resources, so it follows the strings of the current locale. For example, a name equal
     * to bank_name_ccb gives ic_bank_ccb tinted with bank_CCB. A null model or an unmatched name
     * falls to the default: the CMB icon with font_color_gray.
     */
    fun setBankStyle(model: Bank?, bgColorView: View?, icon: ImageView?, iconTint: ImageView?) {
        val bankName = model?.name
        val bankIcon:Int
        val bankColor:Int

        // Branches are checked top to bottom and the first equal string wins. A null bankName
        // never equals a resource string, so it reaches else.
        when (bankName) {
            context.getString(R.string.bank_name_cmb) -> {
                bankIcon = R.drawable.ic_bank_cmb
                bankColor = R.color.bank_CMB
            }
            context.getString(R.string.bank_name_ccb) -> {
                bankIcon = R.drawable.ic_bank_ccb
                bankColor = R.color.bank_CCB
            }
            context.getString(R.string.bank_name_icbc) -> {
                bankIcon = R.drawable.ic_bank_icbc
                bankColor = R.color.bank_ICBC
            }
            context.getString(R.string.bank_name_cmbc) -> {
                bankIcon = R.drawable.ic_bank_cmbc
                bankColor = R.color.bank_CMBC
            }
            context.getString(R.string.bank_name_abc) -> {
                bankIcon = R.drawable.ic_bank_abc
                bankColor = R.color.bank_ABC
            }
            context.getString(R.string.bank_name_boc) -> {
                bankIcon = R.drawable.ic_bank_boc
                bankColor = R.color.bank_BOC
            }
            context.getString(R.string.bank_name_psbc) -> {
                bankIcon = R.drawable.ic_bank_psbc
                bankColor = R.color.bank_PSBC
            }
            context.getString(R.string.bank_name_bocom) -> {
                bankIcon = R.drawable.ic_bank_bocom
                bankColor = R.color.bank_BOCOM
            }
            context.getString(R.string.bank_name_spab) -> {
                bankIcon = R.drawable.ic_bank_spab
                bankColor = R.color.bank_SPAB
            }
            context.getString(R.string.bank_name_nicbc) -> {
                // shares the ICBC style
                bankIcon = R.drawable.ic_bank_icbc
                bankColor = R.color.bank_ICBC
            }
            context.getString(R.string.bank_name_ecitic) -> {
                bankIcon = R.drawable.ic_bank_ecitic
                bankColor = R.color.bank_ECITIC
            }
            context.getString(R.string.bank_name_spdb) -> {
                bankIcon = R.drawable.ic_bank_spdb
                bankColor = R.color.bank_SPDB
            }
            else -> {
                bankIcon = R.drawable.ic_bank_cmb
                bankColor = R.color.font_color_gray
            }
        }

        icon?.setImageDrawable(ContextCompat.getDrawable(context, bankIcon))

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same resource drawable.
        bgColorView?.background?.mutate()?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, bankColor))
        }

        // The drawable set just above is the one tinted, so the icon and the background get the
        // same color.
        iconTint?.drawable?.mutate()?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, bankColor))
        }
    }
}
