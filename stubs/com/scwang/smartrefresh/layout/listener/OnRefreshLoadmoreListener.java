// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): told of pulls down (refresh) and pulls up at the end of the content (load more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
