/*
 * Holds the fields of one news article as plain getters and setters; nothing here checks or
 * converts a value, so createTime stays text and any reader must parse it itself.
 */
package com.zenridor.www.entity.response;

/**
 * One news article in NewsListBean.
 */
public class NewsDataBean {

    /**
     * 1 marks a pinned article.
     */
    private int isTopped;
    /**
     * title, source, cover, desc and newUrl are kept exactly as set and stay null until a value is
     * given.
     */
    private String title;
    private String source;
    /**
     * Format yyyy-MM-dd'T'HH:mm:ss.SSS, local time.
     */
    private String createTime;
    private String cover;
    private String desc;
    private String newUrl;

    /**
     * Defaults to 0, meaning not pinned, when the value is never set.
     */
    public int getIsTopped() {
        return isTopped;
    }

    public void setIsTopped(int isTopped) {
        this.isTopped = isTopped;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
