package com.dratavan.erban.home.widget.pageview;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps a sideways paged grid on whole pages: when a drag or fling stops, the list glides to the
 * nearest page and the listener hears the page number. update turns the page for a timer.
 */
public class PageLayoutHelper {
    private RecyclerView recyclerView;
    private OnPageChangeListener onPageChangeListener;
    private int currentPage;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapToPage();
            }
        }
    };

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        release();
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            setPage(0);
        }
    }

    /**
     * One timer tick: from the first page the grid moves to the next one, from any later page
     * (offFirstPage) back to the first; a single page stays.
     */
    public void update(boolean offFirstPage) {
        if (recyclerView == null) {
            return;
        }
        int pageCount = pageCount();
        if (pageCount <= 1) {
            return;
        }
        int target = offFirstPage ? 0 : Math.min(currentPage + 1, pageCount - 1);
        scrollToPage(target);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    private int pageWidth() {
        return recyclerView.computeHorizontalScrollExtent();
    }

    private int pageCount() {
        int width = pageWidth();
        return width <= 0 ? 0 : (recyclerView.computeHorizontalScrollRange() + width - 1) / width;
    }

    private void scrollToPage(int page) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int dx = page * width - recyclerView.computeHorizontalScrollOffset();
        if (dx == 0) {
            setPage(page);
        } else {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    private void snapToPage() {
        if (recyclerView == null) {
            return;
        }
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        int page = Math.round(offset / (float) width);
        if (page * width != offset) {
            recyclerView.smoothScrollBy(page * width - offset, 0);
        } else {
            setPage(page);
        }
    }

    private void setPage(int page) {
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChange(page);
        }
    }

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }
}
