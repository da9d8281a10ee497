// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): the load-more row at the end of a BaseQuickAdapter list, built in code.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row shows one line of text for its status. Subclasses change the texts by overriding the
 * text getters.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadMoreEndGone() {
        return loadMoreEndGone;
    }

    /** Builds the row's view; convert shows the status on it. */
    public View createView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void convert(BaseViewHolder holder) {
        CharSequence text;
        switch (loadMoreStatus) {
            case STATUS_FAIL:
                text = getFailText();
                break;
            case STATUS_END:
                text = getEndText();
                break;
            default:
                text = getLoadingText();
        }
        ((TextView) holder.itemView).setText(text);
    }

    protected CharSequence getLoadingText() {
        return "正在加载...";
    }

    protected CharSequence getFailText() {
        return "加载失败，点击重试";
    }

    protected CharSequence getEndText() {
        return "没有更多了";
    }
}
