/*
 * Holds a kline series as a list of periods, each with its start id and its low value.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * The "kline" object from HttpUrl.getKLine. data is reversed in place by the caller, so Gson's
 * ArrayList is kept.
 */
public class KLineData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Start of the period, in seconds.
         */
        private long id;
        /**
         * A double; a missing low reads as 0.0.
         */
        private double low;

        /**
         * Seconds, so multiply by 1000 for millisecond APIs such as Date; for example, 60 becomes
         * 60,000.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public double getLow() {
            return low;
        }

        public void setLow(double low) {
            this.low = low;
        }
    }
}
