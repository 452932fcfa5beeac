/*
 * A flat, mutable record of one coin's fields, close to CoinCollectDo.Info, plus high, low and an
 * open flag; with no logic, each value is whatever its setter last stored. Several numeric-looking
 * fields are Strings, including the 24h limit and change that Info declares as double, so moving
 * data between the two classes needs explicit conversion. Doubles default to 0.0, so an unset
 * price reads the same as a real zero price.
 */
package com.zenridor.www.entity.response;

public class CoinDetailDo {
    private int id;
    private String cmc_rank;
    private String symbol;
    private String circulating_supply;
    private String total_supply;
    private String max_supply;
    private double price;
    private double price_cny;
    private String percent_limit_1h;
    private String percent_change_1h;
    /**
     * percent_limit_24h and percent_change_24h are Strings here but doubles in CoinCollectDo.Info;
     * copying Info's 2.5 takes String.valueOf(2.5), which gives "2.5", and reading it back takes
     * Double.parseDouble.
     */
    private String percent_limit_24h;
    private String percent_change_24h;
    /**
     * The _cny limits stay doubles, so within this class both the 1h and the 24h limit differ in
     * type from their _cny twins.
     */
    private double percent_limit_1h_cny;
    private double percent_limit_24h_cny;
    private String percent_change_7d;
    private double market_cap;
    private double market_cap_cny;
    private double volume_24h;
    private double volume_24h_cny;
    private String f_name;
    /**
     * Any object fits in f_desc; readers must test its runtime type before casting to avoid a
     * ClassCastException.
     */
    private Object f_desc;
    private String base_color;
    private String logo;
    private String slug;
    private String tags;
    private String summation;
    private String date_added;
    private String last_updated;
    private String create_time;
    private String update_time;

    private String num_market_pairs;
    private String creat_date;
    private String holdings;
    private String vcoin_key;
    private String vcoin_name;

    /**
     * high and low are separate doubles with no check that high is at least low; both start at
     * 0.0, so an unset pair reads as high 0.0 and low 0.0.
     */
    private double high;
    private double low;
    /**
     * Because the accessors are named isOpen and setOpen, JavaBeans introspection exposes this
     * flag as a property named open rather than isOpen; renaming either method changes that name.
     */
    private boolean isOpen;

    public double getVolume_24h_cny() {
        return volume_24h_cny;
    }

    public void setVolume_24h_cny(double volume_24h_cny) {
        this.volume_24h_cny = volume_24h_cny;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getMarket_cap_cny() {
        return market_cap_cny;
    }

    public void setMarket_cap_cny(double market_cap_cny) {
        this.market_cap_cny = market_cap_cny;
    }

    public String getVcoin_name() {
        return vcoin_name;
    }

    public void setVcoin_name(String vcoin_name) {
        this.vcoin_name = vcoin_name;
    }

    public String getCmc_rank() {
        return cmc_rank;
    }

    public void setCmc_rank(String cmc_rank) {
        this.cmc_rank = cmc_rank;
    }

    public String getSummation() {
        return summation;
    }

    public void setSummation(String summation) {
        this.summation = summation;
    }

    public String getPercent_limit_1h() {
        return percent_limit_1h;
    }

    public void setPercent_limit_1h(String percent_limit_1h) {
        this.percent_limit_1h = percent_limit_1h;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Callers doing arithmetic must parse this value: Double.parseDouble("-1.2") gives -1.2, a
     * null argument throws NullPointerException and non-numeric text throws NumberFormatException.
     */
    public String getPercent_change_24h() {
        return percent_change_24h;
    }

    public void setPercent_change_24h(String percent_change_24h) {
        this.percent_change_24h = percent_change_24h;
    }

    public double getMarket_cap() {
        return market_cap;
    }

    public void setMarket_cap(double market_cap) {
        this.market_cap = market_cap;
    }

    public String getNum_market_pairs() {
        return num_market_pairs;
    }

    public void setNum_market_pairs(String num_market_pairs) {
        this.num_market_pairs = num_market_pairs;
    }

    public String getPercent_limit_24h() {
        return percent_limit_24h;
    }

    public void setPercent_limit_24h(String percent_limit_24h) {
        this.percent_limit_24h = percent_limit_24h;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHoldings() {
        return holdings;
    }

    public void setHoldings(String holdings) {
        this.holdings = holdings;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public double getPercent_limit_24h_cny() {
        return percent_limit_24h_cny;
    }

    public void setPercent_limit_24h_cny(double percent_limit_24h_cny) {
        this.percent_limit_24h_cny = percent_limit_24h_cny;
    }

    public String getCirculating_supply() {
        return circulating_supply;
    }

    public void setCirculating_supply(String circulating_supply) {
        this.circulating_supply = circulating_supply;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTotal_supply() {
        return total_supply;
    }

    public void setTotal_supply(String total_supply) {
        this.total_supply = total_supply;
    }

    public double getPrice_cny() {
        return price_cny;
    }

    public void setPrice_cny(double price_cny) {
        this.price_cny = price_cny;
    }

    public String getCreat_date() {
        return creat_date;
    }

    public void setCreat_date(String creat_date) {
        this.creat_date = creat_date;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getPercent_change_1h() {
        return percent_change_1h;
    }

    public void setPercent_change_1h(String percent_change_1h) {
        this.percent_change_1h = percent_change_1h;
    }

    public Object getF_desc() {
        return f_desc;
    }

    public void setF_desc(Object f_desc) {
        this.f_desc = f_desc;
    }

    public double getPercent_limit_1h_cny() {
        return percent_limit_1h_cny;
    }

    public void setPercent_limit_1h_cny(double percent_limit_1h_cny) {
        this.percent_limit_1h_cny = percent_limit_1h_cny;
    }

    public String getF_name() {
        return f_name;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public String getMax_supply() {
        return max_supply;
    }

    public void setMax_supply(String max_supply) {
        this.max_supply = max_supply;
    }

    public double getVolume_24h() {
        return volume_24h;
    }

    public void setVolume_24h(double volume_24h) {
        this.volume_24h = volume_24h;
    }

    public String getPercent_change_7d() {
        return percent_change_7d;
    }

    public void setPercent_change_7d(String percent_change_7d) {
        this.percent_change_7d = percent_change_7d;
    }

    public String getVcoin_key() {
        return vcoin_key;
    }

    public void setVcoin_key(String vcoin_key) {
        this.vcoin_key = vcoin_key;
    }

    public String getBase_color() {
        return base_color;
    }

    public void setBase_color(String base_color) {
        this.base_color = base_color;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The parameter is named open and assigned without this., which works because it does not
     * shadow the field isOpen.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }
}
