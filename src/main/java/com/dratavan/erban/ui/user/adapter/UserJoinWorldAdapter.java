/*
 * Fills a single-layout list of joined worlds. Each row shows the world's icon through
 * AvatarLoader and its name, and the row container is registered for child clicks so the screen
 * that holds the adapter handles the tap.
 */
package com.dratavan.erban.ui.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.RectRoundImageView;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.xchat_android_core.user.bean.JoinWorldInfo;

/**
 * <p> 我加入的世界 </p>
 *
 */
public class UserJoinWorldAdapter extends BaseQuickAdapter<JoinWorldInfo, BaseViewHolder> {

    public UserJoinWorldAdapter() {
        super(R.layout.item_user_join_world);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinWorldInfo item) {
        bindJoinWorld(helper, item);
    }

    /**
     * Protected, so a subclass may override how a row is bound while convert still calls it.
     */
    protected void bindJoinWorld(BaseViewHolder helper, JoinWorldInfo item) {
        RectRoundImageView rriv = helper.getView(R.id.rriv_user_join_world);
        AvatarLoader.loadIcon(rriv, item.getIcon());
        helper.setText(R.id.tv_name_user_join_world, item.getName());
        helper.addOnClickListener(R.id.ll_item_user_join_world);
    }

}
