/*
 * Shows a refreshable list of cargo orders that the driver can grab, fed by a shared order
 * observer and a shared user-info observer. initData registers for user info so the tail-plate
 * flag and the preempt permission are known. loadData wires up the list, the refresh controls and
 * the adapter callbacks, registers for order events and asks for the first page. Order events come
 * back through addItem, loadErrorInfo and loadAll, which switch the state layout and stop the
 * refresh spinners. A grab passes through an optional deposit prompt, then an optional tail-plate
 * prompt, then the hold request, whose failure code picks a follow-up dialog.
 */
package com.jalmetec.pinpinhuo.activity.index.index.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravin.btoast.BToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Base.BaseTaskFragment
import com.jalmetec.pinpinhuo.Observer.AppInfoObservers
import com.jalmetec.pinpinhuo.Observer.RobOrderObservers
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.Observer
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.EditPersonalDataActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.adapter.RobOrderAdapter
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.AskPerfectDataDialog
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

class GetOrderFragment : BaseTaskFragment(), Observer<Cargo>, OnRefreshListener, OnLoadMoreListener, StateLayout.OnViewRefreshListener, UserInfoObserver{


    /**
     * Created on the first 1019 failure and reused afterwards, so repeated failures show the same
     * dialog instance.
     */
    var dialog: AskPerfectDataDialog? = null
    /**
     * True only when the current user's istailplate is "1". grabOrder reads it to decide whether
     * to warn before grabbing.
     */
    var isTailPlate = false
    /**
     * Starts with no items. addItem fills it and refreshClick empties it.
     */
    var adapter: RobOrderAdapter = RobOrderAdapter(null);

    override fun getLayoutId(): Int {
        return R.layout.fragment_get_order
    }

    /**
     * Attaching before reloading means the reload's result can reach updateUserInfo on this
     * fragment.
     */
    override fun initData() {
        UserInfoObservers.getInstance().attach(this)
        UserInfoObservers.getInstance().reloadUserInfo()
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        isTailPlate = userInfo.istailplate == "1"
        // Only "0" turns preempting off. Any other value, null included, turns it on.
        if (userInfo.allowPreempt == "0"){
            adapter.isAllowPreempt(false);
        }else{
            adapter.isAllowPreempt(true);
        }
    }

    override fun loadData() {
        RobOrderObservers.getInstance().attach(this)
        // The loading view stays up until addItem or loadErrorInfo replaces it.
        view?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView()

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(this)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        view?.findViewById<StateLayout>(R.id.stateLayout)?.setRefreshListener(this)

        adapter.setOnObtainOrderListening(object : RobOrderAdapter.OnObtainOrderListening{
            override fun obtain(cargo: Cargo, poi: Int) {
                // With no deposit or a deposit of "0" the prompt is skipped. Reminder 1 still lets
                // grabOrder run its tail-plate check.
                if (cargo.typeDeposit == null || cargo.typeDeposit =="0"){
                    grabOrder(cargo,poi,1);
                    return;
                }
                var dialog = AskDialog(requireActivity());
                dialog.title("需要保证金")
                dialog.content("该订单需要保证金${cargo.typeDeposit}元，确认后将扣除钱包相应金额。")
                dialog.clickDetermine(object : AskDialog.OnBtnClickListener{
                    override fun click(dialog: AskDialog, view: View) {
                        dialog.dismiss();
                        grabOrder(cargo,poi,1);
                    }

                })
                dialog.show();

            }

            override fun showDetail(cargo: Cargo) {
            }

        })

        // The first page is requested only after the adapter and listeners are in place, so its
        // results have somewhere to go.
        RobOrderObservers.getInstance().noticeReloadData();
    }
    /**
     * Reminder works as a flag: 1 means the tail-plate check still applies, 0 means the user
     * already accepted it. For example, a driver without a tail plate grabs cargo with istailplate
     * "1" and reminder 1, so the dialog opens. Confirming calls grabOrder again with 0, which
     * skips the check and sends the request.
     */
    fun grabOrder(cargo: Cargo, poi: Int,reminder:Int) {
        // 货主要求尾板车而自己不是尾板车时，先弹窗确认，确认后以 reminder = 0 再次抢单
        if (!isTailPlate && cargo.istailplate == "1" && reminder == 1){
            var dialog = AskDialog(this.requireContext())
            dialog.title("提示").content("该用户需要带尾板货车，您定要接单吗？").clickDetermine(object : AskDialog.OnBtnClickListener{
                override fun click(dialog: AskDialog, view: View) {

                    dialog.dismiss();
                    grabOrder(cargo,poi,0);

                }

            }).show();
            return;
        }
        ZLoading.getZLoadingUtil(context).showLoading("正在抢单", false)


        // The literal "0" is passed unchanged. The deposit and the cargo id come from the clicked
        // cargo.
        HttpHelp.confirmHoldPPH("0", cargo.typeDeposit, cargo.cargoId, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                ZLoading.getZLoadingUtil(context).dismiss();
                BToast.success(context).text("抢单成功").show()
                AppInfoObservers.getInstance().addTaskNum(1);
                AppInfoObservers.getInstance().reduceGetOrderNum(1);
                // Removal uses the position captured at click time. A success also moves one from
                // the get-order count to the task count.
                adapter.removeItem(poi);
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(context).dismiss();
                // The loading dialog is dismissed before this check so it never stays on screen.
                // The dialogs below need an attached activity.
                if (activity == null) return
                when(failureInfo?.code){
                    // 1019 means personal info is not verified, and the dialog's click opens the
                    // personal data editor.
                    1019 -> {
                        if (dialog == null){
                            dialog = AskPerfectDataDialog(activity!!,View.OnClickListener {
                                startActivity(Intent(context,EditPersonalDataActivity::class.java))
                            })

                        }
                        dialog?.show("个人信息未认证无法抢单！\n马上去认证")

                    }
                    // 1020 shows the server's message. Confirming places a call through
                    // BaseActivity.instance, and nothing happens if that instance is null.
                    1020 ->{
                        AskDialog(activity!!).content(failureInfo?.msg)
                            .title("无权限")
                            .clickDetermine(object : AskDialog.OnBtnClickListener{
                                override fun click(dialog: AskDialog, view: View) {
                                    dialog.dismiss();
                                    BaseActivity.instance?.call("4000000000")

                                }

                            })
                            .show()
                    }
                    // 2008 means the balance cannot cover the deposit, and confirming opens the
                    // recharge page.
                    2008 -> {

                        AskDialog(requireActivity())
                            .title("抢单失败")
                            .content("余额不足以抵扣保证金,是否现在充值？")
                            .clickDetermine(object : AskDialog.OnBtnClickListener{
                                override fun click(dialog: AskDialog, view: View) {
                                    dialog.dismiss()
                                    startActivity(Intent(requireActivity(),RechargeCenterActivity::class.java))
                                }

                            })
                            .show()
                    }
                    else -> BToast.warning(activity).text("抢单失败：${failureInfo?.msg}").show()

                }
            }

        })
    }
    override fun addItem(cargo:Cargo) {
        // View.post queues the update on the UI thread, so observers can deliver items from any
        // thread. If the view is already gone, the block is never posted.
        view?.findViewById<StateLayout>(R.id.stateLayout)?.post(object : java.lang.Runnable{
            override fun run() {
                view?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()
                adapter.addItem(arrayListOf(cargo))
            }

        })

    }

    /**
     * A page can come from either load-more or refresh, so both spinners are stopped. A null list
     * is passed on to the adapter as null.
     */
    override fun addItem(cargo:List<Cargo>?) {
        view?.findViewById<StateLayout>(R.id.stateLayout)?.post(object : java.lang.Runnable {
            override fun run() {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()
                adapter.addItem(cargo?.toMutableList())
            }

        })

    }

    /**
     * Both spinners stop with a failed result. If items are already shown, the list stays visible.
     * If the list is empty, the server's message and image are shown. A null failure falls back to
     * a generic error.
     */
    override fun loadErrorInfo(failureInfo: FailureInfoModel?) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
        if (failureInfo != null) {
            if (adapter.itemCount > 0) {
                //TODO 查询下一页出错
                view?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()
            } else {
                view?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView(
                    failureInfo.msg,
                    failureInfo.imgId
                )
            }
        } else {
            view?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("加载失败", R.drawable.ic_error)
        }


    }

    /**
     * A pull-down reloads both the orders and the user info, so the preempt and tail-plate flags
     * follow changes on the server.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshClick();
        UserInfoObservers.getInstance().reloadUserInfo()
    }

    override fun refreshClick() {
        view?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView()
        // Clearing before the reload keeps the new first page from being appended after the old
        // items.
        adapter.removeAll();
        RobOrderObservers.getInstance().noticeReloadData();
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        RobOrderObservers.getInstance().noticeLoadNextData()
    }

    override fun loginClick() {
    }

    override fun remover(cargo: Cargo) {

    }

    /**
     * Marks that no more data is available, so the load-more footer stops requesting further
     * pages.
     */
    override fun loadAll() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData();
    }

    /**
     * Detaching from both singleton observers stops them from holding or calling this fragment
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserInfoObservers.getInstance().removeAttach(this)
        RobOrderObservers.getInstance().removeObserver(this)
    }

}
