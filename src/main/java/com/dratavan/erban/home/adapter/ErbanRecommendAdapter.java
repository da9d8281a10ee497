/*
 * Supplies home room items in three layouts chosen by item type. Type 1 is a full recommended-room
 * card, type 3 hands the room to a RoomItemView, and type 2 is an empty grid cell that binds
 * nothing. On the type 1 card, a click opens the room, a live icon animates, and the online count,
 * title and lock show. Its label image comes from a local recommend icon or a remote badge, and
 * its cover comes from the room avatar or a rounded default.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

import java.util.List;

public class ErbanRecommendAdapter extends BaseMultiItemQuickAdapter<HomeRoom, BaseViewHolder> {

    private Context context;
    /**
     * The height in pixels that a remote badge is scaled to, read from the tag_height dimension.
     */
    private int coverHeight;
    private int tagHeight;
    /**
     * 9 dp in pixels, used to round the corners of the default cover.
     */
    private int cornerRadius;


    public ErbanRecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(data);
        // Item type values map to layouts; bindRoom below branches on the same values.
        addItemType(1, R.layout.item_erban_recommend);
        addItemType(3, R.layout.item_room_recommended);
        addItemType(2, R.layout.item_erban_grid_empty);
        this.context = context;
        cornerRadius = DensityUtils.dp2px(this.context, 9.0F);
        tagHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        coverHeight = (int) context.getResources().getDimension(R.dimen.tag_height);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoom(helper, item);
    }

    private void bindRoomItem(BaseViewHolder helper, HomeRoom room) {
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        roomItemView.setRoom(room);
    }

    private void bindEmptyItem(BaseViewHolder helper, HomeRoom room) {
    }

    protected void bindRoom(BaseViewHolder helper, final HomeRoom room) {
        // Types 3 and 2 return early, so everything after this point applies only to type 1 cards.
        if (room.getItemType() == 3) {
            bindRoomItem(helper, room);
            return;
        }

        if (room.getItemType() == 2) {
            bindEmptyItem(helper, room);
            return;
        }

        // The click opens the audio room for the uid of the room bound here.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVRoomActivity.start(context, room.getUid());
            }
        });
        LivingIconView livingView = helper.getView(R.id.liv_living_icon);
        livingView.setColor(Color.WHITE);
        livingView.start();
        helper.setText(R.id.tv_online_number, context.getString(R.string.online_number_text, room.getOnlineNum()))
                .setText(R.id.tv_title, room.getTitle());

        // The lock overlay shows whenever the room has a password.
        helper.getView(R.id.lock_bg).setVisibility(TextUtils.isEmpty(room.getRoomPwd()) ? View.GONE : View.VISIBLE);
        // Badges support both local drawable resource and remote url image
        ImageView ivLabel = helper.getView(R.id.iv_tab_label);
        // A recommend flag above 0 takes priority over a remote badge. With neither, the label is
        // made INVISIBLE, so it keeps its space in the layout.
        if (room.getIsRecom() > 0) {
            ivLabel.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(context.getResources().getDrawable(R.drawable.ic_king_recommend)).fitCenter().into(ivLabel);
        } else if (!TextUtils.isEmpty(room.badge)) {
            ivLabel.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(room.badge).listener(new RequestListener() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // Returning true tells Glide the resource was handled, so the drawable is set
                    // by hand after the view is resized instead of by Glide's target.
                    return applyBadgeSize((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                private boolean applyBadgeSize(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // resize badge to correct size
                    float height = resource.getIntrinsicHeight() + 0f;
                    float width = resource.getIntrinsicWidth();
                    // The badge is scaled to coverHeight while keeping its aspect ratio. Example:
                    // a 20x60 px image with coverHeight 30 gives ratio 0.333 and width 90.
                    float ratio = height / width;
                    int desiredWidth = Math.round(coverHeight / ratio);
                    int desiredHeight = coverHeight;
                    ViewGroup.LayoutParams params = ivLabel.getLayoutParams();
                    params.width = desiredWidth;
                    params.height = desiredHeight;
                    ivLabel.setLayoutParams(params);

                    ivLabel.setImageDrawable(resource);
                    return true;
                }
            }).into(ivLabel);
        } else {
            ivLabel.setVisibility(View.INVISIBLE);
        }

        ImageView ivCover = helper.getView(R.id.iv_cover);
        // A room avatar loads through the shared image loader with the default cover as fallback.
        // Without an avatar, the default cover is center-cropped and its corners rounded by
        // cornerRadius.
        if (!TextUtils.isEmpty(room.getAvatar())) {
            ImageLoader.loadImage(room.getAvatar(), ivCover, R.drawable.default_cover);

        } else {

            GlideApp.with(context).load(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .transforms(new CenterCrop(),
                            new RoundedCorners(cornerRadius)
                    ).into(ivCover);
        }

    }
}
