/*
 * Binds HomeRoom items to item_make_friend_room cells and enters the room on a tap, using the
 * context given at construction for images and navigation.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.noble.NobleUtil;

import java.util.List;

/**
 * The rooms of the make-friends block: cover, title and popularity; a tap enters the room.
 */
public class MakeFriendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    private final Context context;

    public MakeFriendAdapter(Context context, List<HomeRoom> data) {
        super(R.layout.item_make_friend_room, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom room) {
        // A null room is skipped, which leaves the recycled cell and its old click listener as
        // they were.
        if (room == null) {
            return;
        }
        ImageView cover = helper.getView(R.id.iv_cover);
        // Loads the cover with default_cover and an 8dp value converted to pixels.
        ImageLoader.loadRoundImage(context, room.getAvatar(), cover, R.drawable.default_cover, UIUtil.dip2px(context, 8));
        helper.setText(R.id.tv_title, room.getTitle() != null ? room.getTitle() : "")
                .setText(R.id.tv_online_number, NobleUtil.setNumPopularValue(room.getPopularValue()));
        // The listener is replaced on every bind and captures this room, so a recycled cell opens
        // the room it now shows, entered by the room's uid.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVRoomActivity.start(context, room.getUid());
            }
        });
    }
}
