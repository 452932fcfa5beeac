/*
 * Holds one price warning: its id, a logo, the message, a time text and an on/off status. Status
 * defaults to 0, so a warning never given a status reads as switched on.
 */
package com.zenridor.www.entity.response;

/**
 * One price warning in the "messageList" of HttpUrl.getSetWarningList.
 */
public class WarningBean {

    /**
     * Defaults to 0 when the value is never set.
     */
    private int id;
    private String logo;
    private String message;
    private String time;
    /**
     * 0 means the warning is switched on.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
