/*
 * Keeps the backing list for a RecyclerView adapter and tells RecyclerView which rows changed when
 * the list is replaced, appended to or shrunk. Subclasses supply the view holders and binding.
 * getData() returns the live list, so changes made through it send no notifications.
 */
package com.jalmetec.pinpinhuo.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BasePagingListAdapter<T, VH : RecyclerView.ViewHolder>() :RecyclerView.Adapter<VH>() {
    var dataList = mutableListOf<T>()

    fun setData(data: List<T>?) {
        dataList.clear()
        data?.let {
            dataList.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun add(data: List<T>?) {
        data?.let {
            // The added range is worked out from itemCount before and after, so itemCount must
            // follow dataList.size: 5 rows plus 3 gives notifyItemRangeInserted(5, 3).
            val size = itemCount
            dataList.addAll(it)
            notifyItemRangeInserted(size, itemCount - size)
        }
    }

    fun removeItem(t: T?) {
        val pos = dataList.indexOf(t)
        notifyItemRemoved(pos)
        dataList.remove(t)
        // Later rows move up one, so from pos to the end they are rebound: removing index 2 of 6
        // leaves 5 and rebinds 3 rows (2 to 4).
        notifyItemRangeChanged(pos, dataList.size - pos)
    }

    fun add(data: T?) {
        data?.let {
            val size = itemCount
            dataList.add(data)
            notifyItemRangeInserted(size, itemCount - size)
        }
    }

    fun getData(index: Int): T? {
        // An index out of range gives null instead of throwing.
        if (index < 0 || index >= dataList.size) {
            return null
        }
        return dataList.get(index)
    }

    fun getData(): List<T> {
        return dataList
    }

    fun indexOf(t: T?): Int {
        return dataList.indexOf(t)
    }
}
