/*
 * Shows a RecyclerView list of driver share records, where each row gets its today and total
 * scores and counts from a network request the first time its item is bound. Binding puts holders
 * whose item is not yet loaded into a queue, and loadDetailData drains that queue one request at a
 * time: each reply starts the request for the next queued holder before it writes its own result.
 * isStatrLoadTask marks a running request chain, so binding starts a new chain only when none is
 * active. Results are stored on the DriverShareInfo with isLoad set, so later binds reuse them
 * without another request.
 */
package com.jalmetec.pinpinhuo.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.SharePeopleBrowsingListActivity
import com.jalmetec.pinpinhuo.entity.DriverShareInfo
import com.jalmetec.pinpinhuo.entity.TotalRevenueScore
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.StringUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedList

class MyShareListAdapter : RecyclerView.Adapter<MyShareListAdapter.ViewHoldre>() {
    /**
     * Rows are appended by addMore and emptied by clear; the position passed to onBindViewHolder
     * indexes this list.
     */
    private val shareInfoList: MutableList<DriverShareInfo> = ArrayList()
    /**
     * Holders waiting for scores, in bind order; a recycled holder is moved to the tail rather
     * than added twice.
     */
    private var mWaitingLoadList = LinkedList<ViewHoldre>()
    /**
     * Set when a request chain starts, and cleared only when a reply finds the queue empty.
     */
    private var isStatrLoadTask = false
    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    var isItemClickable = true

    // Loads the scores for the first waiting holder, then continues with the next one in the queue.
    @Synchronized
    fun loadDetailData(dsi: DriverShareInfo?) {
        // The method is @Synchronized on the adapter and is re-entered from its own callbacks to
        // process the next holder.
        isStatrLoadTask = true
        // The head holder is taken off the queue here; callers pass that same holder's bindData as
        // dsi.
        val vh = mWaitingLoadList.firstOrNull()
        if (vh != null) {
            mWaitingLoadList.remove(vh)
        }
        // Mobile and uid of the requested item identify whose scores are fetched.
        HttpHelp.getTotalRevenueScore(dsi?.mobile, dsi?.uid, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // The next request is started before this result is applied, so the chain keeps
                // going whatever the response code is.
                if (mWaitingLoadList.size > 0) {
                    loadDetailData(mWaitingLoadList.firstOrNull()?.bindData)
                } else {
                    isStatrLoadTask = false
                }
                // Only code "0" counts as success; any other code goes through the failure path.
                if (base?.getString("code") == "0") {
                    val score = base?.parseObject("data", TotalRevenueScore::class.java)
                    // The scores belong to the requested item, even if the holder shows another by now.
                    val bindData = dsi
                    bindData?.todayIntegral = score?.todayScore
                    bindData?.integral = score?.totalScore
                    bindData?.todaycount = score?.todayCount
                    bindData?.count = score?.totalCount
                    bindData?.isLoad = true
                    // Only refresh the row if the holder still shows the requested item
                    if (dsi == vh?.bindData) {
                        // vh is null when the queue was empty at call time, and then no row is
                        // touched, although the item is still marked loaded.
                        if (vh != null) {
                            showItemLoading(vh, false)
                            setItemLoadInfo(vh, bindData?.todayIntegral, bindData?.todaycount, bindData?.count, bindData?.integral)
                        }
                    }
                    vh?.itemView?.tag = null
                } else {
                    // A non-"0" code reuses the failure handling to keep the queue moving.
                    onFailure(FailureInfoModel())
                }
            }

            override fun onFailure(failureInfoModel: FailureInfoModel?) {
                // A failure leaves the item unloaded, so binding it again queues it once more.
                if (mWaitingLoadList.size > 0) {
                    loadDetailData(mWaitingLoadList.firstOrNull()?.bindData)
                    return
                }
                isStatrLoadTask = false
            }

        })
    }

    fun addMore(list: List<DriverShareInfo>) {
        // An empty list changes nothing and sends no notification.
        if (list.size <= 0) {
            return
        }
        val startIndex: Int = itemCount
        shareInfoList.addAll(list)
        // With 20 rows and 10 added, this notifies inserting the range starting at 20 with count
        // 10.
        notifyItemRangeInserted(startIndex, itemCount - startIndex)
    }

    fun clear() {
        shareInfoList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoldre {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share_record, parent, false)
        return ViewHoldre(view)
    }

    override fun getItemCount(): Int {
        return shareInfoList.size
    }

    override fun onBindViewHolder(holder: ViewHoldre, position: Int) {
        val info = shareInfoList[position]
        // The holder records its item so loadDetailData can check whether the row still shows the
        // item whose reply arrived.
        holder.bindData = info
        if (!info.isLoad) {
            // Removing before adding keeps each holder in the queue once and puts it last, after
            // the holders bound earlier.
            if (mWaitingLoadList.contains(holder))
                mWaitingLoadList.remove(holder)
            mWaitingLoadList.add(holder)
            showItemLoading(holder, true)
            // A running chain will reach this holder on its own, so a new request starts only when
            // no chain is active.
            if (!isStatrLoadTask) {
                loadDetailData(mWaitingLoadList.firstOrNull()?.bindData)
            }
        } else {
            // Loaded items show their stored values at once and send no request.
            showItemLoading(holder, false)
            setItemLoadInfo(holder, info.todayIntegral, info.todaycount, info.count, info.integral)
        }
        if (isItemClickable) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    holder.itemView.context?.let {
                        val intent = Intent(it, SharePeopleBrowsingListActivity::class.java)
                        // The whole item is passed as a Serializable extra under "driverInfo".
                        intent.putExtra("driverInfo", info as Serializable)
                        it.startActivity(intent)
                    }
                }
            })
        }
        // The name and mobile are joined by a full-width space.
        if (StringUtil.isNotEmpty(info.name) || StringUtil.isNotEmpty(info.mobile)) {
            holder.name.text = info.name + "　" + info.mobile
        }
        if (StringUtil.isNotEmpty(info.registerDete)) {
            holder.createDate.text = DateUtil.getDateToString(info.registerDete?.toLong() as Long)
        }
        // An empty own hides the badge; "0" tints it with color_red and any other value with
        // colorPrimary.
        if (StringUtil.isNotEmpty(info.own)) {
            holder.carStatus.visibility = View.VISIBLE
            // mutate() gives this row its own background drawable, so the tint does not spread to
            // other rows that share the drawable.
            holder.carStatus.background.mutate()
            if (info.own == "0") {
                DrawableCompat.setTint(holder.carStatus.background, ContextCompat.getColor(holder.itemView.context, R.color.color_red))
                holder.carStatus.text = "无车"
            } else {
                DrawableCompat.setTint(holder.carStatus.background, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                holder.carStatus.text = "有车"
            }
        } else {
            holder.carStatus.visibility = View.GONE
        }
    }

    /**
     * Parameter order is today's score, today's count, total count, total score. A null shows "-":
     * todayIntegral = "12" and todayCount = null give "+ 12 积分" and "- 单".
     */
    fun setItemLoadInfo(holder: ViewHoldre, todayIntegral: String?, todayCount: String?, totalCount: String?, totalIntegral: String?) {
        holder.integral?.text = "+ " + (todayIntegral ?: "-") + " 积分"
        holder.orderNumber?.text = (todayCount ?: "-") + " 单"
        holder.totalOrderNumber?.text = totalCount ?: "-"
        holder.totalIntegral?.text = totalIntegral ?: "-"
    }

    /**
     * true hides the four value fields and shows progress1; false does the reverse.
     */
    fun showItemLoading(holder: ViewHoldre, flag: Boolean) {
        holder.integral?.visibility = if (flag) View.GONE else View.VISIBLE
        holder.orderNumber?.visibility = if (flag) View.GONE else View.VISIBLE
        holder.totalOrderNumber?.visibility = if (flag) View.GONE else View.VISIBLE
        holder.totalIntegral?.visibility = if (flag) View.GONE else View.VISIBLE
        holder.progress1?.visibility = if (flag) View.VISIBLE else View.GONE
        // Resetting to "-" while loading clears values that a recycled holder may still show from
        // an earlier item.
        if (flag) {
            setItemLoadInfo(holder, null, null, null, null)
        }
    }

    /**
     * Views are looked up once per inflated row, and bindData is replaced on every bind.
     */
    class ViewHoldre(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bindData: DriverShareInfo? = null
        var name = itemView.findViewById<TextView>(R.id.name)
        var createDate = itemView.findViewById<TextView>(R.id.createDate)
        var totalOrderNumber = itemView.findViewById<TextView>(R.id.totalOrderNumber)
        var totalIntegral = itemView.findViewById<TextView>(R.id.totalIntegral)
        var orderNumber = itemView.findViewById<TextView>(R.id.orderNumber)
        var integral = itemView.findViewById<TextView>(R.id.integral)
        var carStatus = itemView.findViewById<TextView>(R.id.carStatus)
        var progress1 = itemView.findViewById<ProgressBar>(R.id.progress1)
    }
}
