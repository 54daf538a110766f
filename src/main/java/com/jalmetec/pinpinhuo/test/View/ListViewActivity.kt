/*
 * Activity that shows the view_list layout and builds a ListController for cargo rows backed by
 * CargoLoadModel, with an onLoad that does nothing.
 */
package com.jalmetec.pinpinhuo.test.View

import android.os.Bundle

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.test.Controller.ListController
import com.jalmetec.pinpinhuo.test.ItemHolderLoadModel.CargoLoadModel
import com.jalmetec.pinpinhuo.test.Model.CargoModel
import com.jalmetec.pinpinhuo.test.ViewHolder.CargoViewHolder

// 具体实现
class ListViewActivity:BaseActivity() {
    // 列表控制器
    var mListController: ListController<CargoModel,CargoViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_list)
        // No views are passed to addAgentView here, so no adapter is attached to any RecyclerView
        // yet.
        mListController = object : ListController<CargoModel,CargoViewHolder>(CargoLoadModel()) {
            override fun onLoad(page: Int, loadType: Int) {

            }

        }
    }
}
