/*
 * Binds PublishItem entries into a grid of rounded thumbnails for the publish screen. The
 * constructor computes one cell height from the screen width; each bind forces that height, shows
 * the delete button except on the add item, and loads either the add-image icon or the item's path
 * through Glide.
 */
package com.dratavan.erban.community.publish;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.community.bean.PublishItem;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.util.List;

/**
 * 九宫格 选图适配器
 */

public class ImageAdapter extends BaseQuickAdapter<PublishItem, BaseViewHolder> {

    /**
     * Three cells share the screen width minus 40dp: a 1080px screen at density 3 loses about
     * 120px, giving (1080-120)/3 = 320px.
     */
    private final int itemHeight;

    public ImageAdapter(int layoutResId, @Nullable List<PublishItem> data) {
        super(layoutResId, data);
        int screenWidth = UIUtil.getScreenWidth(BasicConfig.INSTANCE.getAppContext());
        itemHeight = (screenWidth - UIUtil.dip2px(BasicConfig.INSTANCE.getAppContext(), 40)) / 3;
    }

    protected void convertItem(BaseViewHolder helper, PublishItem item) {
        // Registering it routes delete taps to the adapter's child click listener.
        helper.addOnClickListener(R.id.iv_delete);
        helper.setVisible(R.id.iv_delete, !item.isAddItem());

        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // Only the height is forced; the width comes from the layout manager.
        lp.height = itemHeight;
        helper.itemView.setLayoutParams(lp);

        //加载图片
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        // Button type 1 shows the local add icon; other types load the path as a bitmap, so
        // animated files show a still frame.
        if (item.getButtonType() == 1) {
            GlideApp.with(ivPhoto.getContext())
                    .load(R.drawable.icon_dy_add_image)
                    .transforms(new CenterCrop(), new RoundedCorners(UIUtil.dip2px(ivPhoto.getContext(), 8)))
                    .into(ivPhoto);
        } else {
            GlideApp.with(ivPhoto.getContext())
                    .asBitmap()
                    .load(item.getPath())
                    .transforms(new CenterCrop(), new RoundedCorners(UIUtil.dip2px(ivPhoto.getContext(), 8)))
                    .placeholder(R.drawable.default_cover)
                    .error(R.drawable.default_cover)
                    .into(ivPhoto);
        }
        // The tag's visibility follows whether the file tag equals 1.
        helper.setGone(R.id.iv_gif_tag, item.getFileTag() == 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishItem item) {
        convertItem(helper, item);
    }
}
