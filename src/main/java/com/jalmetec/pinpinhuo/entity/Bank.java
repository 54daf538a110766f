/*
 * A plain bean whose getters and setters match the JSON field names. A bound-card record fills the
 * card fields, while an entry of the bank list may fill only name.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * A bound bank card, or a bank of the bank list (name).
 */
public class Bank {
    private String cardname;
    private String cardbank;
    /**
     * Stored as text, so leading zeros and the exact digits are kept as they arrived.
     */
    private String cardno;
    private String cardsubbank;
    private String bankid;
    private String withdrawbanksid;
    private String name;

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardbank() {
        return cardbank;
    }

    public void setCardbank(String cardbank) {
        this.cardbank = cardbank;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardsubbank() {
        return cardsubbank;
    }

    public void setCardsubbank(String cardsubbank) {
        this.cardsubbank = cardsubbank;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getWithdrawbanksid() {
        return withdrawbanksid;
    }

    public void setWithdrawbanksid(String withdrawbanksid) {
        this.withdrawbanksid = withdrawbanksid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
