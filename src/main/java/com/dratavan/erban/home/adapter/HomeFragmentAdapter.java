/*
 * Binds the app's home feed: a RecyclerView adapter that maps each HomeItem type code to a layout
 * and fills that layout from the item's data object. Binding does not go through convert.
 * onBindViewHolder skips header rows and hands each data row to dispatchItem, which picks one bind
 * method by item type. Several cards start asynchronous work on a recycled holder: SVGA badge
 * parsing, Glide loads, and room lookups through AvRoomModel. Room lookups are collected in a
 * shared CompositeDisposable that is disposed when the adapter leaves its RecyclerView. The "in a
 * room" card paths show and dismiss a waiting dialog on the host activity, so the context must be
 * a BaseMvpActivity.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.square.DynamicCallback;
import com.dratavan.erban.databinding.HomeRoomItemBinding;
import com.dratavan.erban.home.view.HomeConfigModule;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.ui.SVGARVImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.widget.CloseTouchRecyclerView;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridDividerDecoration;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.erban.utils.ConstraintSetHelper;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsInfo;
import com.dratavan.xchat_android_core.home.bean.RecommendInfo;
import com.dratavan.xchat_android_core.home.bean.VMTopMessageInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.MicMemberInfos;
import com.dratavan.xchat_android_core.user.bean.RecommendationUserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.TextCheckUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Multi-type adapter for the home list. The type code returned by HomeItem.getItemType() selects
 * both the inflated layout and, through dispatchItem, the bind method.
 */
public class HomeFragmentAdapter extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {
    /**
     * Used to inflate resources, to start activities and to load images. The room-lookup paths
     * cast it to BaseMvpActivity.
     */
    private Context context;
    /**
     * Fixed height, in pixels, that living-room corner badges are scaled to. It is read once from
     * R.dimen.tag_height.
     */
    private int tagHeight;
    /**
     * Notified when the make-friends card's refresh button is tapped. While it is null, the tap
     * does nothing.
     */
    private HomeFragmentAdapter.RefreshListener refreshListener;
    /**
     * Holds the subscriptions of pending user-room lookups so that onDetachedFromRecyclerView can
     * cancel them together.
     */
    CompositeDisposable compositeDisposable;

    public HomeFragmentAdapter(Context context, List<HomeItem> data) {
        super(data);
        this.context = context;
        // Registers one layout per type code. Types without a case in dispatchItem, such as -100,
        // -102, 9 and 28, only inflate their layout and receive no binding here.
        addItemType(-100, R.layout.list_item_div_1);
        addItemType(-102, R.layout.list_item_div_2);
        addItemType(4, R.layout.layout_rollpage_view);
        addItemType(8, R.layout.list_item_home_erban_top_message);
        addItemType(1, R.layout.list_item_erban_recommend);
        addItemType(3, R.layout.list_item_three_plus_n);
        addItemType(5, R.layout.item_game_home_two_lines);
        addItemType(9, R.layout.list_item_home_ktv);
        addItemType(7, R.layout.list_item_home_make_friends);

        addItemType(21, R.layout.item_erban_recommend);
        addItemType(22, R.layout.item_room_recommended);
        addItemType(23, R.layout.item_erban_grid_empty);
        addItemType(24, R.layout.home_module_block_title);
        addItemType(25, R.layout.item_home_two_single_show);
        addItemType(26, R.layout.item_banner);
        addItemType(28, R.layout.item_erban_grid_2_empty);
        addItemType(27, R.layout.item_user);
        addItemType(1003, R.layout.item_home_welcome_new_friend);
        addItemType(1002, R.layout.item_home_sound_make_friends);
        addItemType(1001, R.layout.item_home_novelty);
        // getDimension returns a float pixel value, and the cast truncates it toward zero.
        tagHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        // Left as a hook. The real per-type binding happens in bindItemWithPayloads, after the
        // base class has run this method.
        convertItem(helper, item);
    }

    // 绑定在 onBindViewHolder 中按类型分发完成
    protected void convertItem(BaseViewHolder helper, HomeItem item) {

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every bind, with or without payloads, is sent through bindItemWithPayloads so that the
        // type dispatch always runs.
        bindItemWithPayloads(holder, position, payloads);
    }

    public void bindItemWithPayloads(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        // The base class binds first; its convert path leads only to the empty convertItem.
        // dispatchItem then writes the views, so the adapter's own values are the ones left
        // showing.
        super.onBindViewHolder(helper, position, payloads);
        int itemViewType = helper.getItemViewType();
        // Converts the adapter position to a data index. Header rows give a negative index and are
        // left as the base class bound them.
        int i = position - getHeaderLayoutCount();
        if (i < 0)
            return;
        // Both the default branch and case 0 dispatch, so every view type past the headers reaches
        // dispatchItem.
        switch (itemViewType) {
            default:
            case 0:
                dispatchItem(helper, getItem(position - getHeaderLayoutCount()), payloads);
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // Detaching goes through releaseHolder, which only forwards to the base implementation.
        releaseHolder(holder);
    }

    protected void dispatchItem(BaseViewHolder holder, HomeItem item, @NonNull List<Object> payloads) {
        // A null item (for example, a position with no data behind it) leaves the inflated layout
        // unbound.
        if (item == null)
            return;
        // Chooses the bind method from the item's own type code. Unknown codes fall to default and
        // bind nothing.
        switch (item.getItemType()) {
            default:
                break;
            case 23:
                bindEmpty(holder, item);
                break;
            case 25:
                bindRoomGrid(holder, item);
                break;
            case 22:
                bindRoomItem(holder, item);
                break;
            case 24:
                bindTitle(holder, item);
                break;
            case 26:
                bindBanner(holder, item);
                break;
            case 1001:
                bindDynamicCard(holder, item);
                break;
            case 1002:
                bindRoomCard(holder, item);
                break;
            case 1003:
                bindUserCard(holder, item);
                break;
            case 21:
                bindLivingRoom(holder, item);
                break;
            case 27:
                bindRecommendUser(holder, item);
                break;
            case 1:
                bindRecommendGrid(holder, item);
                break;
            case 4:
                bindBannerPanel(holder, item);
                break;
            case 3:
                bindConfigModule(holder, item);
                break;
            case 5:
                bindTwoColumnList(holder, item);
                break;
            case 7:
                bindMakeFriends(holder, item);
                break;
            case 8:
                bindTopMessage(holder, item);
                break;
        }
    }

    /**
     * Fills a recommended-user card whose content depends on userInfo.getStatus(). Status 0 uses
     * the user's own fields. Statuses 2, 3 and -1 prefer the fields of the user's HomeRoom and
     * fall back to the user's fields through the pick helpers. Any other status stops after the
     * level and badge section.
     */
    private void bindRecommendUser(BaseViewHolder helper, HomeItem item) {
        Object obj = item.getData();
        if (!(obj instanceof RecommendationUserInfo)) {
            return;
        }
        RecommendationUserInfo userInfo = (RecommendationUserInfo) obj;
        // The level, gender and age views are hidden first because holders are recycled. Later
        // steps only turn on what the current user actually has.
        helper.setGone(R.id.iv_noble_level, false);
        helper.setGone(R.id.iv_user_level, false);
        helper.setGone(R.id.iv_charm_level, false);
        ImageView ivTag = helper.getView(R.id.iv_tag);
        // The distance label is shown only when the distance string is non-empty.
        helper.setGone(R.id.tv_distance, !TextUtils.isEmpty(userInfo.getDistanceStr())).setText(R.id.tv_distance, userInfo.getDistanceStr());
        helper.setGone(R.id.iv_gender, false).setGone(R.id.tv_age, false);

        HomeRoom homeRoom = userInfo.getRoomVo();
        helper.addOnClickListener(R.id.fl_avatar);
        helper.addOnClickListener(R.id.ll_sub_content);
        helper.addOnClickListener(R.id.rl_opt);

        TextView tvNum = helper.getView(R.id.tv_num);
        // Taken from the room when the room reports a non-zero count, otherwise from the user. It
        // can be null when neither side has a value.
        Integer onlineNum = pickOnlineNum(homeRoom, userInfo.getOnlineNum());

        // Level icons, gender or age, and the noble badge are shown for every status except -1.
        if (userInfo.getStatus() != -1) {
            //等级标签
            AppCompatImageView ivUserLevel = helper.getView(R.id.iv_user_level);
            AppCompatImageView ivCharmLevel = helper.getView(R.id.iv_charm_level);
            showUserLevel(userInfo.getUserLevelVo(), ivUserLevel, ivCharmLevel);
            //年龄性别
            if (userInfo.getGender() == 1) {
                if (userInfo.getAge() > 0) {
                    helper.setBackgroundRes(R.id.tv_age, R.drawable.ic_home_male_age)
                            .setText(R.id.tv_age, userInfo.getAge() + "").setGone(R.id.tv_age, true).setGone(R.id.iv_gender, false);
                } else {
                    helper.setImageResource(R.id.iv_gender, R.drawable.ic_male)
                            .setGone(R.id.tv_age, false).setGone(R.id.iv_gender, true);
                }
            } else {
                if (userInfo.getAge() > 0) {
                    helper.setBackgroundRes(R.id.tv_age, R.drawable.ic_home_female_age)
                            .setText(R.id.tv_age, userInfo.getAge() + "").setGone(R.id.tv_age, true).setGone(R.id.iv_gender, false);
                } else {
                    helper.setImageResource(R.id.iv_gender, R.drawable.ic_female)
                            .setGone(R.id.iv_gender, true).setGone(R.id.tv_age, false);
                }
            }
            //贵族
            AppCompatImageView ivNobleLevel = helper.getView(R.id.iv_noble_level);
            // The badge view is made visible whenever noble data exists, but an image is loaded
            // only when NobleUtil maps the level to a non-empty badge.
            if (userInfo.getNobleUsers() != null) {
                ivNobleLevel.setVisibility(View.VISIBLE);
                String badge = NobleUtil.getBadgeByLevel(userInfo.getNobleUsers().getLevel());
                if (!TextUtils.isEmpty(badge)) {
                    NobleUtil.loadResource(badge, ivNobleLevel);
                }
            }
        }
        String title, avatar, description, powersLevel = null, skillTag;
        // The status also picks the action label on tv_num, for example the play-together label
        // when the room type is 5.
        switch (userInfo.getStatus()) {
            case 0:
                title = userInfo.getTitle();
                avatar = userInfo.getAvatar();
                description = userInfo.getDescription();
                skillTag = userInfo.getSkillTag();

                // Status 0 reads title, avatar, description and skill tag straight from the user
                // record. powersLevel stays null, so the avatar badge is hidden.
                if (isPlayTogether(homeRoom)) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("一起玩");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else {
                    tvNum.setText("撩一下");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_accost, 0, 0, 0);
                }

                break;
            case 2:
                // Status 2 always shows the play-together label, whatever the room type.
                title = pickTitle(homeRoom, userInfo.getNick());
                skillTag = pickSkillTag(homeRoom, null);
                powersLevel = pickIcon(homeRoom, null);
                avatar = pickAvatar(homeRoom, userInfo.getAvatar());
                description = pickDescription(homeRoom, userInfo.getDescription());

                tvNum.setText("一起玩");
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                break;
            case 3:
                // Status 3 shows the play-together label only for a type-5 room. Otherwise it
                // shows the find-them label.
                title = pickTitle(homeRoom, userInfo.getNick());
                avatar = pickAvatar(homeRoom, userInfo.getAvatar());
                description = pickDescription(homeRoom, userInfo.getDescription());
                skillTag = pickSkillTag(homeRoom, null);
                powersLevel = pickIcon(homeRoom, null);

                if (isPlayTogether(homeRoom)) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("一起玩");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else {
                    tvNum.setText("去找TA");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                }

                break;
            case -1:
                // Status -1 adds a viewer count between the play-together and find-them cases.
                title = pickTitle(homeRoom, userInfo.getNick());
                avatar = pickAvatar(homeRoom, userInfo.getAvatar());
                description = pickDescription(homeRoom, userInfo.getDescription());
                skillTag = pickSkillTag(homeRoom, null);
                powersLevel = pickIcon(homeRoom, null);

                if (isPlayTogether(homeRoom)) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("一起玩");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_play_together, 0, 0, 0);
                } else if (onlineNum != null && onlineNum > 0) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(onlineNum + "人在看");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                } else {
                    tvNum.setText("去找TA");
                    tvNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_find_ta, 0, 0, 0);
                }

                break;
            // Returning here leaves the title, tag, avatar and description views as they were last
            // bound.
            default://其他状态不继续填充卡片
                return;
        }
        // Each image view below is hidden when its URL is empty, so the layout collapses around
        // missing pieces.
        helper.setText(R.id.tv_title, title);
        if (TextCheckUtil.isEmpty(skillTag)) {
            helper.setGone(R.id.iv_tag, false);
        } else {
            helper.setGone(R.id.iv_tag, true);
            ImageLoader.displayImage(context, skillTag, ivTag);
        }
        // The avatar badge uses the room icon. Only statuses 2, 3 and -1 can set it.
        ImageView ivPowersLevel = helper.getView(R.id.iv_avatar_badge);
        if (TextCheckUtil.isEmpty(powersLevel)) {
            ivPowersLevel.setVisibility(View.GONE);
        } else {
            ivPowersLevel.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(ivPowersLevel.getContext(), powersLevel, ivPowersLevel);
        }
        ImageView civAvatar = helper.getView(R.id.noble_avatar_view);
        if (TextCheckUtil.isEmpty(avatar)) {
            civAvatar.setVisibility(View.GONE);
        } else {
            civAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(avatar, civAvatar);
        }
        // The description view is hidden unless the text has content, and the text is set either
        // way.
        helper.setGone(R.id.tv_desc, !TextCheckUtil.hasText(description));
        helper.setText(R.id.tv_desc, description);
    }

    /**
     * A room counts as play-together only when it exists and its type is 5.
     */
    private boolean isPlayTogether(HomeRoom homeRoom) {
        if (homeRoom == null)
            return false;
        return homeRoom.getType() == 5;
    }

    /**
     * Only makes a level icon visible when its URL is non-empty. The caller must hide both views
     * beforehand, or a recycled holder keeps the previous user's icons.
     */
    private void showUserLevel(UserLevelVo levelVo, AppCompatImageView ivUserLevel, AppCompatImageView ivCharmLevel) {
        if (levelVo != null) {
            // 等级图标
            if (!TextUtils.isEmpty(levelVo.getExperUrl())) {
                ivUserLevel.setVisibility(View.VISIBLE);
                ImageLoader.displayLevelIcon(ivUserLevel.getContext(), levelVo.getExperUrl(), ivUserLevel);
            }

            // 魅力图标
            if (!TextUtils.isEmpty(levelVo.getCharmUrl())) {
                ivCharmLevel.setVisibility(View.VISIBLE);
                ImageLoader.displayLevelIcon(ivCharmLevel.getContext(), levelVo.getCharmUrl(), ivCharmLevel);
            }
        }
    }

    /**
     * Fills the type-26 banner card. The same list object stays in the HomeItem, so the filtering
     * below changes the feed's data in place.
     */
    private void bindBanner(BaseViewHolder helper, HomeItem item) {
        ArrayList<BannerInfo> bannerInfos = (ArrayList<BannerInfo>) item.getData();
        if (!ListUtils.isEmpty(bannerInfos)) {
            // While the market check is active, banners with skip type 2 are removed through the
            // iterator, which avoids a ConcurrentModificationException during the loop.
            if (MarketVerifyModel.get().isMarketChecking()) {
                Iterator<BannerInfo> itr = bannerInfos.iterator();
                while (itr.hasNext()) {
                    if (itr.next().getSkipType() == 2) {
                        itr.remove();
                    }
                }
            }

            RollPagerView bannerView = helper.getView(R.id.roll_view);
            ViewGroup.LayoutParams viewGroupParams = bannerView.getLayoutParams();
            //滚动栏的宽度
            int bannerWidth = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 10.0 + 15 + 15);
            //滚动栏的高度
            int bannerHeight = bannerWidth * 80 / 345;
            // Width is the screen width minus 40 dp, and height keeps an 80:345 ratio. For
            // example, a 1080 px screen at density 3 gives 1080 − 120 = 960 px wide and 960 × 80 /
            // 345 = 222 px high with integer division.
            viewGroupParams.width = bannerWidth;
            viewGroupParams.height = bannerHeight;
            bannerView.setLayoutParams(viewGroupParams);

            // Custom page dots: the current page is a white 9×4 dp pill, and the other pages are
            // 4×4 dp dots in the translucent white color.
            bannerView.setHintView(new BannerHintView(context, -1, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable getFocusDrawable() {
                    GradientDrawable normalBtn = new GradientDrawable();
                    normalBtn.setColor(Color.WHITE);
                    normalBtn.setCornerRadius(DensityUtils.dipToPx(getContext(), 2));
                    normalBtn.setSize(DensityUtils.dipToPx(getContext(), 9), DensityUtils.dipToPx(getContext(), 4));
                    return normalBtn;
                }

                @Override
                public Drawable getNormalDrawable() {
                    GradientDrawable normalBtn = new GradientDrawable();
                    normalBtn.setColor(HomeFragmentAdapter.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    normalBtn.setCornerRadius(DensityUtils.dipToPx(getContext(), 2));
                    normalBtn.setSize(DensityUtils.dipToPx(getContext(), 4), DensityUtils.dipToPx(getContext(), 4));
                    return normalBtn;
                }
            });

            // Pages get rounded corners of 12 dp, converted to pixels.
            BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(bannerInfos, context);
            bannerPageAdapter.setRadius(ScreenUtil.dip2px(12));
            bannerView.setAdapter(bannerPageAdapter);
            // Pages change every 3000 ms with a 500 ms transition.
            bannerView.setPlayDelay(3000);
            bannerView.setAnimationDurtion(500);
            bannerView.setVisibility(View.VISIBLE);
            bannerPageAdapter.notifyDataSetChanged();
        }

        //渠道审核时隐藏入口面板
        LinearLayout llPanelContainer = helper.getView(R.id.ll_panel_container);
        // The entry panel below the banner is hidden while the market check is active.
        if (MarketVerifyModel.get().isMarketChecking()) {
            llPanelContainer.setVisibility(View.GONE);
        } else {
            llPanelContainer.setVisibility(View.VISIBLE);
            if (1 == 1) {
                llPanelContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Used by the SVGA callbacks to check that the holder still shows an item with the same badge
     * URL. Without this check, a slow parse could draw an old badge onto a recycled row.
     */
    private boolean isBadgeStillBound(BaseViewHolder helper, String badge) {
        HomeItem current = getItem(helper.getAdapterPosition() - getHeaderLayoutCount());
        return current != null && current.getData() instanceof HomeRoom
                && badge.equals(((HomeRoom) current.getData()).getBadge());
    }

    /**
     * Fills the room grid card (type 25): badge animation, popularity, lock, cover, tag,
     * red-packet marker, mic member avatars and a click that opens the room.
     */
    private void bindRoomGrid(BaseViewHolder helper, HomeItem item) {
        HomeRoom homeRoomIndex = (HomeRoom) item.getData();
        if (homeRoomIndex == null) {
            return;
        }
        CloseTouchRecyclerView rvImg = helper.getView(R.id.rv_img);
        LinearLayout container = helper.getView(R.id.ll_container);
        SVGAImageView ivTabLabel = helper.getView(R.id.iv_tab_label);
        TextView tvOnlineNumber = helper.getView(R.id.tv_online_number);
        ImageView imgRedPacket = helper.getView(R.id.img_red_packet);
        View lockBg = helper.getView(R.id.lock_bg);
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView iv_gold_medal_room = helper.getView(R.id.iv_gold_medal_room);
        ImageView iv_min_recycler = helper.getView(R.id.iv_min_recycler);
        // Read again from item data. The badge must be non-empty before the parser runs, because
        // isBadgeStillBound calls equals on it.
        String str_badge = ((HomeRoom) item.getData()).getBadge();
        if (TextCheckUtil.isEmpty(str_badge)) {
            ivTabLabel.setVisibility(View.GONE);
        } else {
            Log.d("角标", str_badge);
            ivTabLabel.setVisibility(View.VISIBLE);
            // One SVGAParser is kept per badge view in its tag, so rebinding the same recycled
            // view reuses it instead of creating a new one each time.
            SVGAParser svgaParser = (SVGAParser) ivTabLabel.getTag();
            if (svgaParser == null) {
                svgaParser = new SVGAParser(context);
                ivTabLabel.setTag(svgaParser);
            }
            try {
                // Parsing is asynchronous. On success, the animation is drawn and started.
                svgaParser.parse(new URL(str_badge), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // Skips the result if the row now shows another item or badge.
                        if (!isBadgeStillBound(helper, str_badge)) return;
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                        ivTabLabel.setImageDrawable(svgaDrawable);
                        ivTabLabel.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // If the badge is not a playable SVGA, it falls back to loading the same
                        // URL as a plain image.
                        if (!isBadgeStillBound(helper, str_badge)) return;
                        ImageLoader.displayImage(HomeFragmentAdapter.this.context, str_badge, ivTabLabel);
                    }
                });
            } catch (MalformedURLException e1) {
                // A malformed URL is only logged, and the label view keeps whatever it showed
                // before.
                e1.printStackTrace();
            }
        }
        //人气值
        tvOnlineNumber.setText(NobleUtil.setNumPopularValue(homeRoomIndex.getPopularValue()));
        // The lock overlay shows only for rooms with a password.
        lockBg.setVisibility(TextCheckUtil.isEmpty(homeRoomIndex.getRoomPwd()) ? View.GONE : View.VISIBLE);
        if (TextCheckUtil.isEmpty(homeRoomIndex.getAvatar())) {
            ivCover.setVisibility(View.GONE);
        } else {
            ivCover.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(context, homeRoomIndex.getAvatar(), ivCover);
        }

        ImageView tagPict = helper.getView(R.id.iv_tag);
        if (!TextCheckUtil.isEmpty(homeRoomIndex.getTagPict())) {
            ImageLoader.displayImage(context, homeRoomIndex.getTagPict(), tagPict);
            tagPict.setVisibility(View.VISIBLE);
        } else {
            tagPict.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
        // between rooms.
        if (homeRoomIndex.isHasRedPacketFlag()) {
            imgRedPacket.setVisibility(View.VISIBLE);
        } else {
            imgRedPacket.setVisibility(View.INVISIBLE);
        }
        // Disabling item animations stops the nested avatar list from animating every time the
        // outer row rebinds.
        rvImg.setItemAnimator(null);
        // Mic member avatars are laid out six per row.
        rvImg.setLayoutManager(new GridLayoutManager(context, 6));
        List<MicMemberInfos> publicMicList = homeRoomIndex.getMicMemberInfos();
        List<MicMemberInfos> list = new ArrayList<>();
        // The first mic member's avatar is also shown in the separate small image view.
        if (publicMicList != null && publicMicList.size() > 0) {
            ImageLoader.loadAvatar(publicMicList.get(0).getAvatar(), iv_min_recycler);
        }
        MicMemberAdapter micMemberAdapter = new MicMemberAdapter(context, publicMicList);
        rvImg.setAdapter(micMemberAdapter);
        tv_title.setText(homeRoomIndex.title);
        // Opens the room by owner uid and records the room-list event.
        helper.itemView.setOnClickListener(view -> {
            AVRoomActivity.start(context, homeRoomIndex.getUid());
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_PLUS,
                    "房间列表_加号");
        });
        ImageLoader.displayImage(context, homeRoomIndex.getThumbnailUrl(), iv_gold_medal_room);

    }

    /**
     * Fills the headline card with a scrolling marquee of top messages. Tapping anywhere on it
     * opens the public chat hall's headline page.
     */
    private void bindTopMessage(BaseViewHolder helper, HomeItem homeItem) {
        VMTopMessageInfo vmTopMessageInfo = (VMTopMessageInfo) homeItem.getData();

        BetterMarqueeView marqueeView = helper.getView(R.id.bmv_marquee_view);
        TopMessageAdapter topMessageAdapter = new TopMessageAdapter(context, vmTopMessageInfo.getVmTopMessageList());
        marqueeView.setAdapter(topMessageAdapter);
        // Scrolling is started on every bind with a newly created adapter.
        marqueeView.startScroll();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicChatHallHomeActivity.openHeadlinePage(context);
            }
        });
    }

    /**
     * Fills the type-4 banner panel. It repeats bindBanner's filtering and dot styling, but with a
     * taller 120:345 ratio, a 30 dp margin, no corner radius and source type 2.
     */
    private void bindBannerPanel(BaseViewHolder helper, HomeItem item) {
        ArrayList<BannerInfo> bannerInfos = (ArrayList<BannerInfo>) item.getData();
        if (!ListUtils.isEmpty(bannerInfos)) {
            if (MarketVerifyModel.get().isMarketChecking()) {
                Iterator<BannerInfo> itr = bannerInfos.iterator();
                while (itr.hasNext()) {
                    if (itr.next().getSkipType() == 2) {
                        itr.remove();
                    }
                }
            }

            RollPagerView bannerView = helper.getView(R.id.roll_view);
            ViewGroup.LayoutParams viewGroupParams = bannerView.getLayoutParams();
            //滚动栏的宽度
            int bannerWidth = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 15.0 + 15);
            //滚动栏的高度
            int bannerHeight = bannerWidth * 120 / 345;
            // For example, on a 1080 px screen at density 3: 1080 − 90 = 990 px wide and 990 × 120
            // / 345 = 344 px high.
            viewGroupParams.width = bannerWidth;
            viewGroupParams.height = bannerHeight;
            bannerView.setLayoutParams(viewGroupParams);

            bannerView.setHintView(new BannerHintView(context, -1, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable getFocusDrawable() {
                    GradientDrawable normalBtn = new GradientDrawable();
                    normalBtn.setColor(Color.WHITE);
                    normalBtn.setCornerRadius(DensityUtils.dipToPx(getContext(), 2));
                    normalBtn.setSize(DensityUtils.dipToPx(getContext(), 9), DensityUtils.dipToPx(getContext(), 4));
                    return normalBtn;
                }

                @Override
                public Drawable getNormalDrawable() {
                    GradientDrawable normalBtn = new GradientDrawable();
                    normalBtn.setColor(HomeFragmentAdapter.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    normalBtn.setCornerRadius(DensityUtils.dipToPx(getContext(), 2));
                    normalBtn.setSize(DensityUtils.dipToPx(getContext(), 4), DensityUtils.dipToPx(getContext(), 4));
                    return normalBtn;
                }
            });

            BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(bannerInfos, context);
            bannerPageAdapter.setSourceType(2);
            bannerView.setAdapter(bannerPageAdapter);
            bannerView.setPlayDelay(3000);
            bannerView.setAnimationDurtion(500);
            bannerView.setVisibility(View.VISIBLE);
            bannerPageAdapter.notifyDataSetChanged();
        }

        //渠道审核时隐藏入口面板
        LinearLayout llPanelContainer = helper.getView(R.id.ll_panel_container);
        if (MarketVerifyModel.get().isMarketChecking()) {
            llPanelContainer.setVisibility(View.GONE);
        } else {
            llPanelContainer.setVisibility(View.VISIBLE);
            if (1 == 1) {
                llPanelContainer.setVisibility(View.GONE);
            }
        }

    }

    //top3房间
    private void bindRecommendGrid(BaseViewHolder helper, HomeItem item) {
        // Fills the top-three recommendation card: a title plus a three-column room grid.
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title, recommendInfo.getTitle());
        List<HomeRoom> roomList = recommendInfo.getRoomList();
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvList.setLayoutManager(layoutManager);
        // Decorations stack on a reused RecyclerView, so spacing is added only the first time this
        // view is bound.
        if (rvList.getItemDecorationCount() == 0) {
            int margin = UIUtil.dip2px(context, 15);
            rvList.addItemDecoration(new GridSpacingItemDecoration(margin));
        }
        // A new adapter is created on every bind, which replaces the previous row's rooms
        // completely.
        ErbanRecommendAdapter adapter = new ErbanRecommendAdapter(context, roomList);
        rvList.setAdapter(adapter);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The first three rooms take one column each and share a row. From index 3 on,
                // each item spans all three columns: indices 0–2 fill row one and index 3 sits
                // alone on the next row.
                return i < 3 ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    /**
     * The config module view renders the whole RecommendInfo by itself.
     */
    private void bindConfigModule(BaseViewHolder helper, HomeItem item) {
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        HomeConfigModule module = helper.getView(R.id.home_config_module);
        module.setData(recommendInfo);
    }

    /**
     * Fills the type-5 card: a title plus a two-column list of rooms bound through data binding.
     */
    private void bindTwoColumnList(BaseViewHolder helper, HomeItem item) {
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();

        TextView title = helper.getView(R.id.tv_title);
        // The title shows only when there are rooms to list.
        if (!ListUtils.isEmpty(recommendInfo.getRoomList())) {
            title.setVisibility(View.VISIBLE);
            title.setText(recommendInfo.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        // Vertical scrolling is turned off, so the inner grid lays out all its rows and the outer
        // feed does the scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Both convert overloads route to bindRoomBinding, so the same code runs whichever holder
        // type the base adapter passes in.
        BaseAdapter adapter = new BaseAdapter(R.layout.item_home_two_n, 10) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                BindingViewHolder viewHolder = (BindingViewHolder) helper;
                bindRoomBinding(viewHolder, (HomeRoom) item);
            }

            @Override
            protected void convert(BindingViewHolder helper, Object item) {
                bindRoomBinding(helper, (HomeRoom) item);
            }

            protected void bindRoomBinding(BindingViewHolder helper, HomeRoom item) {
                // Lets BaseAdapter do its own binding first. The lines below only add the live
                // icon and the composed title.
                super.convert(helper, item);

                HomeRoomItemBinding binding = (HomeRoomItemBinding) helper.getBinding();
                // Without a HomeRoomItemBinding there is nothing more to fill.
                if (binding == null) {
                    return;
                }
                binding.livingIcon.setColor(Color.WHITE);
                binding.livingIcon.start();

                // The title is built as the tag picture label followed by the room title, in one
                // text view.
                MessageView.SpanBuilder spanBuilder = new MessageView.SpanBuilder(binding.titleText)
                        .appendLabel(item.tagPict)
                        .appendText(item.title);
                binding.titleText.setText(spanBuilder.build());
            }
        };
        // Opens the room of the tapped item.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            AVRoomActivity.start(context, ((HomeRoom) baseAdapter.getItem(position)).getUid());
        });

        recyclerView.setAdapter(adapter);
        // The rooms are handed over after the adapter is attached to the RecyclerView.
        adapter.setNewData(recommendInfo.getRoomList());

    }

    /**
     * Fills the make-friends card, including its refresh button, whose look follows the loading
     * flag stored on the data.
     */
    private void bindMakeFriends(BaseViewHolder helper, HomeItem item) {
        MakeFriendsInfo makeFriendsInfo = (MakeFriendsInfo) item.getData();
        if (makeFriendsInfo == null) {
            return;
        }
        helper.setText(R.id.tv_title, makeFriendsInfo.getTitle());
        helper.setText(R.id.tv_sub_title, makeFriendsInfo.getSubTitle());

        // A tap asks the listener to reload, marks the data as loading, and rebinds this row so
        // the spinning arrow appears.
        helper.getView(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener == null) {
                    return;
                }
                refreshListener.onRefresh();
                makeFriendsInfo.setVmIsLoading(true);
                HomeFragmentAdapter.this.notifyItemChanged(helper.getAdapterPosition());
            }
        });


        TextView tvRefresh = helper.getView(R.id.tv_refresh);
        ImageView ivArrow = helper.getView(R.id.iv_refresh_arrow);
        // While loading, the refresh text changes and the arrow spins. Otherwise the default text
        // returns and any running animation is cleared.
        if (makeFriendsInfo.isVmIsLoading()) {
            tvRefresh.setText("我刷刷刷...");
            // Rotates the arrow from 0 to 359 degrees around its own centre.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f,
                    359f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // Repeats without end (-1), one turn every 300 ms, at constant speed, until the row is
            // rebound with loading off.
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setDuration(300);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            ivArrow.startAnimation(rotateAnimation);
        } else {
            tvRefresh.setText("换一换");
            ivArrow.clearAnimation();
        }


        List<HomeRoom> roomList = makeFriendsInfo.getRoomList();
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);

        rvList.setLayoutManager(new GridLayoutManager(context, 3));
        // Adds the three-column divider only once for each reused RecyclerView.
        if (rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new GridDividerDecoration(helper.itemView.getContext(),
                    3, 10));
        }

        MakeFriendAdapter makeFriendAdapter = new MakeFriendAdapter(context, roomList);
        rvList.setAdapter(makeFriendAdapter);
    }

    /**
     * Fills the living-room card: click to enter, live icon, online count, title, lock, corner
     * badge and cover.
     */
    private void bindLivingRoom(BaseViewHolder helper, HomeItem item) {
        HomeRoom homeRoomIndex = (HomeRoom) item.getData();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVRoomActivity.start(context, homeRoomIndex.getUid());
            }
        });
        LivingIconView livingIconView = helper.getView(R.id.liv_living_icon);
        livingIconView.setColor(Color.WHITE);
        livingIconView.start();
        // The online count is formatted through the online_number_text string resource.
        helper.setText(R.id.tv_online_number, context.getString(R.string.online_number_text, homeRoomIndex.getOnlineNum()))
                .setText(R.id.tv_title, homeRoomIndex.getTitle());
        helper.getView(R.id.lock_bg).setVisibility(TextUtils.isEmpty(homeRoomIndex.getRoomPwd()) ? View.GONE : View.VISIBLE);
        ImageView icon = helper.getView(R.id.iv_tab_label);
        // Picks the corner badge in priority order: the rank-half icon, then the recommend icon
        // when isRecom is positive, then the room's badge URL. With none of these, the view is
        // hidden and nothing loads.
        boolean isLoading = true;
        Drawable drawable = null;
        if (item.isShowRankHalfIcon()) {
            drawable = context.getResources().getDrawable(R.drawable.icon_rank_half);
        } else if (homeRoomIndex.getIsRecom() > 0) {
            drawable = context.getResources().getDrawable(R.drawable.ic_king_recommend);
        } else if (TextUtils.isEmpty(homeRoomIndex.badge)) {
            // INVISIBLE keeps the badge's space in the layout.
            icon.setVisibility(View.INVISIBLE);
            isLoading = false;
        }
        if (isLoading) {
            icon.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> builder;
            if (drawable != null) {
                // A local drawable and a remote badge URL both go through Glide, so the same
                // listener sizes either one.
                builder = GlideApp.with(context).load(drawable);
            } else {
                builder = GlideApp.with(context).load(homeRoomIndex.badge);
            }
            // Sizes the badge view to tagHeight before showing the image, keeping the image's
            // aspect ratio.
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // 按标签高度等比缩放角标
                    float ratio = (float) (resource.getIntrinsicHeight() + 0.0) / (float) resource.getIntrinsicWidth();
                    // Width is tagHeight divided by height/width. For example, a 60×30 image gives
                    // a ratio of 0.5, so with tagHeight 45 the view becomes 90×45.
                    int tabConerWidth = Math.round(tagHeight / ratio);
                    int tabConerHeight = tagHeight;
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    params.width = tabConerWidth;
                    params.height = tabConerHeight;
                    icon.setLayoutParams(params);
                    icon.setImageDrawable(resource);
                    // Returning true tells Glide the resource was handled, which is why the
                    // drawable is set on the view above.
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide.
                    return false;
                }
            }).into(icon);
        }
        ImageView ivCover = helper.getView(R.id.iv_cover);
        // Without an avatar URL, the default cover is loaded through Glide, so the view does not
        // keep a recycled cover.
        if (!TextUtils.isEmpty(homeRoomIndex.getAvatar())) {
            ImageLoader.displayWithPlaceholder(homeRoomIndex.getAvatar(), ivCover, R.drawable.default_cover);
        } else {
            GlideApp.with(context).load(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover).into(ivCover);
        }
    }

    /**
     * RoomItemView does all of the room card binding itself.
     */
    private void bindRoomItem(BaseViewHolder helper, HomeItem item) {
        HomeRoom homeRoom = (HomeRoom) item.getData();
        RoomItemView v = helper.getView(R.id.riv_room_view);
        v.setRoom(homeRoom);
    }

    /**
     * The data for a title row is the title string itself.
     */
    private void bindTitle(BaseViewHolder helper, HomeItem item) {
        //Title
        helper.setText(R.id.tv_title, (String) item.getData());
    }

    /**
     * Placeholder rows (type 23) keep their inflated layout with no data.
     */
    private void bindEmpty(BaseViewHolder helper, HomeItem item) {
        //占位卡片
    }

    /**
     * The pick helpers return the room's field when a room exists and that field is non-empty, and
     * otherwise return the fallback argument.
     */
    private String pickTitle(HomeRoom homeRoom, String userInfoNick) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getTitle())) {
            return homeRoom.getTitle();
        }
        return userInfoNick;
    }

    /**
     * Tries the room's skill tag first, then its tag picture, then the given icon. Callers pass
     * null, so the result can be null.
     */
    private String pickSkillTag(HomeRoom homeRoom, String icon) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getSkillTag())) {
            return homeRoom.getSkillTag();
        }
        return pickTagPict(homeRoom, icon);
    }

    private String pickTagPict(HomeRoom homeRoom, String icon) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getTagPict())) {
            return homeRoom.getTagPict();
        }
        return icon;
    }

    private String pickIcon(HomeRoom homeRoom, String icon) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getIcon())) {
            return homeRoom.getIcon();
        }
        return icon;
    }

    private String pickAvatar(HomeRoom homeRoom, String userInfoAvatar) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getAvatar())) {
            return homeRoom.getAvatar();
        }
        return userInfoAvatar;
    }

    private String pickDescription(HomeRoom homeRoom, String userInfoDesc) {
        if (homeRoom != null && !TextCheckUtil.isEmpty(homeRoom.getDescription())) {
            return homeRoom.getDescription();
        }
        return userInfoDesc;
    }

    /**
     * A room count of 0 counts as missing. The long value is narrowed to int before boxing, and
     * the user's count, possibly null, is the fallback.
     */
    private Integer pickOnlineNum(HomeRoom homeRoom, Integer userInfoOnlineNum) {
        if (homeRoom != null && homeRoom.getOnlineNum() != 0) {
            return (int) homeRoom.getOnlineNum();
        }
        return userInfoOnlineNum;

    }

    /**
     * Fills the welcome-new-friend user card: profile details, content area by content type, noble
     * badge, constellation, and click handling that depends on whether the user is in a room.
     */
    private void bindUserCard(BaseViewHolder helper, HomeItem item) {
        UserInfo userInfo = (UserInfo) item.getData();
        if (userInfo == null) {
            return;
        }
        TextView tvSex = helper.getView(R.id.tv_sex);
        ConstraintLayout llContainer = helper.getView(R.id.ll_container);
        // The selected state drives the sex label's styling: gender 1 is unselected and anything
        // else is selected.
        tvSex.setSelected(userInfo.getGender() != 1);
        tvSex.setText(String.valueOf(userInfo.getAge()));
        TextView tvName = helper.getView(R.id.tv_name);
        // The name shows the remark first, then the nickname, and an empty string when both are
        // missing, so no stale name remains.
        if (!TextUtils.isEmpty(userInfo.getRermark()))
            tvName.setText(userInfo.getRermark());
        else if (userInfo.getNick() != null)
            tvName.setText(userInfo.getNick());
        else
            tvName.setText("");

        CircleImageView civAvatar = helper.getView(R.id.civ_avatar);
        ImageLoader.loadAvatarWithPlaceholder(userInfo.getAvatar(), civAvatar,
                R.drawable.default_user_head);
        AppCompatImageView imgAvatarType = helper.getView(R.id.img_avatar_type);
        // Official users get sign 2 and new users get sign 1. Official takes priority.
        if (userInfo.isOfficial()) {
            imgAvatarType.setVisibility(View.VISIBLE);
            ImageLoader.displayResource(context, imgAvatarType,
                    R.mipmap.icon_type_sign_2);
        } else if (userInfo.isNewUser()) {
            imgAvatarType.setVisibility(View.VISIBLE);
            ImageLoader.displayResource(context, imgAvatarType,
                    R.mipmap.icon_type_sign_1);
        } else {
            imgAvatarType.setVisibility(View.GONE);
        }

        //地址显示
        String place = null;
        // Location is built only when the user allows it. Each non-empty part is prefixed by two
        // spaces; for example, province A and city B give "  A  B".
        if (userInfo.getUserExpand() != null && userInfo.getUserExpand().isShowLocation()) {
            StringBuilder sb = new StringBuilder();
            String province = userInfo.getUserExpand().getProvinceName();
            if (!TextUtils.isEmpty(province)) {
                sb.append("  ").append(province);
            }
            String city = userInfo.getUserExpand().getCityName();
            if (!TextUtils.isEmpty(city)) {
                sb.append("  ").append(city);
            }
            if (sb.length() != 0) {
                place = sb.toString();
            }
        }

        // A null place means location is off or both parts are empty, and the line is hidden.
        if (place != null) {
            helper.setGone(R.id.tv_location, true);
            helper.setText(R.id.tv_location, place);
        } else {
            helper.setGone(R.id.tv_location, false);
        }


        // Content type 1 shows photos and type 3 shows the voice clip. All other types, including
        // 2 and 4, show only the text and pin the text and the live area to the container's
        // bottom.
        switch (userInfo.getContentType()) {
            case 1:
                helper.setGone(R.id.ll_voice, false);
                helper.setGone(R.id.rv_img, true);
                helper.setText(R.id.tv_content, userInfo.getUserDesc() != null ? userInfo.getUserDesc() :
                        "可爱的小萌新一枚～");
                //照片
                RecyclerView rvImg = helper.getView(R.id.rv_img);
                // Private photos are shown four per row.
                rvImg.setLayoutManager(new GridLayoutManager(context, 4));
                PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(context,
                        userInfo.getPrivatePhoto());
                rvImg.setAdapter(photoGridAdapter);
                break;
            case 2:
                helper.setGone(R.id.ll_voice, false);
                helper.setGone(R.id.rv_img, false);
                helper.setText(R.id.tv_content, userInfo.getUserDesc() != null ? userInfo.getUserDesc() :
                        "可爱的小萌新一枚～");
                // Connects the bottoms of tv_content and live_rl to the container so the card ends
                // under the text when no media is shown.
                ConstraintSetHelper constraintSetHelper = new ConstraintSetHelper(llContainer);
                ConstraintSetHelper.Editor editor = constraintSetHelper.edit();
                editor.connectBottomToBottom(R.id.tv_content, R.id.ll_container);
                editor.connectBottomToBottom(R.id.live_rl, R.id.ll_container);
                editor.apply();
                break;
            case 3:
                helper.setGone(R.id.ll_voice, true);
                helper.setGone(R.id.rv_img, false);
                helper.setText(R.id.tv_content, userInfo.getUserDesc() != null ? userInfo.getUserDesc() :
                        "可爱的小萌新一枚～");
                // The voice duration is shown as seconds followed by a double quote, for example
                // 15 becomes 15".
                helper.setText(R.id.tv_time, String.format(Locale.getDefault(), "%d\"",
                        userInfo.getVoiceDura()));
                break;
            case 4:
                helper.setGone(R.id.ll_voice, false);
                helper.setGone(R.id.rv_img, false);
                helper.setText(R.id.tv_content, userInfo.getUserDesc() != null ? userInfo.getUserDesc() :
                        "可爱的小萌新一枚～");
                ConstraintSetHelper constraintSetHelpers = new ConstraintSetHelper(llContainer);
                ConstraintSetHelper.Editor editors = constraintSetHelpers.edit();
                editors.connectBottomToBottom(R.id.tv_content, R.id.ll_container);
                editors.connectBottomToBottom(R.id.live_rl, R.id.ll_container);
                editors.apply();
                break;
            default:
                helper.setGone(R.id.ll_voice, false);
                helper.setGone(R.id.rv_img, false);
                helper.setText(R.id.tv_content, userInfo.getUserDesc() != null ? userInfo.getUserDesc() :
                        "可爱的小萌新一枚～");
                ConstraintSetHelper constraintSetHelperj = new ConstraintSetHelper(llContainer);
                ConstraintSetHelper.Editor editorj = constraintSetHelperj.edit();
                editorj.connectBottomToBottom(R.id.tv_content, R.id.ll_container);
                editorj.connectBottomToBottom(R.id.live_rl, R.id.ll_container);
                editorj.apply();
                break;
        }

        AppCompatImageView imgBadge = helper.getView(R.id.img_badge);

        // The badge shows only when noble info exists and its level maps to a non-empty badge
        // name.
        if (userInfo.getNobleInfo() != null) {
            imgBadge.setVisibility(View.VISIBLE);
            String badge = NobleUtil.getBadgeByLevel(userInfo.getNobleInfo().getLevel());
            if (!TextUtils.isEmpty(badge)) {
                NobleUtil.loadResource(badge, imgBadge);
            } else {
                imgBadge.setVisibility(View.GONE);
            }
        } else {
            imgBadge.setVisibility(View.GONE);
        }
        // getBirth is treated as epoch milliseconds. The constellation line is hidden when no sign
        // is returned.
        String star = StarUtils.getConstellation(new Date(userInfo.getBirth()));
        if (!TextUtils.isEmpty(star)) {
            helper.setText(R.id.tv_constellation, star);
            helper.setGone(R.id.tv_constellation, true);
        } else {
            helper.setGone(R.id.tv_constellation, false);
        }
        // User sites 2 and 3 mean the user is in a room, so a tap first asks the server which room
        // they are in. Any other site opens the user's home page directly.
        boolean inRoom = userInfo.getUserSite() == 2
                || userInfo.getUserSite() == 3;
        helper.itemView.setOnClickListener(view -> {
            if (!inRoom) {
                UserNavigator.openUserHome(context, userInfo.getUid());
            } else {
                ((BaseMvpActivity) context).getDialogManager().showWaitingDialog(context, "请稍后...");
                // Used only when the user turns out not to be in a room, to open their home page
                // instead.
                DynamicCallback<UserInfo> callback = new DynamicCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo result) {
                        UserNavigator.openUserHome(context, result.getUid());
                    }
                };
                // The waiting dialog stays open until onRoomResolvedUser or onRoomErrorUser
                // dismisses it.
                AvRoomModel.get().getUserRoom(userInfo.getUid())
                        .subscribe(new SingleObserver<RoomResult>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                // Tracked so that detaching the adapter cancels the lookup.
                                if (compositeDisposable != null) {
                                    compositeDisposable.add(d);
                                }
                            }

                            @Override
                            public void onSuccess(@NonNull RoomResult result) {
                                onRoomResolvedUser(result.getData(), helper, userInfo, callback);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                onRoomErrorUser(e.getMessage(), helper, userInfo, callback);
                            }
                        });
            }
        });
        TextView tvRoom = helper.getView(R.id.tv_room);
        // The room text button opens a one-to-one chat with the user and records the home chat
        // event.
        tvRoom.setOnClickListener(view -> {
            NimP2PMessageActivity.start(context, String.valueOf(userInfo.getUid()));
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEWER_CHAT
                    , "首页_迎新人tab_去聊天");
        });

        // Site 3 alone marks the user as on a mic, which is what turns on the avatar border.
        boolean micUserOnline = userInfo.getUserSite() == 3;
        boolean userOnline = userInfo.getUserSite() == 2
                || userInfo.getUserSite() == 3;
        setUserMicBorder(micUserOnline, userOnline, helper, userInfo, civAvatar);
        // The avatar tap follows the same room-or-home rule as the row tap above.
        civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inRoom) {
                    UserNavigator.openUserHome(context, userInfo.getUid());
                } else {
                    ((BaseMvpActivity) context).getDialogManager().showWaitingDialog(context, "请稍后...");
                    DynamicCallback<UserInfo> callback = new DynamicCallback<UserInfo>() {
                        @Override
                        public void onResult(UserInfo result) {
                            UserNavigator.openUserHome(context, result.getUid());
                        }
                    };
                    AvRoomModel.get().getUserRoom(userInfo.getUid())
                            .subscribe(new SingleObserver<RoomResult>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    if (compositeDisposable != null) {
                                        compositeDisposable.add(d);
                                    }
                                }

                                @Override
                                public void onSuccess(@NonNull RoomResult result) {
                                    onRoomResolvedUser(result.getData(), helper, userInfo, callback);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    onRoomErrorUser(e.getMessage(), helper, userInfo, callback);
                                }
                            });
                }
            }
        });
    }

    /**
     * Fills the sound-make-friends room card. It returns without binding if the list entry or its
     * room is missing.
     */
    private void bindRoomCard(BaseViewHolder helper, HomeItem item) {
        HomeRoomListInfo roomListInfo = (HomeRoomListInfo) item.getData();
        if (roomListInfo == null) {
            return;
        }
        RoomInfo room = roomListInfo.getRoom();
        if (room == null) {
            return;
        }
        ImageView imgState = helper.getView(R.id.img_state);
        // Only a null tag picture hides the state icon. An empty string still shows the view.
        if (roomListInfo.getRoom().getTagPict() != null) {
            imgState.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(context, room.getTagPict(), imgState);
        } else {
            imgState.setVisibility(View.GONE);
        }
        //房间名称
        helper.setText(R.id.tv_name, roomListInfo.getRoom().getTitle() != null ? room.getTitle() : "");
        // The online count is shortened for display by NobleUtil.setNumSwitch.
        helper.setText(R.id.tv_online_num, NobleUtil.setNumSwitch(roomListInfo.getRoom().getOnlineNum()));
        // Shows the room ID after an "ID: " prefix.
        helper.setText(R.id.tv_erban_id, "ID: " + room.getRoomId());

        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // The room avatar is drawn with 12 dp rounded corners and the new-style room placeholder.
        ImageLoader.displayRounded(ivAvatar.getContext(), room.getAvatar(), ivAvatar,
                R.mipmap.home_room_placeholder_new, UIUtil.dip2px(context, 12));
        // Opens the room by its owner uid and records the mic-tab event.
        helper.itemView.setOnClickListener(view -> {
            AVRoomActivity.start(context, roomListInfo.getRoom().getUid());
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_MICTAB_ENTER_ROOM
                    , "首页_连麦聊tab_进房间");
        });

    }

    /**
     * Fills the novelty card for one dynamic post: author details, content, like and comment
     * counts, badges, a like toggle, and navigation.
     */
    private void bindDynamicCard(BaseViewHolder helper, HomeItem item) {
        WorldDynamicBean bean = (WorldDynamicBean) item.getData();
        if (bean == null) {
            return;
        }
        TextView tvSex = helper.getView(R.id.tv_sex);
        tvSex.setSelected(bean.getGender() != 1);
        tvSex.setText(String.valueOf(bean.getAge()));
        TextView tvName = helper.getView(R.id.tv_name);
        // Unlike the user card, the name view is hidden when there is neither a remark nor a
        // nickname.
        if (!TextUtils.isEmpty(bean.getRermark())) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.getRermark());
        } else if (bean.getNick() != null) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.getNick());
        } else {
            tvName.setVisibility(View.GONE);
        }

        CircleImageView civAvatar = helper.getView(R.id.civ_avatar);
        ImageLoader.displayWithDefault(context, bean.getAvatar(), civAvatar, R.drawable.icon_default_little_avatar);
        helper.setText(R.id.tv_content, bean.getContent() != null ? bean.getContent() : "");

        TextView tvStar = helper.getView(R.id.tv_star);
        // The selected state of the like text shows whether the current user has liked the post.
        tvStar.setText(NobleUtil.setNumSwitch(bean.getLikeCount()));
        tvStar.setSelected(bean.isLike());

        helper.setText(R.id.tv_comment, NobleUtil.setNumSwitch(bean.getCommentCount()));

        AppCompatImageView imgAvatarType = helper.getView(R.id.img_avatar_type);
        if (bean.isOfficial()) {
            imgAvatarType.setVisibility(View.VISIBLE);
            ImageLoader.displayResource(context, imgAvatarType, R.mipmap.icon_type_sign_2);
        } else if (bean.isNewUser()) {
            imgAvatarType.setVisibility(View.VISIBLE);
            ImageLoader.displayResource(context, imgAvatarType, R.mipmap.icon_type_sign_1);
        } else {
            imgAvatarType.setVisibility(View.GONE);
        }

        AppCompatImageView imgBadge = helper.getView(R.id.img_badge);
        // The badge shows only for a positive noble id, though its resource is requested in every
        // case.
        helper.setGone(R.id.img_badge, bean.getNobleId() > 0);
        NobleUtil.loadResource(NobleUtil.getBadgeByLevel(bean.getNobleId()), imgBadge);
        helper.getView(R.id.tv_star).setOnClickListener(v -> {
            // A tap likes the post (type 1) when it is not yet liked, and unlikes it (type 0)
            // otherwise.
            int type = !bean.isLike() ? 1 : 0;
            DynamicModel.get().like(bean.getWorldId(), bean.getDynamicId(), bean.getUid(), type, 4)
                    .compose(RxHelper.bindContext(context))
                    .subscribe(new DontWarnObserver<String>() {
                        @Override
                        public void accept(String s, String error) {
                            super.accept(s, error);
                            if (error != null) {
                                ToastUtils.showToast(error);
                            } else {
                                // On success, the count and flag are changed locally instead of
                                // reloaded. For example, 5 likes become 6 after a like and return
                                // to 5 after an unlike. The row is then rebound. An error only
                                // shows a toast.
                                if (type == 1) {
                                    bean.setLikeCount(bean.getLikeCount() + 1);
                                } else {
                                    bean.setLikeCount(bean.getLikeCount() - 1);
                                }
                                bean.setLike(type == 1);
                                notifyItemChanged(helper.getAdapterPosition());
                            }
                        }
                    });
        });
        // Opens the post's detail page, passing this row's adapter position.
        helper.itemView.setOnClickListener(v -> {
            DynamicDetailActivity.start(context, bean.getDynamicId(), bean.getWorldId(), helper.getAdapterPosition(), false
                    , 6);
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOME_NEW_EVENT_DETAILS,
                    "首页_新鲜事tab_动态详情");
        });

        // Site 3 means on a mic and turns on the border. Sites 2 and 3 mean in a room, which sends
        // the avatar tap through the room lookup.
        boolean micUserOnline = bean.getUserSite() == 3;
        boolean userOnline = bean.getUserSite() == 2
                || bean.getUserSite() == 3;
        setMicBorder(micUserOnline, userOnline, helper, bean, civAvatar);
        boolean inRoom = bean.getUserSite() == 2
                || bean.getUserSite() == 3;
        // Same room-or-home rule as the user card, using the WorldDynamicBean versions of the
        // result handlers.
        civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inRoom) {
                    UserNavigator.openUserHome(context, bean.getUid());
                } else {
                    ((BaseMvpActivity) context).getDialogManager().showWaitingDialog(context, "请稍后...");
                    DynamicCallback<WorldDynamicBean> callback = new DynamicCallback<WorldDynamicBean>() {
                        @Override
                        public void onResult(WorldDynamicBean result) {
                            UserNavigator.openUserHome(context, result.getUid());
                        }
                    };
                    AvRoomModel.get().getUserRoom(bean.getUid())
                            .subscribe(new SingleObserver<RoomResult>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    if (compositeDisposable != null) {
                                        compositeDisposable.add(d);
                                    }
                                }

                                @Override
                                public void onSuccess(@NonNull RoomResult result) {
                                    onRoomResolved(result.getData(), helper, bean, callback);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    onRoomError(e.getMessage(), helper, bean, callback);
                                }
                            });
                }
            }
        });

    }

    /**
     * On a mic, the SVGA view is shown and the avatar gets a 1 dp border. Otherwise the view is
     * hidden, the border is set to zero and its animation is stopped.
     */
    public void setMicBorder(boolean micUserOnline, boolean userOnline, BaseViewHolder helper, WorldDynamicBean bean,
                             CircleImageView civAvatar) {
        SVGARVImageView svgaImageView = helper.getView(R.id.svga_mic);
        int borderSize = (int) civAvatar.getResources().getDimension(R.dimen.dp_1);
        if (micUserOnline) {
            helper.setGone(R.id.svga_mic, true);
            civAvatar.setBorderWidth(borderSize);
        } else {
            helper.setGone(R.id.svga_mic, false);
            civAvatar.setBorderWidth(0);
            svgaImageView.stop();
        }
    }

    /**
     * Same as setMicBorder but for a UserInfo card. It stops the animation before hiding the view.
     */
    public void setUserMicBorder(boolean micUserOnline, boolean userOnline, BaseViewHolder helper, UserInfo bean,
                                 CircleImageView civAvatar) {
        SVGARVImageView svgaImageView = helper.getView(R.id.svga_mic);
        int borderSize = (int) civAvatar.getResources().getDimension(R.dimen.dp_1);
        if (micUserOnline) {
            helper.setGone(R.id.svga_mic, true);
            civAvatar.setBorderWidth(borderSize);
        } else {
            svgaImageView.stop();
            helper.setGone(R.id.svga_mic, false);
            civAvatar.setBorderWidth(0);
        }
    }

    /**
     * Handles a successful room lookup for a post author. A room with a positive uid is entered;
     * any other result means the author has left.
     */
    public void onRoomResolved(RoomInfo roomInfo, BaseViewHolder helper, WorldDynamicBean bean,
                               DynamicCallback<WorldDynamicBean> callback) {
        ((BaseMvpActivity) context).getDialogManager().dismissWaitingDialog();
        // Entering the room is the same call whether or not a room is currently open.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() > 0) {
            // Copies the room's site value onto the post and rebinds the row so the border matches
            // before navigating.
            bean.setUserSite(roomInfo.getUserSite());
            notifyItemChanged(helper.getAdapterPosition());
            if (currentRoomInfo != null) {
                AVRoomActivity.start(context, roomInfo.getUid(), roomInfo.getType());
                return;
            }
            AVRoomActivity.start(context, roomInfo.getUid(), roomInfo.getType());
        } else {
            // Marks the author as site 1, not in a room, so the next tap goes straight to their
            // home page, and opens that page now through the callback.
            ToastUtils.showToast("Ta已离开房间");
            bean.setUserSite((byte) 1);
            notifyItemChanged(helper.getAdapterPosition());
            if (callback != null) {
                callback.onResult(bean);
            }
        }
    }

    /**
     * On lookup failure, shows the error text and falls back just as when no room is found.
     */
    public void onRoomError(String message, BaseViewHolder helper, WorldDynamicBean bean, DynamicCallback<WorldDynamicBean> callback) {
        ((BaseMvpActivity) context).getDialogManager().dismissWaitingDialog();
        ToastUtils.showToast(message);
        bean.setUserSite((byte) 1);
        notifyItemChanged(helper.getAdapterPosition());
        if (callback != null) {
            callback.onResult(bean);
        }
    }

    /**
     * UserInfo version of onRoomResolved with the same branches.
     */
    public void onRoomResolvedUser(RoomInfo roomInfo, BaseViewHolder helper, UserInfo bean,
                                   DynamicCallback<UserInfo> callback) {
        ((BaseMvpActivity) context).getDialogManager().dismissWaitingDialog();
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() > 0) {
            bean.setUserSite(roomInfo.getUserSite());
            notifyItemChanged(helper.getAdapterPosition());
            if (currentRoomInfo != null) {
                AVRoomActivity.start(context, roomInfo.getUid(), roomInfo.getType());
                return;
            }
            AVRoomActivity.start(context, roomInfo.getUid(), roomInfo.getType());
        } else {
            ToastUtils.showToast("Ta已离开房间");
            bean.setUserSite((byte) 1);
            notifyItemChanged(helper.getAdapterPosition());
            if (callback != null) {
                callback.onResult(bean);
            }
        }
    }

    /**
     * UserInfo version of onRoomError.
     */
    public void onRoomErrorUser(String message, BaseViewHolder helper, UserInfo bean, DynamicCallback<UserInfo> callback) {
        ((BaseMvpActivity) context).getDialogManager().dismissWaitingDialog();
        ToastUtils.showToast(message);
        bean.setUserSite((byte) 1);
        notifyItemChanged(helper.getAdapterPosition());
        if (callback != null) {
            callback.onResult(bean);
        }
    }

    /**
     * Cancels all pending room lookups when the adapter is removed from its RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After dispose, a CompositeDisposable disposes anything added to it at once, so lookups
        // started from this adapter afterwards are cancelled when they subscribe.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Called from onViewDetachedFromWindow and only runs the base class's detach handling.
     */
    public void releaseHolder(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Implemented by the host to reload the make-friends rooms when its refresh button is tapped.
     */
    public interface RefreshListener {
        void onRefresh();
    }

}
