/*
 * Abstract base for profile tab lists built from UserInfoItem rows. The constructor maps item
 * types 0, 1 and 2 to an empty layout, a divider and a title. Subclasses bind further types in
 * their own bindItem and call this bindItem first, so title rows are filled the same way in every
 * tab.
 */
package com.dratavan.erban.ui.user.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bean.GiftTitleInfo;
import com.dratavan.xchat_android_core.bean.UserInfoItem;

import java.util.List;

@SuppressWarnings("ALL")
public abstract class UserTabBaseAdapter extends BaseMultiItemQuickAdapter {

    public UserTabBaseAdapter(Context context,List<UserInfoItem> list) {
        super(list);
        mContext = context;
        addItemType(0, R.layout.layout_none);
        addItemType(1, R.layout.layout_gift_div);
        addItemType(2, R.layout.layout_gift_title);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (UserInfoItem) item);
    }

    /**
     * A title without GiftTitleInfo shows empty text and "(0)". Otherwise the count is wrapped in
     * brackets; for example, num 5 gives "(5)".
     */
    public void bindTitle(BaseViewHolder holder, UserInfoItem item) {
        GiftTitleInfo info = (GiftTitleInfo) item.getData();
        if (info == null) {
            holder.setText(R.id.tv_title_text, "")
                    .setText(R.id.tv_title_number, "(0)");
        } else {
            holder.setText(R.id.tv_title_text, info.getTitle())
                    .setText(R.id.tv_title_number, "(" + info.getNum() + ")");
        }
    }

    protected void bindItem(BaseViewHolder holder, UserInfoItem item) {
        if (item == null) return;
        // Types 0 and 1 carry no data to show, so only type 2 is bound here.
        switch (item.getItemType()) {
            case 2:
                bindTitle(holder, item);
                break;
        }
    }
}
