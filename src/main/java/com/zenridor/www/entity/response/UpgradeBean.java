/*
 * Holds the newest version number, the status that picks the download path, and the update notes.
 * All three are text and none of them is parsed here.
 */
package com.zenridor.www.entity.response;

/**
 * Newest app version from HttpUrl.checkAppInfo. status "1" or "2" picks how the update is
 * downloaded.
 */
public class UpgradeBean {

    private String versionNum;
    /**
     * Compare as text: "1" and "2" are strings, not numbers.
     */
    private String status;
    private String content;

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
