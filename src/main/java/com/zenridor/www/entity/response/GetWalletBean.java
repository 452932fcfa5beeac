/*
 * Carries a wallet reply as plain fields: three wallet-level strings and a list with one ListBean
 * per coin. Fields absent from the JSON keep their defaults, which is null for the strings and the
 * list and 0 for coinId. An empty wallet can therefore arrive as a null list rather than an empty
 * one.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * Wallet from HttpUrl.getBalance: the total value and one entry per coin. Amounts are Strings
 * (a JSON number is read into them as well), so callers can test them for null or empty.
 */
public class GetWalletBean {

    private String totalValue;
    private String tgTotalValue;
    private String valueUnit;
    /**
     * Null, not empty, when the reply omits it; check it before iterating or reading its size.
     */
    private List<ListBean> list;

    public String getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    public String getTgTotalValue() {
        return tgTotalValue;
    }

    public void setTgTotalValue(String tgTotalValue) {
        this.tgTotalValue = tgTotalValue;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * The only numeric field in an entry. A missing or null coinId reads as 0, so 0 cannot
         * tell a real id from an absent one.
         */
        private int coinId;
        private String coinName;
        private String img;
        /**
         * amount and the amount-like fields after it are kept as text. A JSON number such as 0.1
         * therefore keeps its exact digits instead of passing through a double. Parse the text
         * before doing arithmetic.
         */
        private String amount;
        private String value;
        private String freeAmount;
        private String lock;
        private String freezedAmount;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFreeAmount() {
            return freeAmount;
        }

        public void setFreeAmount(String freeAmount) {
            this.freeAmount = freeAmount;
        }

        public String getLock() {
            return lock;
        }

        public void setLock(String lock) {
            this.lock = lock;
        }

        public String getFreezedAmount() {
            return freezedAmount;
        }

        public void setFreezedAmount(String freezedAmount) {
            this.freezedAmount = freezedAmount;
        }
    }
}
