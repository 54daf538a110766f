/*
 * Shows a scrollable list of nearby fuel stations with three filters: distance, sort order and
 * fuel grade. The filters are kept only as label text and are read back each time a request is
 * built. RecyclerViewHelp drives loading through onLoad. Each reload first cancels the pending
 * mOilListCall, and onFailure ignores cancelled calls, so only the newest request can fill the
 * list. When a request could not run for lack of a location, the PositionUtil listener reloads
 * once a fix arrives. Scrolling flattens the filter card, and a one-shot layout pass sizes the
 * list to the space below it.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Oiling
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.ScreeningDialog
import com.jalmetec.pinpinhuo.view.window.PopupTextSelectWindow

/**
 * 找油列表界面
 */
class RefuelListFragment(var findToMapBtnClickListener: View.OnClickListener? = null) : BaseRefuelFragment(), ViewTreeObserver.OnGlobalLayoutListener, StateLayout.OnViewRefreshListener {

    /**
     * Created in initListControl. Every reload and error display goes through it.
     */
    private var mRecyclerViewController: RecyclerViewHelp<Oiling, ViewHolder.Oiling>? = null
    /**
     * The label whose popup is open, or null when none is. A second tap on the same label closes
     * the popup instead of reopening it.
     */
    private var mPopupShowTheView: View? = null
    private var mPopupTextSelectWindow: PopupTextSelectWindow? = null
    private var mScreeningDialog: ScreeningDialog? = null
    /**
     * The left padding of filtrateLayout2, captured on the first scroll event before any scroll
     * has shrunk it.
     */
    private var paddingSize = 0
    var selfLoaction: LatLng? = null
    private var mRequestState = 0//记录本次请求状态（-1-需要进行定位）
    var mGpsAskDialog: AskDialog? = null
    // Kept so that onDestroy can take it off the shared PositionUtil.
    private var mAddressChangeListen: PositionUtil.OnAddressChangeListen? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_site_list
    }

    override fun initData() {
        mView.findViewById<TextView>(R.id.mapFindBtnName).text = "地图找油站"

        // This screen has no QR scan and no third filter, so those controls of the shared layout
        // are hidden.
        mView.findViewById<CardView>(R.id.scanQRBtn)?.visibility = View.GONE
        mView.findViewById<TextView>(R.id.select3).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.selectLine3).visibility = View.GONE

        mView.findViewById<TextView>(R.id.select1).setOnClickListener { view ->
            showPopupMenu(view, mView.findViewById<TextView>(R.id.select1).text.toString(), "10公里内", "20公里内", "30公里内", "50公里内", "100公里内")
        }
        // Default radius. The request takes the number from this text, so "10公里内" becomes distance
        // "10".
        mView.findViewById<TextView>(R.id.select1).text = "10公里内"
        mView.findViewById<TextView>(R.id.select2).setOnClickListener { view ->
            showPopupMenu(view, mView.findViewById<TextView>(R.id.select2).text.toString(), "距离优先", "价格优先")
        }
        mView.findViewById<TextView>(R.id.screeningBtn).text = "油品"
        mView.findViewById<TextView>(R.id.screeningBtn).setOnClickListener {
            showScreeningDialog()
        }

        mView.findViewById<CardView>(R.id.mapFindBtn).setOnClickListener {
            findToMapBtnClickListener?.onClick(it)
        }
        // An empty listener still makes the header clickable, so taps on it are consumed and do
        // not reach views beneath.
        mView.findViewById<LinearLayout>(R.id.siteInfoLayout).setOnClickListener {  }
        mView.findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(this)//监听刷新
        //设置地图找站按钮背景颜色
        mView.findViewById<CardView>(R.id.mapFindBtn).setCardBackgroundColor(getColor(R.color.license_plate1))


        // Registered on both views because either may be measured last. onGlobalLayout unregisters
        // both once it has sized the list.
        mView.findViewById<NestedScrollView>(R.id.containerLayout).viewTreeObserver.addOnGlobalLayoutListener(this)
        mView.findViewById<CardView>(R.id.filtrateLayout).viewTreeObserver.addOnGlobalLayoutListener(this)

        //添加滑动监听器
        mView.findViewById<NestedScrollView>(R.id.containerLayout).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (paddingSize == 0) {
                paddingSize = mView.findViewById<LinearLayout>(R.id.filtrateLayout2)!!.paddingLeft
            }
            // Scroll progress as a fraction of the header height. With a header height of 200 and
            // scrollY 100, values is 0.5, so the card radius becomes 5 and both side paddings are
            // half of paddingSize.
            val values = scrollY / (mView.findViewById<LinearLayout>(R.id.siteInfoLayout)!!.measuredHeight.toFloat())
            mView.findViewById<CardView>(R.id.filtrateLayout)!!.radius = 10 * (1 - values)
            mView.findViewById<LinearLayout>(R.id.filtrateLayout2).setPadding((paddingSize * (1 - values)).toInt(), 0,
                (paddingSize * (1 - values)).toInt(), 0)
        }

        PositionUtil.getInstance().addAddressChangeListen(object : PositionUtil.OnAddressChangeListen {
            override fun onChange(location: AMapLocation) {
                selfLoaction = LatLng(location.latitude, location.longitude)
                //如果上次请求因缺少定位而未执行，便执行刷新请求
                if (mRequestState == -1) {
                    // The earlier request never ran, so the list is reloaded with the new location
                    // as soon as one is reported.
                    mOilListCall?.cancel()
                    mRecyclerViewController?.reload()
                }
            }
        }.also { mAddressChangeListen = it })
        // May still be null here. The first onLoad then reports -1 and shows the location error
        // until the listener above reloads.
        selfLoaction = PositionUtil.getInstance().location
        initListControl()
    }

    private fun initListControl() {
        mRecyclerViewController = object : RecyclerViewHelp<Oiling, ViewHolder.Oiling>
                (mView.findViewById(R.id.stateLayout), mView.findViewById(R.id.refreshLayout)) {
            override fun onLoad(baseModel: BaseModel) {
                // Strips the unit from the distance label: "20公里内" gives "20". Falls back to "10"
                // when the fragment view is gone.
                val distance =
                    view?.findViewById<TextView>(R.id.select1)?.text?.toString()?.replace("公里内", "")
                        ?: "10"
                mOilListCall?.cancel()
                // The base fetch returns the request state. Keeping it lets the location listener
                // know a retry is owed.
                mRequestState = getMyNearOilListData(baseModel, getSortType(), getOilType(), distance)
                if (mRequestState == -1) {
                    // Replaces the list with a location error image instead of waiting for a
                    // response that will never come.
                    val info = FailureInfoModel("-")
                    info.setImgId(R.drawable.png_location_error)
                    mRecyclerViewController?.showFailure(info)
                }
            }

            override fun getViewHolder(v: View?): ViewHolder.Oiling {
                return ViewHolder.Oiling(View.inflate(requireContext(), R.layout.item_oiling, null))
            }

            override fun onBindViewHolder(t: Oiling?, holder: ViewHolder.Oiling, position: Int) {
                setSiteItem(t, holder)
            }
        }

        if (mView.findViewById<RecyclerView>(R.id.recyclerView) != null) {
            mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        }

        mRecyclerViewController?.setListView(null, mView.findViewById<RecyclerView>(R.id.recyclerView))

    }


    override fun onGlobalLayout() {
        if (mView.findViewById<CardView>(R.id.filtrateLayout).height > 0) {
            if (mView.findViewById<NestedScrollView>(R.id.containerLayout).height > 0) {
                // The list fills the container below the filter card, with 3 extra pixels taken
                // off. A 1600-pixel container and a 120-pixel card give a height of 1477.
                val listHeight = mView.findViewById<NestedScrollView>(R.id.containerLayout).height - (mView.findViewById<CardView>(R.id.filtrateLayout).height + 3)
                val params = mView.findViewById<LinearLayout>(R.id.listLayout).layoutParams
                params.height = listHeight
                mView.findViewById<LinearLayout>(R.id.listLayout).layoutParams = params


                // Unregistering after the first pass where both heights are known stops later
                // layout passes from resizing the list again.
                mView.findViewById<NestedScrollView>(R.id.containerLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                mView.findViewById<CardView>(R.id.filtrateLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        }
    }

    /**
     * 显示筛选油品对话框
     */
    private fun showScreeningDialog() {
        // Built once and reused, so the grade chosen last time stays in the dialog. Gasoline
        // offers 92#, 95# and 98#; diesel offers 0#.
        if (mScreeningDialog == null) {
            mScreeningDialog = ScreeningDialog(requireContext())
            mScreeningDialog?.apply {
                addItem(
                    ScreeningDialog.Item("汽油", "1", *arrayOf("92#", "95#", "98#")),
                    ScreeningDialog.Item("柴油", "1", *arrayOf("0#"))
                )
            }
            mScreeningDialog?.setOnSelectedListener(object : ScreeningDialog.OnSelectedListener {
                override fun onSelected(index: Int, text: String?) {
                    mScreeningDialog?.dismiss()
                    // The button label becomes the filter value that getOilType reads on the
                    // reload below.
                    mView.findViewById<TextView>(R.id.screeningBtn).text = text
                    mOilListCall?.cancel()
                    mRecyclerViewController?.reload()
                }
            })
        }
        mScreeningDialog?.show()
    }

    private fun showPopupMenu(textView: View, currentText: String, vararg items: String) {
        // One popup window serves both labels. Its listener works out which label to update from
        // mPopupShowTheView.
        if (mPopupTextSelectWindow == null) {
            mPopupTextSelectWindow = PopupTextSelectWindow(requireContext())
            mPopupTextSelectWindow?.mIsRequiredSelect = true
            mPopupTextSelectWindow?.mIsMultiSelect = false
            mPopupTextSelectWindow?.setOnItemSelect = (object : PopupTextSelectWindow.OnItemSelect {
                override fun onItemSelect(t: String) {
                    if (mPopupShowTheView == mView.findViewById<TextView>(R.id.select1)) {
                        mView.findViewById<TextView>(R.id.select1).text = t
                    } else if (mPopupShowTheView == mView.findViewById<TextView>(R.id.select2)) {
                        mView.findViewById<TextView>(R.id.select2).text = t
                    }

                    // Clearing the open label here means the next tap on it opens the popup again
                    // rather than closing it.
                    if (mPopupShowTheView != null) {
                        mPopupShowTheView = null
                        mOilListCall?.cancel()
                        mRecyclerViewController?.reload()
                    }
                }
            })
        }
        if (textView != mPopupShowTheView) {
            mPopupShowTheView = textView
            // Fills the items and marks the current label text as selected, before the list is
            // measured to slide in.
            mPopupTextSelectWindow?.setItem(currentText, *items)
            // When another label's popup is already showing, it is dismissed now and shown again
            // below the filter row after 150 ms.
            if (mPopupTextSelectWindow?.isShowing == true) {
                Handler().postDelayed({
                    mPopupTextSelectWindow?.showToBelow(mView.findViewById<LinearLayout>(R.id.filtrateLayout2))
                }, 150)
                mPopupTextSelectWindow?.dismiss()
            } else {
                mPopupTextSelectWindow?.showToBelow(mView.findViewById<LinearLayout>(R.id.filtrateLayout2))
            }

        } else {
            // The same label was tapped again, so the popup closes without reloading.
            mPopupShowTheView = null
            mPopupTextSelectWindow?.dismiss()
        }
    }

    /**
     * 刷新按钮被点击
     */
    override fun refreshClick() {
        val distance = view?.findViewById<TextView>(R.id.select1)?.text?.toString()?.replace("公里内", "") ?: "10"
        mOilListCall?.cancel()
        // Follows the same path as onLoad, but starts from a fresh BaseModel(0) instead of the one
        // the list controller supplies.
        mRequestState = getMyNearOilListData(BaseModel(0), getSortType(), getOilType(), distance)

        if (mRequestState == -1) {
            val info = FailureInfoModel("-")
            info.setImgId(R.drawable.png_location_error)
            mRecyclerViewController?.showFailure(info)
        }
    }


    override fun loginClick() {

    }

    override fun onSucess(base: BaseModel?) {
        // The stations arrive as the "tuanYouList" array of the response. The whole model goes
        // with them to the controller.
        val oilList = base?.parseArray("tuanYouList", Oiling::class.java)
        mRecyclerViewController?.loadData(oilList, base)
    }

    /**
     * 获取油品类型
     */
    fun getOilType(): String? {
        //筛选油品按钮
        val typeText: String?
        val btnText = mView.findViewById<TextView>(R.id.screeningBtn).text.toString()
        // "油品" is the unfiltered default and gives null. A chosen grade loses "#" and "-", so
        // "92#" becomes "92" and "0#" becomes "0".
        when (btnText) {
            "油品" -> typeText = null
            else -> typeText = mView.findViewById<TextView>(R.id.screeningBtn).text.toString().replace("#", "").replace("-", "");
        }

        return typeText
    }


    /**
     * 获取排序类型
     */
    fun getSortType(): Int? {
        var type: Int? = null
        // Any text other than the two choices, such as the layout's initial label, gives null.
        when (mView.findViewById<TextView>(R.id.select2).text.toString()) {
            "距离优先" -> {
                type = 0
            }
            "价格优先" -> {
                type = 1
            }
        }
        return type
    }

    override fun onResume() {
        super.onResume()
        mGpsAskDialog?.dismiss()
        // Reloading here also picks up a location that was enabled while the GPS prompt was open.
        mRecyclerViewController?.reload()
    }

    /**
     * fragment显示或隐藏时调用
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mPopupTextSelectWindow?.dismiss()
            mScreeningDialog?.dismiss()
        } else {
            // On becoming visible the page scrolls back to the top, which also resets the
            // scroll-driven filter styling, and the list is fetched again.
            mView.findViewById<NestedScrollView>(R.id.containerLayout).scrollTo(0, 0)

            mOilListCall?.cancel()
            mRecyclerViewController?.reload()
        }
    }

    /**
     * 网络请求失败
     */
    override fun onFailure(failureInfo: FailureInfoModel?) {
        // A cancelled call means a newer request replaced it, so its failure must not overwrite
        // the newer result.
        if (mOilListCall?.isCanceled == true) {
            return
        }
        mRecyclerViewController?.showFailure(failureInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // PositionUtil is a shared instance. Without this removal it would keep calling back into
        // a destroyed fragment.
        PositionUtil.getInstance().removeAddressChangeListen(mAddressChangeListen)
    }
}
