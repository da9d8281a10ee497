/*
 * Fills a rolling pager with a user's photos. On a tap it records a statistics event and opens
 * ShowPhotoActivity over a copy of the whole list, starting at the tapped page. getView inflates
 * one ImageView per page and wires its click to openPhotoList; the clickable flag set by
 * setClickable only decides which event is logged.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.ShowPhotoActivity;
import com.dratavan.erban.ui.widget.rollviewpager.adapter.RollPagerAdapter;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends RollPagerAdapter {
    private Context context;
    private List<UserPhoto> photos;

    private LayoutInflater inflater;
    /**
     * Defaults to true; when true a tap logs EVENT_MY_BACKGROUND, otherwise it logs
     * EVENT_HOMEPAGE_BACKGROUND.
     */
    private boolean clickable = true;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public PhotoPagerAdapter(List<UserPhoto> photos, Context context) {
        this.context = context;
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        UserPhoto photo = photos.get(position);

        ImageView imageView = (ImageView) inflater.inflate(R.layout.photo_page_item, container, false);
        // A null entry yields a blank page with no click handler.
        if (photo == null) return imageView;

        // Load errors are printed and swallowed, so a bad URL still returns a usable page.
        try {
            ImageLoader.loadPhoto(context, photo.getPhotoUrl(), imageView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        imageView.setOnClickListener(v -> {
            if (clickable) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_BACKGROUND, "我的_点击背景图片");
            } else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_BACKGROUND, "个人主页_背景图片");
            }
            openPhotoList(position);
            if (listener != null) listener.onPhotoClick(position, photo);
        });

        return imageView;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    private void openPhotoList(int currentPos) {
        // Each entry is copied into a new UserPhoto holding only pid and URL. Null entries become
        // empty UserPhoto objects, so list indexes still match pager positions: tapping page 2 of
        // [a, null, c] opens index 2, which is c.
        ArrayList<UserPhoto> photoList = new ArrayList<>();
        UserPhoto photo;
        for (UserPhoto p : photos) {
            photo = new UserPhoto();
            if (p != null) {
                photo.setPid(p.getPid());
                photo.setPhotoUrl(p.getPhotoUrl());
            }
            photoList.add(photo);
        }

        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra("position", currentPos);
        intent.putExtra("photoList", photoList);
        context.startActivity(intent);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int currentPos, UserPhoto photo);
    }

    private OnPhotoClickListener listener;
}
