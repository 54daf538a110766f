/*
 * Acts as the shared parent for the app's screens. On creation it records itself as the current
 * instance, adjusts density, locks portrait, installs a custom action bar whose title view backs
 * both setTitle overrides, and registers an update check outside debug builds. A static list of
 * started activities lets finishAll close them all, and lets onDestroy hand the instance reference
 * to another live activity. Helpers wrap runtime permission requests, dialer and SMS intents,
 * toasts, loading dialogs and string storage in a private preferences file opened in onCreate.
 */
package com.jalmetec.pinpinhuo.Base

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.pgyersdk.update.PgyUpdateManager
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.KeyboardTools
import com.jalmetec.pinpinhuo.util.AppUtil
import com.jalmetec.pinpinhuo.util.EDensityUtils
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.util.ArrayList

import pub.devrel.easypermissions.EasyPermissions

open class BaseActivity : AppCompatActivity() {

    /**
     * Custom action bar layout inflated in setCustomActionBar; both setTitle overrides dereference
     * it with !!, so titles can be set only after that inflation has run.
     */
    var mActionBarView: View? = null
    /**
     * Opened in onCreate and null before it; putString and getString check for null before use.
     */
    var mSharedPreferences: SharedPreferences? = null

    companion object{

        /**
         * Request codes that call and sms pass to checkReadPermission and that
         * onRequestPermissionsResult matches on.
         */
        const val REQUEST_CALL_PERMISSION = 10111
        const val REQUEST_SMS_PERMISSION = 10112

        /**
         * Most recently created BaseActivity; onDestroy replaces it when the activity holding it
         * is destroyed.
         */
        var instance: BaseActivity? = null

        /**
         * Static, so it is shared by every subclass: filled in onStart, pruned in onDestroy and
         * walked by finishAll.
         */
        private val activityList: MutableList<Activity> = ArrayList()
    }


    /**
     * Order matters: instance and density are set before super.onCreate, and setCustomActionBar
     * runs before the title assignment because the setTitle overrides read mActionBarView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        instance = this
        EDensityUtils.setDensity(application,this)
        super.onCreate(savedInstanceState)
        mSharedPreferences = getSharedPreferences("pph", Context.MODE_PRIVATE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setCustomActionBar()
        title = "仓小哥"

        // Update registration is non-forced, offers no retry prompt and deletes old downloaded
        // APKs first, and it runs only when AppUtil reports a non-debug build.
        if(!AppUtil.isDebug()) {
            PgyUpdateManager.Builder()
                    .setForced(false)                //设置是否强制更新
                    .setUserCanRetry(false)         //失败后是否提示重新下载
                    .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                    .register()
        }
    }

    override fun onStart() {
        super.onStart()
        // Adding happens on every start but removal only in onDestroy, so an activity that is
        // stopped and restarted appears more than once. onDestroy drops every entry for it.
        activityList.add(this)
    }


    /**
     * On API 23 and above the status bar turns white and the light-status-bar flag makes its icons
     * dark; the assignment replaces any other system UI flags. Older versions are left unchanged.
     */
    fun setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 23) {
            window.run {
                statusBarColor = getColorInt(R.color.white)//设置状态栏颜色
                decorView.run {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//设置状态栏的字体颜色
                }
            }
        }
    }

    /**
     * On API 21+ content is laid out behind a transparent status bar and navigation bar, and the
     * window paints the bar backgrounds itself; API 19–20 fall back to the translucent status
     * flag; below 19 nothing changes.
     */
    fun setTranslucentStatus2() {
        if (Build.VERSION.SDK_INT >= 21) { //21表示5.0
            with(window) {
                //虚拟键盘也透明的
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            //19表示4.4
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * Uses the app-specific external directory when external storage is mounted or not removable,
     * otherwise internal filesDir.
     */
    fun getFilesPath(context: Context): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            context.getExternalFilesDir(null)!!.path
        } else {
            context.filesDir.path
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        activityList.removeAll { it === this }
        // Only the holder of instance hands it on, to the last entry still listed. Example:
        // destroying B with list [A, B, A] leaves [A, A] and instance A; an empty list leaves
        // null.
        if (instance === this) {
            instance = activityList.lastOrNull() as BaseActivity?
        }
    }

    /**
     * Returns true only if both location permissions are already held. Otherwise it starts an
     * EasyPermissions request with code 701 and returns false at once, so a later grant is seen
     * only through the permission result callback.
     */
    fun locationAccess(): Boolean {
        var locationAccess = false

        val perms = arrayOf(
                //可能Android 要求的权限
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            locationAccess = true
        } else {
            EasyPermissions.requestPermissions(this, "请赋予定位权限我们，我们会将您附近的订单发送给您！", 701, *perms)
            locationAccess = false
        }

        return locationAccess
    }

    /**
     *
     * 数据读写权限
     */
    fun readWriteAccess(): Boolean {
        // Same pattern as locationAccess, for the two storage permissions with request code 702.
        var readWriteAccess = false

        val perms = arrayOf(
                //可能Android 要求的权限
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            readWriteAccess = true
        } else {
            EasyPermissions.requestPermissions(this, "我们需要您赋予我们app文件读写权限，仅用于照片保存和文件下载功能！", 702, *perms)
            readWriteAccess = false
        }
        return readWriteAccess
    }

    /**
     * Each listed activity is asked to finish; its entries leave the list later, in its own
     * onDestroy, so the loop does not change the list it walks.
     */
    fun finishAll() {
        for (activity in activityList) {
            activity.finish()
        }
    }

    /***
     * 这个是整个应用的Actionbar 样式定义
     */
    private fun setCustomActionBar() {
        // Any exception in this block is caught and ignored; if it comes before inflation,
        // mActionBarView stays null.
        try {
            val actionBarLayoutParams =
                    ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER)
            mActionBarView = LayoutInflater.from(this).inflate(
                    R.layout.action_bar_layout, null)
            // Only the custom view is shown: the home icon and the default title are off, so
            // titles must go through the setTitle overrides into the custom layout.
            supportActionBar!!.apply {
                setCustomView(mActionBarView, actionBarLayoutParams)
                setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                setDisplayShowCustomEnabled(true)
                setDisplayShowHomeEnabled(false)
                setDisplayShowTitleEnabled(false)
            }
            // Found through findViewById after the custom view is installed; tapping it finishes
            // this activity.
            findViewById<View>(R.id.icon_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Puts the text into the custom bar's title TextView rather than the default title; the Int
     * overload does the same with a string resource.
     */
    override fun setTitle(title: CharSequence) {
        val textView: TextView = mActionBarView!!.findViewById(R.id.title)
        textView.setText(title)
    }

    override fun setTitle(title: Int) {
        mActionBarView!!.findViewById<TextView>(R.id.title).setText(title)
    }

    /**
     * The home/up item finishes the activity; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * color is a color resource id resolved through resources; title is looked up across the whole
     * activity, not through mActionBarView.
     */
    fun setTitleName(color: Int, titleName: String?) {
        val title = findViewById<View>(R.id.title) as TextView
        title.text = titleName
        title.setTextColor(resources.getColor(color))
    }

    /**
     * Sets the label, resource color and click listener of next_text and makes it visible.
     */
    fun setNextStr(color: Int, titleName: String?, listener: View.OnClickListener?) {
        val title = findViewById<View>(R.id.next_text) as TextView
        title.text = titleName
        title.setOnClickListener(listener)
        title.setTextColor(resources.getColor(color))
        title.visibility = View.VISIBLE
    }

    /**
     * Looks up the framework dimension by name at runtime and returns it in pixels.
     */
    fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }


    /**
     * Text that StringUtil treats as empty is replaced by the literal "null" so the toast still
     * shows; showWarning and showError follow the same rule with other BToast styles.
     */
    fun showSucess(msg: String?) {
        var msg = msg
        if (StringUtil.isEmpty(msg)) {
            msg = "null"
        }
        BToast.success(this).text(msg).show()
    }

    fun showWarning(msg: String?) {
        var msg = msg
        if (StringUtil.isEmpty(msg)) {
            msg = "null"
        }
        BToast.warning(this).text(msg).show()
    }

    fun showError(msg: String?) {
        var msg = msg
        if (StringUtil.isEmpty(msg)) {
            msg = "null"
        }
        BToast.error(this).text(msg).show()
    }

    /**
     * Both overloads go through ZLoading.getZLoadingUtil(this); this form passes false as the
     * flag.
     */
    fun showLoding(msg: String?) {
        ZLoading.getZLoadingUtil(this).showLoading(msg, false)
    }

    fun showLoding(msg: String?, flag: Boolean) {
        ZLoading.getZLoadingUtil(this).showLoading(msg, flag)
    }

    fun dismissLoding() {
        ZLoading.getZLoadingUtil(this).dismiss()
    }

    /**
     * Writes synchronously with commit. Returns true whenever no exception is thrown, including
     * when mSharedPreferences is null and nothing was written.
     */
    fun putString(key: String, value: String): Boolean {
        try {
            if (mSharedPreferences != null) {
                mSharedPreferences?.edit()?.putString(key, value)?.commit()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    /**
     * Returns null when preferences are not open yet, when the key is absent, or when reading
     * throws, for example because the stored value is not a String.
     */
    fun getString(key: String): String? {
        try {
            if (mSharedPreferences != null) {
                return mSharedPreferences?.getString(key, null)
            }
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Logs under the tag AppLog in debug builds only; a null text is logged as "null".
     */
    fun showLog(text:String?){
        if(AppUtil.isDebug()){
            Log.i("AppLog",text.toString())
        }
    }

    fun log(text:Any?){
        try {
            JSON.toJSONString(text)
        }catch (e:Exception){
            try {
                text.toString()
            }catch (e:Exception){

            }
        }
    }

    /**
     * Number from the most recent call(); kept so that a granted CALL_PHONE result can retry it.
     */
    private var telPhone: String? = null

    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // For the call code, an empty result array (a cancelled request) or a denial shows a
        // toast. A grant reruns call with the saved telPhone, which now passes the check and opens
        // the dialer. Every result then reaches the superclass.
        when (requestCode) {
            REQUEST_CALL_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show()
                } else
                    call(telPhone)
            }
            REQUEST_SMS_PERMISSION -> {
                if (!permissions.isNullOrEmpty()) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    } else {

                    }
                }
            }
            else -> {
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns true if the permission is already held. Otherwise it requests it with request_code
     * and returns false, so the action is redone only from onRequestPermissionsResult. A null
     * activity throws at the !!.
     */
    fun checkReadPermission(activity: Activity?, string_permission: String, request_code: Int): Boolean {
        var flag = true
        val checkSelfPermission = ContextCompat.checkSelfPermission(activity!!, string_permission)
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(string_permission), request_code)
            flag = false
        }
        return flag
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; for
     * example "123" becomes tel:123.
     */
    fun call(telPhone: String?) {
        this.telPhone = telPhone
        if (checkReadPermission(this, Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$telPhone")
            intent.data = data
            startActivity(intent)
        }
    }

    /**
     * phones goes straight into an smsto URI and message into the sms_body extra; the compose
     * screen opens only if SEND_SMS is already held.
     */
    fun sms(phones: String, message: String?) {
        if (checkReadPermission(this, Manifest.permission.SEND_SMS, REQUEST_SMS_PERMISSION)) {
            val smsToUri = Uri.parse("smsto://$phones")
            val sintent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sintent.putExtra("sms_body", message)
            startActivity(sintent)
        }
    }

    private var anoncompatDensity: Float = 0.toFloat()
    private var sNoncompatScaledDensity: Float = 0.toFloat()


    private fun setCustomDensity(activity: Activity?, application: Application) {
        if (activity == null) {
            return
        }

        val appDisplayMetrics = application.resources.displayMetrics

        if (anoncompatDensity == 0f) {
            anoncompatDensity = appDisplayMetrics.density
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity
            //添加字体大小监听
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    // 字体大小改变后,将sNoncompatScaledDensity赋值为系统内置字体，避免被修改
                    if (newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                    }

                }

                override fun onLowMemory() {

                }
            })
            val targetDensity = appDisplayMetrics.widthPixels / 400f
            val targetScaledDensity = (sNoncompatScaledDensity / sNoncompatScaledDensity) * targetDensity
            val targetDensityDpi = (185 * targetDensity).toInt()

            //-------用以下三个数值-----------------
            appDisplayMetrics.density = targetDensity
            appDisplayMetrics.scaledDensity = targetScaledDensity
            appDisplayMetrics.densityDpi = targetDensityDpi
            //-----------------------------------------

            val activityDisplayMetrics = resources.displayMetrics
            activityDisplayMetrics.density = targetDensity
            activityDisplayMetrics.scaledDensity = targetScaledDensity
            activityDisplayMetrics.densityDpi = targetDensityDpi
        }

    }


    // 监听键盘，触摸屏幕时，隐藏键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The focused view is read before dispatch. KeyboardTools decides from that view and the
        // event whether to hide the keyboard through the view's window token, and the event always
        // reaches the superclass.
        val view: View? = currentFocus
        if (KeyboardTools.isShouldHideKeyboard(view, ev)) {
            KeyboardTools.hideKeyboard(view!!.windowToken, this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Resolves a color resource id to an ARGB int through ContextCompat.
     */
    fun getColorInt(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    /**
     * getActivity and the activity property both return this.
     */
    fun getActivity(): Activity {
        return this
    }

    /**
     * The JvmName renames the property getter so it does not clash on the JVM with getActivity().
     */
    @get:JvmName("activityProperty")
    val activity: Activity
        get() = this
}
