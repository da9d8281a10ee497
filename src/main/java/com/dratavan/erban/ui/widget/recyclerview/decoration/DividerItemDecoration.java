package com.dratavan.erban.ui.widget.recyclerview.decoration;

/**
 * Divides a list's items by an empty gap; the spacing of SpacingItemDecoration.
 */
public class DividerItemDecoration extends SpacingItemDecoration {

    public DividerItemDecoration(int space, boolean vertical, boolean includeEdge) {
        super(space, vertical, includeEdge);
    }
}
