/*
 * Lays out up to four rounded thumbnails of a user's photos in a RecyclerView and opens the
 * full-size viewer when one is tapped. onCreateViewHolder and onBindViewHolder pass the work to
 * createPhotoHolder and bindPhoto. The photo list given to the constructor is shared with each
 * click handler, which passes the whole list to BigPhotoActivity.
 */
package com.dratavan.erban.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.community.photo.BigPhotoActivity;
import com.dratavan.erban.community.photo.PagerOption;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目: erban
 * Package: com.dratavan.erban.home.adapter
 */
public class PhotoGridAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<UserPhoto> photos = new ArrayList<>();

    public PhotoGridAdapter(Context context, List<UserPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((RoundImageHolder) holder, position);
    }

    public RoundImageHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_make_friend_round_image, parent, false);
        return new RoundImageHolder(view);
    }

    public void bindPhoto(RoundImageHolder holder, final int position) {
        if (photos == null || photos.get(position) == null) return;
        // Corners are rounded by 8.5dp converted to pixels, and default_avatar is passed as the
        // default drawable.
        ImageLoader.loadRoundImage(context, photos.get(position).getPhotoUrl(), holder.imageView, R.drawable.default_avatar,
                UIUtil.dip2px(context, 8.5));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagerOption option = new PagerOption().setSave(true);
                // The context is cast to Activity, so this adapter must be created with an
                // Activity. All photos are converted, not only the four shown, and position opens
                // the viewer on the tapped one; saving is enabled through the pager option.
                BigPhotoActivity.start((Activity) context, CustomItemConverter.convertPhotos(photos), position, option);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the grid at four cells: six photos give 4, three give 3.
        return photos != null && photos.size() <= 4 ? photos.size() : 4;
    }

    class RoundImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        private RoundImageHolder(View photoView) {
            super(photoView);
            imageView = (ImageView) itemView.findViewById(R.id.image_round);
        }
    }
}
