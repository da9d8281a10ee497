package com.dratavan.erban.miniworld.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * An item click listener that lets through one click per 500 ms, so a double tap opens a page
 * once.
 */
public abstract class SimpleItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onItemClicked(adapter, view, position);
    }

    protected abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);
}
