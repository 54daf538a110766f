/*
 * Gives fragments a shared lifecycle. The layout is inflated once and kept in mView, and the
 * subclass setup hooks run right after that inflation. loadData runs only when the view exists and
 * the fragment is visible. onActivityCreated and setUserVisibleHint both lead into
 * prepareFetchData, so whichever of them arrives last triggers the first load, and isDataInitiated
 * then blocks repeats unless forceUpdate is passed. The remaining methods wrap common calls:
 * switching fragments in one container, launching activities, toasts, a loading dialog, the "pph"
 * SharedPreferences file and reading asset bytes.
 */
package com.jalmetec.pinpinhuo.Base

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bravin.btoast.BToast
import com.pgyersdk.crash.PgyCrashManager
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading
import java.io.IOException
import java.io.InputStream

/**
 * fragment基本类
 *
 */
abstract class BaseFragment : Fragment() {

    var mContext: Activity? = null
    /**
     * Once set, onCreateView returns this same View instead of inflating again. The JvmName keeps
     * the generated getter from clashing with the explicit getMView below.
     */
    @get:JvmName("mViewGetter") lateinit var mView: View               //儲存 fragment layout 用于判断界面之前是否已经加载过了
    fun getMView(): View = mView
    var titleNameId: Int = R.string.app_name         //Tab顯示名稱
    protected var isVisibleToUser: Boolean = false
    protected var isViewInitiated: Boolean = false
    protected var isDataInitiated: Boolean = false
    protected var mSharedPreferences: SharedPreferences? = null//SharedPreferences

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        // Opened before the inflate check, so putString and getString also work when the stored
        // view is reused. activity!! throws if the fragment is not attached.
        mSharedPreferences = activity!!.getSharedPreferences(
            "pph",
            Context.MODE_PRIVATE
        )
        // Only the first call inflates and runs the initData hooks; later calls return the stored
        // View without running them again.
        if (!this::mView.isInitialized) {
            try {
                mView = inflater.inflate(getLayoutId(), container, false)
                // Set before the hooks so that initData overrides can use mContext.
                mContext = activity
                initData()
                initData(savedInstanceState)
            } catch (e: Exception) {
                // An exception from getLayoutId, from inflation or from either initData hook swaps
                // in the fallback layout, so a view is still returned. initData is not retried,
                // because mView is now initialized.
                mView = inflater.inflate(R.layout.view_null, container, false)
                PgyCrashManager.reportCaughtException(e)
                e.printStackTrace()
            }
        }
        return mView
    }

    /**
     * 获取资源id
     */
    protected abstract fun getLayoutId(): Int

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the view as ready. If the fragment was already visible, the load that
        // setUserVisibleHint had to skip runs now.
        isViewInitiated = true
        /**
         * 加载数据
         */
        prepareFetchData()
    }

    /**
     * 用于检测默认展示的
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Hints can arrive before onActivityCreated, in which case prepareFetchData does nothing
        // yet. showFragment or hiddenFragment still fires on every hint.
        if (isVisibleToUser) {
            /**
             * 加载数据
             */
            prepareFetchData()

            /**
             * fragment展示
             */
            showFragment()
        } else {
            /**
             * fragment隐藏
             */
            hiddenFragment()
        }
    }

    /**
     * 默认不执行
     */
    protected open fun initData() {

    }
    protected open fun initData(savedInstanceState: Bundle?){

    }

    /**
     * Example: a hint of true before the view is ready is skipped; onActivityCreated then loads
     * and sets the flag; a later true hint is skipped unless forceUpdate is true.
     */
    @JvmOverloads
    fun prepareFetchData(forceUpdate: Boolean = false) {
        /**
         * 显示当前页面 且（fragment未初始化 或者 强制加载数据）
         */
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            /**
             * 加载数据
             */
            loadData()
            // Set only after loadData returns. If loadData throws, the flag stays false and the
            // next qualifying call tries again.
            isDataInitiated = true
        }
    }

    /**
     * 遇写加载数据
     */
    protected open fun loadData() {

    }

    /**
     * fragment 显示
     */
    protected open fun showFragment() {

    }

    /**
     * fragment的隐藏
     */
    protected open fun hiddenFragment() {

    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 切换到新的Fragment
     * @newFragment newFragment的实例
     */
    protected fun switchFragment(oldFragment: Fragment?, newFragment: Fragment) {
        if (activity is FragmentActivity) {
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            //如果没添加
            if (!newFragment.isAdded) {
                transaction.add(R.id.fragmentContainer, newFragment, newFragment.javaClass.simpleName)
                // When oldFragment is null, this fragment is the one hidden. The new fragment is
                // tagged and put on the back stack under its simple class name.
                transaction.hide(oldFragment ?: this)
                transaction.addToBackStack(newFragment.javaClass.simpleName)
            } else {
                // A fragment that is already added is only revealed, with no new back-stack entry.
                transaction.hide(oldFragment ?: this)
            }
            transaction.show(newFragment)
            transaction.commit()
        }
    }

    /**
     * 易用的页面跳转
     */
    @JvmOverloads
    fun startActivity(clz: Class<*>?, bundle: Bundle? = null) {
        val intent = Intent()
        // Throws NullPointerException if clz is null or the fragment is detached.
        intent.setClass(activity!!, clz!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * 获取控件
     */
    fun <T : View> findViewById(id: Int): T {
        // Searches the stored layout, so it works only after onCreateView has set mView; earlier,
        // the lateinit access throws.
        return mView.findViewById<T>(id)
    }

    /**
     * 获取颜色
     */
    fun getColor(colorId:Int):Int{
        return ContextCompat.getColor(requireContext(),colorId)
    }

    /**
     * 显示成功
     */
    fun showSucess(msg: String?) {
        // When StringUtil.isEmpty rejects the message, the toast shows the literal text "null".
        BToast.success(requireContext()).text(if (StringUtil.isEmpty(msg)) "null" else msg).show()
    }

    /**
     * 显示警告
     */
    fun showWarning(msg: String?) {
        BToast.warning(requireContext()).text(if (StringUtil.isEmpty(msg)) "null" else msg).show()
    }

    /**
     * 显示错误
     */
    fun showError(msg: String?) {
        BToast.error(requireContext()).text(if (StringUtil.isEmpty(msg)) "null" else msg).show()
    }

    /**
     * 显示加载动画
     */
    fun showLoding(msg: String?) {
        ZLoading.getZLoadingUtil(requireContext()).showLoading(msg, false)
    }

    /**
     * 显示加载动画
     */
    fun showLoding(msg: String?, flag: Boolean) {
        ZLoading.getZLoadingUtil(requireContext()).showLoading(msg, flag)
    }

    /**
     * 隐藏加载动画
     */
    fun dismissLoding() {
        ZLoading.getZLoadingUtil(requireContext()).dismiss()
    }

    /**
     * 封装startActivityForResult
     */
    fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(activity!!, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * 封装put方法
     */
    fun putString(key: String?, value: String?): Boolean {
        try {
            // commit writes synchronously, but its boolean result is ignored. True means only that
            // nothing threw; a null mSharedPreferences before onCreateView throws here and leads
            // to false.
            mSharedPreferences!!.edit().putString(key, value).commit()
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 封装get方法
     */
    fun getString(key: String?): String? {
        try {
            return mSharedPreferences!!.getString(
                key,
                null
            )
        } catch (e: java.lang.Exception) {
        }
        // Reached when the call threw, for example because the preferences are not opened yet.
        return null
    }

    /**
     * 读取assets下的文件
     */
    fun getAssetsStyle(url: String?): ByteArray? {
        var bs: ByteArray? = null
        var stream: InputStream? = null
        try {
            stream = resources.assets.open(url!!)
            // The buffer is sized from available() and filled by a single read call.
            bs = ByteArray(stream.available())
            stream.read(bs)
        } catch (e: IOException) {
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Null if opening the asset failed; any IOException is swallowed.
        return bs
    }

}
