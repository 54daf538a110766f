/*
 * Hosts a two-page ViewPager with two tab TextViews and keeps them in step. Tapping a tab restyles
 * both tabs and moves the pager. Swiping the pager calls onClick with the matching tab, so the
 * styling follows the page. The fragment registers itself with AppUtil as the state callback and
 * reloads state; on success it passes waitReceiveNum to AppInfoObservers, whose homeTaskNumUpdate
 * callback relabels the order tab. fragmentInit binds the tab views before loadData installs the
 * page listener that relies on them.
 */
package com.jalmetec.pinpinhuo.activity.index.index

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.AppInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.AppInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index.CargoSource.CargoSourceFragment
import com.jalmetec.pinpinhuo.activity.index.index.fragment.GetOrderFragment
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.AppUtil

class IndexFragment : BaseFragment2(), View.OnClickListener, IHttpCallback {
    /**
     * Holds the anonymous observer attached in fragmentInit so onDestroyView can remove that same
     * instance; it stays null until fragmentInit runs.
     */
    private var appInfoObserver: AppInfoObserver? = null


    override fun fragmentInit(view: View) {
        mBtnTask = view.findViewById(R.id.btn_task) as TextView?
        viewPager = view.findViewById(R.id.view_page) as ViewPager?
        mBtnGetOrder = view.findViewById(R.id.btn_get_order) as TextView?
        mBtnGetOrder?.setOnClickListener(this)
        mBtnTask?.setOnClickListener(this)
        // With only two pages, a limit of 5 keeps both page fragments alive while switching.
        viewPager?.offscreenPageLimit = 5
        // 更新用户状态信息
        AppUtil.getInstance().addStateInfoCall(this)
        AppUtil.getInstance().reloadStateInfo()

        val btn_task = view.findViewById<TextView>(R.id.btn_task)
        val btn_get_order = view.findViewById<TextView>(R.id.btn_get_order)

        AppInfoObservers.getInstance().attach(object : AppInfoObserver {
            override fun homeTaskNumUpdate(taskNum: Int, getOrderNum: Int) {
                // Only getOrderNum is shown and taskNum is ignored; for example, getOrderNum 3
                // gives the label 同城订单(3).
                btn_get_order?.text = "同城订单($getOrderNum)"
            }
        }.also { appInfoObserver = it })

        loadData()
    }

    fun loadData() {
        val adapter = ZFragmentPageAdapter(childFragmentManager, context)
        // The order here fixes the page indexes: CargoSourceFragment is page 0 and
        // GetOrderFragment is page 1, which match the setCurrentItem values in onClick.
        adapter.addFragmentClass( CargoSourceFragment::class.java,GetOrderFragment::class.java)
        viewPager?.adapter = adapter
        viewPager?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reuses onClick so swipes restyle the tabs; its setCurrentItem call then targets the
            // page that is already selected.
            override fun onPageSelected(position: Int) {
                when(position){
                    0->{
                        if(null != mBtnTask){
                            onClick(mBtnTask!!)
                        }
                    }
                    1->{
                        if(null != mBtnGetOrder){
                            onClick(mBtnGetOrder!!)
                        }
                    }
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    private var viewPager: ViewPager? = null

    private var mBtnGetOrder: TextView? = null
    private var mBtnTask: TextView? = null
    /**
     * Each branch highlights the chosen tab, dims the other and moves the pager to that tab's page
     * index.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.btn_get_order -> {
                selectStyle(mBtnGetOrder)
                deselectStyle(mBtnTask)
                if (viewPager == null)
                    viewPager = v.findViewById(R.id.view_page) as ViewPager?
                if (viewPager != null) {
                    viewPager?.setCurrentItem(1)
                }
            }
            R.id.btn_task -> {
                deselectStyle(mBtnGetOrder)
                selectStyle(mBtnTask)
                if (viewPager == null)
                    viewPager = v.findViewById(R.id.view_page) as ViewPager?
                if (viewPager != null) {
                    viewPager?.setCurrentItem(0)
                }
            }
        }

    }

    /**
     * Scales the tab to 1.05 over 100 ms; the colour changes only while the fragment has a
     * context.
     */
    private fun selectStyle(v: TextView?) {
        v?.let {
            v.animate()?.scaleX(1.05f)?.scaleY(1.05f)?.setDuration(100)?.start()
        }
        context?.let {
            v?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        }
    }

    /**
     * Undoes selectStyle by scaling back to 1.0 and applying the gray font colour.
     */
    private fun deselectStyle(v: TextView?) {
        v?.let { v.animate()?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(100)?.start() }
        context?.let {
            v?.setTextColor(ContextCompat.getColor(context!!, R.color.font_color_gray))
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel) {

    }

    override fun onSucess(base: BaseModel) {
        // Reads the state cached in AppUtil rather than the model passed in.
        val stateInfo = AppUtil.getInstance().getmStateInfo()
        AppInfoObservers.getInstance().setTaskNum(stateInfo.waitReceiveNum)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here keeps the observer from touching the tab views after they are destroyed.
        appInfoObserver?.let { AppInfoObservers.getInstance().removeObserver(it) }
    }
}
