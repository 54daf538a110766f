/*
 * A popup dialog lists the user's coupons from the server and lets at most one be checked. A
 * subclass receives the checked coupon, or null, when OK is tapped. The checked coupon (mCoupon)
 * and its tinted check box (mCheckBox) are shared between the row binding code and the click
 * listeners. couponsId preselects a coupon by id until the user taps any check box. Rows load
 * through RecyclerViewHelp's onLoad, which calls HttpHelp and passes the parsed list to loadData,
 * or passes the error to showFailure.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Coupon
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.view.ViewHolder

/**
 * 优惠券
 */
abstract class CouponsDialog(context: Context,var couponsId:String?) : BasePopupDialog(context) {

    /**
     * The check box now tinted as selected, kept so a new pick can gray it out without rebinding
     * the list.
     */
    var mCheckBox: ImageView?=null
    /**
     * The coupon now chosen, passed to selectCoupons; null means none is checked.
     */
    var mCoupon: Coupon?=null

    var mView: View = View.inflate(context, R.layout.dialog_list, null)
    var mPagingListController: RecyclerViewHelp<Coupon, ViewHolder.Coupon>?=null

    /**
     * Called with the current choice and this dialog when OK is tapped; the dialog does not
     * dismiss itself here, so the implementation decides whether to close it.
     */
    abstract fun selectCoupons(coupon: Coupon?,dialog:Dialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    init {
        setContentView(mView)
        mView.findViewById<TextView>(R.id.title).text = "优惠券列表"

        mView.findViewById<LinearLayout>(R.id.outView).setOnClickListener { dismiss() }
        mView.findViewById<TextView>(R.id.okBtn).setOnClickListener {
            selectCoupons(mCoupon,this)
        }

        mPagingListController = object : RecyclerViewHelp<Coupon, ViewHolder.Coupon>(mView.findViewById(R.id.stateLayout),mView.findViewById(R.id.refreshLayout)) {

            override fun getViewHolder(view: View?): ViewHolder.Coupon {
                return ViewHolder.Coupon(view!!)
            }

            override fun onBindViewHolder(t: Coupon?, holder: ViewHolder.Coupon, position: Int) {
                holder.name.text = t?.name?:""
                holder.qualifiedMoney.text = "满${t?.cargoTotal?:"-"}可用"
                holder.money.text = "${t?.money?:"-"}"
                holder.date.text = "${DateUtil.timestamp4date(t?.fromDate)}至${DateUtil.timestamp4date(t?.endDate)}"
                // Mutating gives this row its own drawable state, so tinting one check box does
                // not recolor the others that share the same resource.
                holder.checkBox.drawable.mutate()

                // The match uses Coupon's equals. A non-null pair that matches gets the primary
                // tint and every other row gets gray.
                if(t!=null&&mCoupon!=null&& t==mCoupon){
                    DrawableCompat.setTint(holder.checkBox.drawable,getColor(R.color.colorPrimary))
                    mCheckBox = holder.checkBox
                }else{
                    DrawableCompat.setTint(holder.checkBox.drawable,getColor(R.color.gray))
                }

                // This runs after the tint branch, so an id match wins over gray. For example, if
                // couponsId is "5" and this row's id is "5", the row is tinted and becomes mCoupon
                // on its first bind.
                if(couponsId!=null&&t?.id==couponsId){
                    DrawableCompat.setTint(holder.checkBox.drawable,getColor(R.color.colorPrimary))
                    mCheckBox = holder.checkBox
                    mCoupon = t
                }

                holder.checkBox.setOnClickListener {
                    // Clearing couponsId stops the id check above from reselecting the preset
                    // coupon when rows bind again.
                    couponsId = null
                    // Tapping the checked coupon unchecks it and leaves nothing chosen. Tapping
                    // any other coupon grays the old box and checks this one.
                    if(t!=null&&mCoupon!=null&& t==mCoupon){
                        mCoupon = null
                        mCheckBox = null
                        DrawableCompat.setTint(holder.checkBox.drawable,getColor(R.color.gray))
                    }else{
                        mCheckBox?.let { mCheckBox ->
                            DrawableCompat.setTint(mCheckBox.drawable,getColor(R.color.gray))
                        }
                        DrawableCompat.setTint(holder.checkBox.drawable,getColor(R.color.colorPrimary))
                        mCoupon = t
                        mCheckBox = holder.checkBox
                    }
                }
            }

            override fun onClickView(t: Coupon?, position: Int, view: View) {
                // A tap anywhere on the row goes to the check box listener, so both take the same
                // toggle path.
                view.findViewById<ImageView>(R.id.checkBox).callOnClick()
            }

            override fun onLoad(baseModel: BaseModel) {
                HttpHelp.getCouponList(2,baseModel,object: IHttpCallback{
                    override fun onSucess(base: BaseModel?) {
                        try {
                            // Only code "0" counts as success. A parse exception falls through,
                            // like any other code, to onFailure with the server's msg.
                            if(base?.getString("code")=="0"){
                                val data = base?.parseArray("data", Coupon::class.java)
                                mPagingListController?.loadData(data,base)
                                return
                            }
                        } catch (e: Exception) {
                        }
                        onFailure(FailureInfoModel(base?.getString("msg")))
                    }

                    override fun onFailure(failureInfo: FailureInfoModel) {
                        showFailure(failureInfo)
                    }

                })
            }

        }
        // The layout manager is set before setListView hands the RecyclerView to the controller.
        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mPagingListController?.setListView(R.layout.item_coupon, mView.findViewById<RecyclerView>(R.id.recyclerView))
    }

}
