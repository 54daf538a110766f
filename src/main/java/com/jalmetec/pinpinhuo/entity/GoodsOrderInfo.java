/*
 * A serializable bean for the receiver of a mall order: name, phone and one address line. It is
 * nested inside MallOrder.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Receiver of a mall order.
 */
public class GoodsOrderInfo implements Serializable {
    private String userName;
    private String userPhone;
    private String userAddress;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }
}
