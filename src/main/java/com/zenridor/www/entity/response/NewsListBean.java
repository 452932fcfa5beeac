/*
 * Wraps one page of articles under list, which is null until set.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * One page of news from HttpUrl.getNewsList.
 */
public class NewsListBean {

    private List<NewsDataBean> list;

    public List<NewsDataBean> getList() {
        return list;
    }

    public void setList(List<NewsDataBean> list) {
        this.list = list;
    }
}
