/*
 * Builds or edits the ordered list of delivery nodes (contacts) for a cargo order and submits it
 * to the server. The "type" extra decides what the submit button does: post a new order through
 * addOrder, or save the node list of the passed-in cargo through updateCargo. Nodes are added or
 * edited in AddContackActivity and come back through onActivityResult, where they are merged into
 * SetContactAdapter. Each row opens a dialog that offers edit or delete, and the sorting button
 * asks the server to reorder the nodes by distance. After an update, relaodCargo fetches the cargo
 * again and breakCargoDetail returns it to the caller with RESULT_OK.
 */
package com.jalmetec.pinpinhuo.activity.Task

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.mapNavigation.AddContackActivity
import com.jalmetec.pinpinhuo.adapter.SetContactAdapter
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.Utils
import com.jalmetec.pinpinhuo.view.dialog.ZLoading
import com.jalmetec.pinpinhuo.view.dialog.SetContactDialog

class AddOrderActivity : BaseActivity() {

    /**
     * The adapter holds the working node list, and every submit, sort and empty-state check reads
     * it through getData() or itemCount.
     */
    private var adapter: SetContactAdapter? = null
    /**
     * The cargo stays null when the "cargo" extra is missing or is not a CargoDetail, because the
     * cast in onCreate then throws.
     */
    private var cargo: CargoDetail? = null
    /**
     * ADD_CONTACT and SET_CONTACT tell onActivityResult whether the result appends a new node or
     * replaces an existing one.
     */
    private val ADD_CONTACT: Int = 101
    private val SET_CONTACT: Int = 102
    companion object {
        /**
         * These values are compared with the "type" extra. Any other value, or none, leaves the
         * submit button with no listener.
         */
        var Type_Add = "add"
        var Type_Update_Cargo = "updateCargo"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order)

        setTitle("新增订单")
        try {
            // A missing extra makes this cast throw, so the catch block starts an empty adapter.
            // ArrayList(...) gives the adapter its own mutable list.
            cargo = intent.getSerializableExtra("cargo") as CargoDetail
            adapter = SetContactAdapter(ArrayList(cargo?.contactList ?: emptyList()))
        } catch (e: Exception) {
            adapter = SetContactAdapter(ArrayList())
        }

        var type = intent.getStringExtra("type")

        // Kotlin's nullable equals returns false for a null type, so a missing extra falls through
        // both branches without crashing.
        if (type.equals(Type_Add)) {
            setTitle("新增订单")
            findViewById<Button>(R.id.submit).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addOrder()
                }
            })
        } else if (type.equals(Type_Update_Cargo)) {
            setTitle("修改配送节点")

            findViewById<Button>(R.id.submit).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    updateCargo()
                }
            })
        }


        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.attacthRecycle(findViewById<RecyclerView>(R.id.recyclerView), LinearLayoutManager(findViewById<RecyclerView>(R.id.recyclerView).context))

        // The empty view's refresh action is routed to the add card, so the empty state doubles as
        // an "add node" button.
        if (adapter != null && adapter!!.itemCount <= 0) {
            findViewById<StateLayout>(R.id.stateLayout).showEmptyView("添加节点", R.drawable.ic_add)
        }

        adapter?.onItemClickListener = (object : SetContactAdapter.OnItemClickListener {
            override fun clickItem(item: Contact, position: Int) {
                var icon = R.drawable.ic_text_loca
                var iconColor = R.color.colorPrimary
                // Node types "1" and "4" get the orange warehouse icon. Every other type keeps the
                // primary-colored location icon.
                if (item.type.equals("1") || item.type.equals("4")) {
                    icon = R.drawable.ic_warehouse
                    iconColor = R.color.ic_color_orange
                }
                SetContactDialog.getDialog(getActivity())
                        .setIcon(icon).setIconColor(iconColor)
                        .setTitle("${item.linkman}:${item.mobile}")
                        .setContent(item.address)
                        .addItem("编辑", R.color.colorPrimary, R.drawable.ic_edit_24dp, R.color.colorPrimary)
                        .addItem("删除", R.color.color_red, R.drawable.ic_delete, R.color.color_red)
                        .setOnItemClick(object : SetContactDialog.OnDialogBtnItemClickListener {
                            override fun itemClick(view: View, dialog: SetContactDialog, which: Int) {
                                dialog.dismiss()
                                // The value of which follows the order the items were added to the
                                // dialog: 0 is edit and 1 is delete.
                                when (which) {
                                    0 -> {
                                        // 点击编辑
                                        var intent = Intent(getActivity(), AddContackActivity::class.java)
                                        intent.putExtra("contact", item)
                                        // The row position travels to the editor and back, so
                                        // onActivityResult can replace the same row.
                                        intent.putExtra("position", position)
                                        startActivityForResult(intent, SET_CONTACT)
                                    }
                                    1 -> {
                                        // 点击删除
                                        adapter?.removeItem(position)

                                        // The list is checked again after a removal, so deleting
                                        // the last node brings back the empty prompt.
                                        if (adapter != null && adapter!!.itemCount <= 0) {
                                            findViewById<StateLayout>(R.id.stateLayout).showEmptyView("添加节点", R.drawable.ic_add)
                                        }
                                    }

                                }
                            }
                        })
                        .show()
            }
        })
        findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                // refreshClick reuses btnClick with the add card, so the empty-state button
                // behaves exactly like the add card.
                btnClick(findViewById<CardView>(R.id.add))
            }

            override fun loginClick() {

            }
        })

        AnimUtil.setBtnZoomAnim(findViewById<CardView>(R.id.add), 0.9f)

    }

    /**
     * btnClick picks an action by comparing the clicked view with the add card and the sorting
     * button. Any other view does nothing.
     */
    fun btnClick(view: View) {
        when (view) {

            findViewById<CardView>(R.id.add) -> {
                var intent = Intent(this, AddContackActivity::class.java);
                // The position is the current count, so a new node is appended at the end. For
                // example, with 3 nodes the new one gets position 3.
                intent.putExtra("position", adapter?.itemCount)
                startActivityForResult(intent, ADD_CONTACT)
            }

            findViewById<Button>(R.id.sorting) -> {
                if (adapter != null) {
                    ZLoading.getZLoadingUtil(getActivity()).showLoading("正在排序", false)
                    HttpHelp.distanceSort(adapter!!.getData(), object : IHttpCallback {
                        override fun onSucess(base: BaseModel?) {
                            ZLoading.getZLoadingUtil(getActivity()).dismiss()
                            BToast.warning(getActivity()).text("排序成功").show()
                            // The reordered nodes are read from "cargoArray". If that array is
                            // absent, the list stays as it was even though the success toast has
                            // already been shown.
                            var lists: MutableList<Contact>? = base?.parseArray("cargoArray", Contact::class.java)
                            if (lists != null) {
                                adapter?.update(lists)
                            }
                        }

                        override fun onFailure(failureInfo: FailureInfoModel?) {
                            ZLoading.getZLoadingUtil(getActivity()).dismiss()
                            BToast.warning(getActivity()).text("排序失败").show()
                        }

                    })
                }
            }
        }
    }


    /**
     * 保存订单
     */
    private fun addOrder() {
        if (adapter != null) {
            var data: List<Contact> = adapter!!.getData();
            // An order needs at least two nodes. With only one node, a warning is shown and no
            // request is sent.
            if (data.size < 2) {
                showWarning("节点数量不能小于两个")
                return;
            }
            ZLoading.getZLoadingUtil(getActivity()).showLoading("正在保存", false)
            HttpHelp.addCargo(data, object : IHttpCallback {

                override fun onSucess(base: BaseModel?) {
                    ZLoading.getZLoadingUtil(getActivity()).dismiss()
                    BToast.warning(getActivity()).text("添加订单成功").show();
                    // The shared Utils.isUpdateTask flag is raised before the screen closes.
                    Utils.isUpdateTask = true
                    finish()
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    ZLoading.getZLoadingUtil(getActivity()).dismiss()
                    BToast.warning(getActivity()).text("添加订单失败").show();
                }


            })
        }
    }


    /**
     * 更新订单
     */
    private fun updateCargo() {
        if (adapter != null) {
            var data: List<Contact> = adapter!!.getData();
            if (data.size < 2) {
                showWarning("节点数量不能少于2")
                return;
            }
            ZLoading.getZLoadingUtil(getActivity()).showLoading("正在保存节点", false)
            // The update goes to the cargoId of the cargo that was passed in through the intent.
            HttpHelp.updateCargoContacts(cargo!!.cargoId, data, object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    ZLoading.getZLoadingUtil(getActivity()).dismiss()
                    // Only a response code of 0 triggers a reload. Any other code just dismisses
                    // the loading dialog and shows nothing.
                    if (base?.code != null && base?.code!! == 0) {
                        relaodCargo()
                    }

                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    ZLoading.getZLoadingUtil(getActivity()).dismiss()
                    showWarning(failureInfo?.msg ?: "保存失败")
                }

            })
        }
    }


    /*
    * 重新加载运单
    * */
    private fun relaodCargo() {
        ZLoading.getZLoadingUtil(getActivity()).showLoading("正在更新订单", false)
        // The reload sends the current position from PositionUtil together with the cargoId, or an
        // empty string if the cargo is null.
        HttpHelp.getCargoView3(PositionUtil.getInstance().latLng, cargo?.cargoId
                ?: "", object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss()
                // cargo is replaced by the reloaded order only when parsing succeeds.
                val reloaded = base?.parseObject(CargoDetail::class.java)
                if (reloaded != null) {
                    cargo = reloaded
                    // 更新成功
                    breakCargoDetail();
                    showSucess("保存成功")
                } else {
                    showWarning("更新订单信息失败")
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss()
                showWarning("更新订单信息失败")
            }
        })
    }

    /**
     * breakCargoDetail puts the refreshed cargo back into the launching intent under "cargo" and
     * finishes with RESULT_OK, so the caller receives the updated detail.
     */
    private fun breakCargoDetail() {
        var intent: Intent = getIntent()
        var bundle: Bundle = Bundle()

        bundle.putSerializable("cargo", cargo);
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK, for either request code, shows the "cancelled" toast and
        // changes nothing.
        if (resultCode != RESULT_OK) {
            BToast.warning(this).text("已取消").show()
        } else {
            try {
                if (ADD_CONTACT == requestCode) {
                    // The editor returns the contact as a JSON string. If parsing fails, the catch
                    // block below handles it.
                    var contact = JSON.parseObject(data?.getStringExtra("contact"), Contact::class.java)
                    adapter?.addItem(contact)
                    findViewById<StateLayout>(R.id.stateLayout).showContentView()
                } else if (SET_CONTACT == requestCode) {
                    var contact = JSON.parseObject(data?.getStringExtra("contact"), Contact::class.java)
                    // -1 is the default that marks a missing position. In that case the edited
                    // contact is ignored.
                    var position = data?.getIntExtra("position", -1)

                    if (position != null && position != -1) {
                        adapter?.changedItem(contact, position)
                    }
                }
            } catch (e: Exception) {
                // Only failures when adding a node are reported. A failure while editing passes
                // silently.
                if (ADD_CONTACT == requestCode)
                    BToast.warning(this).text("未添加").show()
            }

        }
    }


}
