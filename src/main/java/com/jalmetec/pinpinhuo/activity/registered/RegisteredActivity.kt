/*
 * Registration screen that checks the phone number, SMS code, password and agreement checkbox
 * locally, then submits them through HttpHelp.register. A separate flow requests the SMS code and,
 * on success, starts a 60-second CountDownTimer that relabels the code button each second and
 * makes it clickable again at the end. Both requests show a ZLoading overlay, which each callback
 * dismisses before reporting through showToast. onDestroy cancels the timer, and touches that
 * KeyboardTools flags hide the soft keyboard.
 */
package com.jalmetec.pinpinhuo.activity.registered

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.KeyboardTools
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

class RegisteredActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registered)
        //隐藏默认的标题栏
        supportActionBar?.hide()
    }

    override fun onDestroy() {
        // Cancelled before super so that ticks stop calling findViewById on a destroyed Activity.
        countDownTimer.cancel()
        super.onDestroy()
    }

    fun btnClick(view: View) {
        if (view == findViewById<ImageView>(R.id.btnBack)) {
            finish()
        } else if (view == findViewById<TextView>(R.id.showAgreement)) {
            startActivity(Intent(this, AcreementActivity::class.java))
        }

    }

    /**
     * The checks run in this order: phone, code, password, agreement. The first one that fails
     * shows its warning and returns without a request, so each tap shows at most one message.
     */
    fun submit(view: View) {
        val phoneNum = findViewById<EditText>(R.id.phoneNum).text.toString()
        val smsCode = findViewById<EditText>(R.id.smsCode).text.toString()
        val password = findViewById<EditText>(R.id.password).text.toString()

        if (StringUtil.isEmpty(phoneNum)) {
            BToast.warning(this).text("请输入电话").show()
            return
        }
        if (StringUtil.isEmpty(smsCode)) {
            BToast.warning(this).text("请输入验证码").show()
            return
        }
        if (StringUtil.isEmpty(password)) {
            BToast.warning(this).text("请输入登录密码").show()
            return
        }
        if (!findViewById<CheckBox>(R.id.checkAgree).isChecked) {
            BToast.warning(this).text("请同意《用户注册协议》").show()
            return
        }

        //加载效果层
        ZLoading.getZLoadingUtil(activity).showLoading("正在发送", false)

        // Arguments go in the order phone, password, empty string, code, which differs from the
        // order in which the fields are read above.
        HttpHelp.register(phoneNum, password, "", smsCode, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                //关闭加载效果层
                ZLoading.getZLoadingUtil(activity).dismiss()
                showToast("注册成功")
                finish()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(activity).dismiss()

                val message = failureInfo?.msg
                // If msg is "x", the toast shows the failure prefix followed by ":x". If msg is
                // null or empty, it shows the prefix alone.
                showToast("注册失败${if (StringUtil.isNotEmpty(message)) ":$message" else ""}")
            }
        })
    }

    /**
     * The timer is created with the Activity but only started after a code is sent. While it runs
     * the button stays unclickable, because sendSMSCode disabled it and only onFinish makes it
     * clickable again on this path.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates the remaining time, so 59500 ms left shows 59.
            findViewById<Button>(R.id.btnGetCode).text =
                    "获取验证码（${(millisUntilFinished / 1000).toInt()})"
        }

        override fun onFinish() {
            findViewById<Button>(R.id.btnGetCode).text =
                    "获取验证码"
            findViewById<Button>(R.id.btnGetCode).isClickable = true
        }
    }

    fun sendSMSCode(view: View) {
        // Disabled before any check so that repeated taps cannot start a second request while one
        // is pending. The empty-phone exit and the failure callback make the button clickable
        // again.
        findViewById<Button>(R.id.btnGetCode).isClickable = false

        val phoneNum = findViewById<EditText>(R.id.phoneNum).text.toString()
        if (StringUtil.isEmpty(phoneNum)) {
            BToast.warning(this).text("请输入电话").show()
            findViewById<Button>(R.id.btnGetCode).isClickable = true
            return
        }
        //开启加载效果层
        ZLoading.getZLoadingUtil(activity).showLoading("加载中", false)

        HttpHelp.sendSmsCode(phoneNum, "1", object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                //关闭加载效果层
                ZLoading.getZLoadingUtil(activity).dismiss()
                showToast("发送成功")

                countDownTimer.start()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                ZLoading.getZLoadingUtil(activity).dismiss()
                findViewById<Button>(R.id.btnGetCode).isClickable = true
                // When msg is null, the elvis return leaves onFailure without a toast. The button
                // has already been made clickable above.
                showToast(failureInfo?.msg ?: return)
            }
        })

    }

    /**
     * Every message uses the warning style, including success messages such as the one after
     * registration.
     */
    fun showToast(str: String) {
        BToast.warning(this).text(str).show()
    }

    /**
     * Runs before any child view sees the touch. It may hide the keyboard first, but it always
     * passes the event on, so the tapped view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (KeyboardTools.isShouldHideKeyboard(v, ev)) {

            KeyboardTools.hideKeyboard(v?.windowToken, this)

        }
        return super.dispatchTouchEvent(ev)
        //否则不隐藏键盘
    }


}
