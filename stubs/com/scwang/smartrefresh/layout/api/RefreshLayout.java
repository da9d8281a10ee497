// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Enables or disables pulling up to load more. */
    RefreshLayout setEnableLoadmore(boolean enable);

    /** Enables or disables pulling down to refresh. */
    RefreshLayout setEnableRefresh(boolean enable);

    /** Ends the load-more after delayMs. */
    RefreshLayout finishLoadmore(int delayMs);

    /** Ends the load-more; success only tells how it ended. */
    RefreshLayout finishLoadmore(boolean success);

    /** Starts a refresh after delayMs, as if pulled down; false when refresh is off or busy. */
    boolean autoRefresh(int delayMs);

    /** Ends the refresh; success only tells how it ended. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends the refresh. */
    RefreshLayout finishRefresh();

    /** Ends the load-more. */
    RefreshLayout finishLoadmore();

    /** Starts a refresh, as if pulled down; false when refresh is off or busy. */
    boolean autoRefresh();

    /** Lets pulling up load more again after a no-more-data state (same as setEnableLoadmore(true)). */
    RefreshLayout resetNoMoreData();
}
