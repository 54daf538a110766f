/*
 * Hosts four child fragments (refuel or charging stations, each as a map or a list) inside
 * R.id.frameLayout and keeps exactly one of them visible. Every change funnels into
 * switchFragment, whether it comes from a header click, a child's own toggle callback, the home
 * observer's showFragmentPage, or the initial loadData. switchFragment updates mSiteType and
 * mDataMode, saves them through putString, restyles the header, and asks showFragmentView for the
 * matching child. Each child is created lazily and added once. Later visits only show or hide it.
 * Activity results reach whichever children exist.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Observer.HomeFragmentSwitchObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.HomeFragmentSwitchObserver
import com.jalmetec.pinpinhuo.R

class ChargeRefuelFragment : BaseFragment(), View.OnClickListener, HomeFragmentSwitchObserver {
    var mChargingListFragment: ChargingListFragment? = null
    var mChargingMapFragment: ChargingMapFragment? = null
    /**
     * The child currently shown; showFragmentView hides it before replacing it, and it stays null
     * until the first switch.
     */
    var mDisplayFragment: Fragment? = null
    var mRefuelListFragment: RefuelListFragment? = null
    var mRefuelMapFragment: RefuelMapFragment? = null
    /**
     * Children already added to the container. Membership decides between add and show, so a child
     * is never added twice.
     */
    var mLoadFragmentList: MutableList<Fragment> = arrayListOf()
    val SITE_REFUEL = "FRAGMENT_REFUEL"
    val SITE_CHARGE = "FRAGMENT_CHARGE"
    /**
     * Current or pending site type. A caller may set it before loadData, and an empty value means
     * "use the saved or default choice".
     */
    public var mSiteType = "";
    val MODE_MAP = "MODE_MAP"
    val MODE_LIST = "MODE_List"
    public var mDataMode = "";

    override fun getLayoutId(): Int = R.layout.fragment_charge_refuel

    /**
     * Maps tab index 0 to charging and 1 to refuel. Any other index also falls back to charging,
     * and the current map/list mode is kept.
     */
    override fun showFragmentPage(child: Int) {
        var siteType = SITE_CHARGE
        if (child == 0) {
            siteType = SITE_CHARGE
        } else if (child == 1) {
            siteType = SITE_REFUEL
        }
        switchFragment(siteType, mDataMode)
    }

    override fun loadData() {
        super.loadData()
        HomeFragmentSwitchObservers.getInstance().attach(this)
        // The pending values are copied and the fields cleared first. Without this, switchFragment
        // would compare against identical values and return early, and nothing would be shown on
        // the first load.
        var siteType = mSiteType;
        var dataMode = mDataMode;
        mSiteType = ""
        mDataMode = ""
        if (siteType.isEmpty()) {
            // Falls back to the value last passed to putString, then to the default. For example,
            // with nothing pending and getString yielding null for both keys, the result is
            // SITE_REFUEL with MODE_LIST, which shows RefuelListFragment.
            siteType = getString("siteType") ?: SITE_REFUEL
        }
        if (dataMode.isEmpty()) {
            dataMode = getString("dataModel") ?: MODE_LIST
        }
        switchFragment(siteType, dataMode)
    }


    override fun initData() {
        mView.findViewById<ImageView>(R.id.switchMapList).setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.switchCharging).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.switchChargingText).setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.switchRefuel).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.switchRefuelText).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == mView.findViewById<ImageView>(R.id.switchRefuel) || v == mView.findViewById<TextView>(R.id.switchRefuelText)) {
            switchFragment(SITE_REFUEL, mDataMode)
        } else if (v == mView.findViewById<ImageView>(R.id.switchCharging) || v == mView.findViewById<TextView>(R.id.switchChargingText)) {
            switchFragment(SITE_CHARGE, mDataMode)
        } else if (v == mView.findViewById<ImageView>(R.id.switchMapList)) {
            // Keeps the site and flips the mode. For example, SITE_CHARGE with MODE_MAP becomes
            // MODE_LIST and shows ChargingListFragment.
            switchFragment(mSiteType, if (mDataMode == MODE_MAP) MODE_LIST else MODE_MAP)
        }
    }

    private fun switchFragment(siteType: String, dataMode: String) {
        // Re-requesting the state already shown does nothing, so repeated clicks don't start new
        // transactions.
        if (mSiteType == siteType && mDataMode == dataMode) {
            return
        } else {
            mSiteType = siteType;
            mDataMode = dataMode
        }
        // Stored under the same keys that loadData reads back, so the choice survives until the
        // next load.
        putString("siteType", siteType)
        putString("dataModel", dataMode)
        val switchRefuel = mView.findViewById<ImageView>(R.id.switchRefuel)
        val switchCharging = mView.findViewById<ImageView>(R.id.switchCharging)
        val viewTitle = mView.findViewById<TextView>(R.id.viewTitle)
        // Only the header follows the site type. The refuel icon is tinted primary or gray, and
        // the charging icon swaps between its colored and gray drawables.
        if (siteType == SITE_REFUEL) {
            DrawableCompat.setTint(switchRefuel.drawable,getColor(R.color.colorPrimary))
            switchCharging.setImageResource(R.drawable.ic_charging_gray);
            viewTitle.text = "加油站"
        } else if (siteType == SITE_CHARGE) {
            DrawableCompat.setTint(switchRefuel.drawable,getColor(R.color.gray9))
            switchCharging.setImageResource(R.drawable.ic_charging);
            viewTitle.text = "充电站"
        }
        // A site type other than the two constants matches no branch here, and the visible child
        // stays as it was.
        if (mSiteType == SITE_REFUEL && mDataMode == MODE_MAP) {
            showFragmentView("RefuelMapFragment")
        } else if (mSiteType == SITE_REFUEL && mDataMode == MODE_LIST) {
            showFragmentView("RefuelListFragment")
        } else if (mSiteType == SITE_CHARGE && mDataMode == MODE_MAP) {
            showFragmentView("ChargingMapFragment")
        } else if (mSiteType == SITE_CHARGE && mDataMode == MODE_LIST) {
            showFragmentView("ChargingListFragment")
        }
    }


    private fun showFragmentView(fragmentName: String ) {
        var toFragment: Fragment? = null
        when (fragmentName) {
            "ChargingMapFragment" -> {
                if (mChargingMapFragment == null) {
                    // Each child gets a callback to flip to the opposite mode on the same site.
                    // Map children go to MODE_LIST and list children go to MODE_MAP, all through
                    // switchFragment so state and header stay in step.
                    mChargingMapFragment = ChargingMapFragment(View.OnClickListener {
                        switchFragment(mSiteType, MODE_LIST)
                    })
                }
                toFragment = mChargingMapFragment
            }
            "RefuelMapFragment" -> {
                if (mRefuelMapFragment == null) {
                    mRefuelMapFragment = RefuelMapFragment(View.OnClickListener {
                        switchFragment(mSiteType, MODE_LIST)
                    })
                }
                toFragment = mRefuelMapFragment
            }
            "ChargingListFragment" -> {
                if (mChargingListFragment == null) {
                    mChargingListFragment = ChargingListFragment(View.OnClickListener {
                        switchFragment(mSiteType, MODE_MAP)
                    })
                }
                toFragment = mChargingListFragment
            }
            "RefuelListFragment" -> {
                if (mRefuelListFragment == null) {
                    mRefuelListFragment = RefuelListFragment(View.OnClickListener {
                        switchFragment(mSiteType, MODE_MAP)
                    })
                }
                toFragment = mRefuelListFragment
            }
        }
        //添加或显示被切换的内容
        if (toFragment != null) {
            if (!mLoadFragmentList.contains(toFragment)) {
                // The first visit adds the child and puts that transaction on the back stack. It
                // is recorded in mLoadFragmentList so later visits take the show path.
                fragmentManager?.beginTransaction()?.add(R.id.frameLayout, toFragment)
                    ?.apply {
                        setCustomAnimations(R.anim.fragment_show, R.anim.fragment_show)
                        addToBackStack(null)
                        commit()
                    }
                mLoadFragmentList.add(toFragment!!)
            } else {
                fragmentManager?.beginTransaction()?.apply {
                    setCustomAnimations(R.anim.fragment_show, R.anim.fragment_show)
                    show(toFragment!!)
                    commit()
                }
            }
            //隐藏避免遮挡
            if (mDisplayFragment != null) {
                fragmentManager?.beginTransaction()?.hide(mDisplayFragment!!)?.apply {
                    commit()
                }
            }
            mDisplayFragment = toFragment
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only children created so far receive the result; a null reference is skipped by the safe
        // call.
        mChargingListFragment?.onActivityResult(requestCode, resultCode, data)
        mChargingMapFragment?.onActivityResult(requestCode, resultCode, data)
        mRefuelListFragment?.onActivityResult(requestCode, resultCode, data)
        mRefuelMapFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attach in loadData so the observer singleton stops calling
        // showFragmentPage on a destroyed fragment.
        HomeFragmentSwitchObservers.getInstance().removeAttach(this)
    }

}
