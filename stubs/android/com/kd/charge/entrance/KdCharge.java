// Stand-in for the KuaiDian charging SDK (com.kd.charge), not served here: its own charging screens
// and server can't be had, so opening the service only tells the user it is unavailable.
package com.kd.charge.entrance;

import android.widget.Toast;

import com.kd.charge.entrance.config.ChargeConfiguration;

import java.util.Map;

public class KdCharge {
    private static final KdCharge INSTANCE = new KdCharge();
    private ChargeConfiguration configuration;

    public static KdCharge getInstance() {
        return INSTANCE;
    }

    public void init(ChargeConfiguration configuration) {
        this.configuration = configuration;
    }

    public void startService(Map<String, String> params) {
        Toast.makeText(configuration.context, "快电充电服务不可用", Toast.LENGTH_SHORT).show();
    }
}
