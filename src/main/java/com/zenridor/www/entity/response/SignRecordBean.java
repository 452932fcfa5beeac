/*
 * Wraps a page of reward records, each holding a creation time and a change amount, both kept as
 * text.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * One page of sign-in rewards from HttpUrl.getSignList. list is null when there are none.
 */
public class SignRecordBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String createTime;
        /**
         * The amount is text, so its sign and number format are whatever the reply sends.
         */
        private String change;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }
    }
}
