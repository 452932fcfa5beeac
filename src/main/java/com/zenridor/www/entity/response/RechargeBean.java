/*
 * Holds one coin's settings as plain fields: an id, a serial and three names, three permission
 * flags, draw and recharge limits and a fee as doubles, an address length, and type and url
 * strings. Every accessor stores or returns its field unchanged, with no range or null checks.
 */
package com.zenridor.www.entity.response;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so the whole object can go through Java serialization
 * without extra handling.
 */
public class RechargeBean implements Serializable {
    /**
     * Zero until set; the setter accepts any int, negatives included, and the same holds for
     * coinId and serial.
     */
    private int addressLength;
    /**
     * The three flags start false, so a bean whose flags were never set reports drawing,
     * recharging and trading all as not allowed.
     */
    private boolean canDraw;
    private boolean canRecharge;
    private boolean canTrade;
    private String cnName;
    private int coinId;
    private String coinName;
    /**
     * The four amounts are stored exactly as given and are 0.0 until set; no relation between them
     * is enforced here.
     */
    private double drawLimit;
    private double fee;
    private double minDraw;
    private double minRecharge;
    private int serial;
    private String type;
    private String url;
    private String usName;

    public int getAddressLength() {
        return addressLength;
    }

    public void setAddressLength(int addressLength) {
        this.addressLength = addressLength;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean isCanRecharge() {
        return canRecharge;
    }

    public void setCanRecharge(boolean canRecharge) {
        this.canRecharge = canRecharge;
    }

    public boolean isCanTrade() {
        return canTrade;
    }

    public void setCanTrade(boolean canTrade) {
        this.canTrade = canTrade;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public double getDrawLimit() {
        return drawLimit;
    }

    public void setDrawLimit(double drawLimit) {
        this.drawLimit = drawLimit;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getMinDraw() {
        return minDraw;
    }

    public void setMinDraw(double minDraw) {
        this.minDraw = minDraw;
    }

    public double getMinRecharge() {
        return minRecharge;
    }

    public void setMinRecharge(double minRecharge) {
        this.minRecharge = minRecharge;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsName() {
        return usName;
    }

    public void setUsName(String usName) {
        this.usName = usName;
    }

}
