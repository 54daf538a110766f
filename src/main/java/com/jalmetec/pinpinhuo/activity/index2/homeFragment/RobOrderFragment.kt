/*
 * Listens for user-info updates to switch whether the adapter allows preempting orders, and
 * unsubscribes when destroyed.
 */
package com.jalmetec.pinpinhuo.activity.index2.homeFragment

import android.view.View

import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.RobOrderAdapter
import com.jalmetec.pinpinhuo.entity.UserInfo

class RobOrderFragment: BaseFragment2(), UserInfoObserver {
    var adapter = RobOrderAdapter(null)

    override fun fragmentInit(v: View) {
        // Attach comes first, so this fragment is registered before the reload is requested.
        UserInfoObservers.getInstance().attach(this)
        UserInfoObservers.getInstance().reloadUserInfo()
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        // Only the exact string "0" disables preempting; any other value, such as "1", enables it.
        if (userInfo.allowPreempt == "0") {
            adapter.isAllowPreempt(false)
        } else {
            adapter.isAllowPreempt(true)
        }
    }

    fun loadOrder() {
    }

    fun robOrder(cargoId: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.view_list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with attach in fragmentInit so the singleton stops holding this fragment.
        UserInfoObservers.getInstance().removeAttach(this)
    }
}
