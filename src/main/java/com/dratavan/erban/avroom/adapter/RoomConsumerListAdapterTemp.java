/*
 * Binds a room ranking list in a multi-type RecyclerView, where each RoomRankMultiItem is a
 * top-three header (type 1), a single ranked row (type 2) or an empty-list placeholder (type 3).
 * The quick-adapter base calls convert for each visible item, and convert sends it by type to
 * bindTopThree or bindConsumeItem. The isShowMore flag is fixed at construction and switches both
 * binders between two displays: a charm display with gold amounts and green backgrounds, and a
 * consumption display with formatted totals. Tapping a visible, non-hidden user opens a user info
 * dialog through showUserDialog, and taps in the top-three header are also reported to the
 * optional OnUserClickListener.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.fragment.RoomRankUtils;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间消费列表适配器
 */
public class RoomConsumerListAdapterTemp extends BaseMultiItemQuickAdapter {
    /**
     * Set once in the constructor and read on every bind. True selects the charm display (gold
     * amount text, green backgrounds, rank hint shown) and false selects the consumption display.
     */
    private boolean isShowMore;
    /**
     * Optional callback that gets the uid of a top-three user after that user's dialog opens.
     * Ordinary rows never reach it, and a null value is skipped.
     */
    private OnUserClickListener listener;


    /**
     * The context argument is not stored; the binders use the base adapter's mContext. The data
     * list starts empty and is filled later through the base adapter.
     */
    public RoomConsumerListAdapterTemp(Context context, boolean isShowMore) {
        super(new ArrayList<RoomRankMultiItem>());
        // 1：前三名，2：消费列表项，3：空列表
        addItemType(1, R.layout.layout_room_rank_top_three);
        addItemType(2, R.layout.list_item_room_consume);
        addItemType(3, R.layout.item_empty_list);
        this.isShowMore = isShowMore;
    }

    /**
     * The raw base class passes items as Object. The cast assumes every item in the data list is a
     * RoomRankMultiItem and throws a ClassCastException otherwise.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (RoomRankMultiItem) item);
    }

    /**
     * Null items are ignored. Type 3 binds nothing because its empty-list layout is static. Type 2
     * goes to the single-row binder, and every other type number, including 1, goes to the
     * top-three binder.
     */
    protected void bindItem(BaseViewHolder helper, RoomRankMultiItem item) {
        if (item == null) {
            return;
        }
        if (item.getItemType() == 2) {
            bindConsumeItem(helper, item);
        } else if (item.getItemType() != 3) {
            bindTopThree(helper, item);
        }
    }

    /**
     * Fills the three fixed podium slots of the header from one list. Each slot has the same eight
     * views, looked up by id, and is filled by its own copy of the same steps.
     */
    private void bindTopThree(BaseViewHolder helper, RoomRankMultiItem item) {
        if (item == null || item.getData() == null) {
            return;
        }
        // The header's data must be an ArrayList of users ordered by place. Index 0 fills the
        // first-place slot, 1 the second and 2 the third, and any entry past index 2 is ignored.
        final ArrayList<RoomContributeUserInfo> list = (ArrayList<RoomContributeUserInfo>) item.getData();
        // The views are looked up from the item root each time instead of being cached by the
        // holder, so every bind repeats all 24 lookups.
        View emptyView = helper.itemView;
        // The header background color depends only on the mode, not on the data.
        if (isShowMore) {//魅力榜
            emptyView.setBackgroundColor(Color.parseColor("#38BFA7"));
        } else {
            emptyView.setBackgroundColor(Color.parseColor("#29B4BF"));
        }
        final RelativeLayout topOneLayout = emptyView.findViewById(R.id.layout_room_rank_top_1);
        final UserAvatarWithHeadDressView topOneAvatar = emptyView.findViewById(R.id.iv_room_rank_top_1_avatar);
        final ImageView topOneNobleImg = emptyView.findViewById(R.id.iv_room_rank_noble_one);
        final ImageView topOneNewImg = emptyView.findViewById(R.id.iv_room_rank_new_one);
        final ImageView topOneGoodImg = emptyView.findViewById(R.id.iv_room_rank_good_one);
        final TextView topOneIdText = emptyView.findViewById(R.id.tv_number_one_id);
        final TextView topOneNameText = emptyView.findViewById(R.id.tv_label_number_one);
        final TextView topOneRankText = emptyView.findViewById(R.id.ranking_one_txt);


        final RelativeLayout topTwoLayout = emptyView.findViewById(R.id.layout_room_rank_top_2);
        final UserAvatarWithHeadDressView topTwoAvatar = emptyView.findViewById(R.id.iv_room_rank_top_2_avatar);
        final ImageView topTwoNobleImg = emptyView.findViewById(R.id.iv_room_rank_noble_two);
        final ImageView topTwoNewImg = emptyView.findViewById(R.id.iv_room_rank_new_two);
        final ImageView topTwoGoodImg = emptyView.findViewById(R.id.iv_room_rank_good_two);
        final TextView topTwoIdText = emptyView.findViewById(R.id.tv_number_two_id);
        final TextView topTwoNameText = emptyView.findViewById(R.id.tv_label_number_two);
        final TextView topTwoRankText = emptyView.findViewById(R.id.ranking_two_txt);

        final RelativeLayout topThreeLayout = emptyView.findViewById(R.id.layout_room_rank_top_3);
        final UserAvatarWithHeadDressView topThreeAvatar = emptyView.findViewById(R.id.iv_room_rank_top_3_avatar);
        final ImageView topThreeNobleImg = emptyView.findViewById(R.id.iv_room_rank_noble_three);
        final ImageView topThreeNewImg = emptyView.findViewById(R.id.iv_room_rank_new_three);
        final ImageView topThreeGoodImg = emptyView.findViewById(R.id.iv_room_rank_good_three);
        final TextView topThreeIdText = emptyView.findViewById(R.id.tv_number_three_id);
        final TextView topThreeNameText = emptyView.findViewById(R.id.tv_label_number_three);
        final TextView topThreeRankText = emptyView.findViewById(R.id.ranking_three_txt);

        // Slot backgrounds also follow the mode. They are set before the null and size checks, so
        // they apply even when the list has fewer than three users.
        if (isShowMore) {
            topTwoLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_30bca3_6ad4b0));
            topOneLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_31bda2_75d9a1));
            topThreeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_2ebca2_6cd4b1));
        } else {
            topTwoLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_contribute_top2));
            topOneLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_contribute_top1));
            topThreeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_contribute_top3));
        }

        // Views are recycled, so a slot with no matching index (a list shorter than three) or with
        // a null entry keeps whatever the previous bind left in it. Only entries present here
        // reset their slot.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RoomContributeUserInfo userInfo = list.get(i);
                if (userInfo != null) {
                    // An empty bean marks a vacant place. It gets a placeholder avatar, the text
                    // 虚位以待, hidden details and no click handling.
                    boolean isEmpty = userInfo.isEmptyBean();
                    if (i == 0) {
                        // The noble icon is hidden first, so it shows only when the badge or noble
                        // id below turns it back on. Each branch resets the other icons itself.
                        topOneNobleImg.setVisibility(View.GONE);
                        if (!isEmpty) {
                            topOneAvatar.loadAvatarWithFallback(userInfo.getAvatar(), R.drawable.default_user_head);
                            // Old headwear is cleared before loading, then personal headwear wins
                            // over noble headwear. With neither, the avatar shows none, so a
                            // recycled view cannot keep the previous user's decoration.
                            topOneAvatar.clearHeadWear();
                            if (!TextUtils.isEmpty(userInfo.getHeadwear())) {
                                topOneAvatar.loadHeadWear(userInfo.getHeadwear(), true);
                            } else if (!TextUtils.isEmpty(userInfo.getNobleHeadWear())) {
                                topOneAvatar.loadHeadWear(userInfo.getNobleHeadWear(), false);
                            }
                            // Badge and noble level feed the same image view. A badge URL is
                            // loaded first, then a noble id above zero loads its level badge into
                            // the same view, so the noble level wins when both exist.
                            if (!TextUtils.isEmpty(userInfo.getBadge())) {
                                topOneNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(userInfo.getBadge(), topOneNobleImg);
                            }
                            // The marker has three outcomes: defUser 2 shows sign 2 whatever the
                            // device; otherwise a new device shows sign 1; otherwise the marker is
                            // hidden.
                            if (userInfo.getDefUser() == 2) {
                                topOneNewImg.setVisibility(View.VISIBLE);
                                ImageLoader.loadDrawableRes(mContext, topOneNewImg, R.mipmap.icon_type_sign_2);
                            } else {
                                if (userInfo.isNewDevice()) {
                                    topOneNewImg.setVisibility(View.VISIBLE);
                                    ImageLoader.loadDrawableRes(mContext, topOneNewImg, R.mipmap.icon_type_sign_1);
                                } else {
                                    topOneNewImg.setVisibility(View.GONE);
                                }
                            }
                            topOneGoodImg.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
                            if (userInfo.getNobleId() > 0) {
                                topOneNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(userInfo.getNobleId()), topOneNobleImg);
                            }
                            //名称
                            topOneNameText.setText(userInfo.getNick() != null ? userInfo.getNick() : "");
                            //id
                            topOneIdText.setVisibility(View.VISIBLE);
                            // dialog_id is a format string that takes the erban number. The
                            // hidden-user branch below overwrites this text.
                            topOneIdText.setText(mContext.getString(R.string.dialog_id, userInfo.getErbanNo()));
                            //消费，魅力
                            topOneRankText.setVisibility(View.VISIBLE);
                            // In consumption mode the first place shows the fixed rank_number_one
                            // text instead of a count. The second and third places show their
                            // formatted totals.
                            if (isShowMore) {
                                topOneRankText.setText(String.format(mContext.getString(R.string
                                        .to_last_rank_in_charm), userInfo.getGoldAmount()));
                            } else {
                                topOneRankText.setText(mContext.getString(R.string.rank_number_one));
                            }

                            // The hidden check runs after the normal fill, so it overwrites the
                            // avatar, id, marker and name. For example, erban number 1234567
                            // becomes ID:******* because each digit is replaced by an asterisk,
                            // which keeps the length. The noble, pretty-number and rank views keep
                            // what was set above. A hidden user still gets the click listener
                            // below, but showUserDialog does nothing for them.
                            if (userInfo.isHide()) {
                                final String urlMysteryMan = mContext.getResources().getString(R.string
                                        .url_mystery_man);
                                topOneAvatar.setAvatarResource(R.drawable.noble_secrect);
                                topOneIdText.setText("ID:" + String.valueOf(userInfo.getErbanNo()).replaceAll("\\d",
                                        "*"));
                                topOneNewImg.setVisibility(View.GONE);
                                topOneNameText.setText(mContext.getResources().getString(R.string.mystery_man));
                            }
                        } else {
                            // Each vacant slot uses its own placeholder drawable with an empty
                            // URL. The rank, marker, pretty-number and id views are hidden; the
                            // noble icon was already hidden at the top of the slot.
                            topOneAvatar.loadAvatarWithFallback("", R.drawable.icon_consume_second_empty);
                            topOneAvatar.clearHeadWear();
                            topOneRankText.setVisibility(View.GONE);
                            topOneNewImg.setVisibility(View.GONE);
                            topOneGoodImg.setVisibility(View.GONE);
                            topOneIdText.setVisibility(View.GONE);
                            topOneNameText.setText("虚位以待");
                        }
                        // A click listener is attached only to a real user. A vacant place has
                        // its listener removed by this method.
                        if (!userInfo.isEmptyBean()) {
                            // 设置房间榜单头像点击，弹出该用户的个人信息弹窗
                            topOneLayout.setOnClickListener(v -> showUserDialog(userInfo, true));
                        } else {
                            topOneLayout.setOnClickListener(null);
                        }
                    } else if (i == 1) {
                        // Second place repeats the first-place steps on its own views. The
                        // difference is that in consumption mode its rank text shows the formatted
                        // total.
                        topTwoNobleImg.setVisibility(View.GONE);
                        if (!isEmpty) {
                            topTwoAvatar.loadAvatarWithFallback(userInfo.getAvatar(), R.drawable.default_user_head);
                            topTwoAvatar.clearHeadWear();
                            if (!TextUtils.isEmpty(userInfo.getHeadwear())) {
                                topTwoAvatar.loadHeadWear(userInfo.getHeadwear(), true);
                            } else if (!TextUtils.isEmpty(userInfo.getNobleHeadWear())) {
                                topTwoAvatar.loadHeadWear(userInfo.getNobleHeadWear(), false);
                            }

                            if (!TextUtils.isEmpty(userInfo.getBadge())) {
                                topTwoNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(userInfo.getBadge(), topTwoNobleImg);
                            }

                            if (userInfo.getDefUser() == 2) {
                                topTwoNewImg.setVisibility(View.VISIBLE);
                                ImageLoader.loadDrawableRes(mContext, topTwoNewImg, R.mipmap.icon_type_sign_2);
                            } else {
                                if (userInfo.isNewDevice()) {
                                    topTwoNewImg.setVisibility(View.VISIBLE);
                                    ImageLoader.loadDrawableRes(mContext, topTwoNewImg, R.mipmap.icon_type_sign_1);
                                } else {
                                    topTwoNewImg.setVisibility(View.GONE);
                                }
                            }
                            topTwoGoodImg.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
                            if (userInfo.getNobleId() > 0) {
                                topTwoNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(userInfo.getNobleId()), topTwoNobleImg);
                            }

                            //名称
                            topTwoNameText.setText(userInfo.getNick() != null ? userInfo.getNick() : "");
                            //id
                            topTwoIdText.setVisibility(View.VISIBLE);
                            topTwoIdText.setText(mContext.getString(R.string.dialog_id, userInfo.getErbanNo()));
                            //消费，魅力

                            topTwoRankText.setVisibility(View.VISIBLE);
                            if (isShowMore) {
                                topTwoRankText.setText(String.format(mContext.getString(R.string
                                        .to_last_rank_in_charm), userInfo.getGoldAmount()));
                            } else {
                                // RoomRankUtils.formatCount turns the raw total into the display
                                // text that is inserted into to_last_rank.
                                topTwoRankText.setText(String.format(mContext.getString(R.string
                                        .to_last_rank), RoomRankUtils.formatCount(userInfo.getTotalNum())));
                            }

                            if (userInfo.isHide()) {
                                final String urlMysteryMan = mContext.getResources().getString(R.string
                                        .url_mystery_man);
                                topTwoAvatar.setAvatarResource(R.drawable.noble_secrect);
                                topTwoIdText.setText("ID:" + String.valueOf(userInfo.getErbanNo()).replaceAll("\\d",
                                        "*"));
                                topTwoNewImg.setVisibility(View.GONE);
                                topTwoNameText.setText(mContext.getResources().getString(R.string.mystery_man));
                            }

                        } else {
                            topTwoAvatar.loadAvatarWithFallback("", R.drawable.icon_consume_first_empty);
                            topTwoAvatar.clearHeadWear();
                            topTwoNewImg.setVisibility(View.GONE);
                            topTwoGoodImg.setVisibility(View.GONE);
                            topTwoIdText.setVisibility(View.GONE);
                            topTwoNameText.setText("虚位以待");
                            topTwoRankText.setVisibility(View.GONE);
                        }
                        if (!userInfo.isEmptyBean()) {
                            // 设置房间榜单头像点击，弹出该用户的个人信息弹窗
                            topTwoLayout.setOnClickListener(v -> showUserDialog(userInfo, true));
                        } else {
                            topTwoLayout.setOnClickListener(null);
                        }
                    } else if (i == 2) {
                        // Third place follows the same steps as second place, with its own views
                        // and its own vacant placeholder.
                        topThreeNobleImg.setVisibility(View.GONE);
                        if (!isEmpty) {
                            topThreeAvatar.loadAvatarWithFallback(userInfo.getAvatar(), R.drawable
                                    .default_user_head);
                            topThreeAvatar.clearHeadWear();
                            if (!TextUtils.isEmpty(userInfo.getHeadwear())) {
                                topThreeAvatar.loadHeadWear(userInfo.getHeadwear(), true);
                            } else if (!TextUtils.isEmpty(userInfo.getNobleHeadWear())) {
                                topThreeAvatar.loadHeadWear(userInfo.getNobleHeadWear(), false);
                            }
                            if (!TextUtils.isEmpty(userInfo.getBadge())) {
                                topThreeNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(userInfo.getBadge(), topThreeNobleImg);
                            }
                            if (userInfo.getDefUser() == 2) {
                                topThreeNewImg.setVisibility(View.VISIBLE);
                                ImageLoader.loadDrawableRes(mContext, topThreeNewImg, R.mipmap.icon_type_sign_2);
                            } else {
                                if (userInfo.isNewDevice()) {
                                    topThreeNewImg.setVisibility(View.VISIBLE);
                                    ImageLoader.loadDrawableRes(mContext, topThreeNewImg, R.mipmap.icon_type_sign_1);
                                } else {
                                    topThreeNewImg.setVisibility(View.GONE);
                                }
                            }
                            topThreeGoodImg.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
                            if (userInfo.getNobleId() > 0) {
                                topThreeNobleImg.setVisibility(View.VISIBLE);
                                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(userInfo.getNobleId()),
                                        topThreeNobleImg);
                            }
                            //名称
                            topThreeNameText.setText(userInfo.getNick() != null ? userInfo.getNick() : "");
                            //id
                            topThreeIdText.setVisibility(View.VISIBLE);
                            topThreeIdText.setText(mContext.getString(R.string.dialog_id, userInfo.getErbanNo()));
                            //消费，魅力

                            topThreeRankText.setVisibility(View.VISIBLE);
                            if (isShowMore) {
                                topThreeRankText.setText(String.format(mContext.getString(R.string
                                        .to_last_rank_in_charm), userInfo.getGoldAmount()));
                            } else {
                                topThreeRankText.setText(String.format(mContext.getString(R.string
                                        .to_last_rank), RoomRankUtils.formatCount(userInfo.getTotalNum())));
                            }

                            if (userInfo.isHide()) {
                                final String urlMysteryMan = mContext.getResources().getString(R.string
                                        .url_mystery_man);
                                topThreeAvatar.setAvatarResource(R.drawable.noble_secrect);
                                topThreeIdText.setText("ID:" + String.valueOf(userInfo.getErbanNo()).replaceAll("\\d",
                                        "*"));
                                topThreeNewImg.setVisibility(View.GONE);
                                topThreeNameText.setText(mContext.getResources().getString(R.string.mystery_man));
                            }


                        } else {
                            topThreeAvatar.clearHeadWear();
                            topThreeAvatar.loadAvatarWithFallback("", R.drawable.icon_consume_third_empty);
                            topThreeNewImg.setVisibility(View.GONE);
                            topThreeGoodImg.setVisibility(View.GONE);
                            topThreeRankText.setVisibility(View.GONE);
                            topThreeNameText.setText("虚位以待");
                            topThreeIdText.setVisibility(View.GONE);
                        }
                        if (!userInfo.isEmptyBean()) {
                            // 设置房间榜单头像点击，弹出该用户的个人信息弹窗
                            topThreeLayout.setOnClickListener(v -> showUserDialog(userInfo, true));
                        } else {
                            topThreeLayout.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one ranked row. Unlike the header, a row has no vacant state, and its icons are reset
     * on each bind so a recycled row shows only the current user's marks.
     */
    private void bindConsumeItem(BaseViewHolder helper, RoomRankMultiItem item) {
        if (item == null || item.getData() == null) {
            return;
        }
        // The cast assumes a type-2 item carries one user, not a list. Header-style list data
        // would throw here.
        final RoomContributeUserInfo userInfo = (RoomContributeUserInfo) item.getData();
        UserAvatarWithHeadDressView avatar = helper.getView(R.id.avatar_view);
        avatar.loadAvatarWithFallback(userInfo.getAvatar(), R.drawable.default_user_head);
        // Same headwear precedence as the header slots: personal headwear first, noble headwear
        // second, none otherwise.
        avatar.clearHeadWear();
        if (!TextUtils.isEmpty(userInfo.getHeadwear())) {
            avatar.loadHeadWear(userInfo.getHeadwear(), true);
        } else if (!TextUtils.isEmpty(userInfo.getNobleHeadWear())) {
            avatar.loadHeadWear(userInfo.getNobleHeadWear(), false);
        }

        // The noble and level icons start hidden. They are shown only when their data is present:
        // a noble id above zero, or a non-empty level image URL.
        final AppCompatImageView nobleImg = helper.getView(R.id.iv_noble_level);
        nobleImg.setVisibility(View.GONE);
        final AppCompatImageView iv_user_level = helper.getView(R.id.iv_user_level);
        iv_user_level.setVisibility(View.GONE);
        if (userInfo.getNobleId() > 0) {
            NobleUtil.loadResource(NobleUtil.getBadgeByLevel(userInfo.getNobleId()), nobleImg);
            nobleImg.setVisibility(View.VISIBLE);
        }
        //iv_user_level 用户的等级
        if (!TextUtils.isEmpty(userInfo.getExperUrl())) {
            iv_user_level.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlImage(mContext, userInfo.getExperUrl(), iv_user_level);
        }
        // The ranking number is set here and again in the chain below, with the same value both
        // times.
        helper.setText(R.id.auction_number_text, String.valueOf(userInfo.getRanking()));

        ImageView newImg = helper.getView(R.id.iv_room_rank_new);
        ImageView goodImg = helper.getView(R.id.iv_room_rank_good);

        // Unlike the header, the new marker here depends only on the new-device flag; defUser is
        // not checked.
        goodImg.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
        newImg.setVisibility(userInfo.isNewDevice() ? View.VISIBLE : View.GONE);

        // The rank hint is visible only in charm mode. The coin text is 14 in charm mode and 16
        // otherwise, in scaled pixels, the unit TextView.setTextSize(float) uses.
        helper.setGone(R.id.rank_hint, !isShowMore);
        TextView coinText = helper.getView(R.id.coin_text);
        coinText.setTextSize(isShowMore ? 14 : 16);
        if (isShowMore) {
            coinText.setText(String.format(mContext.getString(R.string.to_last_rank_in_charm), userInfo
                    .getGoldAmount()));
        } else {
            coinText.setText(RoomRankUtils.formatCount(userInfo.getTotalNum()));
        }

        // Here the nick passes through InvisibleCharUtil.replaceInvisible, while the header shows
        // the raw nick.
        helper.setText(R.id.tv_erban_id, "ID:" + userInfo.getErbanNo())
                .setText(R.id.auction_number_text, String.valueOf(userInfo.getRanking()))
                .setText(R.id.tv_nick, InvisibleCharUtil.replaceInvisible(userInfo.getNick()));

        // Hidden users have any earlier click listener removed here. Even if they had one,
        // showUserDialog returns early for hidden users.
        if (userInfo.isHide()) {
            helper.getView(R.id.content_layout).setOnClickListener(null);
            final String urlMysteryMan = mContext.getResources().getString(R.string.url_mystery_man);
            // Hidden users get the mystery avatar, the masked id (each digit replaced by an
            // asterisk) and the mystery name, and all four icons are hidden. These values override
            // the ones set above.
            avatar.setAvatarResource(R.drawable.noble_secrect);
            helper.setText(R.id.tv_erban_id, "ID:" + String.valueOf(userInfo.getErbanNo()).replaceAll("\\d", "*"));
            helper.setText(R.id.tv_nick, mContext.getResources().getString(R.string.mystery_man));
            goodImg.setVisibility(View.GONE);
            newImg.setVisibility(View.GONE);
            iv_user_level.setVisibility(View.GONE);
            nobleImg.setVisibility(View.GONE);
        } else {
            // Taps on non-hidden rows open the dialog without notifying the top-three listener.
            helper.getView(R.id.content_layout).setOnClickListener(v -> showUserDialog(userInfo, false));
        }
    }

    /**
     * Opens the user info dialog for a real user and, for header taps, notifies the listener
     * afterwards. Null data and hidden users get no dialog and no callback.
     */
    private void showUserDialog(RoomContributeUserInfo data, boolean isTopThree) {
        if (null == data) {
            return;
        }

        if (data.isHide()) {
            return;
        }

        long uid = data.getUid();
        // The member menu is built for this uid with three true flags and given to the dialog as
        // its extra operations.
        List<RoomMenuItem> moreOperateItem = RoomMemberMenus.buildRoomMemberMenu(mContext, uid, true, true,
                true);
        // sourceTag is a static field on GiftDialog, so this value stays set after the dialog
        // closes until other code changes it. It is assigned before the dialog is created and
        // shown.
        GiftDialog.sourceTag = "房间";
        new UserInfoDialog(mContext, uid, moreOperateItem, true).show();

        // The listener runs after show() returns and only for the top-three header, so row taps
        // never reach it.
        if (isTopThree && listener != null) {
            listener.onUserClick(uid);
        }
    }


    /**
     * 点击 RoomRank
     */
    public interface OnUserClickListener {
        /**
         * Receives the uid of the top-three user whose dialog was just opened.
         */
        void onUserClick(long uid);
    }
}
