/*
 * A serializable bean for one order shared by the mall, fuel and charging screens, which tell them
 * apart by comparing businessType with string codes. Status, payment type and paid flag are also
 * text codes. The money fields are doubles, so they can be used directly in arithmetic and
 * formatting. For details of the charging session and the mall receiver, the order nests
 * KuaiDianOrder and GoodsOrderInfo.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Mall, fuel (businessType "3") or charging order.
 */
public class MallOrder implements Serializable {
    private String id;
    private String orderNo;
    private String businessType;
    private String status;
    /**
     * payType and isPay are text codes; compare them with strings rather than parsing them as
     * numbers.
     */
    private String payType;
    private String isPay;
    private String goodsImg;
    private String goodsName;
    private String gasName;
    private String goodsCount;
    private String createTime;
    /**
     * The amounts are split by funding source, meaning total, paid, balance, score and coupon, and
     * each one is 0.0 when the JSON omits it.
     */
    private double totalAmount;
    private double payAmount;
    private double balanceAmount;
    private double scoreAmount;
    private double couponAmount;
    /**
     * The nested charging-order record for this order.
     */
    private KuaiDianOrder kuaiDianOrder;
    /**
     * The receiver of a mall order; GoodsOrderInfo is also Serializable, so it can travel in a
     * Bundle along with the order.
     */
    private GoodsOrderInfo goodsOrderInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public double getScoreAmount() {
        return scoreAmount;
    }

    public void setScoreAmount(double scoreAmount) {
        this.scoreAmount = scoreAmount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public KuaiDianOrder getKuaiDianOrder() {
        return kuaiDianOrder;
    }

    public void setKuaiDianOrder(KuaiDianOrder kuaiDianOrder) {
        this.kuaiDianOrder = kuaiDianOrder;
    }

    public GoodsOrderInfo getGoodsOrderInfo() {
        return goodsOrderInfo;
    }

    public void setGoodsOrderInfo(GoodsOrderInfo goodsOrderInfo) {
        this.goodsOrderInfo = goodsOrderInfo;
    }
}
