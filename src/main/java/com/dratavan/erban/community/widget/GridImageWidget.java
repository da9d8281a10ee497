/*
 * Shows a post's pictures in a RecyclerView grid sized by how many there are. A single picture
 * gets a size computed from its media and maxWidth; several pictures fill the width with at most
 * three to a row. Callers set the width values and spacing, then call bindDynamic or bindImages
 * for each item, and each bind rebuilds the decoration, layout manager and adapter. Tapping a
 * picture opens BigPhotoActivity at that position with saving enabled.
 */
package com.dratavan.erban.community.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.community.photo.BigPhotoActivity;
import com.dratavan.erban.community.photo.DynamicImageAdapter;
import com.dratavan.erban.community.photo.PagerOption;
import com.dratavan.erban.community.share.ImageSizer;
import com.dratavan.erban.community.share.MediaSizeCalculator;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpaceItemDecoration;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

/**
 * 图片展示控件
 */
public class GridImageWidget extends FrameLayout {
    /**
     * Cast to Activity when a picture is tapped, so the widget must be created with an Activity
     * context.
     */
    private Context context;
    private RecyclerView recyclerView;

    private int maxWidth;
    private int dividerDp;//间距
    /**
     * Has no default and is used to derive the fixed cell heights, so callers set it before
     * binding.
     */
    private int rvWidth;//根布局宽度

    /**
     * @param maxWidth 最大图片宽度
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * @param dividerDp 图片间距，dp
     */
    public void setDividerDp(int dividerDp) {
        this.dividerDp = dividerDp;
    }

    public void setRvWidth(int rvWidth) {
        this.rvWidth = rvWidth;
    }

    public GridImageWidget(@NonNull Context context) {
        this(context, null);
    }

    public GridImageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_grid_image, this);
        this.context = context;

        //设置默认值，屏幕宽度的 68%
        maxWidth = UIUtil.getScreenWidth(context) * 68 / 100;
        dividerDp = 10;
        recyclerView = (RecyclerView) findViewById(R.id.rv_image);
    }

    /**
     * 绑定图片动态，设置 recyclerView 的上边距
     *
     * @param dynamic
     */
    public void bindDynamic(WorldDynamicBean dynamic, int marginTop) {
        setVisibility(GONE);

        List<DynamicMedia> medias = dynamic.getDynamicResList();
        // Only type 2 posts with a non-empty media list are bound; anything else leaves the widget
        // GONE.
        if (dynamic.getType() == 2) {
            if (medias != null && medias.size() > 0) {
                bindImages(medias, marginTop);
            }
        }
    }

    /**
     * 绑定图片，适用于列表
     *
     * @param images
     */
    public void bindImages(List<DynamicMedia> images, int marginTop) {
        // Hidden first, so that the early return on empty input shows nothing left over from a
        // recycled row.
        setVisibility(GONE);
        if (ListUtils.isListEmpty(images)) {
            return;
        }

        setVisibility(VISIBLE);

        //默认使用最大宽度
        ImageSizer sizer = new ImageSizer(maxWidth);

        //2.设置大小
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (images.size() > 1) {//多张
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DynamicMedia media = null;//保护
            if (images.size() > 0) {
                media = images.get(0);
            }
            if (media == null) {
                return;
            }
            // A single picture gives the RecyclerView exactly the computed size.
            sizer = MediaSizeCalculator.calculateSize(media, maxWidth);
            layoutParams.width = sizer.width;
            layoutParams.height = sizer.height;
        }
        layoutParams.topMargin = marginTop;
        recyclerView.setLayoutParams(layoutParams);


        recyclerView.setNestedScrollingEnabled(false);
        // One picture gives one column, two give two, and three or more give three.
        int span = images.size() > 2 ? 3 : images.size();//一行展示图片数

        // The previous decoration is kept in the tag, so rebinding a recycled view removes it;
        // otherwise the spacings would add up on every bind.
        if (recyclerView.getTag() != null) {
            if (recyclerView.getTag() instanceof RecyclerView.ItemDecoration) {//先清除
                recyclerView.removeItemDecoration((RecyclerView.ItemDecoration) recyclerView.getTag());
            }
            recyclerView.setTag(null);
        }

        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(context, dividerDp, span);
        recyclerView.setTag(decoration);//存下，有则删除
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new GridLayoutManager(context, span));

        DynamicImageAdapter dynamicImageAdapter = new DynamicImageAdapter(R.layout.item_grid_image_widget, images);
        // Uses fixed 10 dp gaps whatever dividerDp is. With rvWidth 900 and 10 dp equal to 30 px,
        // two pictures get (900−30)/2 = 435 and three per row get (900−60)/3 = 280.
        dynamicImageAdapter.setTwoImageHeight((rvWidth - UIUtil.dip2px(context, 10)) / 2);//固定高度
        dynamicImageAdapter.setMultiImageHeight((rvWidth - UIUtil.dip2px(context, 10 * 2)) / 3);//固定高度
        dynamicImageAdapter.setSingleImageHeight(sizer.height);//固定高度
        dynamicImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            //拓展图片预览
            PagerOption pagerOption = new PagerOption().setSave(true);
            // The whole list is converted, so the viewer can page through every picture starting
            // from the tapped one.
            BigPhotoActivity.start((Activity) context, CustomItemConverter.toCustomItems(images), position, pagerOption);
        });
        recyclerView.setAdapter(dynamicImageAdapter);
    }

}
