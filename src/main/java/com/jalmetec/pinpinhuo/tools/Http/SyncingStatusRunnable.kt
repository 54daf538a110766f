/*
 * Runnable that puts the status TextView into its in-progress state: full height, visible, orange,
 * with the syncing text. It changes the view directly, so it must run on the view's thread.
 */
package com.jalmetec.pinpinhuo.tools.Http

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalmetec.pinpinhuo.R

internal class SyncingStatusRunnable(private val statusView: TextView) : Runnable {

    override fun run() {
        statusView.animate().scaleY(1f).setStartDelay(0).start()
        statusView.visibility = View.VISIBLE
        statusView.text = "正在同步位置"
        statusView.setBackgroundColor(ContextCompat.getColor(statusView.context, R.color.ic_color_orange))
    }
}
