/*
 * Fills each row of the world list layout from a MiniWorldInfo. The icon loads as an avatar with
 * the default cover as its placeholder, and the member count goes through a formatted string
 * resource.
 */
package com.dratavan.erban.miniworld.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;

import java.util.List;

/**
 * The worlds of a category: icon, name and member count.
 */
public class MiniWorldListAdapter extends BaseQuickAdapter<MiniWorldInfo, BaseViewHolder> {

    public MiniWorldListAdapter(List<MiniWorldInfo> data) {
        super(R.layout.item_mini_world_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiniWorldInfo item) {
        ImageView icon = helper.getView(R.id.iv_world_icon);
        ImageLoadUtils.loadAvatar(mContext, item.getIcon(), icon, R.drawable.default_cover);
        helper.setText(R.id.tv_world_name, item.getName());
        // getMemberNum fills the format argument of mini_world_member_num.
        helper.setText(R.id.tv_world_member_num, mContext.getString(R.string.mini_world_member_num, item.getMemberNum()));
    }
}
