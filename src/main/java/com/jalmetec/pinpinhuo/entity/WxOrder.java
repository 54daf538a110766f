/*
 * Holds three String values of a WeChat prepay answer with plain accessors.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * WeChat prepay answer.
 */
public class WxOrder {
    private String orderId;
    private String payType;
    /**
     * The underscore in prepay_id carries into getPrepay_id and setPrepay_id, so bean-based JSON
     * mappers see the property as prepay_id, not prepayId.
     */
    private String prepay_id;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }
}
