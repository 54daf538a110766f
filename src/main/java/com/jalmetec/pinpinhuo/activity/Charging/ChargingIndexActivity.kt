/*
 * Screen that lists charging items through a RecyclerViewHelp bound to the layout's state, refresh
 * and recycler views; each load requests HttpHelp.findOrderById and, on success or failure alike,
 * shows the empty state.
 */
package com.jalmetec.pinpinhuo.activity.Charging

import android.os.Bundle
import android.view.View

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Charging
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder

class ChargingIndexActivity : BaseActivity() {

    var mRecyclerViewCollection : RecyclerViewHelp<Charging,ViewHolder.Charging>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_charging_index)
        initView()
    }

    /**
     * The helper gets its state and refresh layouts in the constructor, and setListView below
     * attaches the item layout and RecyclerView.
     */
    private fun initView(){
        mRecyclerViewCollection = object : RecyclerViewHelp<Charging,ViewHolder.Charging>(
                findViewById(R.id.stateLayout), findViewById(R.id.refreshLayout)){

            override fun getViewHolder(v: View?): ViewHolder.Charging {
                return ViewHolder.Charging(v!!)
            }

            override fun onLoad(baseModel: BaseModel) {
                // Called with an empty id string; both callbacks end by showing the empty view
                // with icon_status_null.
                HttpHelp.findOrderById("",object :IHttpCallback{
                    override fun onFailure(failureInfo: FailureInfoModel?) {
                        showFailure(failureInfo)
                        mStateLayout?.showEmptyView("",R.drawable.icon_status_null)
                    }

                    override fun onSucess(base: BaseModel?) {
                        // Success calls showFailure with null rather than a failure model, then
                        // shows the same empty view as failure.
                        showFailure(null)
                        mStateLayout?.showEmptyView("",R.drawable.icon_status_null)
                    }
                })
            }
        }
        mRecyclerViewCollection?.setListView(R.layout.item_charging,findViewById(R.id.recyclerView))
    }
}
