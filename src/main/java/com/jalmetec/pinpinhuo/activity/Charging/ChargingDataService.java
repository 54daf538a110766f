/*
 * Android service whose onBind returns null, so clients cannot bind to it.
 */
package com.jalmetec.pinpinhuo.activity.Charging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 充电数据服务
 */

public class ChargingDataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
