/*
 * Singleton that drives one floating charging view, showing it while charging updates arrive and
 * hiding it when charging ends. initView must be called first: it stores the view, tracks its
 * attach state, registers this object with ChargingObservers and records the screen size.
 */
package com.jalmetec.pinpinhuo.tools

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingDetailActivity
import com.jalmetec.pinpinhuo.entity.ChargingInfo

object ChargingWindowTools:ChargingObserver {

    var screenWidth = 0
    var screenHeight = 0
    private var isDrag = false
    var mR = 0
    var mB = 0
    var mT = 0
    var mL = 0
    var mView: View? = null

    fun initView(view: View){
        mView = view
        // mView follows whichever view was attached last, and a detach clears it only when it is
        // still that same view, so a stale detach never clears a newer view.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                mView = v
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (mView === v) mView = null
            }
        })
        onTouchMove(view)
        ChargingObservers.getInstance().attach(this)
        mView?.visibility = View.GONE
        // The stored sizes are the display width and height less 10 pixels, so a display 1080 wide
        // gives 1070.
        screenWidth = getScreenWidth(view.context) - 10
        screenHeight = getScreenHeight(view.context) - 10
    }


    override fun infoUpdate(chargingInfo: ChargingInfo) {
        mView?.visibility = View.VISIBLE
    }

    override fun over(msg: String?) {
        mView?.visibility = View.GONE
    }

    /**
     * Sets a click listener that opens ChargingDetailActivity through the view's context.
     */
    fun onTouchMove(view:View){
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                view.context.startActivity(Intent(view.context,ChargingDetailActivity::class.java))
            }
        })
    }

    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.width
    }

    private fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.height
    }
}
