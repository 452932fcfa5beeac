/*
 * Wraps one page of flashes; list stays null until set, so check it before iterating.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * One page of news flashes from HttpUrl.getNewsFlashList.
 */
public class NewsFlashListBean {

    private List<NewsFlashItemBean> list;

    public List<NewsFlashItemBean> getList() {
        return list;
    }

    public void setList(List<NewsFlashItemBean> list) {
        this.list = list;
    }
}
