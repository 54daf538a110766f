/*
 * Shows the signed-in user's personal-center screen as an observer of UserInfoObservers, filling
 * its views from the UserInfo and UserStateInfo objects pushed to it. Each onStart runs
 * showFragment, which binds views, registers the observer and asks for both reloads, then
 * loadData, which wires the navigation rows and the pull-to-refresh. The observer callbacks end
 * the refresh spinner and fill in the texts, and updateUserInfo rebinds the personalData row
 * according to the verification flag. onDestroy unregisters the fragment from UserInfoObservers.
 */
package com.jalmetec.pinpinhuo.activity.index.me

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.FragmentActivity
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Mall.ShoppingListActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.BankCardDetailActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.DriverServiceFragment
import com.jalmetec.pinpinhuo.activity.PersonalCenter.EditPersonalDataActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.FeedbackActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MessageCenterActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MyTaskActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.OrderRecordActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.PersonalDataActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ScoreListActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ShareListActivity
import com.jalmetec.pinpinhuo.activity.PersonalCenter.WalletListActivity
import com.jalmetec.pinpinhuo.activity.Setting.SettingActivity
import com.jalmetec.pinpinhuo.activity.Share.ShareActivity
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.view.dialog.AskPerfectDataDialog
import com.jalmetec.pinpinhuo.view.dialog.FacePreviewDialog

/**
 * View fields stay null until showFragment binds them; every use goes through ?. so a call before
 * binding does nothing.
 */
class MeFragment : BaseFragment(), UserInfoObserver {
    var chkStatus: TextView? = null
    var name: TextView? = null
    var mobile:TextView?=null
    var score:TextView?=null
    var userImag: ImageView? = null
    var balance:TextView?=null
    var messageNum:TextView?=null
    /**
     * Latest UserInfo from updateUserInfo, read by the avatar preview to get faceImg.
     */
    var userInfo : UserInfo?=null
    /**
     * Created once in onStart and reused by the flag "0" and "1" branches of updateUserInfo.
     */
    var dialog: AskPerfectDataDialog?=null
    var refreshLayout:SmartRefreshLayout?=null
    var certificationImg:ImageView?=null


    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initData() {
    }

    /**
     * Must run after showFragment, since userImag and refreshLayout are read here; onStart keeps
     * that order, and otherwise both listeners would be skipped.
     */
    override fun loadData() {
        setActivityButton(requireView().findViewById(R.id.driverService), DriverServiceFragment())
        setActivityButton(requireView().findViewById(R.id.myBankCard), BankCardDetailActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.myShareList), ShareListActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.setting), SettingActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.messageCenter), MessageCenterActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.feedback), FeedbackActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.integralLayout), ScoreListActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.walletLayout), WalletListActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.orderRecord), OrderRecordActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.mallOrder), ShoppingListActivity::class.java)
        setActivityButton(requireView().findViewById(R.id.InvitedOrShare), ShareActivity::class.java)
        // Passing a null class makes this row show the "未开放功能" toast. Because loadData runs after
        // showFragment, this replaces the EditPersonalDataActivity listener set there until
        // updateUserInfo rebinds the row by flag.
        setActivityButton(requireView().findViewById(R.id.personalData), null as Class<*>?)
        setActivityButton(requireView().findViewById(R.id.myTask), MyTaskActivity::class.java)


        userImag?.setOnClickListener(View.OnClickListener {
            // Skips the preview when the fragment is detached, so the !! on the next line cannot
            // fail here.
            if (getContext() == null) return@OnClickListener
            // A missing faceImg becomes an empty string before it reaches the dialog.
            var dialogs = FacePreviewDialog(getContext()!!, userInfo?.faceImg?:"")
            dialogs.setOnDismissListener(DialogInterface.OnDismissListener {
                // On dismiss, the dialog's own image view is loaded with an empty path.
                ImageUtil.loadImage<Drawable>(dialogs.findViewById(R.id.userImag), "")
                // Reloads user info 1*1000 = 1000 ms after the preview closes. If the fragment's
                // userImag is not bound, no reload is posted.
                userImag
                    ?.postDelayed({UserInfoObservers.getInstance()?.reloadUserInfo()}, 1*1000)
            })
            dialogs.show()
        })

        // A pull starts both reloads; the spinner is stopped by whichever of updateUserInfo,
        // updateStateInfo or error is called first.
        refreshLayout?.setOnRefreshListener {
            UserInfoObservers.getInstance()?.reloadUserInfo()
            UserInfoObservers.getInstance()?.reloadStateInfo()
        }

        // Only pull-down refresh is used, so load-more is turned off.
        refreshLayout?.setEnableLoadMore(false)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches here rather than in onStop, so the fragment keeps receiving updates while
        // stopped.
        UserInfoObservers.getInstance()?.removeAttach(this)
    }

    /**
     * Called from every onStart, so the views are looked up again and attach is called again on
     * each start.
     */
    override fun showFragment() {
        chkStatus = requireView().findViewById(R.id.chkStatus)
        name = requireView().findViewById(R.id.name)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        mobile = requireView().findViewById(R.id.mobile)
        userImag = requireView().findViewById(R.id.userImag)
        balance = requireView().findViewById(R.id.balance)
        score =requireView().findViewById(R.id.score)
        messageNum=requireView().findViewById(R.id.messageNum)
        certificationImg = requireView().findViewById(R.id.certification_img)



        //用户信息返回前先按未认证状态显示
        chkStatus?.text = "去认证，解锁更多权限"
        // context!! throws if the fragment is not attached; onStart only calls this while it is
        // attached.
        chkStatus?.setTextColor(ContextCompat.getColor(context!!, R.color.color_red))
        // Provisional target for the row until a flag arrives; loadData later replaces it in the
        // same onStart.
        setActivityButton(requireView().findViewById<RelativeLayout>(R.id.personalData), EditPersonalDataActivity::class.java)

        UserInfoObservers.getInstance()?.attach(this)
        //注册观察者后主动刷新用户信息
        UserInfoObservers.getInstance()?.reloadUserInfo()
        UserInfoObservers.getInstance()?.reloadStateInfo()
    }

    override fun onStart() {
        super.onStart()

        this.showFragment()
        this.loadData()
        // Built only once, and only when a context exists. Its button closes the prompt and opens
        // EditPersonalDataActivity.
        if(context!=null&&dialog==null){
            var listener =
                View.OnClickListener { view: View? ->
                    dialog?.dismiss()
                    startActivity(Intent(context, EditPersonalDataActivity::class.java))
                }
            dialog = AskPerfectDataDialog(context!!, listener)
        }
    }

    override fun hiddenFragment() {

    }

    /**
     * Ends the refresh as successful and shows the state fields, turning the numeric ones into
     * text through string templates.
     */
    override fun updateStateInfo(userinfo: UserStateInfo) {
        refreshLayout?.finishRefresh(true)
        this.mobile?.text = userinfo.mobile
        this.balance?.text="${userinfo.balance}"
        this.score?.text ="${userinfo.score}"
        this.messageNum?.text="${userinfo.messageNum}"

    }

    /**
     * Stores the info for the avatar preview, loads the avatar and sets the status row and
     * personalData action from flag.
     */
    override fun updateUserInfo(userInfo: UserInfo) {
        refreshLayout?.finishRefresh(true)
        this.name?.text = userInfo.name
        this.userInfo = userInfo
        ImageUtil.loadImage<Drawable>(userImag, userInfo.faceImg)
        Log.d("刷新头像","${userInfo.faceImg}");

        chkStatus?.let {
            // The flag handling is posted to chkStatus's message queue, so it runs on the main
            // thread after the current work. Any flag other than "0", "1" or "2" leaves the status
            // text, badge and row listener as they were.
            it.post {
                when(userInfo.flag){
                    "0" -> {
                        it.text = "去认证，解锁更多权限"
                        it.setTextColor(
                            ContextCompat.getColor(
                                it.context,
                                R.color.color_red
                            )
                        )

                        certificationImg?.visibility=View.GONE
                        // For unverified users, a tap on the row opens the shared prompt.
                        requireView().findViewById<RelativeLayout>(R.id.personalData).setOnClickListener(View.OnClickListener {
                            dialog?.show("尚未实名认证，是否前往认证解锁更多权限?")
                        })
                        // Fires that listener at once, so the prompt appears every time user info
                        // with flag "0" arrives, including after each pull-to-refresh.
                        requireView().findViewById<RelativeLayout>(R.id.personalData).callOnClick()
                    }

                    "1" -> {
                        it.text = "已认证"
                        it.setTextColor(
                            ContextCompat.getColor(
                                it.context,
                                R.color.colorPrimary
                            )
                        )

                        // Verified users go straight to PersonalDataActivity, and any open prompt
                        // is closed below.
                        setActivityButton(requireView().findViewById<RelativeLayout>(R.id.personalData), PersonalDataActivity::class.java)
                        certificationImg?.visibility=View.VISIBLE
                        dialog?.dismiss()
                    }


                    "2" -> {
                        it.text = "审核中"
                        it.setTextColor(
                            ContextCompat.getColor(
                                it.context,
                                R.color.color_yellow
                            )
                        )

                        certificationImg?.visibility=View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.personalData).setOnClickListener(View.OnClickListener {
                            // The reminder dialog gets a no-op listener, and isonlyRemind(true) is
                            // set on it.
                            var listener: View.OnClickListener = View.OnClickListener {}
                            // A new dialog is built on each tap instead of reusing the shared one;
                            // context!! is read when the tap happens.
                            var dialogs = AskPerfectDataDialog(context!!,listener)
                            dialogs.isonlyRemind(true)
                            dialogs.show("审核中，将在1-7个工作日内返回审核结果！")
                        })

                    }

                }
            }
        }
    }

    override fun error() {
        // Stops the spinner in its failed state; the views keep their earlier values.
        refreshLayout?.finishRefresh(false)
    }


    /**
     * With a null class the view only shows a toast and gets no zoom animation. Otherwise a tap
     * starts the activity and the 0.95f zoom feedback is attached. A null view is ignored.
     */
    private fun setActivityButton(v: View?, c: Class<*>?) {
        if (c == null) {
            v?.setOnClickListener(View.OnClickListener {
                Toast.makeText(
                    context,
                    "未开放功能",
                    Toast.LENGTH_SHORT
                ).show()
            })
        } else {
            v?.setOnClickListener(View.OnClickListener { startActivity(Intent(context, c)) })
            if (v != null) AnimUtil.setBtnArrayZoomAnim(0.95f, v)
        }
    }

    /**
     * Same rules as the class overload, but the fragment is opened inside FragmentActivity through
     * its getIntent.
     */
    private fun setActivityButton(v: View?, f: BaseFragment?) {
        if (f == null) {
            v?.setOnClickListener(View.OnClickListener {
                Toast.makeText(
                    context,
                    "未开放功能",
                    Toast.LENGTH_SHORT
                ).show()
            })
        } else {
            // Each tap passes the same captured fragment instance f; the lambda's v is the tapped
            // view and hides the parameter.
            v?.setOnClickListener(View.OnClickListener { v -> startActivity(FragmentActivity.getIntent(v.context, f)) })
            if (v != null) AnimUtil.setBtnArrayZoomAnim(0.95f, v)
        }
    }
}
