/*
 * Shows an ordered list of Contact stops in a drag-reorderable RecyclerView and keeps each stop's
 * type code consistent with its place in the list. Binding a row rewrites that contact's type in
 * place, so the first row holds the warehouse code and the last row holds the end code. move only
 * swaps list entries; types are corrected when rows are bound again. The adapter shares its list
 * with callers through getData and update. Row clicks are passed to onItemClickListener.
 */
package com.jalmetec.pinpinhuo.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.StringUtil

import java.util.Collections

class SetContactAdapter(private var contactList: MutableList<Contact>) : RecyclerDragItemAdapter<SetContactAdapter.ViewHolder>() {

    /**
     * Optional; while it is null, row clicks are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_min, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The contact object itself is changed below, so the new type stays in the shared list.
        val contact = contactList[position]
        // Re-type items after reordering: only the first may be "1", only the last may be "2"
        when {
            position == 0 && contact.type == "4" -> contact.type = "1"
            position != 0 && contact.type == "1" -> contact.type = "4"
            position == itemCount - 1 && contact.type == "3" -> contact.type = "2"
            position != itemCount - 1 && contact.type == "2" -> contact.type = "3"
        }
        // mutate() keeps this background's tint from reaching other views that share the same
        // drawable state.
        holder.state.background.mutate()
        if (contact.type == "1" || contact.type == "4") {
            holder.icon.setImageResource(R.drawable.ic_warehouse)
            // Mutated after each setImageResource so the tint applies only to this row's icon.
            holder.icon.drawable.mutate()
            DrawableCompat.setTint(holder.icon.drawable, ContextCompat.getColor(holder.itemView.context, R.color.ic_color_orange))
            DrawableCompat.setTint(holder.state.background, ContextCompat.getColor(holder.itemView.context, R.color.ic_color_orange))
        } else {
            holder.icon.setImageResource(R.drawable.ic_text_loca)
            holder.icon.drawable.mutate()
            DrawableCompat.setTint(holder.icon.drawable, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
            DrawableCompat.setTint(holder.state.background, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
        }
        // Falls back to the shop name when there is no linkman.
        if (StringUtil.isNotEmpty(contact.linkman)) {
            holder.name.text = contact.linkman
        } else {
            holder.name.text = contact.shopName
        }
        holder.phone.text = contact.mobile
        holder.address.text = contact.address
        // Type codes "1", "2" and "4" each get their own label. Any other code, including "3",
        // gets the else label.
        when (contact.type) {
            "1" -> holder.state.text = "仓库"
            "2" -> holder.state.text = "终点"
            "4" -> holder.state.text = "添货点"
            else -> {
                holder.state.text = "卸货点"
            }
        }
        // The lambda keeps the position from bind time, which is why rows after a removal are
        // rebound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.clickItem(contact, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.contact_name)
        var phone: TextView = view.findViewById(R.id.contact_phone)
        var address: TextView = view.findViewById(R.id.contact_address)
        var state: TextView = view.findViewById(R.id.contact_state)
        var icon: ImageView = view.findViewById(R.id.icon)

        init {
            // Attached once when the holder is created, not again on each bind.
            AnimUtil.setBtnZoomAnim(view, 0.95f)
        }
    }

    override fun move(start: Int, end: Int) {
        // Only the backing list is swapped here. Types are normalized when the moved rows are next
        // bound.
        Collections.swap(contactList, start, end)
    }

    /**
     * The former last row is rebound as well, so its "2" can turn into "3". With 3 items, index 2
     * is inserted and index 1 changed.
     */
    fun addItem(contact: Contact) {
        contactList.add(contact)
        notifyItemInserted(contactList.size - 1)
        if (contactList.size > 1) {
            notifyItemChanged(contactList.size - 2)
        }
    }

    fun changedItem(contact: Contact, position: Int) {
        // Rebinding the row runs the type normalization on the replacement contact.
        contactList[position] = contact
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        contactList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows from position on, so their click positions and first/last types follow
        // the shift. Removing the last row rebinds the new last one, so it becomes the end point.
        notifyItemRangeChanged(position, itemCount)
        if (position == itemCount && position > 0) notifyItemChanged(position - 1)
    }

    fun update(contactList: MutableList<Contact>) {
        // Keeps the caller's list object, so later changes through either reference affect this
        // adapter.
        this.contactList = contactList
        notifyDataSetChanged()
    }

    fun getData(): MutableList<Contact> {
        // Returns the live list, including any types rewritten during binding.
        return contactList
    }

    interface OnItemClickListener {
        fun clickItem(contact: Contact, position: Int)
    }
}
