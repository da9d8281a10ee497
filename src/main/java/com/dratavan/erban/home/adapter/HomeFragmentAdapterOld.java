/*
 * Binds a multi-type home feed list: each HomeItem's item type selects one convert method, which
 * casts the item's Serializable payload to a bean and fills the row's views from it.
 * onBindViewHolder stores the row's Context in the shared context field before dispatching, and
 * every convert method and click handler reads that field afterwards. Several rows create nested
 * RecyclerViews with new child adapters on every bind. Some rows write back into their own payload
 * (like state, loading flag) and call notifyItemChanged so the row binds again. Click handlers
 * open rooms, user pages, chats or detail screens and log statistic events.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.HomeRoomItemBinding;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.home.view.HomeConfigModule;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.widget.CloseTouchRecyclerView;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsInfo;
import com.dratavan.xchat_android_core.home.bean.RecommendInfo;
import com.dratavan.xchat_android_core.home.bean.VMTopMessageInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.RecommendationUserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.TextCheckUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Extends the multi-item quick adapter, but the row binding runs in the payload-aware
 * onBindViewHolder override and convertByType, not in convert.
 */
public class HomeFragmentAdapterOld extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {

    /**
     * 角标图片的显示高度
     */
    private int coverHeight;
    /**
     * Replaced on every bind with the bound row's context and read later by click listeners and
     * async callbacks, so it always holds the context of the row bound most recently.
     */
    private Context context;

    /**
     * Starts with a null data list, so items must be supplied later through the base adapter's
     * data methods. The constructor is protected, so only subclasses or code in the same package
     * can create the adapter.
     */
    protected HomeFragmentAdapterOld() {
        super(null);
    }

    /**
     * Kept empty because all per-row binding goes through convertByType from onBindViewHolder. A
     * call to convert from the base class has no effect.
     */
    @Override
    protected void convert(BaseViewHolder holder, HomeItem homeItem) {
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base adapter does its normal binding first, which here ends in the empty convert.
        // The type-specific work comes after it.
        super.onBindViewHolder(holder, position, payloads);
        // Must be set before convertByType, because every convert method and the listeners it
        // installs read the shared context field.
        context = holder.itemView.getContext();
        int viewType = holder.getItemViewType();
        // Header positions map to a negative data index and are skipped. For example, with one
        // header, position 0 gives index -1 and returns, while position 1 binds data item 0.
        if (position - getHeaderLayoutCount() < 0) return;
        if (viewType != 0) {
            convertByType(holder, getItem(position - getHeaderLayoutCount()), payloads);
        } else {
            convertByType(holder, getItem(position - getHeaderLayoutCount()), payloads);
        }
    }

    /**
     * 根据布局类型分发布局处理
     *
     * @param holder  holder
     * @param homeItem 数据源
     */
    protected void convertByType(BaseViewHolder holder, HomeItem homeItem, @NonNull List<Object> payloads) {
        // A null item leaves the recycled row exactly as it was last bound.
        if (homeItem == null) {
            return;
        }
        // The case values are item types carried by HomeItem. Any type not listed falls to
        // default, and the row gets no binding from this adapter.
        switch (homeItem.getItemType()) {
            case 1:
                convertRecommend(holder, homeItem);
                break;
            case 3://配置化模块
                convertConfigModule(holder, homeItem);
                break;
            case 4://大图banner
                convertBanner(holder, homeItem);
                break;
            case 5:
                convertTwoColumnList(holder, homeItem);
                break;
            case 7:
                convertMakeFriends(holder, homeItem);
                break;
            case 8:
                convertMarquee(holder, homeItem);
                break;
            case 21:
                convertLivingRoom(holder, homeItem);
                break;
            case 22:
                convertRoomItem(holder, homeItem);
                break;
            case 23:
                convertEmpty(holder, homeItem);
                break;
            case 24:
                convertTitle(holder, homeItem);
                break;
            case 25:
                convertRoomWithBadge(holder, homeItem);
                break;
            case 26://小图banner
                convertBannerSmall(holder, homeItem);
                break;
            case 27:
                convertRecommendUser(holder, homeItem);
                break;
            case 1001:
                convertDynamic(holder, homeItem);
                break;
            case 1002:
                convertRoomList(holder, homeItem);
                break;
            case 1003:
                convertUser(holder, homeItem);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a recommended-user card. Level, gender, age and noble badges come from the user info.
     * Title, avatar, description, tag and icon prefer the non-empty fields of the user's HomeRoom
     * through the pick helpers, except for status 0. The text and icon of the action button depend
     * on the status value and on whether the room has type 5.
     */
    private void convertRecommendUser(BaseViewHolder holder, HomeItem homeItem) {

        Serializable data = homeItem.getData();
        // The instanceof test also rejects a null payload, so both cases return before any view is
        // touched.
        if (!(data instanceof RecommendationUserInfo)) {
            return;
        }
        RecommendationUserInfo info = (RecommendationUserInfo) data;
        // The three badge views are hidden first, so a recycled row cannot keep the badges of an
        // earlier user. Later code only turns them back on.
        holder.setGone(R.id.iv_noble_level, false);
        holder.setGone(R.id.iv_user_level, false);
        holder.setGone(R.id.iv_charm_level, false);
        ImageView ivTag = holder.getView(R.id.iv_tag);
        // The distance view is shown only for a non-empty distance string. The text is set in
        // either case.
        holder.setGone(R.id.tv_distance, !TextUtils.isEmpty(info.getDistanceStr())).setText(R.id.tv_distance, info.getDistanceStr());
        holder.setGone(R.id.iv_gender, false).setGone(R.id.tv_age, false);
        HomeRoom item = info.getRoomVo();
        holder.addOnClickListener(R.id.fl_avatar);
        holder.addOnClickListener(R.id.ll_sub_content);
        holder.addOnClickListener(R.id.rl_opt);
        TextView tvBtn = holder.getView(R.id.tv_num);
        // The room's online count wins when it is non-zero; otherwise the user's own count is
        // used. The user's count may be null.
        Integer onlineNum = pickOnlineNum(item, info.getOnlineNum());
        // Status -1 skips levels, gender/age and noble badge. Those views then stay hidden from
        // the reset above, except the age and gender views, which were also hidden there.
        if (info.getStatus() != -1) {
            UserLevelVo userLevelVo = info.getUserLevelVo();
            showUserLevel(userLevelVo, holder.getView(R.id.iv_user_level), holder.getView(R.id.iv_charm_level));
            // Gender 1 uses the male drawables and any other value uses the female ones. An age
            // above 0 shows the age pill and hides the gender icon; an age of 0 or below shows
            // only the gender icon.
            if (info.getGender() == 1) {
                if (info.getAge() > 0) {
                    holder.setBackgroundRes(R.id.tv_age, R.drawable.ic_home_male_age)
                            .setText(R.id.tv_age, info.getAge() + "")
                            .setGone(R.id.tv_age, true)
                            .setGone(R.id.iv_gender, false);
                } else {
                    holder.setImageResource(R.id.iv_gender, R.drawable.ic_male)
                            .setGone(R.id.tv_age, false)
                            .setGone(R.id.iv_gender, true);
                }
            } else {//女
                if (info.getAge() > 0) {
                    holder.setBackgroundRes(R.id.tv_age, R.drawable.ic_home_female_age)
                            .setText(R.id.tv_age, info.getAge() + "")
                            .setGone(R.id.tv_age, true)
                            .setGone(R.id.iv_gender, false);
                } else {
                    holder.setImageResource(R.id.iv_gender, R.drawable.ic_female)
                            .setGone(R.id.iv_gender, true)
                            .setGone(R.id.tv_age, false);
                }
            }
            AppCompatImageView ivNobleLevel = holder.getView(R.id.iv_noble_level);
            // The noble view becomes visible whenever noble data exists. An image is only loaded
            // when a badge URL is found for that level.
            if (info.getNobleUsers() != null) {
                ivNobleLevel.setVisibility(View.VISIBLE);
                String url = NobleUtil.getBadgeByLevel(info.getNobleUsers().getLevel());
                if (!TextUtils.isEmpty(url)) {
                    NobleUtil.loadResource(url, ivNobleLevel);
                }
            }
        }

        String title;
        String subTitle;
        String desc;
        String badge;
        String icon = null;
        // Only statuses -1, 0, 2 and 3 are drawn. Any other status returns here, before the title,
        // tag, avatar and description are written.
        switch (info.getStatus()) {
            case -1:
                title = pickTitle(item, info.getNick());
                subTitle = pickAvatar(item, info.getAvatar());
                desc = pickDescription(item, info.getDescription());
                // The default is null, so the tag image is hidden unless the room has a skill tag
                // or a tag picture.
                badge = pickSkillTag(item, null);
                icon = pickIcon(item, null);

                // A type-5 room takes priority over the online count. For example, onlineNum 12
                // gives "12人在看", while 0 or null falls through to "去找TA".
                if (isTogetherRoom(item)) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("一起玩");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else if (onlineNum != null && onlineNum > 0) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText(onlineNum + "人在看");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                } else {
                    tvBtn.setText("去找TA");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                }
                break;
            // Status 0 reads the user info fields directly, without any room fallback. The icon
            // stays null, so the avatar badge is hidden.
            case 0:
                title = info.getTitle();
                subTitle = info.getAvatar();
                desc = info.getDescription();
                badge = info.getSkillTag();
                if (isTogetherRoom(item)) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("一起玩");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else {
                    tvBtn.setText("撩一下");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_accost, 0, 0, 0);
                }

                break;
            // Status 2 always shows "一起玩", whatever the room type.
            case 2:
                title = pickTitle(item, info.getNick());
                badge = pickSkillTag(item, null);
                icon = pickIcon(item, null);
                subTitle = pickAvatar(item, info.getAvatar());
                desc = pickDescription(item, info.getDescription());
                tvBtn.setText("一起玩");
                tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                break;
            case 3:
                title = pickTitle(item, info.getNick());
                subTitle = pickAvatar(item, info.getAvatar());
                desc = pickDescription(item, info.getDescription());
                badge = pickSkillTag(item, null);
                icon = pickIcon(item, null);
                if (isTogetherRoom(item)) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("一起玩");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else {
                    tvBtn.setText("去找TA");
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                }
                break;
            default:
                return;
        }
        holder.setText(R.id.tv_title, title);

        // The tag view is hidden when no URL was picked, and loaded otherwise. Visibility is set
        // explicitly each time because the row may be recycled.
        if (TextCheckUtil.isEmpty(badge)) {
            holder.setGone(R.id.iv_tag, false);
        } else {
            holder.setGone(R.id.iv_tag, true);
            ImageLoader.loadImage(context, badge, ivTag);
        }
        ImageView ivBadge = holder.getView(R.id.iv_avatar_badge);
        // The avatar badge only comes from the room icon, so it is hidden for status 0 and for
        // rooms without an icon.
        if (TextCheckUtil.isEmpty(icon)) {
            ivBadge.setVisibility(View.GONE);
        } else {
            ivBadge.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(ivBadge.getContext(), icon, ivBadge);
        }
        ImageView ivAvatar = holder.getView(R.id.noble_avatar_view);
        // subTitle holds an avatar URL, not text. It is loaded into the avatar view, and the view
        // is hidden when the URL is empty.
        if (TextCheckUtil.isEmpty(subTitle)) {
            ivAvatar.setVisibility(View.GONE);
        } else {
            ivAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(subTitle, ivAvatar);
        }
        // The description view is hidden when TextCheckUtil.isBlank reports the text blank. The
        // text is still assigned.
        holder.setGone(R.id.tv_desc, !TextCheckUtil.isBlank(desc));
        holder.setText(R.id.tv_desc, desc);
    }

    /**
     * Returns false for a null room. Only a room whose type equals 5 counts.
     */
    private boolean isTogetherRoom(HomeRoom item) {
        return item != null && item.getType() == 5;
    }

    /**
     * Only makes views visible and loads images into them. With a null vo or empty URLs, the views
     * keep the visibility the caller gave them, which is hidden in convertRecommendUser.
     */
    private void showUserLevel(UserLevelVo vo, AppCompatImageView ivExperLevel, AppCompatImageView ivCharmLevel) {
        if (vo != null) {
            if (!TextUtils.isEmpty(vo.getExperUrl())) {
                ivExperLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(ivExperLevel.getContext(), vo.getExperUrl(), ivExperLevel);
            }
            if (!TextUtils.isEmpty(vo.getCharmUrl())) {
                ivCharmLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(ivCharmLevel.getContext(), vo.getCharmUrl(), ivCharmLevel);
            }
        }
    }

    /**
     * Like the other pick helpers, returns the room's field when the room is non-null and the
     * field is non-empty; otherwise it returns defaultValue unchanged.
     */
    private String pickTitle(HomeRoom item, String defaultValue) {
        if (item != null && !TextCheckUtil.isEmpty(item.getTitle())) {
            return item.getTitle();
        }
        return defaultValue;
    }

    /**
     * 优先技能标签，没有则取房间标签图
     */
    private String pickSkillTag(HomeRoom item, String defaultValue) {
        // Fallback chain: skillTag, then tagPict, then defaultValue. Every caller here passes null
        // as the default.
        if (item != null && !TextCheckUtil.isEmpty(item.getSkillTag())) {
            return item.getSkillTag();
        }
        return pickTagPict(item, defaultValue);
    }

    /**
     * Used only as the second step of pickSkillTag.
     */
    private String pickTagPict(HomeRoom item, String defaultValue) {
        if (item != null && !TextCheckUtil.isEmpty(item.getTagPict())) {
            return item.getTagPict();
        }
        return defaultValue;
    }

    /**
     * Returns the room icon or the default. Callers pass null, so without a room icon the avatar
     * badge is hidden.
     */
    private String pickIcon(HomeRoom item, String defaultValue) {
        if (item != null && !TextCheckUtil.isEmpty(item.getIcon())) {
            return item.getIcon();
        }
        return defaultValue;
    }

    /**
     * Gives the room avatar priority over the user's avatar passed as the default.
     */
    private String pickAvatar(HomeRoom item, String defaultValue) {
        if (item != null && !TextCheckUtil.isEmpty(item.getAvatar())) {
            return item.getAvatar();
        }
        return defaultValue;
    }

    /**
     * Gives the room description priority over the user's description passed as the default.
     */
    private String pickDescription(HomeRoom item, String defaultValue) {
        if (item != null && !TextCheckUtil.isEmpty(item.getDescription())) {
            return item.getDescription();
        }
        return defaultValue;
    }

    /**
     * A room count of 0 counts as absent, so the user's value is used instead. The room's long
     * count is narrowed with an int cast, which keeps only the low 32 bits of values beyond the
     * int range.
     */
    private Integer pickOnlineNum(HomeRoom item, Integer defaultValue) {
        if (item != null && item.getOnlineNum() != 0L) {
            return (int) item.getOnlineNum();
        }
        return defaultValue;
    }

    private void convertTitle(BaseViewHolder holder, HomeItem homeItem) {
        // The payload must be a String; any other type throws ClassCastException here.
        String info = (String) homeItem.getData();
        holder.setText(R.id.tv_title, info);
    }

    private void convertDynamic(BaseViewHolder holder, HomeItem homeItem) {
        // The cast throws for a non-WorldDynamicBean payload. A null payload leaves the row
        // unbound.
        WorldDynamicBean info = (WorldDynamicBean) homeItem.getData();
        if (info == null) return;

        TextView tvSex = holder.getView(R.id.tv_sex);
        // The selected state marks any gender other than 1, and the view's styling tells the two
        // states apart.
        tvSex.setSelected(info.getGender() != 1);
        tvSex.setText(String.valueOf(info.getAge()));
        TextView tvName = holder.getView(R.id.tv_name);
        // A non-empty remark wins over the nick. A null nick hides the name, but an empty nick is
        // still shown as empty text.
        if (!TextUtils.isEmpty(info.getRermark())) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(info.getRermark());
        } else {
            if (info.getNick() != null) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(info.getNick());
            } else {
                tvName.setVisibility(View.GONE);
            }
        }
        ImageView ivAvatar = holder.getView(R.id.civ_avatar);
        ImageLoader.loadSmallAvatar(context, info.getAvatar(), ivAvatar, R.drawable.icon_default_little_avatar);

        // Null content becomes an empty string, so a recycled row does not keep its old text.
        holder.setText(R.id.tv_content, info.getContent() != null ? info.getContent() : "");

        TextView tvStar = holder.getView(R.id.tv_star);
        // Like and comment counts go through NobleUtil.setNumSwitch for display, not raw
        // String.valueOf.
        tvStar.setText(NobleUtil.setNumSwitch(info.getLikeCount()));
        tvStar.setSelected(info.isLike());

        holder.setText(R.id.tv_comment, NobleUtil.setNumSwitch(info.getCommentCount()));
        //认证用户
        AppCompatImageView imageView = holder.getView(R.id.img_avatar_type);
        // The official mark takes priority over the new-user mark, and without either flag the
        // view is hidden.
        if (info.isOfficial()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawableRes(context, imageView, R.mipmap.icon_type_sign_2);
        } else if (info.isNewUser()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawableRes(context, imageView, R.mipmap.icon_type_sign_1);
        } else {
            imageView.setVisibility(View.GONE);
        }
        //勋章
        AppCompatImageView imageViewBadge = holder.getView(R.id.img_badge);
        // The badge view is shown only for a nobleId above 0. The badge lookup and load still run
        // for any id.
        holder.setGone(R.id.img_badge, info.getNobleId() > 0);
        String url = NobleUtil.getBadgeByLevel(info.getNobleId());
        NobleUtil.loadResource(url, imageViewBadge);
        holder.getView(R.id.tv_star).setOnClickListener(view -> {
            // The flag is computed when the click happens, from the bean's current like state: 1
            // sends a like, 0 removes it.
            final int likeFlag = info.isLike() ? 0 : 1;
            DynamicModel.get().like(info.getWorldId(), info.getDynamicId(), info.getUid(), likeFlag, 4).compose(RxHelper.bindContext(context)).subscribe(new DontWarnObserver<String>() {
                @Override
                public void accept(String data, String error) {
                    // Sends both arguments on to onLikeResult, which passes them to the base
                    // observer before handling them.
                    onLikeResult(data, error);
                }

                public void onLikeResult(String data, String error) {
                    super.accept(data, error);
                    // On error, only a toast is shown, and the bean's count and like state stay
                    // unchanged.
                    if (error != null) {
                        ToastUtils.show(error);
                    } else {
                        // Updates the bean in place. For example, a count of 7 that is liked
                        // becomes 8, and a count of 8 that is unliked becomes 7.
                        if (likeFlag == 1) {
                            info.setLikeCount(info.getLikeCount() + 1);
                        } else {
                            info.setLikeCount(info.getLikeCount() - 1);
                        }
                        info.setLike(likeFlag == 1);
                        // The adapter position is read when the response arrives, so the row that
                        // now shows this bean binds again with the new count and state.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });
        });
        holder.itemView.setOnClickListener(view -> {
            // Passes the row's current adapter position along with the dynamic and world ids.
            DynamicDetailActivity.start(context, info.getDynamicId(), info.getWorldId(), holder.getAdapterPosition(), false, 6);
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEW_EVENT_DETAILS,
                    "首页_新鲜事tab_动态详情");
        });
    }

    private void convertMakeFriends(BaseViewHolder holder, HomeItem homeItem) {
        // A null payload returns before any view or listener is set.
        final MakeFriendsInfo info = (MakeFriendsInfo) homeItem.getData();
        if (info == null) return;
        holder.setText(R.id.tv_title, info.getTitle());
        holder.setText(R.id.tv_sub_title, info.getSubTitle());
        holder.getView(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when refreshListener is unset. Otherwise it triggers the refresh,
                // marks the payload as loading, and binds this row again so the loading branch
                // below runs.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    info.setVmIsLoading(true);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
        TextView tvRefresh = holder.getView(R.id.tv_refresh);
        ImageView ivRefreshArrow = holder.getView(R.id.iv_refresh_arrow);
        // While loading, the arrow spins a full turn every 300 ms about its centre and repeats
        // indefinitely. Otherwise the text is restored and the animation cleared, so a recycled
        // row cannot keep spinning.
        if (info.isVmIsLoading()) {
            tvRefresh.setText("我刷刷刷...");
            RotateAnimation animation =
                    new RotateAnimation(0f, 359f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);//设置重复次数
            animation.setDuration(300);
            animation.setInterpolator(new LinearInterpolator());
            ivRefreshArrow.startAnimation(animation);
        } else {
            tvRefresh.setText("换一换");
            ivRefreshArrow.clearAnimation();
        }
        List<HomeRoom> meInfoList = info.getRoomList();
        final RecyclerView recyclerView = holder.getView(R.id.rv_list);
        // Item change animations are removed from the nested grid, and it is made non-focusable.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The nested RecyclerView is reused across binds, so the spacing decoration is added only
        // once. Adding it on every bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(holder.itemView.getContext(), 3, 10));
        }
        // A new child adapter is created on each bind from the payload's room list.
        MakeFriendAdapter adapter = new MakeFriendAdapter(context, meInfoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null unless assigned. While it is null, the make-friends refresh button does nothing.
     */
    private RefreshListener refreshListener;

    private void convertUser(BaseViewHolder holder, HomeItem homeItem) {
        // A null payload leaves the row unbound. A payload of another type throws
        // ClassCastException.
        UserInfo info = (UserInfo) homeItem.getData();
        if (info == null) return;

        TextView tvSex = holder.getView(R.id.tv_sex);
        tvSex.setSelected(info.getGender() != 1);
        tvSex.setText(String.valueOf(info.getAge()));
        TextView tvName = holder.getView(R.id.tv_name);
        // Name priority: non-empty remark, then nick, then an empty string, so old text never
        // survives recycling.
        if (!TextUtils.isEmpty(info.getRermark())) {
            tvName.setText(info.getRermark());
        } else {
            if (info.getNick() != null) {
                tvName.setText(info.getNick());
            } else {
                tvName.setText("");
            }
        }
        ImageView ivAvatar = holder.getView(R.id.civ_avatar);
        ImageLoader.loadAvatarWithDefault(info.getAvatar(), ivAvatar, R.drawable.default_user_head);
        AppCompatImageView imageView = holder.getView(R.id.img_avatar_type);
        if (info.isOfficial()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawableRes(context, imageView, R.mipmap.icon_type_sign_2);
        } else if (info.isNewUser()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawableRes(context, imageView, R.mipmap.icon_type_sign_1);
        } else {
            imageView.setVisibility(View.GONE);
        }
        //所在地区
        String strLocation = null;
        // Each present part is prefixed with two spaces. For example, province A and city B give "
        // A  B". The view is hidden when the location is not to be shown or both names are empty.
        if (info.getUserExpand() != null && info.getUserExpand().isShowLocation()) {
            StringBuilder location = new StringBuilder();
            String provinceName = info.getUserExpand().getProvinceName();
            if (!TextUtils.isEmpty(provinceName)) {
                location.append("  ");
                location.append(provinceName);
            }
            String cityName = info.getUserExpand().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                location.append("  ");
                location.append(cityName);
            }
            if (location.length() != 0) {
                strLocation = location.toString();
            }
        }
        if (strLocation != null) {
            holder.setGone(R.id.tv_location, true);
            holder.setText(R.id.tv_location, strLocation);
        } else {
            holder.setGone(R.id.tv_location, false);
        }
        // Content type 1 shows a 4-column photo grid, 2 shows userDesc, 3 shows the voice duration
        // (15 becomes 15"), 4 shows content, and any other value shows a fixed signature. Each
        // branch sets all three containers, so only one is visible.
        if (info.getContentType() == 1) {//图片
            holder.setGone(R.id.rl_text_content, false);
            holder.setGone(R.id.ll_voice, false);
            holder.setGone(R.id.rv_img, true);
            RecyclerView recyclerView = holder.getView(R.id.rv_img);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new PhotoGridAdapter(context, info.getPrivatePhoto()));
        } else if (info.getContentType() == 2) {//文字
            holder.setGone(R.id.rl_text_content, true);
            holder.setGone(R.id.ll_voice, false);
            holder.setGone(R.id.rv_img, false);
            holder.setText(R.id.tv_content, info.getUserDesc() != null ? info.getUserDesc() : "");
        } else if (info.getContentType() == 3) {//声音
            holder.setGone(R.id.rl_text_content, false);
            holder.setGone(R.id.ll_voice, true);
            holder.setGone(R.id.rv_img, false);
            holder.setText(R.id.tv_time, String.format(Locale.getDefault(), "%d\"", info.getVoiceDura()));
        } else if (info.getContentType() == 4) {//动态
            holder.setGone(R.id.rl_text_content, true);
            holder.setGone(R.id.ll_voice, false);
            holder.setGone(R.id.rv_img, false);
            holder.setText(R.id.tv_content, info.getContent() != null ? info.getContent() : "");
        } else {//默认签名
            holder.setGone(R.id.rl_text_content, true);
            holder.setGone(R.id.ll_voice, false);
            holder.setGone(R.id.rv_img, false);
            holder.setText(R.id.tv_content, "一个很安静的小萌新噢~");
        }
        //勋章
        AppCompatImageView imageViewBadge = holder.getView(R.id.img_badge);
        // Hidden when there is no noble data or no badge URL exists for the level.
        if (info.getNobleUsers() != null) {
            imageViewBadge.setVisibility(View.VISIBLE);
            String url = NobleUtil.getBadgeByLevel(info.getNobleUsers().getLevel());
            if (!TextUtils.isEmpty(url)) {
                NobleUtil.loadResource(url, imageViewBadge);
            } else {
                imageViewBadge.setVisibility(View.GONE);
            }
        } else {
            imageViewBadge.setVisibility(View.GONE);
        }
        //星座
        String star = StarUtils.getConstellation(new Date(info.getBirth()));
        if (!TextUtils.isEmpty(star)) {
            holder.setText(R.id.tv_constellation, star);
            holder.setGone(R.id.tv_constellation, true);
        } else {
            holder.setGone(R.id.tv_constellation, false);
        }
        holder.itemView.setOnClickListener(view -> UserNavigator.openUserInfoPage(context, info.getUid()));

        TextView tvRoom = holder.getView(R.id.tv_room);
        // The button text is reset on every bind from the go_chat string. Its click starts a
        // peer-to-peer chat with the user's uid as a string.
        tvRoom.setText(context.getResources().getString(R.string.go_chat));
        tvRoom.setOnClickListener(view -> {
            NimP2PMessageActivity.start(context, String.valueOf(info.getUid()));
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEWER_CHAT,
                    "首页_迎新人tab_去聊天");
        });
    }

    private void convertRecommend(BaseViewHolder holder, HomeItem homeItem) {
        // There is no null check, so this row needs a non-null RecommendInfo payload.
        final RecommendInfo info = (RecommendInfo) homeItem.getData();
        holder.setText(R.id.tv_title, info.getTitle());
        List<HomeRoom> meInfoList = info.getRoomList();
        final RecyclerView recyclerView = holder.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The 15 dp decoration is added only once, because the nested RecyclerView keeps its
        // decorations across binds.
        if (recyclerView.getItemDecorationCount() == 0) {
            int margin = UIUtil.dip2px(context, 15.0);
            RecommendItemDecoration itemDecoration = new RecommendItemDecoration(margin);
            recyclerView.addItemDecoration(itemDecoration);
        }
        ErbanRecommendAdapter adapter = new ErbanRecommendAdapter(context, meInfoList);
        recyclerView.setAdapter(adapter);
        // The first three positions take one span each and fill a row of three. Every later
        // position spans all 3 columns; for example, position 4 gets span size 3.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return i < 3 ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    private void convertConfigModule(BaseViewHolder holder, HomeItem homeItem) {
        // All view work for this type is left to the HomeConfigModule view inside the row.
        final RecommendInfo info = (RecommendInfo) homeItem.getData();
        final HomeConfigModule configModule = holder.getView(R.id.home_config_module);
        configModule.setData(info);
    }

    private void convertTwoColumnList(BaseViewHolder holder, HomeItem homeItem) {
        RecommendInfo info = (RecommendInfo) homeItem.getData();
        TextView tvHomeItemTitle = (TextView) holder.getView(R.id.tv_title);
        // The section title is shown only when the room list has entries, so an empty section
        // shows no header.
        if (!ListUtils.isListEmpty(info.getRoomList())) {
            tvHomeItemTitle.setVisibility(View.VISIBLE);
            tvHomeItemTitle.setText(info.getTitle());
        } else {
            tvHomeItemTitle.setVisibility(View.GONE);
        }

        RecyclerView roomListRv = (RecyclerView) holder.getView(R.id.recycler_view);
        // The two-column grid refuses vertical scrolling, so it does not scroll inside the outer
        // feed.
        roomListRv.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        BaseAdapter<HomeRoom> adapter = new BaseAdapter<HomeRoom>(R.layout.item_home_two_n, 10) {
            @Override
            protected void convert(BindingViewHolder holder, HomeRoom item) {
                bindRoom(holder, item);
            }

            // The base convert runs first, and the row is left as the base bound it if the holder
            // has no HomeRoomItemBinding. The title is then rebuilt as a tag label followed by the
            // room title.
            protected void bindRoom(BindingViewHolder holder, HomeRoom item) {
                super.convert(holder, item);
                HomeRoomItemBinding binding = (HomeRoomItemBinding) holder.getBinding();
                if (binding == null) return;
                binding.livingIcon.setColor(Color.WHITE);
                binding.livingIcon.start();
                MessageView.SpanBuilder builder = new MessageView.SpanBuilder(binding.titleText)
                        .appendLabel(item.tagPict)
                        .appendText(item.title);
                binding.titleText.setText(builder.build());
            }
        };
        // The clicked room is looked up in the inner adapter, and its uid is passed to
        // AVRoomActivity.
        adapter.setOnItemClickListener((adapter1, view, position) -> AVRoomActivity.start(context, ((HomeRoom) adapter.getItem(position)).getUid()));
        roomListRv.setAdapter(adapter);
        // Data is supplied after the adapter is attached. An empty list yields an empty grid with
        // a hidden title.
        adapter.setNewData(info.getRoomList());
    }

    private void convertBannerSmall(BaseViewHolder holder, HomeItem homeItem) {
        // The cast is unchecked, so a wrong element type only fails later where a BannerInfo is
        // read. An empty or null list skips all banner setup.
        ArrayList<BannerInfo> bannerList = (ArrayList<BannerInfo>) homeItem.getData();
        if (!ListUtils.isListEmpty(bannerList)) {
            // While the market check is on, banners with skipType 2 are removed from the payload
            // list itself. Later binds of the same item therefore see the shorter list.
            if (MarketVerifyModel.get().isMarketChecking()) {
                Iterator<BannerInfo> iterator = bannerList.iterator();
                while (iterator.hasNext()) {
                    BannerInfo info = iterator.next();
                    if (info.getSkipType() == 2) {
                        iterator.remove();
                    }
                }
            }
            RollPagerView rollPagerView = holder.getView(R.id.roll_view);
            ViewGroup.LayoutParams params = rollPagerView.getLayoutParams();
            // The banner is 40 dp narrower than the screen, with height at a 345:80 ratio. For
            // example, a 1080 px screen at 3x density gives 960 px width and 960*80/345 = 222 px
            // height after integer division.
            int width = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 40);
            params.width = width;
            int imgWidth = 345, imgHeight = 80;//图片原始宽高
            params.height = width * imgHeight / imgWidth;//保持比例不变
            rollPagerView.setLayoutParams(params);
            // The indicator's focused dot is a white 9x4 dp pill, the other dots are 4x4 dp in the
            // 66FFFFFF colour, and both have 2 dp corners.
            rollPagerView.setHintView(new BannerHintView(context, Color.WHITE, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable makeFocusDrawable() {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.WHITE);
                    drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                    drawable.setSize(DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 4));
                    return drawable;
                }

                @Override
                public Drawable makeNormalDrawable() {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(HomeFragmentAdapterOld.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                    drawable.setSize(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                    return drawable;
                }
            });
            BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(bannerList, context);
            bannerPageAdapter.setRadius(ScreenUtil.dip2px(12));
            rollPagerView.setAdapter(bannerPageAdapter);
            // Pages advance every 3000 ms with a 500 ms transition.
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setAnimationDurtion(500);
            rollPagerView.setVisibility(View.VISIBLE);
            bannerPageAdapter.notifyDataSetChanged();
        }

        LinearLayout llEntranceContainer = holder.getView(R.id.ll_panel_container);
        // Both branches leave the panel container GONE: the checking branch directly, the other
        // through its second setVisibility call.
        if (MarketVerifyModel.get().isMarketChecking()) {
            llEntranceContainer.setVisibility(View.GONE);
        } else {
            llEntranceContainer.setVisibility(View.VISIBLE);
            llEntranceContainer.setVisibility(View.GONE);
        }
    }

    private void convertBanner(BaseViewHolder holder, HomeItem homeItem) {
        // Mirrors convertBannerSmall, but with a 30 dp margin, a 345:120 ratio, source type 2 and
        // no corner radius.
        ArrayList<BannerInfo> bannerList = (ArrayList<BannerInfo>) homeItem.getData();
        if (!ListUtils.isListEmpty(bannerList)) {
            if (MarketVerifyModel.get().isMarketChecking()) {//应用商店审核中，移除跳转类型为2的banner
                Iterator<BannerInfo> iterator = bannerList.iterator();
                while (iterator.hasNext()) {
                    BannerInfo info = iterator.next();
                    if (info.getSkipType() == 2) {
                        iterator.remove();
                    }
                }
            }
            RollPagerView rollPagerView = holder.getView(R.id.roll_view);
            ViewGroup.LayoutParams params = rollPagerView.getLayoutParams();

            // For example, a 1080 px screen at 3x density gives 990 px width and 990*120/345 = 344
            // px height.
            int width = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 30);
            params.width = width;
            int imgWidth = 345, imgHeight = 120;//图片原始宽高
            params.height = width * imgHeight / imgWidth;//保持比例不变
            rollPagerView.setLayoutParams(params);

            rollPagerView.setHintView(new BannerHintView(context, Color.WHITE, context.getResources().getColor(R.color.color_66FFFFFF)) {

                @Override
                public Drawable makeFocusDrawable() {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.WHITE);
                    drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                    drawable.setSize(DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 4));
                    return drawable;
                }

                @Override
                public Drawable makeNormalDrawable() {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(HomeFragmentAdapterOld.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                    drawable.setSize(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                    return drawable;
                }
            });
            BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(bannerList, context);
            bannerPageAdapter.setSourceType(2);
            rollPagerView.setAdapter(bannerPageAdapter);
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setAnimationDurtion(500);
            rollPagerView.setVisibility(View.VISIBLE);
            bannerPageAdapter.notifyDataSetChanged();
        }
        // As in convertBannerSmall, the container ends up GONE in both branches.
        LinearLayout llEntranceContainer = holder.getView(R.id.ll_panel_container);
        if (MarketVerifyModel.get().isMarketChecking()) {
            llEntranceContainer.setVisibility(View.GONE);
        } else {
            llEntranceContainer.setVisibility(View.VISIBLE);
            llEntranceContainer.setVisibility(View.GONE);
        }
    }



    private void convertRoomWithBadge(BaseViewHolder holder, HomeItem homeItem) {
        // A null payload leaves the row unbound.
        HomeRoom item = (HomeRoom) homeItem.getData();
        if (item == null) return;
        SVGAImageView labelView= holder.getView(R.id.iv_tab_label);
        TextView tvCount = holder.getView(R.id.tv_online_number);
        ImageView imgRedPacket = holder.getView(R.id.img_red_packet);
        View lockBg = holder.getView(R.id.lock_bg);
        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvTitle = holder.getView(R.id.tv_title);

        String badge = item.getBadge();
        if (TextCheckUtil.isEmpty(badge)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            // 解析器缓存在 view 的 tag 上复用
            SVGAParser svgaParser = (SVGAParser) labelView.getTag();
            if (svgaParser == null) {
                svgaParser = new SVGAParser(context);
                labelView.setTag(svgaParser);
            }
            try {
                // Parsing runs asynchronously, so the row may be recycled for another item before
                // it finishes. Both callbacks first check isBadgeStillBound, so a late result
                // cannot overwrite a different room's label. onError falls back to loading the
                // badge URL as a plain image.
                svgaParser.parse(new URL(badge), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (!isBadgeStillBound(holder, badge)) return;
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        labelView.setImageDrawable(drawable);
                        labelView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        if (!isBadgeStillBound(holder, badge)) return;
                        ImageLoader.loadImage(context, badge, labelView);
                    }
                });
            } catch (MalformedURLException e) {
                // A badge string that is not a URL is only logged. The label view stays visible
                // with whatever drawable it already had.
                e.printStackTrace();
            }
        }
        // Unlike other rows, the online count is shown raw through String.valueOf, not through
        // NobleUtil.setNumSwitch.
        tvCount.setText(String.valueOf(item.getOnlineNum()));
        // The lock overlay is shown only for rooms with a non-empty password.
        lockBg.setVisibility(TextCheckUtil.isEmpty(item.getRoomPwd()) ? View.GONE : View.VISIBLE);
        String avatar = item.getAvatar();
        if (TextCheckUtil.isEmpty(avatar)) {
            ivCover.setVisibility(View.GONE);
        } else {
            ivCover.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, avatar, ivCover);
        }

        ImageView ivTag = holder.getView(R.id.iv_tag);
        if (!TextCheckUtil.isEmpty(item.getTagPict())) {
            ImageLoader.loadImage(context, item.getTagPict(), ivTag);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        if (item.isHasRedPacketFlag()) {
            imgRedPacket.setVisibility(View.VISIBLE);
        } else {
            imgRedPacket.setVisibility(View.GONE);
        }

        // The mic member grid uses 6 columns and no item animator, with a new adapter on each
        // bind.
        CloseTouchRecyclerView recyclerView = holder.getView(R.id.rv_img);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setAdapter(new MicMemberAdapter(context, item.getMicMemberInfos()));
        tvTitle.setText(item.title);
        // Opens the room by the owner uid and logs the room-list event.
        holder.itemView.setOnClickListener(view -> {
            AVRoomActivity.start(context, item.getUid());
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_PLUS,
                    "房间列表_加号");
        });
    }

    private boolean isBadgeStillBound(BaseViewHolder holder, String badge) {
        // Looks up the item now at the holder's adapter position, after removing headers. The
        // result is true only when that item is a HomeRoom with the same badge URL as when the
        // parse started.
        HomeItem current = getItem(holder.getAdapterPosition() - getHeaderLayoutCount());
        return current != null && current.getData() instanceof HomeRoom
                && badge.equals(((HomeRoom) current.getData()).getBadge());
    }

    private void convertRoomItem(BaseViewHolder holder, HomeItem homeItem) {
        // Delegates all drawing to RoomItemView. The payload is passed as cast, even when it is
        // null.
        HomeRoom item = (HomeRoom) homeItem.getData();
        RoomItemView roomItemView = holder.getView(R.id.riv_room_view);
        roomItemView.setRoom(item);
    }

    /**
     * 直播中的房间条目
     * @param holder
     * @param item
     */
    private void convertLivingRoom(BaseViewHolder holder, final HomeItem item){
        final HomeRoom data = (HomeRoom) item.getData();
        // There is no null check on data, so the payload must be a non-null HomeRoom.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVRoomActivity.start(context,data.getUid());
            }
        });
        LivingIconView ivLiving = holder.getView(R.id.liv_living_icon);
        ivLiving.setColor(Color.WHITE);
        ivLiving.start();
        // The online number is formatted through the online_number_text string resource.
        holder.setText(R.id.tv_online_number, context.getString(R.string.online_number_text,data.getOnlineNum()))
                .setText(R.id.tv_title, data.getTitle());
        View lockBg = holder.getView(R.id.lock_bg);
        lockBg.setVisibility(TextUtils.isEmpty(data.getRoomPwd()) ? View.GONE : View.VISIBLE);
        ImageView ivTabLabel = holder.getView(R.id.iv_tab_label);
        boolean needShowLabel = true;
        RequestBuilder<Drawable> requestBuilder;
        Drawable drawable = null;
        // Label priority: the HomeItem's rank-half flag, then a positive isRecom, then the badge
        // URL. With none of them the label is made INVISIBLE, so it keeps its layout space.
        if (item.isShowRankHalfIcon()) { //榜单角标
            drawable = context.getResources().getDrawable(R.drawable.icon_rank_half);
        } else if (data.getIsRecom() > 0) { //推荐房间
            drawable = context.getResources().getDrawable(R.drawable.ic_king_recommend);
        } else if (TextUtils.isEmpty(data.badge)) { //不显示角标
            needShowLabel = false;
            ivTabLabel.setVisibility(View.INVISIBLE);

        }
        if (needShowLabel) {
            ivTabLabel.setVisibility(View.VISIBLE);
            // The shared coverHeight field is set from the tag_height dimension before the load
            // starts, because the ready callback reads it to size the label.
            coverHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
            if (drawable != null) {
                // A local drawable is loaded when one was chosen; otherwise the badge URL is
                // loaded.
                requestBuilder = GlideApp.with(context).load(drawable);
            } else {
                requestBuilder = GlideApp
                        .with(context)
                        .load(data.badge);
            }
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // Returning false lets Glide's normal failure handling apply to the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // Keeps the image's aspect ratio at a fixed height. For example, a 40x20 image
                    // gives ratio 0.5, so with coverHeight 16 the width becomes 32. Returning true
                    // means Glide does not set the image itself, so this code sets it after
                    // resizing.
                    float ratio = (resource.getIntrinsicHeight() + 0.0f) / resource.getIntrinsicWidth();
                    int width = Math.round(coverHeight / ratio);
                    int height = coverHeight;
                    ViewGroup.LayoutParams params = ivTabLabel.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    ivTabLabel.setLayoutParams(params);
                    ivTabLabel.setImageDrawable(resource);
                    return true;
                }
            }).into(ivTabLabel);
        }

        ImageView ivCover = holder.getView(R.id.iv_cover);
        // An empty avatar shows the default cover, so a recycled row never keeps an earlier room's
        // cover.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            ImageLoader.loadCover(data.getAvatar(), ivCover, R.drawable.default_cover);
        } else {
            GlideApp.with(context).load(R.drawable.default_cover).placeholder(R.drawable.default_cover).into(ivCover);
        }
    }

    private void convertMarquee(BaseViewHolder holder, HomeItem homeItem) {
        // There is no null check on the payload. A new marquee adapter is set and started on each
        // bind.
        VMTopMessageInfo info = (VMTopMessageInfo) homeItem.getData();
        final BetterMarqueeView marqueeView = holder.getView(R.id.bmv_marquee_view);
        marqueeView.setAdapter(new TopMessageAdapter(context, info.getVmTopMessageList()));
        marqueeView.startMarquee();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicChatHallHomeActivity.openHeadlinePage(context);
            }
        });
    }

    /**
     * Callback for the make-friends row's refresh button, stored in refreshListener.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private void convertRoomList(final BaseViewHolder holder, HomeItem homeItem) {
        HomeRoomListInfo info = (HomeRoomListInfo) homeItem.getData();
        // Rows whose payload or room is null stay as last bound.
        if (info == null || info.getRoom() == null) {
            return;
        }
        ImageView imgState = holder.getView(R.id.img_state);
        // Only a null tag picture hides the state image; an empty string still makes it visible
        // and starts a load.
        if (info.getRoom().getTagPict() != null) {
            imgState.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, info.getRoom().getTagPict(), imgState);
        } else {
            imgState.setVisibility(View.GONE);
        }
        // Null title and promotion text become empty strings, and the online count is formatted
        // with NobleUtil.setNumSwitch.
        holder.setText(R.id.tv_name, info.getRoom().getTitle() != null ? info.getRoom().getTitle() : "");
        holder.setText(R.id.tv_num, NobleUtil.setNumSwitch(info.getRoom().getOnlineNum()));
        holder.setText(R.id.tv_content, info.getPromotionTitle() != null ? info.getPromotionTitle() : "");

        CloseTouchRecyclerView recyclerView = holder.getView(R.id.rv_img);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        // Shows mic member avatars in a 6-column grid with no item animator.
        recyclerView.setAdapter(new MicAvatarAdapter(context, info.getMicMemberInfos()));
        holder.itemView.setOnClickListener(view -> {
            AVRoomActivity.start(context, info.getRoom().getUid());
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MICTAB_ENTER_ROOM,
                    "首页_连麦聊tab_进房间");
        });
    }

    /**
     * Item type 23 gets no binding, so the row shows only its layout.
     */
    private void convertEmpty(BaseViewHolder holder, HomeItem homeItem) {

    }


}
