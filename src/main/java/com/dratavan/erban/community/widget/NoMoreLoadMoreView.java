package com.dratavan.erban.community.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more row of the dynamic and comment lists, with the list's own "no more" text.
 */
public class NoMoreLoadMoreView extends LoadMoreView {
    private CharSequence noMoreText = "没有更多了";

    public void setNoMoreText(CharSequence noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setLoadEndText(CharSequence loadEndText) {
        setNoMoreText(loadEndText);
    }

    @Override
    protected CharSequence getEndText() {
        return noMoreText;
    }
}
