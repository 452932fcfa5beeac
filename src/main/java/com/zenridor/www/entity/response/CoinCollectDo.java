/*
 * Pairs one Info record with a history list of HuoBiKData entries; neither side refers to the
 * other, so nothing keeps the history's symbols consistent with info's symbol. Info mixes double
 * fields with numeric-looking String fields, so code doing arithmetic must parse the String ones
 * itself. The double fields default to 0.0, which cannot be told apart from a real zero. Getters
 * and setters return and store references as given, with no copying or checks.
 */
package com.zenridor.www.entity.response;

import java.util.List;

public class CoinCollectDo {
    /**
     * getHistory returns null until setHistory runs, and an empty list is stored as it is, so
     * callers must handle both cases.
     */
    private List<HuoBiKData> history;

    /**
     * info is null until setInfo is called, so getInfo().getPrice() on a fresh instance throws
     * NullPointerException.
     */
    private Info info;

    public List<HuoBiKData> getHistory() {
        return history;
    }

    public void setHistory(List<HuoBiKData> history) {
        this.history = history;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Info is a static nested class, so it is created on its own with new CoinCollectDo.Info(). It
     * carries the same fields as CoinDetailDo except that it has priceLimit and lacks high, low
     * and isOpen, and exactly two shared fields, the 24h limit and change, differ in type.
     */
    public static class Info {
        private int id;
        private String symbol;
        private double price;
        private double price_cny;
        /**
         * num_market_pairs, cmc_rank and the supply fields are Strings, so numeric use needs
         * parsing: Integer.parseInt("12") gives 12, while an empty or non-numeric string throws
         * NumberFormatException.
         */
        private String num_market_pairs;
        private String cmc_rank;
        private String circulating_supply;
        private String total_supply;
        private String max_supply;
        private String date_added;
        private String tags;
        private String creat_date;
        private String holdings;
        private String summation;
        /**
         * The 1h limit is a String but its _cny twin is a double, so the two cannot be compared
         * directly; Double.parseDouble("1.5") gives 1.5 for comparison with the double.
         */
        private String percent_limit_1h;
        private double percent_limit_1h_cny;
        private String percent_change_1h;
        /**
         * The 24h limit and change are doubles here while CoinDetailDo declares both as Strings,
         * so copying between the classes needs conversion: String.valueOf(2.5) gives "2.5", and
         * Double.parseDouble reverses it.
         */
        private double percent_limit_24h;
        private double percent_limit_24h_cny;
        private double percent_change_24h;
        private String percent_change_7d;
        private double market_cap;
        private double market_cap_cny;
        private String logo;
        private String vcoin_key;
        private String vcoin_name;
        private String f_name;
        /**
         * f_desc is typed Object and accepts any reference; a caller must test its runtime type
         * with instanceof before casting, or a ClassCastException follows.
         */
        private Object f_desc;
        private String base_color;
        private String slug;
        private String last_updated;
        private String update_time;
        private String create_time;
        private double volume_24h;
        private double volume_24h_cny;
        /**
         * priceLimit is a String kept apart from the percent_limit fields; nothing here derives
         * one from another, so setting one leaves the others unchanged.
         */
        private String priceLimit;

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

        public String getPriceLimit() {
            return priceLimit;
        }

        public void setPriceLimit(String priceLimit) {
            this.priceLimit = priceLimit;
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

        public double getPercent_change_24h() {
            return percent_change_24h;
        }

        public void setPercent_change_24h(double percent_change_24h) {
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

        public double getPercent_limit_24h() {
            return percent_limit_24h;
        }

        public void setPercent_limit_24h(double percent_limit_24h) {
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

        /**
         * The 7d change is a String while the 24h change in this class is a double, so treating
         * the two alike means parsing this one first.
         */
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
    }
}
