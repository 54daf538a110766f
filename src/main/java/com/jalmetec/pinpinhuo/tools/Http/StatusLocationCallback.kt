/*
 * Shows the result of a location sync in the shared status TextView returned by
 * AppUtil.getStatusView. Both handlers do nothing when no view is returned, and both post their
 * changes to the view's thread. Success shows a primary-colored message, waits two seconds,
 * shrinks the view vertically and hides it. Failure restores full height and shows the view in
 * orange with the error code. Together with SyncingStatusRunnable, which sets the same visible
 * orange state, they make up the status banner's cycle.
 */
package com.jalmetec.pinpinhuo.tools.Http

import android.animation.Animator
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.AppUtil

class StatusLocationCallback : IHttpCallback {

    override fun onSucess(base: BaseModel?) {
        val statusView: TextView? = AppUtil.getStatusView()
        if (null != statusView) {
            statusView.post {
                statusView.text = "同步位置成功"
                statusView.setBackgroundColor(ContextCompat.getColor(statusView.context, R.color.colorPrimary))
                // scaleY animates from its current value to 0 after 2000 ms. The listener added
                // next is on the same animator, so it fires when this shrink ends.
                statusView.animate().scaleY(0f).setStartDelay(2000).start()
                statusView.animate().setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        statusView.visibility = View.GONE
                        // Clearing the listener stops later animations, such as the failure path's
                        // scaleY(1f), from hiding the view again.
                        statusView.animate().setListener(null)
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                })
            }
        }
    }

    override fun onFailure(failureInfo: FailureInfoModel?) {
        val statusView: TextView? = AppUtil.getStatusView()
        if (null != statusView) {
            statusView.post {
                // Undoes any shrink left by onSucess, and the zero delay replaces the 2000 ms
                // delay set there.
                statusView.animate().scaleY(1f).setStartDelay(0).start()
                statusView.visibility = View.VISIBLE
                // If failureInfo or its code is null, the text null is appended.
                statusView.text = "同步位置失败" + failureInfo?.code
                statusView.setBackgroundColor(ContextCompat.getColor(statusView.context, R.color.ic_color_orange))
            }
        }
    }

}
