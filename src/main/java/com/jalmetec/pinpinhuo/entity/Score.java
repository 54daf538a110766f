package com.jalmetec.pinpinhuo.entity;

/**
 * One message of the scoreList answer; the row shows its content.
 */
public class Score {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
