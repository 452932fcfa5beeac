/*
 * Plain data object for the user's token, profile fields, invite code and URL, the reply message,
 * and a nested VipMes. Each field has a getter and setter that do no validation or copying, so any
 * field may be null and callers must check before use.
 */
package com.zenlelix.user;

/**
 * The logged-in user, parsed from the login reply and stored as JSON by UserInfoManager.
 * Renaming a field changes the stored JSON key.
 */
public class UserInfo {

    /**
     * "success" when the login succeeded.
     */
    private String msg;
    private String token;
    private String headphoto;
    private String phone;
    private String nickname;
    private String inviteCode;
    private String inviteUrl;
    /**
     * A nested object with its own type, null until set.
     */
    private VipMes vipMes;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public VipMes getVipMes() {
        return vipMes;
    }

    public void setVipMes(VipMes vipMes) {
        this.vipMes = vipMes;
    }
}
