/*
 * Holds the registration reward: whether it was taken, the login day count, and the title, content
 * and explain texts, all stored exactly as received.
 */
package com.zenridor.www.entity.response;

/**
 * Registration reward from HttpUrl.RegisterReceive, shown by RegisterRewardPop.
 */
public class RegisterRewardBean {

    /**
     * JSON key "isReceived"; the getter is isReceived() so Kotlin reads it as isReceived.
     */
    private boolean isReceived;
    /**
     * Defaults to 0 when the value is never set.
     */
    private int loginDay;
    private String title;
    /**
     * Its first three characters are highlighted, so it needs at least three.
     */
    private String content;
    private String explain;

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }

    public int getLoginDay() {
        return loginDay;
    }

    public void setLoginDay(int loginDay) {
        this.loginDay = loginDay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * No length or null check happens here, so a shorter or null value reaches the highlighting
     * unchanged.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
