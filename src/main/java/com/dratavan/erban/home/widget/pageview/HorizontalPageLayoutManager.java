/*
 * Places RecyclerView items on sideways pages and scrolls them all by one horizontal offset,
 * offsetX. onMeasure fixes a row height when the height is not exact. fill measures and places
 * only the cells that overlap the visible width. scrollHorizontallyBy and scrollToPosition keep
 * offsetX between zero and the start of the last page, then lay out again. The scroll offset,
 * range and extent it reports are page-based, so one extent is exactly one page.
 */
package com.dratavan.erban.home.widget.pageview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns cells that scroll sideways: item i sits on page
 * i / (rows * columns), filled row by row. Each cell is a column's share of the width; with a
 * wrap_content height a row is as high as the first item measures.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private final int pageSize;
    private int offsetX;
    /**
     * Row height found in onMeasure for a non-exact height; 0 makes fill divide the laid-out
     * height by rows instead.
     */
    private int itemHeight;

    public HorizontalPageLayoutManager(int rows, int columns, Context context) {
        // Clamped to at least 1 so pageSize is never zero, since getPageCount and fill divide by
        // it; rows 0 and columns 4 give pageSize 1 * 4 = 4.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.pageSize = this.rows * this.columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure is off so the onMeasure override below decides the height.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // An exact height, or no item to measure, leaves sizing to the default and clears
        // itemHeight, so fill splits that height among the rows.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || state.getItemCount() == 0) {
            itemHeight = 0;
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Only item 0 is measured, at a cell's exact width and unbounded height; fill then forces
        // every cell to that height.
        View first = recycler.getViewForPosition(0);
        first.measure(View.MeasureSpec.makeMeasureSpec(cellWidth(width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        recycler.recycleView(first);
        // Rows used by the first page: 10 items, 2 rows, 4 columns give min(2, (8 + 3) / 4) = 2; 3
        // items give (3 + 3) / 4 = 1 row.
        int usedRows = Math.min(rows, (Math.min(state.getItemCount(), pageSize) + columns - 1) / columns);
        setMeasuredDimension(width, itemHeight * usedRows + getPaddingTop() + getPaddingBottom());
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int cellWidth(int width) {
        // Uses the width it is given rather than getWidth(), so onMeasure can pass the width from
        // its spec; the remainder is dropped, e.g. 1000 px over 3 columns gives 333.
        return (width - getPaddingLeft() - getPaddingRight()) / columns;
    }

    /** The number of pages the items fill. */
    public int getPageCount() {
        // Ceiling division: 9 items with pageSize 8 give (9 + 7) / 8 = 2 pages; 0 items give 0.
        return (getItemCount() + pageSize - 1) / pageSize;
    }

    private int maxOffset() {
        // Start of the last page, clamped at 0 so one page or none allows no scrolling.
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items the views are recycled and the offset resets, so new data starts on page
        // 0.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Pulls the offset back if items were removed and the last page now starts further left.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every view is scrapped first and re-added as needed, so each fill rebuilds the visible
        // cells.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int cellWidth = cellWidth(getWidth());
        int cellHeight = itemHeight > 0 ? itemHeight : (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / pageSize;
            int index = i % pageSize;
            // Page 1, index 5, 4 columns, 300 px pages, 75 px cells, offset 100 and no padding:
            // left = 300 + 1 * 75 - 100 = 275.
            int left = getPaddingLeft() + page * pageWidth + (index % columns) * cellWidth - offsetX;
            // Cells wholly left of 0, or starting at or past the view's width, are skipped, so
            // only visible cells get views.
            if (left + cellWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + (index / columns) * cellHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        // Scrapped views that fill did not reuse are recycled; the list is copied because
        // recycling a scrapped view takes it out of the scrap list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Consumed is less than dx at either end: offset 250, maxOffset 300 and dx 100 give target
        // 300 and consumed 50, so RecyclerView sees the edge.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the page that holds the position: pageSize 8 and 300 px pages give
        // 17 / 8 * 300 = 600 for position 17, then clamped to maxOffset.
        offsetX = Math.max(0, Math.min(maxOffset(), position / pageSize * pageWidth()));
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Range is all pages and extent is one page, so PageLayoutHelper can divide the two to
        // count pages.
        return getPageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}
