/*
 * Binds Cargo orders into GrabOrderViewHolder rows from item_rob_order. Each bind shows or hides
 * optional fields: deposit, tail plate, vehicle type, number of stops, mileage, volume and source.
 * It also shows the price, or a monthly-settlement label with a seal overlay, and the names of the
 * first and last contacts. Those names are masked with hiddenEndStr unless isAllowPreempt(true)
 * has been called, and that call redraws every row. A row tap opens OrderPreviewActivity with the
 * cargo's JSON. The obtain button passes the cargo and its bound position to the registered
 * OnObtainOrderListening. addItem prepends to the list, and removeItem and removeAll shrink it;
 * each one notifies the RecyclerView.
 */
package com.jalmetec.pinpinhuo.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.OrderPreviewActivity
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.other.ViewHolder.GrabOrderViewHolder
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.StringUtil

/**
 * 抢单列表注入
 */
class RobOrderAdapter : RecyclerView.Adapter<GrabOrderViewHolder> {

    /**
     * Backing list, which is null until the constructor or addItem supplies one.
     */
    var cargoList: MutableList<Cargo>? = null

    /**
     * While false, start and end names are masked in every bind.
     */
    private var allowPreempt: Boolean = false
    /**
     * If no listener is set, taps on the obtain button do nothing.
     */
    private var onObtainOrderListening: OnObtainOrderListening? = null

    constructor(cargoList: MutableList<Cargo>?) {
        this.cargoList = cargoList
    }

    fun setOnObtainOrderListening(onObtainOrderListening: OnObtainOrderListening) {
        this.onObtainOrderListening = onObtainOrderListening
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrabOrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rob_order, parent, false)
        return GrabOrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: GrabOrderViewHolder, position: Int) {
        cargoList?.get(position)?.let { cargo ->
            holder.state.text = cargo.cargoType
            holder.time.text = DateUtil.itDateFormat(cargo.deliverDate)
            //保证金
            if (cargo.typeDeposit != null && cargo.typeDeposit != "0") {
                holder.margin.visibility = View.VISIBLE
                holder.marginMoney.visibility = View.VISIBLE
            } else {
                holder.margin.visibility = View.GONE
                holder.marginMoney.visibility = View.GONE
            }
            // Only the exact value "0" hides the tail-plate marker; null or any other value shows
            // it.
            if (cargo.istailplate == "0") {
                holder.tailPlate.visibility = View.GONE
            } else {
                holder.tailPlate.visibility = View.VISIBLE
            }

            // The text is set every time; the visibility chosen above decides whether it is seen.
            holder.marginMoney.text = "￥${cargo.typeDeposit}"
            if (StringUtil.isNotEmpty(cargo.typeName)) {
                holder.carType.text = "需要车型：${cargo.typeName}"
            } else {
                holder.carType.text = ""
            }
            cargo.setDistanceTextView(holder.distance, holder.progressBar)
            // Two contacts are subtracted, so 5 contacts give "3" stops, and 2 or fewer hide the
            // line.
            if (cargo.contactsNum - 2 <= 0) {
                holder.after.visibility = View.GONE
            } else {
                holder.after.text = "途经${cargo.contactsNum - 2}个配送点"
                holder.after.visibility = View.VISIBLE
            }
            if (StringUtil.isEmpty(cargo.sysMileage)) {
                holder.mileage.visibility = View.GONE
            } else {
                holder.mileage.text = "总里程：${cargo.sysMileage}公里"
                holder.mileage.visibility = View.VISIBLE
            }
            if (cargo.volume != null) {
                holder.volume.text = "体积：${cargo.volume}方"
                holder.volume.visibility = View.VISIBLE
            } else {
                holder.volume.visibility = View.GONE
            }
            if (StringUtil.isNotEmpty(cargo.source)) {
                holder.source.visibility = View.VISIBLE
                holder.source.text = cargo.source
            } else {
                holder.source.visibility = View.GONE
            }

            //配送要求
            holder.remark.visibility = View.GONE
            //配送  价格
            //是否显示金额蒙版
            var sysAmount2 = 0.0
            // A value that cannot be parsed leaves 0.0, which sends the row to the
            // monthly-settlement branch below.
            try {
                sysAmount2 = cargo.sysAmount.toDouble()
            } catch (e: Exception) {
            }

            // An empty or non-positive amount shows the settlement label and the seal. For
            // example, "0" or "abc" land here, while "120" shows "￥120".
            if (StringUtil.isEmpty(cargo.sysAmount) || sysAmount2 <= 0) {
                holder.money.text = "￥月结"
                holder.seal.visibility = View.VISIBLE
            } else {
                holder.money.text = "￥${cargo.sysAmount}"
                holder.seal.visibility = View.GONE
            }

            cargo.contactList?.let { contacts ->
                //始发地
                var loadaddr = ""
                // The first contact is the origin. Its name comes from shopName, then shopname if
                // shopName is empty, then the address, then a placeholder.
                if (contacts.size > 0) {
                    val start = contacts[0]
                    loadaddr = if (StringUtil.isEmpty(start.shopName)) start.shopname else {
                        start.shopName
                    }
                    val address = start.address
                    loadaddr = if (StringUtil.isNotEmpty(loadaddr)) {
                        loadaddr
                    } else {
                        if (StringUtil.isNotEmpty(address)) {
                            address
                        } else {
                            "暂无"
                        }
                    }
                    // When preempting is not allowed, even the placeholder is masked by
                    // hiddenEndStr with "*" and 4.
                    if (!allowPreempt) {
                        loadaddr = StringUtil.hiddenEndStr(loadaddr, "*", 4)
                    }
                } else {
                    loadaddr = "暂无"
                }
                holder.startName.text = loadaddr

                //目的地
                var destination = ""
                // The destination is the last contact and needs at least two contacts, because
                // with one contact that entry is the origin.
                if (contacts.size >= 2) {
                    val end = contacts[contacts.size - 1]
                    destination = if (StringUtil.isEmpty(end.shopName)) end.shopname else {
                        end.shopName
                    }
                    val address = end.address
                    destination = if (StringUtil.isNotEmpty(destination)) {
                        destination
                    } else {
                        if (StringUtil.isNotEmpty(address)) {
                            address
                        } else {
                            "暂无"
                        }
                    }
                    if (!allowPreempt) {
                        destination = StringUtil.hiddenEndStr(destination, "*", 4)
                    }
                } else {
                    destination = "暂无"
                }
                holder.endName.text = destination
            }

            //司机查看订单详情
            holder.itemView.setOnClickListener {
                try {
                    val intent = Intent(it.context, OrderPreviewActivity::class.java)
                    // The cargo travels as a JSON string under the "cargo" key, so the receiving
                    // activity must parse it.
                    intent.putExtra("cargo", cargo.jsonString)
                    it.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            //订单抢单、预定
            holder.obtain.setOnClickListener {
                cargo?.let {
                    onObtainOrderListening?.obtain(cargo, position)
                }
            }

        }
    }


    /**
     * 清空数据
     */
    fun removeAll() {
        // A new empty list replaces the old one, so a list the caller passed in is not cleared.
        this.cargoList = mutableListOf();
        notifyDataSetChanged()
    }


    /**
     * 清理数据
     */
    fun removeItem(poi: Int) {
        // A null list skips the removal; an index outside the list throws from removeAt.
        cargoList?.removeAt(poi)
        //notifyItemRemoved的执行，会先将对应position的Holder回收掉
        //再更新position及其后面的holder的position
        //全部图层刷新keep
        notifyItemRemoved(poi);
        // The full refresh rebinds every row, so each obtain listener captures its shifted
        // position.
        notifyDataSetChanged();
    }


    /**
     * Every row is redrawn so the masking of start and end names is decided again.
     */
    fun isAllowPreempt(flag: Boolean) {
        allowPreempt = flag
        //全部图层刷新keep
        notifyDataSetChanged();
    }

    /**
     * 瀑布流处理
     */
    fun addItem(list: MutableList<Cargo>?) {

        // Null or empty input returns with no refresh.
        if (list == null || list.isEmpty()) {
            return
        }

        if (cargoList != null) {
            itemCount//得到当前的总条目数
            // New items go in ahead of the existing ones, so [A, B] plus [C] becomes [C, A, B].
            cargoList?.addAll(0, list)
            notifyDataSetChanged()
            return
        } else {
            // The caller's list itself becomes the backing list, so later removeItem and addItem
            // calls change that list.
            this.cargoList = list
            notifyDataSetChanged()

        }
    }


    override fun getItemCount(): Int {
        return cargoList?.size ?: 3
    }

    /**
     * The obtain button calls obtain with the cargo and its bound position.
     */
    interface OnObtainOrderListening {
        fun obtain(cargo: Cargo, poi: Int)

        fun showDetail(cargo: Cargo)
    }

}
