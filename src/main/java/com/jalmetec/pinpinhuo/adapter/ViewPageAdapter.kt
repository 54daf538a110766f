/*
 * Serves a list of prebuilt Views as ViewPager pages, using each View itself as the page key.
 * instantiateItem attaches the view and destroyItem detaches it, both by position. Both addView
 * overloads recreate the list if it is null, append, and notify the pager.
 */
package com.jalmetec.pinpinhuo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class ViewPageAdapter : PagerAdapter() {

    /**
     * Publicly settable and nullable. getCount reports 0 while it is null.
     */
    var viewList: MutableList<View>? = ArrayList()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(viewList!![position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList!![position], 0)
        return viewList!![position]
    }


    override fun getCount(): Int {
        return viewList?.size ?: 0
    }

    fun addView(view: View) {
        if (viewList == null)
            viewList = ArrayList()
        viewList!!.add(view)
        notifyDataSetChanged()
    }

    fun addView(context: Context, layoutId: Int): View {
        // With a null root, the layout's root layout_ attributes are not applied.
        val v = LayoutInflater.from(context).inflate(layoutId, null)
        if (viewList == null)
            viewList = ArrayList()
        viewList!!.add(v)
        notifyDataSetChanged()
        return v
    }
}
