/*
 * Hosts the four main tabs in one ViewPager. onCreate registers the fragment classes in display
 * order, and onNavClick maps a clicked view's id to a page index. The indices in onNavClick must
 * match the order given to addFragmentClass, so reordering one means reordering the other. For
 * example, RecruitFragment is third in the list, which is why R.id.recruit selects page 2.
 */
package com.jalmetec.pinpinhuo.activity.index2

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index2.homeFragment.HomeFragment
import com.jalmetec.pinpinhuo.adapter.FragmentViewPageAdapter

class HomeActivity : BaseActivity() {

    private val mViewPageAdapter: FragmentViewPageAdapter = FragmentViewPageAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)

        mViewPageAdapter.addFragmentClass(HomeFragment::class.java,
                OrderFragment::class.java,
                RecruitFragment::class.java,
                SelfFragment::class.java)

        findViewById<ViewPager>(R.id.view_page).adapter = mViewPageAdapter
    }

    fun onNavClick(v: View) {
        // Ids other than these four leave the current page unchanged.
        when (v.id) {
            R.id.btn_home -> {
                findViewById<ViewPager>(R.id.view_page).currentItem = 0
            }
            R.id.btn_order -> {
                findViewById<ViewPager>(R.id.view_page).currentItem = 1
            }
            R.id.recruit -> {
                findViewById<ViewPager>(R.id.view_page).currentItem = 2
            }
            R.id.btn_me -> {
                findViewById<ViewPager>(R.id.view_page).currentItem = 3
            }
        }
    }
}
