/*
 * Binds each RoomHistoryInfo row: the avatar goes into a circular image, the title into text, and
 * the living marker is shown or hidden from isValid(). A click on the row container is reported
 * through the adapter's item-child click listener.
 */
package com.dratavan.erban.ui.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.bean.RoomHistoryInfo;

public class RoomHistoryAdapter extends BaseQuickAdapter<RoomHistoryInfo, BaseViewHolder> {

    protected RoomHistoryAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomHistoryInfo item) {
        // A null entry leaves the recycled row as it was.
        if (item == null) {
            return;
        }
        ImageLoadUtils.load((CircleImageView) helper.getView(R.id.civ_room_avatar), item.getAvatar());
        helper.setText(R.id.tv_room_name, item.getTitle());
        helper.setGone(R.id.iv_living, item.isValid());
        helper.addOnClickListener(R.id.container_item_room_history);
    }
}
