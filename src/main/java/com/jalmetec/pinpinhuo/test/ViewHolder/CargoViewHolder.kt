/*
 * Holds an inflated cargo row view for RecyclerView recycling.
 */
package com.jalmetec.pinpinhuo.test.ViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CargoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

}
