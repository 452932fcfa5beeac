/*
 * A flat, mutable record whose fifteen fields share their names and order with HuoBiKData but use
 * narrower types: prices and market values are doubles, time, source, volume24h and logo are
 * Strings, and the timestamps and two _cny figures stay Object. Nothing is computed or checked,
 * and each setter stores its argument as given.
 */
package com.zenridor.www.entity.response;

public class CoinMarket {

    private int id;
    private String symbol;
    private double presentPrice;
    private String time;
    private String source;
    private double marketValue;
    private double priceLimit;
    private double priceChange;
    private Object creatTime;
    /**
     * creatTime and updataTime are Object, so any type can be stored; callers must test the
     * runtime type before casting them to a date or a string.
     */
    private Object updataTime;
    /**
     * volume24h is a String while marketValue and the prices are doubles, so summing volumes needs
     * parsing first: Double.parseDouble("10.5") gives 10.5.
     */
    private String volume24h;
    private double presentPriceCny;
    /**
     * Among the _cny fields only presentPriceCny is a double; priceChangeCny and marketValueCny
     * are Object and default to null rather than 0.0.
     */
    private Object priceChangeCny;
    private Object marketValueCny;
    private String logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(double presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    public double getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(double priceLimit) {
        this.priceLimit = priceLimit;
    }

    public double getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(double priceChange) {
        this.priceChange = priceChange;
    }

    public Object getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Object creatTime) {
        this.creatTime = creatTime;
    }

    public Object getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(Object updataTime) {
        this.updataTime = updataTime;
    }

    public String getVolume24h() {
        return volume24h;
    }

    public void setVolume24h(String volume24h) {
        this.volume24h = volume24h;
    }

    public double getPresentPriceCny() {
        return presentPriceCny;
    }

    public void setPresentPriceCny(double presentPriceCny) {
        this.presentPriceCny = presentPriceCny;
    }

    public Object getPriceChangeCny() {
        return priceChangeCny;
    }

    public void setPriceChangeCny(Object priceChangeCny) {
        this.priceChangeCny = priceChangeCny;
    }

    public Object getMarketValueCny() {
        return marketValueCny;
    }

    public void setMarketValueCny(Object marketValueCny) {
        this.marketValueCny = marketValueCny;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
