/*
 * Sets up process-wide services once when the app process starts. It publishes itself through the
 * companion's app field, then initialises toasts, the local database, image loading, push, WeChat,
 * crash reporting and the charge SDK in that order. Debug builds also get Stetho and the push tag
 * "test", while release builds have that tag removed. getDatabase hands out one cached LitePal
 * connection.
 */
package com.jalmetec.pinpinhuo.Base

import android.app.Application
import android.database.sqlite.SQLiteDatabase

import com.bravin.btoast.BToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.stetho.Stetho
import com.kd.charge.entrance.KdCharge
import com.kd.charge.entrance.config.ChargeConfiguration
import com.mob.pushsdk.MobPush
import com.pgyersdk.crash.PgyCrashManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalmetec.pinpinhuo.service.MobPushService
import com.jalmetec.pinpinhuo.util.AppUtil
import com.jalmetec.pinpinhuo.util.PositionUtil

import org.litepal.LitePal
import org.litepal.tablemanager.Connector

class MyApplication : Application() {

    private var database: SQLiteDatabase? = null

    // Opened lazily on first access and cached afterwards
    fun getDatabase(): SQLiteDatabase {
        // Connector.getDatabase() runs only while the cache is null, and apply stores its result
        // so later calls return the same instance.
        return this.database ?: Connector.getDatabase().apply { this@MyApplication.database = this }
    }

    companion object {
        /**
         * Assigned in onCreate and null until then, so readers must handle null.
         */
        var app: MyApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        PositionUtil.getInstance()
        BToast.Config.getInstance().apply(this)
        LitePal.initialize(this)
        Fresco.initialize(this)
        if (AppUtil.isDebug()) Stetho.initializeWithDefaults(this)

        MobPushService(this)
        // 测试版本订阅测试版更新
        if (AppUtil.isDebug()) {
            MobPush.addTags(arrayOf("test"))
        } else {
            // Removing the tag in release stops a device that once ran a debug build from staying
            // subscribed to test updates.
            MobPush.deleteTags(arrayOf("test"))
        }

        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).registerApp("YOUR_WX_APP_ID")
        PgyCrashManager.register()


        ChargeConfiguration.Builder()
            .context(this)
            .isDebug(AppUtil.isDebug())
            .build()
            .let {
                KdCharge.getInstance().init(it)
            }
    }

}
