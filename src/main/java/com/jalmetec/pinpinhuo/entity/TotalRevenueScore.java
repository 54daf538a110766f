/*
 * Holds four String figures for one invited driver: a today pair and a total pair, each made of a
 * score and a count. Nothing ties them together, since no total is computed from the today values,
 * and all four must be parsed before any arithmetic.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Earnings from one invited driver.
 */
public class TotalRevenueScore {
    private String todayScore;
    private String totalScore;
    private String todayCount;
    private String totalCount;

    public String getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(String todayScore) {
        this.todayScore = todayScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(String todayCount) {
        this.todayCount = todayCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
