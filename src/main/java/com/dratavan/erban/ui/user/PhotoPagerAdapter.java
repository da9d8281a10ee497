/*
 * Pager adapter for viewing a user's photos full screen. Each page is a fresh ImageView that loads
 * the photo's URL with FIT_CENTER scaling and fills the container, and destroyItem removes it
 * again. Because instantiateItem returns the view itself, isViewFromObject only needs an identity
 * check. A tap on any photo calls the single PhotoClickListener, which gets no position.
 */
package com.dratavan.erban.ui.user;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.List;

/**
 * The big photos of ShowPhotoActivity, one page a photo, fitted to the screen; a tap on a photo
 * tells the listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<UserPhoto> photos;
    private PhotoClickListener listener;

    public interface PhotoClickListener {
        void onClick();
    }

    public PhotoPagerAdapter(Activity activity, List<UserPhoto> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    public void setOnPhotoClickListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks instantiateItem for a position.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the ImageViews added in instantiateItem, so a reference comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImage(activity, photos.get(position).getPhotoUrl(), imageView);
        // The listener field is read at tap time, so a listener set after pages are built still
        // takes effect; with none set, taps do nothing.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it undoes exactly
        // that page's addView.
        container.removeView((View) object);
    }
}
