/*
 * Lays the list's items out in one row or column, snaps the item nearest the centre into the
 * centre and reports it as selected. After every layout and every scroll step, each child's
 * distance from the centre goes to the ItemTransformer. The selection is reread from the snap
 * helper after each real layout and each time scrolling settles. attach(...) must be called for
 * selections to be reported, since the listener is only called once a RecyclerView is known.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gallery over a RecyclerView: items in one row (or column), the one nearest the centre snaps
 * to it and becomes the selected item, and each item may be transformed by how far it is from
 * the centre.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * These carry the same values as the inherited LinearLayoutManager constants, so either set
     * can be passed to the constructor.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Changes an item by its distance from the centre: 0 centred, ±1 one item width away. */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    /**
     * The snap helper does the snapping and also picks the selected item, so the selection always
     * matches the item the list settles on.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Stays -1 until attach(...) or the first selection, and getCurrentPosition() reports that
     * state as 0.
     */
    private int currentPosition = -1;

    public GalleryLayoutManager(int orientation) {
        // Any value other than VERTICAL gives a horizontal gallery, and items are never laid out
        // in reverse.
        super(null, orientation == VERTICAL ? VERTICAL : HORIZONTAL, false);
    }

    /** Puts the gallery on the list with the item at selectedPosition in the centre. */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        // This list is kept only so it can be handed to the selection listener.
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        // The selection is updated only when the list comes to rest, not on every scroll frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelection();
                }
            }
        });
        // Set before scrolling, so getCurrentPosition() already answers correctly before the first
        // layout.
        currentPosition = selectedPosition;
        scrollToPosition(selectedPosition);
    }

    public void setItemEffect(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** The position of the centred item. */
    public int getCurrentPosition() {
        return Math.max(currentPosition, 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Transforming right after the super layout means new children get their effect before
        // they are drawn.
        transformItems();
        // Pre-layout passes and empty lists are skipped. Every other layout reports the selection
        // again, so the listener can get the same position more than once.
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            updateSelection();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The transform runs after the super call, so it sees the children at their new positions.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(this, child, fraction(child));
        }
    }

    /**
     * Example for a horizontal list 1080 wide: the centre is 540. A child from 600 to 900 has its
     * centre at 750 and a size of 300, so the fraction is (750-540)/300 = 0.7. The Math.max keeps
     * a child with no measured size from causing a division by zero.
     */
    private float fraction(View child) {
        if (getOrientation() == HORIZONTAL) {
            float centre = getWidth() / 2f;
            float childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            int size = Math.max(getDecoratedMeasuredWidth(child), 1);
            return (childCentre - centre) / size;
        }
        float centre = getHeight() / 2f;
        float childCentre = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        int size = Math.max(getDecoratedMeasuredHeight(child), 1);
        return (childCentre - centre) / size;
    }

    private void updateSelection() {
        // This is null when nothing is laid out, and the old selection is then kept.
        View centre = snapHelper.findSnapView(this);
        if (centre == null) {
            return;
        }
        currentPosition = getPosition(centre);
        if (onItemSelectedListener != null && recyclerView != null) {
            onItemSelectedListener.onItemSelected(recyclerView, centre, currentPosition);
        }
    }
}
