package com.dratavan.erban.home.helper;

import io.reactivex.Single;

/**
 * Pages a list for its {@link LoadCallback}: refresh asks for page 1, loadMore for the page after
 * the last one loaded. A page counts as loaded only when its Single succeeds, so a failed
 * loadMore asks for the same page again.
 */
public class ListLoadHelper<T> {

    private static final int FIRST_PAGE = 1;

    private final LoadCallback<T> callback;
    /** The page the next loadMore asks for. */
    private int page = FIRST_PAGE;
    private boolean loading;

    public ListLoadHelper(LoadCallback<T> callback) {
        this.callback = callback;
    }

    public Single<T> refresh() {
        return load(true);
    }

    public Single<T> loadMore() {
        return load(false);
    }

    /**
     * Sets the page the next loadMore asks for, e.g. 2 when page 1 came from elsewhere.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * True from a load's subscription until it succeeds, fails or is disposed.
     */
    public boolean isLoading() {
        return loading;
    }

    // The page is read on subscription, so a Single made earlier still asks for the current one.
    private Single<T> load(final boolean firstPage) {
        return Single.defer(() -> {
            final int requested = firstPage ? FIRST_PAGE : page;
            return callback.loadPage(requested)
                    .doOnSubscribe(disposable -> loading = true)
                    .doOnSuccess(result -> page = requested + 1)
                    .doFinally(() -> loading = false);
        });
    }

    /**
     * Gives the helper one page.
     */
    public interface LoadCallback<T> {
        Single<T> loadPage(int page);
    }
}
