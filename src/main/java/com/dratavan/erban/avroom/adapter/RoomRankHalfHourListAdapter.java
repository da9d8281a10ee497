package com.dratavan.erban.avroom.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.fragment.RoomRankUtils;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourRankInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;

/**
 * The half-hour ranking after the top three: type 2 is a ranked room (place, avatar, title, ID and
 * the gap to the room above), type 3 the empty ranking. The rows start at fourth place, so the
 * place is the adapter position plus 4.
 */
public class RoomRankHalfHourListAdapter extends BaseMultiItemQuickAdapter<RoomRankMultiItem, BaseViewHolder> {

    public RoomRankHalfHourListAdapter(Context context) {
        super(null);
        mContext = context;
        addItemType(2, R.layout.item_room_rank_half_hour);
        addItemType(3, R.layout.item_room_rank_half_hour_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomRankMultiItem item) {
        if (item.getItemType() != 2 || !(item.getData() instanceof RoomRankHalfHourRankInfo)) {
            return;
        }
        RoomRankHalfHourRankInfo info = (RoomRankHalfHourRankInfo) item.getData();
        helper.setText(R.id.tv_rank_number, String.valueOf(helper.getLayoutPosition() - getHeaderLayoutCount() + 4))
                .setText(R.id.tv_room_title, info.getRoomTitle())
                .setText(R.id.tv_room_id, "ID:" + info.getErbanNo())
                .setText(R.id.tv_rank_value, "距前一名 " + RoomRankUtils.formatCount((long) info.getTotalNum()));
        CircleImageView avatar = helper.getView(R.id.civ_avatar);
        ImageLoader.loadAvatar(mContext, info.getAvatar(), avatar, true);
    }
}
