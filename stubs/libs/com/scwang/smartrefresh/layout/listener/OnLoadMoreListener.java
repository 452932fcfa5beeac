// Stand-in for SmartRefreshLayout 1.1.0 (not served by the registry): called when a pull up starts a load more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
