/*
 * Collects the device id, login token, invite code, phone and app version into one object that is
 * turned into JSON for the page. Any field left unset stays null.
 */
package com.zenridor.www.entity.response;

/**
 * Sent (not received) as JSON to H5 pages through the JS bridge "getToken" handler.
 */
public class TokenAndDeviceIdBean {

    private String deviceId;
    private String token;
    private String inviteCode;
    private String phone;
    /**
     * Version is passed on as text in whatever form the caller sets it.
     */
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
