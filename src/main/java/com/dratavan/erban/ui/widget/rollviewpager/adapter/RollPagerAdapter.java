package com.dratavan.erban.ui.widget.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter for the roll pager. Its users make their pages under either name: getView, or
 * createItemView, which getView falls back to.
 */
public abstract class RollPagerAdapter extends StaticPagerAdapter {

    @Override
    public View getView(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, int position) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither getView nor createItemView");
    }
}
