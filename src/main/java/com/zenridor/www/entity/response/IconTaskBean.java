/*
 * Plain mutable holder for one icon entry: a title, an icon URL, tab and jump strings, and an
 * iosShow flag, each read and written through a getter and setter that do no checks.
 */
package com.zenridor.www.entity.response;

public class IconTaskBean {
    private String title;
    private String iconUrl;
    private String tab;
    private String jump;
    /**
     * Defaults to false until setIosShow is called, so an entry built without it reports false.
     */
    private boolean iosShow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIosShow() {
        return iosShow;
    }

    public void setIosShow(boolean iosShow) {
        this.iosShow = iosShow;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
