/*
 * Holds one news flash and, through the nested MarketBean, the coin it concerns. Every value is
 * stored as received, so pubTime and the percentage in todayRatio are text that readers must
 * parse. NewsTimeItemDecoration takes the first ten characters of pubTime as the item's day.
 */
package com.zenridor.www.entity.response;

/**
 * One news flash in NewsFlashListBean. market is null when the flash concerns no coin.
 */
public class NewsFlashItemBean {

    private String id;
    /**
     * true marks an important flash, drawn in green.
     */
    private boolean isType;
    private String title;
    /**
     * Format yyyy-MM-dd'T'HH:mm:ss.SSS, local time.
     */
    private String pubTime;
    private String content;
    private MarketBean market;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Defaults to false, so a flash counts as ordinary unless isType is set to true.
     */
    public boolean getIsType() {
        return isType;
    }

    public void setIsType(boolean isType) {
        this.isType = isType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MarketBean getMarket() {
        return market;
    }

    public void setMarket(MarketBean market) {
        this.market = market;
    }

    /**
     * Both fields are text, so a todayRatio of "1.5" must be parsed to the number 1.5 before it
     * can be compared or formatted.
     */
    public static class MarketBean {

        private String coinName;
        /**
         * Today's change in percent as text, for example "1.5"; empty counts as 0.
         */
        private String todayRatio;

        public String getCoinName() {
            return coinName;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        public String getTodayRatio() {
            return todayRatio;
        }

        public void setTodayRatio(String todayRatio) {
            this.todayRatio = todayRatio;
        }
    }
}
