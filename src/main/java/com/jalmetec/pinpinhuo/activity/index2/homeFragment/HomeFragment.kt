/*
 * First tab of HomeActivity, which nests its own ViewPager whose only page is TaskCenterFragment.
 */
package com.jalmetec.pinpinhuo.activity.index2.homeFragment

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.FragmentViewPageAdapter

class HomeFragment: BaseFragment2() {
    override fun fragmentInit(v: View) {
        // childFragmentManager is used because these pages live inside this fragment rather than
        // directly in the activity.
        val viewPageAdapter = FragmentViewPageAdapter(childFragmentManager)
        viewPageAdapter.addFragmentClass(TaskCenterFragment::class.java)
        v.findViewById<ViewPager>(R.id.view_page).adapter = viewPageAdapter
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }
}
