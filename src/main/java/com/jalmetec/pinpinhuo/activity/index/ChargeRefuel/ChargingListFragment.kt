/*
 * Shows a paged list of nearby charging sites, filtered by a distance radius picked from a popup
 * and a choice from a screening dialog. Any filter change, return to view, or first location fix
 * cancels the pending `mKuaiDianListCall` and reloads through `RecyclerViewHelp`. The helper calls
 * `onLoad`, which reads the radius text and requests data. Results come back through `onSucess`
 * and `onFailure`. `mRequestState` set to -1 shows a location-error page and makes the
 * `PositionUtil` listener retry once a fix arrives. The `ChargingObservers` registration toggles
 * the QR scan button, and both registrations are removed in `onDestroy`.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.content.Intent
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
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.ChargingInfo
import com.jalmetec.pinpinhuo.entity.KuaiDian
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.ScreeningDialog
import com.jalmetec.pinpinhuo.view.window.PopupTextSelectWindow

import java.io.Serializable

import okhttp3.Call

/**
 * `findToMapBtnClickListener` is supplied by the creator and only invoked from the map button, so
 * the button does nothing while it is null.
 */
class ChargingListFragment(
    var findToMapBtnClickListener: View.OnClickListener? = null
) : BaseChargingFragment(),
    ViewTreeObserver.OnGlobalLayoutListener,
    StateLayout.OnViewRefreshListener, ChargingObserver {

    /**
     * Holds the last return of `getMyNearKuaiDianListData`. The location listener checks for -1 to
     * retry, and resets it to 0 before reloading.
     */
    private var mRequestState = 0 // -1 无定位信息
    /**
     * Built in `initListControl` during `initData`, so it stays null before that and every use
     * goes through `?.`.
     */
    private var mRecyclerViewController: RecyclerViewHelp<KuaiDian, ViewHolder.Charging>? = null

    private var mScreeningDialog: ScreeningDialog? = null

    /**
     * The selector the popup is currently open for, or null when it is closed. `showPopupMenu`
     * compares against it to toggle the popup, and `onItemSelect` uses it to pick the TextView to
     * update.
     */
    private var mPopupShowTheView: View? = null
    private var mPopupTextSelectWindow: PopupTextSelectWindow? = null

    /**
     * Original horizontal padding of `filtrateLayout2`, read on the first scroll. 0 means "not
     * read yet", and the scroll effect scales it down from there.
     */
    private var paddingSize = 0

    /**
     * Latest position, seeded from `PositionUtil` in `initData` and replaced on every location
     * change.
     */
    var selfLoaction: LatLng? = null
    // Kept so that onDestroy can take it off the shared PositionUtil.
    private var mAddressChangeListen: PositionUtil.OnAddressChangeListen? = null

    /**
     * Order matters: the `PositionUtil` listener and `selfLoaction` are set before
     * `initListControl` creates the list controller, and the observer is attached last. Only the
     * radius selector and screening button stay visible, because the second and third selector
     * rows are hidden.
     */
    override fun initData() {

        mView.findViewById<TextView>(R.id.mapFindBtnName).text = "地图找充电站"

        mView.findViewById<TextView>(R.id.select3).visibility = View.GONE

        mView.findViewById<LinearLayout>(R.id.selectLine3).visibility = View.GONE

        mView.findViewById<TextView>(R.id.select2).visibility = View.GONE

        mView.findViewById<LinearLayout>(R.id.selectLine2).visibility = View.GONE

        mView.findViewById<TextView>(R.id.select1).setOnClickListener {
            // The current text is passed as the preselected item. `onLoad` later strips "公里内", so
            // "20公里内" becomes km "20".
            showPopupMenu(it, mView.findViewById<TextView>(R.id.select1).text.toString(), "10公里内", "20公里内", "50公里内", "100公里内")
        }

        mView.findViewById<TextView>(R.id.select1).text = "10公里内"

        /////////////////////////////////////////////////////////

        mView.findViewById<TextView>(R.id.select2).setOnClickListener {
            showPopupMenu(it, mView.findViewById<TextView>(R.id.select2).text.toString(), "距离优先", "价格优先")
        }

        mView.findViewById<TextView>(R.id.screeningBtn).text = "筛选"

        mView.findViewById<TextView>(R.id.screeningBtn).setOnClickListener {
            showScreeningDialog()
        }

        /////////////////////////////////////////////////////////

        mView.findViewById<CardView>(R.id.mapFindBtn).setOnClickListener {
            findToMapBtnClickListener?.onClick(it)
        }

        mView.findViewById<LinearLayout>(R.id.siteInfoLayout).setOnClickListener {

        }

        // A refresh from the state layout goes to `refreshClick`.
        mView.findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(this)

        // 适配颜色

        mView.findViewById<CardView>(R.id.mapFindBtn).setCardBackgroundColor(getColor(R.color.license_plate2))

        /////////////////////////////////////////////////////////

        mView.findViewById<NestedScrollView>(R.id.containerLayout).viewTreeObserver.addOnGlobalLayoutListener(this)
        // Both views are watched because the list height needs both heights. `onGlobalLayout`
        // unregisters from both once they are measured.
        mView.findViewById<CardView>(R.id.filtrateLayout).viewTreeObserver.addOnGlobalLayoutListener(this)

        /////////////////////////////////////////////////////////////////////////
        mView.findViewById<NestedScrollView>(R.id.containerLayout).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                if (paddingSize == 0) {
                    paddingSize = mView.findViewById<LinearLayout>(R.id.filtrateLayout2).paddingLeft
                }

                // Scroll progress over the site info header. With a header height of 200 and
                // scrollY 100, canShow is 0.5 and canHidden is 0.5, so the radius becomes 5 and
                // the padding is halved. At scrollY 200 both reach 0.
                val canShow = scrollY / mView.findViewById<LinearLayout>(R.id.siteInfoLayout).measuredHeight.toFloat()

                val canHidden = 1 - canShow

                mView.findViewById<CardView>(R.id.filtrateLayout).radius = 10 * canHidden

                mView.findViewById<LinearLayout>(R.id.filtrateLayout2).setPadding((paddingSize * canHidden).toInt(), 0, (paddingSize * canHidden).toInt(), 0)
            }
        })

        ///////////////////////////////////////////////////////////////////////////////

        PositionUtil.getInstance().addAddressChangeListen(object : PositionUtil.OnAddressChangeListen {
            override fun onChange(location: AMapLocation) {
                selfLoaction = LatLng(location.latitude, location.longitude)
                if (mRequestState == -1) {
                    mRequestState = 0
                    mKuaiDianListCall?.cancel()
                    mRecyclerViewController?.reload()
                }
            }
        }.also { mAddressChangeListen = it })
        // Seeds the position from what `PositionUtil` already holds, so the first load need not
        // wait for a change callback.
        selfLoaction = PositionUtil.getInstance().location

        ///////////////////////////////////////////////////////////////////////////////

        mView.findViewById<CardView>(R.id.scanQRBtn).setOnClickListener {
            // Starts a ZXing scan limited to QR formats with the orientation locked. The result
            // comes back through `onActivityResult`.
            val intentIntegrator = IntentIntegrator(requireActivity())
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
            intentIntegrator.setPrompt("扫码充电")
            intentIntegrator.setOrientationLocked(true)
            intentIntegrator.initiateScan()
        }

        initListControl()

        // Registers for `infoUpdate` and `over`, which hide and show the scan button. `onDestroy`
        // detaches it.
        ChargingObservers.getInstance().attach(this)
    }

    override fun infoUpdate(chargingInfo: ChargingInfo) {
        mView.findViewById<CardView>(R.id.scanQRBtn).visibility = View.GONE
    }

    override fun over(msg: String?) {
        mView.findViewById<CardView>(R.id.scanQRBtn).visibility = View.VISIBLE
    }

    private fun initListControl() {

        // `RecyclerViewHelp` drives paging and the state and refresh layouts. This subclass
        // supplies binding, loading and click handling.
        mRecyclerViewController = object : RecyclerViewHelp<KuaiDian, ViewHolder.Charging>(
            mView.findViewById(R.id.stateLayout),
            mView.findViewById(R.id.refreshLayout)
        ) {

            override fun onBindViewHolder(
                item: KuaiDian?,
                holder: ViewHolder.Charging,
                position: Int
            ) {
                if (item != null) {
                    setSiteItem(item, holder)
                }
            }

            override fun onLoad(baseModel: BaseModel) {

                if (baseModel.page == 1) {
                    AsynchronousPriceTools.clearTask() // 清楚之前正在进行的获取价格任务
                }

                // Uses the fragment's `view` and falls back to "10" when it is null. Example:
                // "50公里内" gives km "50".
                val km = (
                    view?.findViewById<TextView>(R.id.select1)?.text?.toString()?.replace(
                        "公里内",
                        ""
                    ) ?: "10"
                )
                // The previous call is cancelled before a new one starts. `onFailure` ignores
                // failures when the call reports it was cancelled, so a superseded request does
                // not overwrite the list state.
                mKuaiDianListCall?.cancel()
                mRequestState = getMyNearKuaiDianListData(baseModel, getSortType(), km)
                // -1 means the request could not be made for lack of a location. A failure page
                // with the location-error image is shown, and the location listener retries later.
                if (mRequestState == -1) {
                    val fInfo = FailureInfoModel("-")
                    fInfo.imgId = R.drawable.png_location_error
                    mRecyclerViewController?.showFailure(fInfo)
                }
            }

            override fun getViewHolder(v: View?): ViewHolder.Charging {
                // The item layout is inflated without a parent, and the `v` argument is not used.
                return ViewHolder.Charging(View.inflate(requireContext(), R.layout.item_charging, null))
            }

            override fun onClickView(
                item: KuaiDian?,
                position: Int,
                holder: ViewHolder.Charging
            ) {
                item?.let {
                    // The tapped site is passed to the detail screen as the Serializable extra
                    // "data".
                    val intent = Intent(requireContext(), ChargingSiteDetailActivity::class.java)
                    intent.putExtra("data", item as Serializable)
                    startActivity(intent)
                }
            }
        }

        // The layout manager is set before the RecyclerView is handed to the controller.
        mView.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(requireContext())

        mRecyclerViewController?.setListView(null, mView.findViewById(R.id.recyclerView))
    }

    override fun onGlobalLayout() {

        // Both heights must be positive, because a zero height means layout has not finished.
        // Example: container 1200 and filter bar 150 give a list height of 1047 (1200 − 153).
        // Removing the listener after that makes this run only once.
        if (mView.findViewById<CardView>(R.id.filtrateLayout).height > 0 && mView.findViewById<NestedScrollView>(R.id.containerLayout).height > 0) {
            // 计算 recycle view view 高度
            val size = (mView.findViewById<NestedScrollView>(R.id.containerLayout).height) - (mView.findViewById<CardView>(R.id.filtrateLayout).height + (3))

            val linearLayoutParams = mView.findViewById<LinearLayout>(R.id.listLayout).layoutParams
            linearLayoutParams.height = size
            mView.findViewById<LinearLayout>(R.id.listLayout).layoutParams = linearLayoutParams

            mView.findViewById<NestedScrollView>(R.id.containerLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
            mView.findViewById<CardView>(R.id.filtrateLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    private fun showScreeningDialog() {
        // The dialog is created lazily once and then reused on later opens.
        if (mScreeningDialog == null) {
            mScreeningDialog = ScreeningDialog(requireContext())
            mScreeningDialog?.addItem(ScreeningDialog.Item("充电方式", "1", *arrayOf("直流", "交流")), ScreeningDialog.Item("充电速度", "1", *arrayOf("快充", "慢充")))
            mScreeningDialog?.setOnSelectedListener(object : ScreeningDialog.OnSelectedListener {
                // The chosen result becomes the button label, which `getOilType` reads back.
                // No-more-data is reset so paging starts fresh, and the list reloads.
                override fun onSelected(id: Int, result: String?) {
                    mScreeningDialog?.dismiss()

                    mView.findViewById<TextView>(R.id.screeningBtn).text = result

                    mKuaiDianListCall?.cancel()

                    mRecyclerViewController?.mRefreshLayout?.setNoMoreData(false)
                    mRecyclerViewController?.reload()
                }
            })
        }
        mScreeningDialog?.show()
    }

    /**
     * Tapping the selector that owns the open popup closes it. Tapping a different selector
     * retargets the same popup with that selector's items.
     */
    private fun showPopupMenu(textview: View, selectStr: String, vararg s: String) {

        // One single-select popup is built on first use, with `mIsRequiredSelect` and
        // `mIsMultiSelect` set as shown.
        if (mPopupTextSelectWindow == null) {
            mPopupTextSelectWindow = PopupTextSelectWindow(requireContext()).apply {
                mIsRequiredSelect = true
                mIsMultiSelect = false
                setOnItemSelect = (object : PopupTextSelectWindow.OnItemSelect {
                    override fun onItemSelect(t: String) {
                        if (mPopupShowTheView == mView.findViewById<TextView>(R.id.select1)) {
                            mView.findViewById<TextView>(R.id.select1).text = t
                        } else if (mPopupShowTheView == mView.findViewById<TextView>(R.id.select2)) {
                            mView.findViewById<TextView>(R.id.select2).text = t
                        }

                        // Clearing `mPopupShowTheView` means the next tap on the same selector
                        // opens the popup again instead of toggling it shut. The reload only runs
                        // when a selector owned the popup.
                        mPopupShowTheView?.let {
                            mPopupShowTheView = null

                            mKuaiDianListCall?.cancel()

                            mRecyclerViewController?.mRefreshLayout?.setNoMoreData(false)

                            mRecyclerViewController?.reload()
                        }
                    }
                })
            }
        }

        if (textview != mPopupShowTheView) {
            mPopupShowTheView = textview

            // Items are replaced on every open, so one popup window serves both selectors. They are
            // set before the list is measured to slide in.
            mPopupTextSelectWindow?.setItem(selectStr, *s)
            // 隐藏弹出框
            if (mPopupTextSelectWindow?.isShowing == true) {
                // When the popup is already showing, it is dismissed at once and shown again below
                // the filter bar 150 ms later, after the dismissal.
                Handler().postDelayed({
                    mPopupTextSelectWindow?.showToBelow(mView.findViewById<LinearLayout>(R.id.filtrateLayout2))
                }, 150)

                mPopupTextSelectWindow?.dismiss()
            } else {

                mPopupTextSelectWindow?.showToBelow(mView.findViewById<LinearLayout>(R.id.filtrateLayout2))
            }
        } else {
            // A second tap on the same selector closes the popup and forgets its owner.
            mPopupShowTheView = null
            mPopupTextSelectWindow?.dismiss()
        }
    }

    /**
     * Mirrors `onLoad` for the state layout's refresh, but the radius falls back to "5" when
     * `view` is null and the request uses `BaseModel(0)`.
     */
    override fun refreshClick() {
        // 手动刷新时使用
        val km = (
            view?.findViewById<TextView>(R.id.select1)?.text?.toString()?.replace(
                "公里内",
                ""
            ) ?: "5"
        )
        mKuaiDianListCall?.cancel()

        mRequestState = getMyNearKuaiDianListData(BaseModel(0), getSortType(), km)

        if (mRequestState == -1) {
            val fInfo = FailureInfoModel("-")
            fInfo.imgId = R.drawable.png_location_error
            mRecyclerViewController?.showFailure(fInfo)
        }
    }

    /**
     * 成功回调
     */
    override fun onSucess(models: BaseModel?) {
        // Parses the "data" array into `KuaiDian` items and passes them, with the model, to the
        // controller for paging.
        mRecyclerViewController?.loadData(models?.parseArray("data", KuaiDian::class.java), models)
    }

    override fun onFailure(info: FailureInfoModel?) {

        // Failures of a cancelled call are dropped so they cannot replace the result of the newer
        // request.
        if (mKuaiDianListCall?.isCanceled == true) {
            return
        }

        mRecyclerViewController?.showFailure(info)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_site_list
    }

    /**
     * Returns null while the button reads "油品". Any other label is returned without "#" and "-",
     * so "#快充-" becomes "快充", and the initial "筛选" comes back unchanged.
     */
    fun getOilType(): String? {
        return when (mView.findViewById<TextView>(R.id.screeningBtn).text.toString()) {
            "油品" -> null
            else -> mView.findViewById<TextView>(R.id.screeningBtn).text.toString().replace("#", "").replace("-", "")
        }
    }

    /**
     * Maps the sort label to 0 or 1. Any other text, including none, gives null.
     */
    fun getSortType(): Int? {
        return when (mView.findViewById<TextView>(R.id.select2).text.toString()) {
            "距离优先" -> 0
            "价格优先" -> 1
            else -> null
        }
    }

    override fun loginClick() {
    }

    /**
     * Every resume dismisses the GPS prompt and reloads the list.
     */
    override fun onResume() {
        super.onResume()
        mGpsAskDialog?.dismiss()
        mRecyclerViewController?.reload()
    }

    /**
     * Hiding closes the popup and the dialog. Showing again scrolls to the top, cancels the
     * pending call and reloads.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            mPopupTextSelectWindow?.dismiss()
            mScreeningDialog?.dismiss()
        } else {
            mView.findViewById<NestedScrollView>(R.id.containerLayout).scrollTo(0, 0) // 滚回顶部
            mKuaiDianListCall?.cancel()
            mRecyclerViewController?.reload()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val content: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // Results that are not from a ZXing scan, or that arrive while this fragment is hidden, go
        // to the superclass instead of being handled here.
        if (content == null || isHidden) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            // A cancelled scan yields null contents and is ignored.
            if (content.contents != null) {
                val result = content.contents
                quertQRCode(result)
            }
        }
    }

    /**
     * Both registrations are undone here. The listener field is kept for exactly this removal.
     */
    override fun onDestroy() {
        super.onDestroy()
        ChargingObservers.getInstance().removeAttach(this)
        PositionUtil.getInstance().removeAddressChangeListen(mAddressChangeListen)
    }
}
