/*
 * Hosts the consignee address list, reading its mode from the launching intent before building an
 * AddressListController over the state, refresh and recycler views. The controller calls loadData
 * to fetch addresses and deleteAddress for row deletes. Each of those calls ends by feeding the
 * controller, showing its failure state, or reloading it. Adds and edits are started with request
 * code 100, and a RESULT_OK reply to that code reloads the list.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder

class ConsigneeAddressListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consignee_address_list)
        supportActionBar?.hide()
        initData()
        initView()
    }

    private fun initView() {

    }

    private fun initData() {

        // The "operation" extra is required: without it the !! throws. Its value decides whether
        // row taps select an address or open it for editing.
        operation = intent.getStringExtra("operation")!!

        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finishAfterTransition()
        }

        findViewById<TextView>(R.id.addAddress).setOnClickListener {
            startActivityForResult(Intent(this, EditConsigneeAddressActivity::class.java), 100)
        }

        mListControler = AddressListController(
                this,
                findViewById(R.id.stateLayout),
                findViewById(R.id.refreshLayout))
                .also {
                    // The layout manager is set before setListView hands the recycler view to the
                    // controller.
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
                    it.setListView(R.layout.item_consignee_address, findViewById(R.id.recyclerView))
                }
    }


    var operation: String = "view"
    var mListControler: RecyclerViewHelp<ConsigneeAddress, ViewHolder.ConsigneeAddress>? = null
    fun deleteAddress(id: String?) {
        HttpHelp.deleteAddress(id, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                showSucess("删除成功")
                // A successful delete refreshes the list by asking the controller to reload.
                mListControler?.reload()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                showWarning(failureInfo?.msg ?: "删除失败")
            }

        })
    }

    fun loadData(baseModel: BaseModel?) {

        HttpHelp.getUserAddressList(object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                val code = base?.getString("code")
                // Built up front so every non-"0" branch reports the server's msg and numeric
                // code, with -1 when the code is missing.
                val failureInfo = FailureInfoModel(base?.msg, base?.code ?: -1)
                when (code) {
                    "0" -> {
                        // A "0" response with no parsable data array, or no controller yet, ends
                        // silently without updating the list.
                        val list = base?.parseArray("data", ConsigneeAddress::class.java) ?: return
                        mListControler?.loadData(list, base) ?: return
                    }
                    "1" -> {
                        failureInfo.also {
                            // Code "1" means the user has no addresses, so the failure view
                            // becomes an add prompt with the add icon.
                            it.msg = "您暂无收货地址\n　  立即添加"
                            it.imgId = R.drawable.ic_add
                        }
                        onFailure(failureInfo)
                    }
                    else -> {
                        onFailure(failureInfo)
                    }
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                mListControler?.showFailure(failureInfo)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only request code 100, used by both the add button and the controller's edit
                // paths, triggers a reload.
                100 -> mListControler?.reload()
            }
        }
    }

}
