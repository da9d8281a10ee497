/*
 * Binds each feed entry to a list row showing the name, avatar and headwear, relative time,
 * expandable text, an image grid, and like and comment counters. convert fills the row and wires
 * its click handlers, setupImages sizes the nested image list and gives it its own adapter, and
 * setLikeState and setCommentCount draw the counters capped at "999+". A like tap calls
 * DynamicModel, then updates the bean, redraws the row only if it still shows that bean, and posts
 * an ActionForDyDetailEvent. expandedStates and imageSpans are shared by every row and handed to
 * ExpandableTextView along with the row's adapter position.
 */
package com.dratavan.erban.community.dynamic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.community.share.DynamicContentBuilder;
import com.dratavan.erban.community.share.ImageSizer;
import com.dratavan.erban.community.share.MediaSizeCalculator;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.photo.BigPhotoActivity;
import com.dratavan.erban.community.photo.DynamicImageAdapter;
import com.dratavan.erban.community.photo.PagerOption;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.community.widget.ExpandableTextView;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.dynamic.ActionForDyDetailEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WorldDynamicAdapter extends BaseQuickAdapter<WorldDynamicBean, BaseViewHolder> {

    private Context context;
    /**
     * Passed to the like request, the detail screen and one statistics label.
     */
    private long userId;
    private int headSize;
    /**
     * 68% of screen width with integer division, e.g. a 1080px screen gives 1080*68/100 = 734px,
     * the bound for single-image sizing.
     */
    private int maxWidth;
    private int leftMargin;
    private int topMargin;
    private int spacing;
    private int imagePadding;
    /**
     * Keyed by adapter position, so a row's expanded or collapsed text survives view recycling.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Shared with every row's ExpandableTextView through setContent.
     */
    private SparseIntArray imageSpans = new SparseIntArray(2);

    public WorldDynamicAdapter(Context context, long userId) {
        super(R.layout.item_world_dynamic);
        this.context = context;
        this.userId = userId;
        headSize = UIUtil.dip2px(context, 32);
        leftMargin = UIUtil.dip2px(context, 15);
        topMargin = UIUtil.dip2px(context, 15);
        spacing = UIUtil.dip2px(context, 7.5);
        maxWidth = UIUtil.getScreenWidth(context) * 68 / 100;
        imagePadding = UIUtil.dip2px(context, 10);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, WorldDynamicBean item) {
        // True only when the text is empty and the entry is not flagged as first; such rows hide
        // the text view and use the smaller image top margin.
        boolean isOnlyImage = TextUtils.isEmpty(item.getContent()) && !item.isFirstDynamic();

        TextView tvNick = helper.getView(R.id.tv_nick);
        // A non-empty remark takes precedence over the nickname.
        if (!TextUtils.isEmpty(item.getRermark())) {
            tvNick.setText(item.getRermark());
        } else {
            tvNick.setText(item.getNick());
        }

        RecyclerView rvImage = helper.getView(R.id.rv_image);
        List<DynamicMedia> dynamicResList = item.getDynamicResList();
        // The grid shows only for type 2 with at least one media item; otherwise it is set GONE so
        // a recycled row does not keep the previous entry's images.
        if (item.getType() == 2
                && dynamicResList != null && dynamicResList.size() > 0) {
            rvImage.setVisibility(View.VISIBLE);
            setupImages(rvImage, dynamicResList, isOnlyImage);
        } else {
            rvImage.setVisibility(View.GONE);
        }

        ImageView ivHeadwear = helper.getView(R.id.iv_head_wear);
        // Clears any earlier Glide request on this view so a recycled row's pending headwear load
        // cannot land on the current entry.
        GlideApp.with(ivHeadwear.getContext()).clear(ivHeadwear);
        String headwearPic = item.getHeadwearPic();
        String micDecorate = item.getMicDecorate();

        // Headwear picture first, then mic decoration, else empty.
        if (!TextUtils.isEmpty(headwearPic)) {
            NobleUtil.loadHeadWear(headwearPic, ivHeadwear);
        } else if (!TextUtils.isEmpty(micDecorate)) {
            NobleUtil.loadResource(micDecorate, ivHeadwear);
        } else {
            ivHeadwear.setImageDrawable(null);
        }

        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        AvatarLoader.loadAvatar(ivAvatar, item.getAvatar());

        DynamicNickDetailWidget widget = helper.getView(R.id.widget_nick_detail);
        widget.setData(item);

        helper.setText(R.id.tv_time, TimeFormatter.formatRelative(item.getPublishTime()));

        ExpandableTextView etvContent = helper.getView(R.id.etv_content);
        etvContent.setEventType(1);
        if (isOnlyImage) {
            etvContent.setVisibility(View.GONE);
        } else {
            etvContent.setVisibility(View.VISIBLE);
            CharSequence content = DynamicContentBuilder.build(item,
                    etvContent.contentView, headSize, leftMargin);
            // The adapter position is the key into expandedStates for this row.
            etvContent.setContent(content, expandedStates, helper.getAdapterPosition(), imageSpans);
        }

        //评论数
        setCommentCount(helper, item.getCommentCount());

        //点赞数 & 是否点赞
        setLikeState(helper, item.getLikeCount(), item.isLike(), false);
        LinearLayout llLike = helper.getView(R.id.ll_like);
        // The tag records which bean this row currently shows; the async callback compares it
        // because the holder may be rebound to another entry before the request returns.
        llLike.setTag(R.id.ll_like, item);
        // A recycled row may still be disabled by a request started for an earlier entry, so each
        // bind enables it again.
        llLike.setEnabled(true);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the response arrives so repeated taps cannot send duplicate
                // requests.
                llLike.setEnabled(false);
                // Decided from the state at tap time: 1 asks to like, 0 to unlike.
                int likeWill = !item.isLike() ? 1 : 0;
                DynamicModel.get().like(userId, item.getDynamicId(),
                        item.getUid(), likeWill, 1)
                        .compose(RxHelper.bindContext(context))
                        .subscribe(new DontWarnObserver<String>() {
                            @Override
                            public void accept(String s, String errorMsg) {
                                super.accept(s, errorMsg);
                                // Re-enabled on both success and error while the row still shows
                                // this item.
                                boolean sameRow = llLike.getTag(R.id.ll_like) == item;
                                if (sameRow) {
                                    llLike.setEnabled(true);
                                }
                                // On error only a toast is shown and the bean keeps its old like
                                // state and count.
                                if (errorMsg != null) {
                                    ToastUtils.show(errorMsg);
                                } else {
                                    LogUtil.print("调用点赞接口完成...");
                                    // The bean is updated even when the row has been rebound, so
                                    // the next bind of that entry shows the new state, e.g. 5
                                    // likes becomes 6 after a like.
                                    if (likeWill == 1) {
                                        item.setLikeCount(item.getLikeCount() + 1);
                                    } else {
                                        item.setLikeCount(item.getLikeCount() - 1);
                                    }
                                    item.setLike(likeWill == 1);
                                    // Only the row still showing this bean gets the animated
                                    // redraw.
                                    if (sameRow) {
                                        setLikeState(helper, item.getLikeCount(), item.isLike(), true);
                                    }

                                    //通知详情页更新点赞数 & 是否点赞
                                    EventBus.getDefault().post(new ActionForDyDetailEvent(item));
                                }
                            }
                        });
            }
        });
        //评论
        View llComment = helper.getView(R.id.ll_comment);
        llComment.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_COMMENT_MOMENTS,
                    "点击列表评论按钮-区分-小世界客态页");
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_COMMENT_MOMENTS_B,
                    "点击评论按钮进入详情页的次数，区分小世界-" + userId);
            DynamicDetailActivity.start(context, item.getDynamicId(), userId,
                    helper.getAdapterPosition(), true,
                    1);
        });
        //默认Item打开动态详情的方式
        View.OnClickListener clickItemToDetail = v -> DynamicDetailActivity.start(context, item.getDynamicId(), userId,
                helper.getAdapterPosition(), false,
                1);

        // Taps on the text itself would otherwise be consumed by the text view, so it gets the
        // same detail-opening listener as the row.
        if (etvContent.contentView != null) {
            etvContent.contentView.setOnClickListener(clickItemToDetail);
        }
        helper.itemView.setOnClickListener(clickItemToDetail);

        // These two child clicks go through BaseQuickAdapter's item child click listener, handled
        // by whoever owns the adapter.
        helper.addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.ll_share);

        // Avatar and name both open the author's profile by uid.
        View.OnClickListener listenerToUserInfo = v -> UserNavigator.openUserInfo(context, item.getUid());
        // 头像、昵称点击打开用户资料
        helper.getView(R.id.iv_avatar).setOnClickListener(listenerToUserInfo);
        helper.getView(R.id.widget_nick_detail).setOnClickListener(listenerToUserInfo);
    }

    /**
     * 设置点赞状态
     */
    private void setLikeState(BaseViewHolder helper, int like, boolean isLike,
                              boolean isAnim) {
        TextView tvLike = helper.getView(R.id.tv_like);
        String likeCount;
        // Negative counts show "0" and 1000 or more show "999+", e.g. 999 shows "999" but 1000
        // shows "999+".
        likeCount = like < 0 ? "0" : like >= 1000 ? "999+" : String.valueOf(like);
        tvLike.setText(likeCount);
        ImageView ivLike = helper.getView(R.id.iv_like_anim);
        if (isLike) {
            if (isAnim) {
                // A fresh drawable is loaded each time, and stop before start makes the animation
                // play from its first frame.
                AnimationDrawable animationDrawable = (AnimationDrawable)
                        context.getResources().getDrawable(R.drawable.anim_list_dy_like);
                ivLike.setImageDrawable(animationDrawable);
                animationDrawable.stop();
                animationDrawable.start();
            } else {
                // Without animation a fixed liked image is shown.
                ivLike.setImageResource(R.drawable.icon_dy_list_like_00013);
            }
        } else {
            ivLike.setImageResource(R.drawable.icon_dy_list_like_false);
        }
    }

    /**
     * 设置图片列表的尺寸、边距和适配器
     */
    private void setupImages(RecyclerView rvImage, List<DynamicMedia> imgs,
                             boolean isOnlyImage){
        if (imgs == null) return;
        // Multi-image rows keep this default sizer, whose height is still passed to
        // setSingleImageHeight below.
        ImageSizer imageSizer = new ImageSizer(maxWidth);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                rvImage.getLayoutParams();
        // Two or more images fill the width and take their height from content.
        if (imgs.size() > 1) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            DynamicMedia dynamicMedia = null;
            if (imgs.size() > 0){
                dynamicMedia = imgs.get(0);
            }
            // Returns without touching the layout if the single entry is null.
            if (dynamicMedia == null) return;
            // A single image is sized by the calculator within maxWidth, plus imagePadding on both
            // sides' totals, e.g. 300x200px with 30px padding gives a 330x230px list.
            imageSizer = MediaSizeCalculator.calculate(dynamicMedia, maxWidth);
            lp.width = imageSizer.width + imagePadding;
            lp.height = imageSizer.height + imagePadding;
        }
        if (isOnlyImage){
            lp.topMargin = spacing;
        }else{
            lp.topMargin = topMargin;
        }
        rvImage.setLayoutParams(lp);
        // Nested scrolling is off so the grid does not scroll on its own inside the outer list.
        rvImage.setNestedScrollingEnabled(false);
        // One image gives 1 column, two give 2, three or more give 3.
        int spanCount = imgs.size() > 2 ? 3 : imgs.size();
        GridLayoutManager glm = new GridLayoutManager(mContext, spanCount);
        rvImage.setLayoutManager(glm);
        // A new inner adapter is built on every bind, holding the current entry's media list.
        DynamicImageAdapter imageAdapter = new DynamicImageAdapter(R.layout.item_dynamic_image, imgs);
        imageAdapter.setSingleImageHeight(imageSizer.height);
        imageAdapter.setOnItemClickListener((adapter1, view, position) -> {
            PagerOption option = new PagerOption().setSave(true);//显示保存按钮
            // mContext is cast to Activity, so this adapter must be created with an Activity
            // context.
            BigPhotoActivity.start((Activity) mContext,
                    CustomItemConverter.toCustomItems(imgs),
                    position, option);
        });
        rvImage.setAdapter(imageAdapter);
    }

    private void setCommentCount(BaseViewHolder helper, int commentCount) {
        TextView tvComment = helper.getView(R.id.tv_comment);
        String comment;
        // Same clamping as the like counter: below 0 shows "0", 1000 or more shows "999+".
        comment = commentCount < 0 ? "0" : commentCount >= 1000 ?
                "999+" : String.valueOf(commentCount);
        tvComment.setText(comment);
    }
}
