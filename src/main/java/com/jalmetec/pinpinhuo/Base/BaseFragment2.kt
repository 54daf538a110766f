/*
 * A lighter fragment base that maps visibility hints and resume/pause onto three hooks.
 * fragmentInit runs once per created view, the first time the view exists and the fragment is
 * visible. After that, fragmentShow and fragmentHidden follow hint changes and resume/pause while
 * the fragment is visible. onCreateView resets isInit, so a recreated view gets fragmentInit
 * again. Preferences, toasts and the loading dialog are reached through the current context with
 * null-safe calls rather than stored fields.
 */
package com.jalmetec.pinpinhuo.Base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

abstract class BaseFragment2 : Fragment() {
    
    var mView: View? = null
    private var isShow: Boolean = false
    private var isInit: Boolean = false
    
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, b: Bundle?): View? {
        isInit = false
        // An exception from getLayoutId or from inflation falls back to the error layout. The view
        // is inflated without a parent.
        mView = try {
            View.inflate(context, getLayoutId(), null)
        } catch (e: Exception) {
            View.inflate(context, R.layout.fragment_error, null)
        }
        return mView ?: super.onCreateView(i, c, b)
    }
    
    abstract fun getLayoutId(): Int
    
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShow = isVisibleToUser
        // Without a view, only isShow is recorded; onResume later runs fragmentInit for a hint
        // that arrived early.
        if (mView != null) {
            // Checked before the init branch, so the first visible hint runs only fragmentInit and
            // not fragmentShow as well.
            if (isInit) {
                if (isShow) {
                    fragmentShow()
                } else {
                    fragmentHidden()
                }
            }
            if (!isInit && isShow) {
                isInit = true
                fragmentInit(mView!!)
            }
        }
    }
    
    override fun onPause() {
        super.onPause()
        if (isShow && isInit) {
            fragmentHidden()
        }
    }
    
    override fun onResume() {
        super.onResume()
        if (isShow && isInit) {
            fragmentShow()
        }
        // Handles a visible hint that came before the view existed: the first resume runs
        // fragmentInit instead of fragmentShow.
        if (isShow && !isInit) {
            isInit = true
            if (mView != null) {
                fragmentInit(mView!!)
            }
        }
    }
    
    open fun fragmentShow() {}
    
    open fun fragmentInit(v: View) {}
    
    open fun fragmentHidden() {}
    
    /**
     * Returns null when the fragment has no context, otherwise the result of commit.
     */
    fun putString(key: String, value: String?) =
        context?.getSharedPreferences("pph", Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.commit()

    fun getString(key: String): String? = context?.getSharedPreferences("pph", Context.MODE_PRIVATE)?.getString(key, null)

    fun showWarning(msg: String?) {
        val v = view
        if (v != null) {
            // Posted through the view so the toast runs from its main-thread queue. Nothing is
            // shown once the view is gone.
            v.post { BToast.warning(context).text(msg).show() }
        }
    }
    
    fun showSuccess(msg: String?) {
        val v = view
        if (v != null) {
            v.post { BToast.success(context).text(msg).show() }
            
        }
    }
    
    fun showError(msg: String?) {
        val v = view
        if (v != null) {
            v.post { BToast.error(context).text(msg).show() }
            
        }
    }
    
    fun showLoading(msg: String) {
        ZLoading.getZLoadingUtil(activity).showLoading(msg, false)
    }
    
    fun showLoading(msg: String, flag: Boolean) {
        ZLoading.getZLoadingUtil(activity).showLoading(msg, flag)
    }
    
    fun dismissLoading() {
        ZLoading.getZLoadingUtil(activity).dismiss()
    }
}
