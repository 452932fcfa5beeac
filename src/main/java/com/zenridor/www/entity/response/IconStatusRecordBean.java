/*
 * Holds one page of records read from JSON: two page counters and a list of entries whose time,
 * amount and status are all kept as strings. Missing counters read 0 and a missing list reads
 * null.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * One page of a coin's records from HttpUrl.getShifangRecord.
 */
public class IconStatusRecordBean {

    /**
     * Both page counters are ints, so a reply without them gives 0 rather than null.
     */
    private int pages;
    private int pageNum;
    private List<ListBean> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Kept as the server's text without parsing, so any time format passes through unchanged.
         */
        private String createTime;
        /**
         * Record type code, such as TRANSFER_IN, REWARD or SIGN_IN.
         */
        private String type;
        private String account;
        /**
         * The amount is read under two names: changeStr by LiuShuiRecordAdapter and change by
         * ShiFangRecordAdapter. Both must hold a number as text.
         */
        private String changeStr;
        /**
         * Only the name that appears in a given reply is filled and the other stays null. An
         * adapter that reads the other name gets null.
         */
        private String change;
        private String coinName;
        private String status;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getChangeStr() {
            return changeStr;
        }

        public void setChangeStr(String changeStr) {
            this.changeStr = changeStr;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getCoinName() {
            return coinName;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
