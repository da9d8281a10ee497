/*
 * Shows saved search keywords as list rows, shortening long ones and registering the text view as
 * a child-click target on the adapter.
 */
package com.dratavan.erban.ui.search;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SearchHistoryAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindHistoryItem(helper, item);
    }

    protected void bindHistoryItem(BaseViewHolder viewHolder, String keyWord) {
        // An empty keyword returns early: the recycled row keeps its previous text and no click
        // target is registered for it.
        if (TextUtils.isEmpty(keyWord))
            return;
        // Keywords of 15 or more characters are cut to 14 plus "...". For example, a 20-character
        // keyword shows as its first 14 characters followed by "...".
        if (keyWord.length() < 15)
            viewHolder.setText(R.id.tv_search_history, keyWord);
        else
            viewHolder.setText(R.id.tv_search_history, keyWord.substring(0, 14) + "...");
        viewHolder.addOnClickListener(R.id.tv_search_history);
    }
}
