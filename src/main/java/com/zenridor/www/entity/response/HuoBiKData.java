/*
 * A loose record used as the element type of CoinCollectDo's history list; it has the same field
 * names in the same order as CoinMarket, but all except symbol and presentPrice are typed Object.
 * Any value type can be stored in those fields, so callers must check runtime types before
 * casting. Only presentPrice reads as 0.0 when unset, while the Object fields read as null.
 */
package com.zenridor.www.entity.response;

public class HuoBiKData {

    /**
     * id is Object here but int in CoinMarket, so copying it across needs a conversion such as
     * ((Number) id).intValue(), which throws NullPointerException on null and ClassCastException
     * on a non-number.
     */
    private Object id;
    private String symbol;
    /**
     * presentPrice is the one primitive field, so it matches CoinMarket.presentPrice and is copied
     * across with no cast.
     */
    private double presentPrice;
    private Object time;
    private Object source;
    private Object marketValue;
    private Object priceLimit;
    private Object priceChange;
    private Object creatTime;
    private Object updataTime;
    private Object volume24h;
    private Object presentPriceCny;
    private Object priceChangeCny;
    private Object marketValueCny;
    private Object logo;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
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

    public Object getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(Object marketValue) {
        this.marketValue = marketValue;
    }

    public Object getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(Object priceLimit) {
        this.priceLimit = priceLimit;
    }

    public Object getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(Object priceChange) {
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

    public Object getVolume24h() {
        return volume24h;
    }

    public void setVolume24h(Object volume24h) {
        this.volume24h = volume24h;
    }

    public Object getPresentPriceCny() {
        return presentPriceCny;
    }

    public void setPresentPriceCny(Object presentPriceCny) {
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

    public Object getLogo() {
        return logo;
    }

    /**
     * setLogo takes Object while CoinMarket.setLogo takes String, so moving a logo to CoinMarket
     * needs an instanceof check or a cast.
     */
    public void setLogo(Object logo) {
        this.logo = logo;
    }
}
