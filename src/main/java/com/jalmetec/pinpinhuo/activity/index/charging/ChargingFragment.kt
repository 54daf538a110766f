/*
 * Shows a list or a map of charging places inside R.id.frameLayout, and each one has a button to
 * switch to the other. initData reads the mode saved under KEY_DISPLAY_MODEL and uses the list
 * when none is saved. showChildFragment writes the mode back, so initData shows the last view
 * chosen. Each child is first looked up by its class-name tag, so a switch reuses an instance the
 * child manager still holds.
 */
package com.jalmetec.pinpinhuo.activity.index.charging

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingListFragment
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingMapFragment

/**
 * 加油充电
 */

class ChargingFragment : BaseFragment() {

    companion object {
        private val KEY_DISPLAY_MODEL = "CHARGING_DISPLAY_MODEL"
        private val MODEL_MAP = "MODEL_MAP"
        private val MODEL_LIST = "MODEL_LIST"
    }

    /**
     * Stays false until the first onAttach. Only later attaches are passed on to the shown child.
     */
    private var isFirstAttach = false
    // 当前显示的Fragment
    private var displayFragment: Fragment? = null

    override fun initData() {

        when(getDataModel()){
            MODEL_LIST -> showChildFragment(getChargingListFragment(), MODEL_LIST)
            MODEL_MAP -> showChildFragment(getChargingMapFragment(), MODEL_MAP)
        }
    }

    private fun getDataModel(): String {
        return getString(KEY_DISPLAY_MODEL) ?: MODEL_LIST
    }

    private fun getChargingListFragment(): Fragment {
        // The tag here matches the tag given in showChildFragment, so a held instance is found. A
        // new instance gets a listener that switches to the map.
        return childFragmentManager.findFragmentByTag(ChargingListFragment::class.java.name)
                ?:ChargingListFragment(View.OnClickListener { showChildFragment(getChargingMapFragment(), MODEL_MAP) })
    }


    private fun getChargingMapFragment(): Fragment {
        return childFragmentManager.findFragmentByTag(ChargingMapFragment::class.java.name)
                ?:ChargingMapFragment(View.OnClickListener { showChildFragment(getChargingListFragment(), MODEL_LIST) })
    }


    private fun showChildFragment(fragment: Fragment, displayModel:String) {

        displayFragment = fragment
        putString(KEY_DISPLAY_MODEL, displayModel)
        val fragmentManager = childFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.replace(R.id.frameLayout, fragment, fragment.javaClass.name)// 替换
        beginTransaction.commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!isFirstAttach) {
            isFirstAttach = true
        } else {
            displayFragment?.onAttach(context)
            //激活当前页面再次呼喊隐藏的子Fragment刷新
            displayFragment?.onResume()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_charge_refuel
    }
}
