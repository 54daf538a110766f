/*
 * Lets the user set a new password. submit checks that both fields are filled and equal, shows a
 * loading dialog, and sends the new password through HttpHelp.rePassword. On success it calls
 * UserUtils.outlogin and closes the screen; on failure it dismisses the dialog and shows the
 * server's message.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.view.View
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.ZLoading
import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        setTitle("修改密码")
    }

    fun submit(view: View) {
        // Each check shows a warning and returns before any request is sent, so an empty or
        // mismatched entry never reaches the network.
        if (newPsd.text.toString().isEmpty()) {
            BToast.warning(this).text("请输入新密码").show()
            return
        }
        if (newEPsd.text.toString().isEmpty()) {
            BToast.warning(this).text("请确认新密码").show()
            return
        }
        // Both fields are known to be non-empty here, and the comparison is exact with no
        // trimming, so "abc" and "abc " count as different.
        if (newPsd.text.toString() != newEPsd.text.toString()) {
            BToast.warning(this).text("两次输入的密码不一致").show()
            return
        }
        ZLoading.getZLoadingUtil(getActivity()).showLoading("正在请求修改",false);
        HttpHelp.rePassword(newPsd.text.toString(),object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss();
                BToast.info(getActivity()).text("修改成功").show()
                UserUtils.outlogin(getActivity(), true)
                // outlogin runs before finish, so the logout step happens while this activity is
                // still its context.
                this@UpdatePasswordActivity.finish()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss();
                // When failureInfo is null the template prints the text "null" after the prefix.
                BToast.error(getActivity()).text("修改失败：${failureInfo?.msg}").show()
            }
        })
    }
}
