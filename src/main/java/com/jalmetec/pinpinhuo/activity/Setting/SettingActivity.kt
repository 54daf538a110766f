/*
 * Settings screen that sends the password, agreement, website and logout rows to other screens or
 * the browser, shows the installed version, and can ask the server whether a newer version exists.
 * onCreate makes this activity the click handler for those four views and registers it with
 * UserInfoObservers, so updateUserInfo fills in the phone number; onDestroy removes that
 * registration. getVersion sends one HTTP request whose callback rewrites the version label and
 * hides the spinner. When the server version is higher, the callback also replaces the
 * checkVersion row's click handler so that it opens an update dialog.
 */
package com.jalmetec.pinpinhuo.activity.Setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.UpdatePasswordActivity
import com.jalmetec.pinpinhuo.activity.login.LoginActivity
import com.jalmetec.pinpinhuo.activity.registered.AcreementActivity
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DeviceUtils
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.UpdateVersionDialog
import okhttp3.Call

class SettingActivity : BaseActivity(), View.OnClickListener, UserInfoObserver {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<RelativeLayout>(R.id.btnUpdataPsd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.website).setOnClickListener(this)

        val version = findViewById<TextView>(R.id.version)
        version.text = "版本：${
            DeviceUtils.getVersionName()
        }"

        // This registration is undone in onDestroy; until then this activity receives
        // updateUserInfo calls.
        UserInfoObservers.getInstance().attach(this)
    }

    /**
     * Runs through the observer registration; the safe call skips the update when the layout has
     * no pmobile view.
     */
    override fun updateUserInfo(userInfo: UserInfo) {
        findViewById<TextView>(R.id.pmobile)?.let {
            it.text = userInfo.pmobile
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnUpdataPsd -> {
                // 修改密码
                startActivity(Intent(this, UpdatePasswordActivity::class.java))
            }
            R.id.agreement -> {
                // 用户协议
                startActivity(Intent(this, AcreementActivity::class.java))
            }
            R.id.website -> {
                // 官方网站
                val intent = Intent()
                // A plain view action with an http Uri leaves the choice of app, usually a
                // browser, to the system.
                intent.action = "android.intent.action.VIEW"
                val content_url = Uri.parse("http://www.company.example/")
                intent.data = content_url
                startActivity(intent)
            }
            R.id.checkVersion ->{
                // 检查版本更新
                getVersion()
            }
            R.id.btn_logout->{
                // 退出登录
                UserUtils.outlogin(this@SettingActivity, true)
                // 重新登录
                val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                startActivity(intent)
                // Finishing removes settings from the back stack, so Back from the login screen
                // does not return here.
                finish()

            }
        }
    }

    /**
     * Holds the most recent version request, which getVersion checks before sending another.
     */
    var call: Call? = null

    private fun getVersion() {

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.version).text = "正在检查版本"

        // If an earlier call exists and has not been executed yet, this returns without a new
        // request, and the spinner and "checking" text set above stay on screen.
        call?.let {
            if (!it.isExecuted) {
                return
            }
        }

        call = HttpHelp.getVersion(object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<ImageView>(R.id.updateTag).visibility = View.GONE
                try {
                    // Versions are compared by removing the dots and parsing the rest as an
                    // integer. For example, installed "1.2.3" becomes 123 and server "1.3.0"
                    // becomes 130, so 130 > 123 counts as newer. Any other non-digit character
                    // throws NumberFormatException, which is caught below.
                    val oldVersion = DeviceUtils.getVersionName().replace(".", "").toInt()
                    val newVersionStr = base.getString("version")
                    val newVersion = newVersionStr.replace(".", "").toInt()
                    if (newVersion > oldVersion) {
                        findViewById<ImageView>(R.id.updateTag).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.version).text =
                            "新版本：${newVersionStr}"
                        // The update dialog can be reached only after a newer version is found,
                        // because this is the one place that sets a click handler on the
                        // checkVersion row. The download url is read from the response on each
                        // tap.
                        findViewById<RelativeLayout>(R.id.checkVersion).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                val url = base.getString("url")
                                UpdateVersionDialog(
                                    activity,
                                    newVersionStr,
                                    url
                                ).show()
                            }
                        })
                    } else if (newVersion == oldVersion) {
                        findViewById<TextView>(R.id.version).text =
                            "版本：${newVersionStr}"
                    } else {
                        findViewById<TextView>(R.id.version).text =
                            "超级版本：${newVersionStr}"
                    }
                } catch (e: Exception) {
                    e.toString()
                    findViewById<TextView>(R.id.version).text =
                        "查询失败：${DeviceUtils.getVersionName()}"
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<ImageView>(R.id.updateTag).visibility = View.GONE
                findViewById<TextView>(R.id.version).text =
                    "查询失败：${DeviceUtils.getVersionName()}"
            }
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        UserInfoObservers.getInstance().removeAttach(this)
    }

}
