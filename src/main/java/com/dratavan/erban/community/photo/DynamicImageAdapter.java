/*
 * Binds a dynamic's media list into image cells whose height depends on how many items the whole
 * list holds. One item uses singleImageHeight and a full-screen-width decode, two items use
 * twoImageHeight, and any other count uses multiImageHeight; the last two use a thumbnail decode.
 * The heights come from the app context's screen width when the adapter is created, and the
 * setters can override them.
 */
package com.dratavan.erban.community.photo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;

import java.util.List;

public class DynamicImageAdapter extends BaseQuickAdapter<DynamicMedia, BaseViewHolder> {
    private Context context = BasicConfig.INSTANCE.getAppContext();
    /**
     * The thumbnail decode width is two fifths of the screen, for example 2 * 1080 / 5 = 432px.
     */
    private int thumbnailSize = 2 * UIUtil.getScreenWidth(context) / 5;
    private int singleImageSize = UIUtil.getScreenWidth(context);
    /**
     * The two-per-row cell height is (width - 50dp) / 2: on a 1080px screen at density 3, (1080 -
     * 150) / 2 = 465px.
     */
    private int twoImageHeight = (ScreenUtil2.getScreenWidth(context) - UIUtil.dip2px(context, 50.0)) / 2;
    /**
     * The three-per-row cell height is (width - 60dp) / 3: on a 1080px screen at density 3, (1080
     * - 180) / 3 = 300px.
     */
    private int multiImageHeight = (ScreenUtil2.getScreenWidth(context) - UIUtil.dip2px(context, 60.0)) / 3;
    /**
     * This stays 0 until setSingleImageHeight or setImageHeight supplies a value.
     */
    private int singleImageHeight;

    @Override
    protected void convert(BaseViewHolder helper, DynamicMedia item) {
        bindMedia(helper, item);
    }

    public void setTwoImageHeight(int twoImageHeight) {
        this.twoImageHeight = twoImageHeight;
    }

    public void setMultiImageHeight(int multiImageHeight) {
        this.multiImageHeight = multiImageHeight;
    }

    public void setSingleImageHeight(int singleImageHeight) {
        this.singleImageHeight = singleImageHeight;
    }

    /**
     * The detail page's height of its picture; only a single picture takes it, a grid keeps its
     * cell heights.
     */
    public void setImageHeight(int imageHeight) {
        setSingleImageHeight(imageHeight);
    }


    public DynamicImageAdapter(int layoutResId, @Nullable List<DynamicMedia> data) {
        super(layoutResId, data);
    }

    protected void bindMedia(BaseViewHolder helper, DynamicMedia item) {
        ImageView imageView = helper.getView(R.id.riv_photo);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        // The GIF badge is visible only for GIF items and removed from layout for the rest.
        helper.setGone(R.id.iv_gif_tag, item.isGif());
        // The switch uses the size of the whole list, not the item's position, so every cell in
        // one list gets the same height.
        switch (getData().size()) {
            case 1:
                try {
                    lp.height = singleImageHeight;
                    imageView.setLayoutParams(lp);
                    AvatarLoader.loadResizedImage(imageView, item.getResUrl(), singleImageSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                lp.height = twoImageHeight;

                imageView.setLayoutParams(lp);
                AvatarLoader.loadResizedImage(imageView, item.getResUrl(), thumbnailSize);
                break;
            default:
                lp.height = multiImageHeight;

                imageView.setLayoutParams(lp);
                AvatarLoader.loadResizedImage(imageView, item.getResUrl(), thumbnailSize);
                break;
        }
    }
}
