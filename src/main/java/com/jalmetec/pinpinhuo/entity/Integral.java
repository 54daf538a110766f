/*
 * One log line shared by the score log and the wallet log. A score line uses score and a wallet
 * line uses amount. The direction comes from type, compared as a string, and demo holds the line's
 * description text.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Line of the score or wallet log; type "1" is income.
 */
public class Integral {
    private String demo;
    private String score;
    private String indate;
    private String amount;
    private String type;

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
