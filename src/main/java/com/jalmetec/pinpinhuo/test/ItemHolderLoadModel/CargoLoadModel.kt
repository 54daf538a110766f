package com.jalmetec.pinpinhuo.test.ItemHolderLoadModel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.test.Base.BaseItemLoadModel
import com.jalmetec.pinpinhuo.test.Model.CargoModel
import com.jalmetec.pinpinhuo.test.ViewHolder.CargoViewHolder

/**
 * Item model for CargoModel rows, built from R.layout.item_cargo_source.
 */
class CargoLoadModel:BaseItemLoadModel<CargoModel,CargoViewHolder>() {
    override fun getView(parent: ViewGroup, viewType: Int): CargoViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_cargo_source,parent,false)
        return CargoViewHolder(inflate)
    }

    override fun setViewHolderListener(listener: View.OnClickListener) {
        super.setViewHolderListener(listener)

    }

    override fun setViewHolder(holder: CargoViewHolder, data: CargoModel?, position: Int) {
        // Attaches the listener to the row view each time a row is bound; taps do nothing until a
        // listener is set.
        holder.itemView.setOnClickListener(mListener)
    }
}
