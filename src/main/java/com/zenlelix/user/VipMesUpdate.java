/*
 * Bundles a VIP change: a changed flag, an up-or-down text, a long holding amount and a VipMes,
 * each with a getter and setter. Nothing here sets or checks these values.
 */
package com.zenlelix.user;

public class VipMesUpdate {

    private boolean change;
    private String upOrDown;
    private long holding;
    private VipMes vipMes;

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public String getUpOrDown() {
        return upOrDown;
    }

    public void setUpOrDown(String upOrDown) {
        this.upOrDown = upOrDown;
    }

    public long getHolding() {
        return holding;
    }

    public void setHolding(long holding) {
        this.holding = holding;
    }

    public VipMes getVipMes() {
        return vipMes;
    }

    public void setVipMes(VipMes vipMes) {
        this.vipMes = vipMes;
    }

}
