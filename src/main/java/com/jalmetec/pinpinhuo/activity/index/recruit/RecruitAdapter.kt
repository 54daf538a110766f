/*
 * Binds a growing list of Recruit postings to RecyclerView rows and opens RecruitActivity for a
 * tapped row. Each bind fills the row's text views, with fallbacks for empty fields, and sets a
 * click handler that first sends a user log, then starts the detail screen with the posting as the
 * "recruit" extra. Callers append pages with addMore and reset with clear.
 */
package com.jalmetec.pinpinhuo.activity.index.recruit

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Recruit
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.StringUtil

class RecruitAdapter : RecyclerView.Adapter<RecruitAdapter.ViewHolder>() {

    /**
     * Within this class it changes only through addMore and clear, each followed by a notify call.
     */
    var datalist = mutableListOf<Recruit>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recruit, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val recruit = datalist[position]

        // A new listener is set on every bind and captures that position's posting, so a recycled
        // row opens the posting it currently shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The log request's result is ignored, and the activity starts without waiting for
                // it.
                uploadLog(recruit.id)

                val context = holder.itemView.context
                val intent = Intent(context, RecruitActivity::class.java)
                intent.putExtra("recruit", recruit)
                context.startActivity(intent)
            }

        })

        if (StringUtil.isNotEmpty(recruit.treatment)) {
            holder.salary.text = recruit.treatment
        } else {
            holder.salary.text = "面谈"
        }

        // Falls back to province, city and area joined with no separator, e.g. A, B and C give
        // "ABC"; if that is empty too, a fixed placeholder is shown.
        val workingLocation: String =
            if (StringUtil.isNotEmpty(recruit.workingLocation)) recruit.workingLocation else recruit.provName + recruit.cityName + recruit.areaName
        if (StringUtil.isNotEmpty(workingLocation)) {
            holder.workingLocation.text = workingLocation
        } else {
            holder.workingLocation.text = "未定工作地址"
        }

        if (StringUtil.isNotEmpty(recruit.name)) {
            holder.duties.text = recruit.name
        } else {
            holder.duties.text = "-"
        }

        if (StringUtil.isNotEmpty(recruit.officeHours)) {
            holder.workTime.text = recruit.officeHours
        } else {
            holder.workTime.text = "工作时间未确定"
        }

        // 招聘+车型+司机
        if (StringUtil.isNotEmpty(recruit.models)) {
            holder.name.text = "招聘" + recruit.models + "司机"
        } else {
            holder.name.text = "-"
        }

        // wanted 为 "0" 时显示紧急标识
        if (StringUtil.isNotEmpty(recruit.wanted) && recruit.wanted == "0") {
            holder.emergency.visibility = View.VISIBLE
        } else {
            holder.emergency.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    /**
     * Sends a log with the fixed first argument "1" and the posting id; both callbacks ignore the
     * outcome.
     */
    private fun uploadLog(id: String) {
        HttpHelp.setUserLogHttp("1", id, object : IHttpCallback {
            override fun onFailure(failureInfo: FailureInfoModel?) {
            }

            override fun onSucess(base: BaseModel?) {
            }
        })
    }


    /**
     * Null or empty lists are ignored. Otherwise rows are appended and only the new range is
     * announced: 10 existing plus 5 new notifies an insert at 10 of 5 items.
     */
    fun addMore(datalist: List<Recruit>?) {
        datalist?.let {
            if (it.size > 0) {
                val startPosition = this.itemCount
                this.datalist.addAll(it)
                this.notifyItemRangeInserted(startPosition, this.itemCount - startPosition)
            }
        }
    }

    /**
     * A full data-set change is used because every row is removed at once.
     */
    fun clear() {
        this.datalist.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Looks up the six text views once per holder and applies the zoom animation when the holder
     * is created, not on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var salary: TextView = itemView.findViewById(R.id.salary)
        var duties: TextView = itemView.findViewById(R.id.duties)
        var workTime: TextView = itemView.findViewById(R.id.work_time)
        var name: TextView = itemView.findViewById(R.id.name)
        var workingLocation: TextView = itemView.findViewById(R.id.workingLocation)
        var emergency: TextView = itemView.findViewById(R.id.emergency)

        init {
            AnimUtil.setBtnZoomAnim(itemView)
        }
    }
}
