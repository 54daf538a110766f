/*
 * Shows LogHistory entries in a RecyclerView using item_browsing_history rows. The nullable list
 * `data` is the only state: addMore appends and reports just the new range, and clear empties the
 * list and redraws everything. Each bind fills the name and time, then switches on the entry's
 * type. Type "0" shows the cargo block with its load and destination addresses, and type "1" shows
 * the job title taken from recruitmentManagement.
 */
package com.jalmetec.pinpinhuo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.LogHistory

class OperationRecordsAdapter(var data: MutableList<LogHistory>?) : RecyclerView.Adapter<OperationRecordsAdapter.ViewHolder>() {


    /**
     * 加载更多
     */
    fun addMore(logList: List<LogHistory>) {
        // The constructor may pass null; without a list here, data?.addAll would skip silently and
        // the notification would cover zero rows.
        if (data == null) {
            data = mutableListOf()
        }
        // The old size is read before appending, so 10 existing rows plus 5 new ones give
        // notifyItemRangeInserted(10, 5).
        val positionStart=itemCount
        data?.addAll(logList)
        notifyItemRangeInserted(positionStart,itemCount-positionStart)
    }
fun clear(){
    // A null list clears nothing, but the full refresh still runs.
    data?.clear()
    notifyDataSetChanged()
}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_browsing_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount():Int {
        // A null list counts as zero rows, so onBindViewHolder is not called.
        return data?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val logHistory = data?.get(position)
        logHistory?.let {
            holder.name.text = it.demo
            holder.time.text = logHistory.getInDateString()
            // mutate() gives this view its own drawable state, so the tint below does not spread
            // to other rows that share the same background drawable.
            holder.tag.background.mutate()
            //0 接单 1 招聘
            when (it.type) {
                "0" -> {
                    holder.tag.text = "抢单"
                    holder.activityType.text = "查看订单 >"
                    DrawableCompat.setTint(holder.tag.background, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                    // Both the cargo block and the job title have their visibility set in each
                    // known branch, because recycled holders keep whatever the previous row
                    // showed.
                    holder.cargoLayout.visibility = View.VISIBLE
                    holder.jobTitle.visibility = View.GONE
                    it.cargo?.let { cargo ->
                        cargo.destination?.let {
                            holder.endSite.text = it
                        }
                        cargo.loadaddr?.let {
                            holder.startSite.text = it
                        }
                    }

                }
                "1" -> {
                    holder.tag.text = "招聘"
                    holder.activityType.text = "查看职位 >"
                    DrawableCompat.setTint(holder.tag.background, ContextCompat.getColor(holder.itemView.context, R.color.color_yellow))
                    holder.cargoLayout.visibility = View.GONE
                    holder.jobTitle.visibility = View.VISIBLE
                    // The job title is written only when the nested name is non-null.
                    it.recruitmentManagement?.let {
                        if (it.name != null) {
                            holder.jobTitle.text = it.name
                        }
                    }
                }
                else -> {}
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name)
        var tag = itemView.findViewById<TextView>(R.id.tag)
        var time = itemView.findViewById<TextView>(R.id.time)
        var jobTitle = itemView.findViewById<TextView>(R.id.jobTitle)
        var startSite = itemView.findViewById<TextView>(R.id.startSite)
        var endSite = itemView.findViewById<TextView>(R.id.endSite)
        var cargoLayout = itemView.findViewById<LinearLayout>(R.id.cargoLayout)
        var activityType = itemView.findViewById<TextView>(R.id.activityType)
    }
}
