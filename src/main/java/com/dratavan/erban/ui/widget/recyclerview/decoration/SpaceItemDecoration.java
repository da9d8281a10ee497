package com.dratavan.erban.ui.widget.recyclerview.decoration;

/**
 * Spaces a grid or a vertical list: edgeSpacing left of the first column and right of the last,
 * horizontalSpacing between columns, verticalSpacing between rows and, with includeEdge, above the
 * first row and below the last. A list that is not a GridLayoutManager is spaced as one column.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration2 {

    public SpaceItemDecoration(int edgeSpacing, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        super(edgeSpacing, horizontalSpacing, verticalSpacing, includeEdge);
    }
}
