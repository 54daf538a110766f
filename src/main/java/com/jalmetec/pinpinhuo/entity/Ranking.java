/*
 * Carries one row of the invitation ranking as three Strings with plain accessors. peopleNum and
 * amount are text, so they must be parsed before sorting or summing; as text, "10" sorts before
 * "9".
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Row of the invitation ranking.
 */
public class Ranking {
    private String mobile;
    private String peopleNum;
    private String amount;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
