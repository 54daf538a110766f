/*
 * Serializable snapshot of one user's profile and counters. It holds identity fields, level,
 * status and review state, message count, score, balance, cargo numbers, today's online time and
 * income, and three waiting-order counts. It extends BaseModel, and its plain getters and setters
 * are mirrored by a set of *Str getters that return each value as text. The numeric fields are
 * primitives, so any value not set reads as 0 or 0.0.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.Base.BaseModel;

import java.io.Serializable;

public class UserStateInfo extends BaseModel implements Serializable {
    private String name;
    private String mobile;
    private String truckNo;
    private String face;
    /**
     * Today's online time is a String while the other today values are numbers, so it is passed
     * through exactly as received.
     */
    private String todayOnlineTime;
    private int level;      //用户等级
    private int status;
    private int chkStatus;      //审核状态
    private String chkMsg;
    private int messageNum;
    private int score;
    /**
     * Money values are doubles, so sums of amounts can pick up binary rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double balance;
    private int cargoNum;   //货源
    private int todayCargoNum;
    private double todayIncome;
    private int waitReceiveNum;
    private int waitDeliverNum;
    private int waitAppraiseNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTruckNo() {
        return truckNo;
    }

    public void setTruckNo(String truckNo) {
        this.truckNo = truckNo;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTodayOnlineTime() {
        return todayOnlineTime;
    }

    public void setTodayOnlineTime(String todayOnlineTime) {
        this.todayOnlineTime = todayOnlineTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChkStatus() {
        return chkStatus;
    }

    public void setChkStatus(int chkStatus) {
        this.chkStatus = chkStatus;
    }

    public String getChkMsg() {
        return chkMsg;
    }

    public void setChkMsg(String chkMsg) {
        this.chkMsg = chkMsg;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getCargoNum() {
        return cargoNum;
    }

    public void setCargoNum(int cargoNum) {
        this.cargoNum = cargoNum;
    }

    public int getTodayCargoNum() {
        return todayCargoNum;
    }

    public void setTodayCargoNum(int todayCargoNum) {
        this.todayCargoNum = todayCargoNum;
    }

    public double getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(double todayIncome) {
        this.todayIncome = todayIncome;
    }

    public int getWaitReceiveNum() {
        return waitReceiveNum;
    }

    public void setWaitReceiveNum(int waitReceiveNum) {
        this.waitReceiveNum = waitReceiveNum;
    }

    public int getWaitDeliverNum() {
        return waitDeliverNum;
    }

    public void setWaitDeliverNum(int waitDeliverNum) {
        this.waitDeliverNum = waitDeliverNum;
    }

    public int getWaitAppraiseNum() {
        return waitAppraiseNum;
    }

    public void setWaitAppraiseNum(int waitAppraiseNum) {
        this.waitAppraiseNum = waitAppraiseNum;
    }

    /**
     * Each *Str getter converts with String.valueOf, so a level of 3 gives "3" and an unset level
     * gives "0".
     */
    public String getLevelStr() {
        return String.valueOf(level);
    }

    public String getStatusStr() {
        return String.valueOf(status);
    }

    public String getChkStatusStr() {
        return String.valueOf(chkStatus);
    }

    /**
     * Unlike the other *Str getters, this returns chkMsg as it is, so it can be null where the
     * others never are.
     */
    public String getChkMsgStr() {
        return chkMsg;
    }

    public String getMessageNumStr() {
        return String.valueOf(messageNum);
    }

    public String getScoreStr() {
        return String.valueOf(score);
    }

    /**
     * String.valueOf on a double shows at least one decimal digit and switches to exponent form
     * for large values. For example, 10 gives "10.0", 12.5 gives "12.5", and 12000000 gives
     * "1.2E7".
     */
    public String getBalanceStr() {
        return String.valueOf(balance);
    }

    public String getCargoNumStr() {
        return String.valueOf(cargoNum);
    }

    public String getTodayCargoNumStr() {
        return String.valueOf(todayCargoNum);
    }

    /**
     * Uses the same conversion as getBalanceStr, so a today's income of 0 shows as "0.0", not "0".
     */
    public String getTodayIncomeStr() {
        return String.valueOf(todayIncome);
    }

    public String getWaitReceiveNumStr() {
        return String.valueOf(waitReceiveNum);
    }

    public String getWaitDeliverNumStr() {
        return String.valueOf(waitDeliverNum);
    }

    /**
     * The three waiting counts convert independently, and no getter adds them into a combined
     * number.
     */
    public String getWaitAppraiseNumStr() {
        return String.valueOf(waitAppraiseNum);
    }
}
