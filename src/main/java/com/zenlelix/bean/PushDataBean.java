/*
 * Mutable holder for two push extras, each with a plain getter and setter. Both fields are null
 * until set.
 */
package com.zenlelix.bean;

/**
 * JPush custom message extras. type "fastNews" opens the news flash newsId.
 */
public class PushDataBean {

    private String type;
    private String newsId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
