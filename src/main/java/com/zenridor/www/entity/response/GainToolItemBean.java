/*
 * Carries one entry as four plain string fields that are filled from JSON by name; any field
 * missing from the reply stays null.
 */
package com.zenridor.www.entity.response;

/**
 * One way of earning tools, from HttpUrl.getUserTask. tab names the target ("任务", "资讯", "我的"
 * or "H5") and jump the page or URL inside it.
 */
public class GainToolItemBean {

    private String title;
    private String message;
    private String tab;
    /**
     * Read together with tab; it is null when the reply omits it, even if tab is present.
     */
    private String jump;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
