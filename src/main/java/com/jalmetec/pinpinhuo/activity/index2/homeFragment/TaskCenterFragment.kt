/*
 * Shows a paged, pull-to-refresh list of cargo. fragmentInit builds a PagingListController bound
 * to the state and refresh layouts, and its onLoad hook calls findCargoList with the paging model.
 * The HTTP callback then hands the parsed cargoList array, or the failure, back to that same
 * controller. The pending request is stored on the controller's call field.
 */
package com.jalmetec.pinpinhuo.activity.index2.homeFragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.PagingListController
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder

import okhttp3.Call

class TaskCenterFragment: BaseFragment2() {

    private var mPagingController: PagingListController<Cargo, ViewHolder.CargoItem>? = null

    override fun fragmentInit(v: View) {
        initInitView(v)

    }

    private fun initInitView(v: View) {
        mPagingController = object : PagingListController<Cargo, ViewHolder.CargoItem>(
                v.findViewById<StateLayout>(R.id.stateLayout), v.findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            // The controller supplies the paging model, which is passed through unchanged to the
            // cargo request.
            override fun onLoad(baseModel: BaseModel) {
                findCargoList(baseModel)
            }

            override fun getViewHolder(v: View): ViewHolder.CargoItem {
                return ViewHolder.CargoItem(v)
            }

            // Binding does nothing, so each item shows only what the item_task layout provides on
            // its own.
            override fun onBindViewHolder(t: Cargo?, holder: ViewHolder.CargoItem, position: Int) {

            }
        }
        // Rows are inflated from item_task into the recyclerView found in this fragment's layout.
        mPagingController?.setListView(R.layout.item_task, v.findViewById<RecyclerView>(R.id.recyclerView))
    }

    fun findCargoList(baseModel: BaseModel) {
        val cargoList: Call? = HttpHelp.getCargoList("10", baseModel, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // If base is null, list is also null, and loadData still receives both values.
                val list = base?.parseArray("cargoList", Cargo::class.java)
                mPagingController?.loadData(list, base)
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                mPagingController?.showFailure(failureInfo)
            }
        })
        // Assigned only after getCargoList returns, so the controller holds the handle of the
        // request that was just issued.
        mPagingController?.call= cargoList
    }

    override fun getLayoutId() = R.layout.page_recycler_view
}
