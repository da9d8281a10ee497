/*
 * Binds UserInfo items to item_find_new_user cells in a BaseQuickAdapter list, loading each avatar
 * with the context given at construction.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

/**
 * 新人列表: a cell per user with the round avatar and the nick.
 */
public class FindNewUserListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private final Context context;

    public FindNewUserListAdapter(Context context, List<UserInfo> data) {
        super(R.layout.item_find_new_user, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        // A null item leaves the recycled cell as it was last bound, and a null nick shows as an
        // empty name.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_nick, item.getNick() != null ? item.getNick() : "");
        ImageLoader.loadAvatar(context, item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar), true);
    }
}
