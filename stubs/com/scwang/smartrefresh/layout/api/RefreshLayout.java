// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the refresh layout as its listeners see it. The one-letter members keep the names the callers use.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Enables or disables pulling up to load more. */
    RefreshLayout a(boolean enable);

    /** Enables or disables pulling down to refresh. */
    RefreshLayout b(boolean enable);

    /** Ends the load-more after delayMs. */
    RefreshLayout e(int delayMs);

    /** Ends the load-more; success only tells how it ended. */
    RefreshLayout e(boolean success);

    /** Starts a refresh after delayMs, as if pulled down; false when refresh is off or busy. */
    boolean f(int delayMs);

    /** Ends the refresh; success only tells how it ended. */
    RefreshLayout f(boolean success);

    /** Ends the refresh. */
    RefreshLayout m();

    /** Ends the load-more. */
    RefreshLayout n();

    /** Starts a refresh, as if pulled down; false when refresh is off or busy. */
    boolean q();

    /** Lets pulling up load more again after a no-more-data state (same as a(true)). */
    RefreshLayout r();
}
