/*
 * Builds one carousel page per BannerInfo for a RollPagerAdapter, loading the banner picture into
 * an ImageView and wiring a tap to open the banner's target. The list passed in is held by
 * reference, and getCount reports its size, so the pager asks createItemView for positions 0 to
 * size-1. A null list yields zero pages.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.rollviewpager.adapter.RollPagerAdapter;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;

import java.util.List;

public class BannerAdapter extends RollPagerAdapter {

    private Context context;
    private List<BannerInfo> banners;


    public BannerAdapter(Context context, List<BannerInfo> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public View createItemView(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the pager, not this method, adds the view to the
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_other_banner_cover, container, false);
        ImageView imageView = view.findViewById(R.id.iv_cover);
        BannerInfo bannerInfo = banners.get(position);
        // Read before the listener is created, so the click handler uses the link as it was when
        // the page was built.
        String skipUri = bannerInfo.getSkipUri();
        ImageLoader.loadImage(context, bannerInfo.getBannerPic(), imageView);
        imageView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(skipUri)) {//跳转地址为空
                return;
            }
            // Skip type 3 opens the link in a web view under the extra key url, and type 2 treats
            // it as a room id. Any other type makes the tap do nothing.
            if (bannerInfo.getSkipType() == 3) {//跳转网页
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", skipUri);
                context.startActivity(intent);
            } else if (bannerInfo.getSkipType() == 2) {//跳转房间
                if (TextUtils.isEmpty(skipUri)) {
                    return;
                }
                try {
                    // A room link such as 12345 opens that room. One that is not a whole number,
                    // such as abc, throws NumberFormatException, and the tap only logs it.
                    AVRoomActivity.start(context, Long.valueOf(skipUri));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }
}
