/*
 * Holds VIP membership data as eight plain fields with getters and setters.
 * UserInfoManager.setVipMes attaches one to the current user and re-saves that user with Gson,
 * which maps fields by name, so renaming a field here changes the stored JSON.
 */
package com.zenlelix.user;

public class VipMes {

    private String name;
    private String vipLogo;
    private String vipIEs;
    /**
     * hold is the only long field; achieved and differ are strings, so any arithmetic on them
     * needs parsing first.
     */
    private long hold;
    private String achieved;
    private int level;
    private String vip;
    private String differ;

    public String getAchieved() {
        return achieved;
    }

    public void setAchieved(String achieved) {
        this.achieved = achieved;
    }

    public String getDiffer() {
        return differ;
    }

    public void setDiffer(String differ) {
        this.differ = differ;
    }

    public long getHold() {
        return hold;
    }

    public void setHold(long hold) {
        this.hold = hold;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVipIEs() {
        return vipIEs;
    }

    public void setVipIEs(String vipIEs) {
        this.vipIEs = vipIEs;
    }

    public String getVipLogo() {
        return vipLogo;
    }

    public void setVipLogo(String vipLogo) {
        this.vipLogo = vipLogo;
    }
}
