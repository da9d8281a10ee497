/*
 * Supplies one ImageView page per BannerInfo to a rolling pager. Each page loads the banner
 * picture in a way chosen by the radius and placeholder settings. A tap runs the banner's jump,
 * then the optional listener, then a statistics event chosen by the source type. Radius and
 * placeholder are read when a page is built; the source type is read only when a page is tapped.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.rollviewpager.adapter.StaticPagerAdapter;
import com.dratavan.erban.utils.BannerSkipHelper;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import java.util.List;

/**
 * 类描述： banner页面适配器
 */
public class BannerPageAdapter extends StaticPagerAdapter {

    private List<BannerInfo> banners;
    private Context context;
    private LayoutInflater inflater;
    private OnBannerClickListener clickListener;
    /**
     * -1 marks that no placeholder was chosen. getView then uses default_cover for rounded
     * pictures, or the banner loader when the radius is 0.
     */
    private int placeholderResId = -1;
    /**
     * 1 logs the home banner event on tap and 2 logs the room-list banner event; any other value
     * logs nothing.
     */
    private int sourceType;

    /**
     * Corner radius of the picture in pixels; 0 keeps it square.
     */
    private int radius;

    public void setSourceType(int type) {
        sourceType = type;
    }

    public void setType(int type) {
        setSourceType(type);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public BannerPageAdapter(List<BannerInfo> banners, Context context) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        final BannerInfo banner = banners.get(position);
        ImageView viewLayout = (ImageView) inflater.inflate(R.layout.banner_page_item, parent, false);
        if (banner == null) {
            return viewLayout;
        }
        // Rounded loading wins whenever radius is positive, even with no placeholder set. Only
        // when radius is 0 does the placeholder pick between the banner loader and the plain
        // loader.
        if (radius > 0) {
            ImageLoader.loadRoundImage(context, banner.getBannerPic(), viewLayout, placeholderResId == -1 ? R.drawable.default_cover : placeholderResId, radius);
        } else if (placeholderResId == -1) {
            ImageLoader.loadBanner(context, banner.getBannerPic(), viewLayout);
        } else {
            ImageLoader.loadImage(context, banner.getBannerPic(), viewLayout, placeholderResId);
        }
        // On tap, BannerSkipHelper handles the jump first, then the listener gets the page's
        // position, then the statistic is sent.
        viewLayout.setOnClickListener(v -> {
            BannerSkipHelper.handleBannerSkip(context, banner);
            if (clickListener != null) {
                clickListener.onBannerClick(position, banner);
            }
            if (sourceType == 1) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_BANNER, "首页banner");
            } else if (sourceType == 2) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_BANNER, "房间列表_banner");
            }
        });
        return viewLayout;
    }

    public void setPlaceholderResId(int resId) {
        this.placeholderResId = resId;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * Only swaps the list reference; nothing here refreshes the pager, so pages and count change
     * only when it rebuilds.
     */
    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    /**
     * 点击事件回调监听
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position, BannerInfo bannerInfo);
    }
}
