/*
 * Looks up and holds the views of one grab-order list row, so an adapter can fill them on bind
 * without searching the layout again. Every field is assigned in the constructor, so each one is
 * set before the holder is handed back. The constructor also gives the row and its obtain button a
 * press effect.
 */
package com.jalmetec.pinpinhuo.other.ViewHolder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil

class GrabOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var distance: TextView
    var endName: TextView
    var startName: TextView
    var remark: TextView
    var source: TextView
    var time: TextView
    var state: TextView
    var obtain: TextView
    var margin: TextView
    var after: TextView
    var carType: TextView
    var mileage: TextView
    var volume: TextView
    var marginMoney: TextView
    var tailPlate: TextView

    var seal: ImageView
    var money: TextView
    var progressBar: ProgressBar

    init {
        remark = itemView.findViewById(R.id.remark)
        distance = itemView.findViewById(R.id.distance)
        endName = itemView.findViewById(R.id.endName)
        startName = itemView.findViewById(R.id.startName)
        after = itemView.findViewById(R.id.after)
        time = itemView.findViewById(R.id.time)
        margin = itemView.findViewById(R.id.margin)
        progressBar = itemView.findViewById(R.id.progressBar)
        state = itemView.findViewById(R.id.state)
        source = itemView.findViewById(R.id.source)
        volume = itemView.findViewById(R.id.volume)
        obtain = itemView.findViewById(R.id.obtain)
        carType = itemView.findViewById(R.id.carType)
        marginMoney = itemView.findViewById(R.id.marginMoney)
        mileage = itemView.findViewById(R.id.mileage)
        money = itemView.findViewById(R.id.money)
        tailPlate = itemView.findViewById(R.id.tailPlate)
        // The field is named seal, but it is bound to the sealImg id, so a layout change must keep
        // that id.
        seal = itemView.findViewById(R.id.sealImg)

        // The row and the obtain button each get AnimUtil's zoom effect: the row is passed 0.95
        // and the button 0.9.
        AnimUtil.setBtnZoomAnim(itemView, 0.95f)
        AnimUtil.setBtnZoomAnim(obtain, 0.9f)
    }
}
