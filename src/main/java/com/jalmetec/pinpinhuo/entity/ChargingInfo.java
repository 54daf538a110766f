package com.jalmetec.pinpinhuo.entity;

/**
 * The charging session that is running (queryBeCharging).
 */
public class ChargingInfo {
    private KuaiDianOrder kuaiDianOrder;

    public KuaiDianOrder getKuaiDianOrder() {
        return kuaiDianOrder;
    }

    public void setKuaiDianOrder(KuaiDianOrder kuaiDianOrder) {
        this.kuaiDianOrder = kuaiDianOrder;
    }
}
