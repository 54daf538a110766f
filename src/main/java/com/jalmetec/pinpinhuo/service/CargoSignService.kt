/*
 * Runs a task on the main looper that reschedules itself. Each run reads the latest fix held by
 * PositionUtil, posts it through HttpHelp if there is one, and queues itself again after INTERVAL.
 * getService starts the service, onStartCommand starts the loop and onDestroy stops it.
 */
package com.jalmetec.pinpinhuo.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.util.PositionUtil

/** Background position reporting for deliveries: posts the driver's last fix every minute. */
class CargoSignService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    private val report = object : Runnable {
        override fun run() {
            // With no fix yet, the post is skipped but the task still reschedules, so reporting
            // resumes once a fix appears. The bearing is truncated, so 271.8 is sent as 271.
            PositionUtil.getInstance().aMapLocation?.let {
                HttpHelp.postPosition(it.latitude, it.longitude, it.bearing.toInt(), it.speed.toDouble())
            }
            handler.postDelayed(this, INTERVAL)
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing any pending run first keeps repeated starts from stacking parallel loops.
        // START_STICKY asks the system to recreate the service after it is killed.
        handler.removeCallbacks(report)
        handler.post(report)
        return START_STICKY
    }

    override fun onDestroy() {
        // Without this removal, the handler would keep rescheduling after the service is gone.
        handler.removeCallbacks(report)
        super.onDestroy()
    }

    companion object {
        private const val INTERVAL = 60_000L

        @JvmStatic
        fun getService(context: Context) {
            context.startService(Intent(context, CargoSignService::class.java))
        }
    }
}
