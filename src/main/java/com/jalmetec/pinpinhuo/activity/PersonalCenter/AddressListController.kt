/*
 * Adapts consignee addresses into a refreshable list for ConsigneeAddressListActivity and turns
 * taps into actions based on that activity's operation field. Rows are bound here, loading is
 * handed back to the activity's loadData, and deletes go to its deleteAddress. In "select" mode a
 * tapped row is returned to the caller as the result. In "view" mode a tap, like the edit button,
 * opens the editor with request code 100, which the activity answers by reloading.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.view.ViewHolder

import java.io.Serializable

class AddressListController(private val activity: ConsigneeAddressListActivity, layout: StateLayout, layout1: SmartRefreshLayout) : RecyclerViewHelp<ConsigneeAddress, ViewHolder.ConsigneeAddress>(layout, layout1) {
    override fun getViewHolder(v: View?): ViewHolder.ConsigneeAddress = ViewHolder.ConsigneeAddress(v!!)
    override fun onClickView(t: ConsigneeAddress?, position: Int, view: View) {
        if (activity.operation == "select") {
            t?.also {
                // The chosen address travels back on the activity's own launching intent under
                // "consigneeAddress", and the activity finishes right after setting the result.
                activity.intent.putExtra("consigneeAddress", it as Serializable)
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
        } else if (activity.operation == "view") {
            val intent = Intent(view.context, EditConsigneeAddressActivity::class.java)
            intent.putExtra("ConsigneeAddress", t as Serializable)
            activity.startActivityForResult(intent, 100)
        }
    }

    override fun onLoad(baseModel: BaseModel) {
        activity.loadData(baseModel)
    }

    override fun onBindViewHolder(t: ConsigneeAddress?, holder: ViewHolder.ConsigneeAddress, position: Int) {
        holder.name.text = t?.name ?: "-"
        holder.phone.text = t?.phone ?: "-"
        // Null parts collapse to empty strings, so a missing city simply joins province and
        // district directly with no gap.
        holder.address.text = (t?.province ?: "") + (t?.city ?: "") + (t?.district ?: "") + (t?.detailed ?: "")
        // Only the string "1" counts as default; null or any other value leaves the box unchecked.
        holder.isDefaultCheck.isChecked = (t?.isDefault == "1")

        holder.editBtn.setOnClickListener {
            val intent = Intent(it.context, EditConsigneeAddressActivity::class.java)
            intent.putExtra("ConsigneeAddress", t as Serializable)
            activity.startActivityForResult(intent, 100)
        }

        holder.deleteBtn.setOnClickListener {
            activity.deleteAddress(t?.id)
        }
    }

    override fun onStateRefreshClick(code: Int) {
        when (code) {
            // State code 1 makes the state view act as the add-address button; every other code
            // keeps the base refresh behavior.
            1 -> activity.findViewById<TextView>(R.id.addAddress).callOnClick()
            else -> super.onStateRefreshClick(code)
        }
    }
}
