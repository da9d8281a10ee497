/*
 * Binds WorldDynamicBean rows of a RecyclerView feed through BaseQuickAdapter, drawing the avatar
 * with headwear, labels, relative time, expandable text, image grid, location and like, flower and
 * comment counts. Taps on like, flower and avatar start RxJava requests whose callbacks change the
 * bound bean in place and then redraw the row. Opening a detail screen records clickedPosition,
 * and an ActionForDyDetailEvent received on the main thread copies the counts back into that row.
 * The EventBus registration is made in onAttachedToRecyclerView and removed in
 * onDetachedFromRecyclerView. The host context must be a BaseMvpActivity, because avatar, flower
 * and room callbacks cast it to reach its dialog manager.
 */
package com.dratavan.erban.community.square.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.share.DynamicContentBuilder;
import com.dratavan.erban.community.square.DynamicCallback;
import com.dratavan.erban.community.utils.SendFlowerDialogHelper;
import com.dratavan.erban.community.widget.DynamicNickDetailWidget;
import com.dratavan.erban.community.widget.ExpandableTextView;
import com.dratavan.erban.community.widget.GridImageWidget;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.ui.SVGARVImageView;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.dialog.NobleGiftDialog;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.dynamic.ActionForDyDetailEvent;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.toolbox.GiftToolbox;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新鲜事列表Adapter
 */

public class SquareDynamicAdapter extends
        BaseQuickAdapter<WorldDynamicBean, BaseViewHolder> {
    /**
     * Host context; the click handlers cast it to BaseMvpActivity, so any other Context type fails
     * with a ClassCastException on those taps.
     */
    private Context context;

    private int columnCount;
    /**
     * Start indent in pixels (32dp) passed to DynamicContentBuilder together with contentIndentEnd
     * (15dp) when the row text is built.
     */
    private int contentIndentStart;


    /**
     * Shared by all rows and passed with each row's adapter position to ExpandableTextView, so
     * that per-position expand state can outlive view recycling.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    /**
     * Companion of expandedPositions, handed to the same setTextWithHeights call for per-position
     * line data.
     */
    private SparseIntArray expandedLineCounts = new SparseIntArray(2) ;


    /**
     * Grid spacing used when the row shows text; gridSpacingSmall (7.5dp) replaces it when the
     * text view is hidden.
     */
    private int gridSpacing;

    /**
     * Integer arithmetic, 68 percent of screen width: a 1080px screen gives 1080 * 68 / 100 =
     * 734px, with the remainder dropped.
     */
    private int imageMaxWidth;

    /**
     * Raw value 9 handed to GridImageWidget.setDividerDp, not converted to pixels here.
     */
    private int gridDividerDp; // 分割线宽度

    private int gridSpacingSmall;
    /**
     * Screen width minus 90dp, the width given to every row's image grid.
     */
    private int gridRvWidth;
    private int contentIndentEnd;
    /**
     * Dynamic id from the latest flower tap on someone else's post; the gift send reads this field
     * rather than the row item, and it stays -1 until the first such tap.
     */
    private long pendingDynamicId = -1;
    /**
     * Created lazily on the first gift request and reused afterwards via refresh(), with a new
     * listener and dynamic bean set on each open.
     */
    private GiftDialog giftDialog;
    /**
     * Holds the confirm dialog's choice from onSendGift until a gift send succeeds, at which point
     * it is saved to DemoCache.
     */
    boolean sendFlowerConfirmed = false;
    /**
     * Adapter position, headers included, of the row last opened in the detail screen; -1 means no
     * row has been opened, and the event handler then ignores events.
     */
    int clickedPosition = -1;


    /**
     * Collects room-lookup subscriptions. clear() on any holder detach cancels them but keeps the
     * container usable, while dispose() on adapter detach makes later add() calls dispose new
     * subscriptions at once.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Converts all dp sizes to pixels once, so each bind reuses them without further conversion.
     */
    public SquareDynamicAdapter(Context context, int columnCount) {
        super(R.layout.item_square_dynamic);
        this.context = context;
        this.columnCount = columnCount;

        this.contentIndentStart = UIUtil.dip2px(context, 32);
        this.contentIndentEnd = UIUtil.dip2px(context, 15);
        this.gridSpacing = UIUtil.dip2px(context, 12);
        this.gridSpacingSmall = UIUtil.dip2px(context, 7.5);

        int screenWidth = UIUtil.getScreenWidth(context);
        // Computed from a second getScreenWidth call that returns the same value as screenWidth.
        this.imageMaxWidth = UIUtil.getScreenWidth(context) * 68 / 100;

        this.gridDividerDp = 9;
        this.gridRvWidth = screenWidth - UIUtil.dip2px(context, 90);

        context.getResources().getDimension(R.dimen.dp_59);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorldDynamicBean item) {
        bindItem(helper, item);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // Delegates to releaseHolder, which clears the whole compositeDisposable, so one row
        // leaving the window cancels the pending room lookups of all rows.
        releaseHolder(holder);
    }



    /**
     * Rebinds every view of a recycled row, including clearing headwear and resetting listeners
     * and enabled state, so nothing left over from the previous item shows.
     */
    protected void bindItem(BaseViewHolder helper, WorldDynamicBean item) {
        // Text is hidden only when the content is empty and the post is not pinned; a pinned post
        // with empty content still shows the text view.
        boolean isHiddenContent = TextUtils.isEmpty(item.getContent()) && !item.isTop();
        final RelativeLayout live_rl = helper.getView(R.id.live_rl);
        helper.setText(R.id.tv_nick, item.getNick());

        GridImageWidget gridImageWidget = helper.getView(R.id.widget_image);
        gridImageWidget.setDividerDp(gridDividerDp);
        gridImageWidget.setRvWidth(gridRvWidth);
        // Hidden text selects the smaller spacing: with no text the grid uses 7.5dp, otherwise
        // 12dp.
        gridImageWidget.bindDynamic(item, isHiddenContent ? gridSpacingSmall : gridSpacing);
        final String picUrl = item.getHeadwearPic();
        String micDecorate = item.getMicDecorate();

        UserAvatarWithHeadDressView avatarWithHeadDressView = helper.getView(R.id.avatar_head_wear);
        // Headwear picture takes precedence over the mic decoration, and the two differ in the
        // boolean flag; with neither present, clearing is required because the holder may still
        // show a previous user's headwear.
        if (!TextUtils.isEmpty(picUrl)) {
            avatarWithHeadDressView.loadHeadWear(picUrl, true);
        } else if (!TextUtils.isEmpty(micDecorate)) {
            avatarWithHeadDressView.loadHeadWear(micDecorate, false);
        } else {
            avatarWithHeadDressView.clearHeadWear();
        }

        avatarWithHeadDressView.loadAvatar(item.getAvatar());

        DynamicNickDetailWidget dynamicNickDetailWidget = helper.getView(R.id.widget_nick_detail);
        dynamicNickDetailWidget.setData(item);

        // The label is visible if either flag is set; when both are set, the official icon is
        // applied second and replaces the new-user icon.
        helper.setVisible(R.id.iv_user_label, item.isNewUser() || item.isOfficial());
        if (item.isNewUser()) {
            helper.setImageResource(R.id.iv_user_label, R.mipmap.icon_type_sign_1);
        }
        if (item.isOfficial()) {
            helper.setImageResource(R.id.iv_user_label, R.mipmap.ic_user_official_13dp);
        }

        helper.setText(R.id.tv_time, TimeFormatter.formatRelative(item.getPublishTime()));
        helper.setVisible(R.id.tv_time, true);

        ExpandableTextView expandableTextView = helper.getView(R.id.etv_content);
        expandableTextView.setEventType(4);
        if (isHiddenContent) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            // The adapter position keys the shared expand state, so the same item at a new
            // position reads different stored state.
            expandableTextView.setTextWithHeights(
                    DynamicContentBuilder.buildContent(item, expandableTextView.contentView, contentIndentStart, contentIndentEnd),
                    expandedPositions, helper.getAdapterPosition(), expandedLineCounts);
        }

        setCommentCount(helper, item.getCommentCount());
        // Binding passes animate=false so that only a fresh successful tap plays the like
        // animation.
        setLikeState(helper, item.getLikeCount(), item.isLike(), false);
        LinearLayout likeLayout = helper.getView(R.id.ll_like);
        // The item is stored as a tag so the async callback can tell whether this row has since
        // been rebound to another item.
        likeLayout.setTag(R.id.ll_like, item);
        likeLayout.setEnabled(true);
        likeLayout.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_LIKE,
                    "新鲜事页面_点赞");
            // Disabled until the response arrives so repeated taps cannot send overlapping like
            // requests.
            likeLayout.setEnabled(false);
            // 1 requests a like when the item is currently not liked and 0 requests an unlike; the
            // same value later decides whether the count goes up or down.
            final int TYPE_LIKE = !item.isLike() ? 1 : 0;

            DynamicModel.get().like(item.getWorldId(), item.getDynamicId(), item.getUid(), TYPE_LIKE, 4)
                    .compose(RxHelper.bindContext(context))
                    .subscribe(new DontWarnObserver<String>() {
                        @Override
                        public void accept(String content, String errorMsg) {
                            handleLikeResult(content, errorMsg);
                        }

                        public void handleLikeResult(String response, String errorMsg) {
                            super.accept(response, errorMsg);

                            // On error the count and icon are left as they were. The layout is
                            // re-enabled either way while the row still shows this item.
                            boolean sameRow = likeLayout.getTag(R.id.ll_like) == item;
                            if (sameRow) {
                                likeLayout.setEnabled(true);
                            }
                            if (errorMsg != null) {
                                ToastUtils.show(errorMsg);
                            } else {
                                LogUtil.print("调用点赞接口完成...");
                                // The count is adjusted locally by one rather than reloaded: 9999
                                // likes plus a like gives 10000, which setLikeState then renders
                                // through formatCount.
                                if (TYPE_LIKE == 1) {
                                    item.setLikeCount(item.getLikeCount() + 1);
                                } else {
                                    item.setLikeCount(item.getLikeCount() - 1);
                                }
                                item.setLike(TYPE_LIKE == 1);
                                // The bean is updated even when the row has been recycled; only
                                // the view refresh is skipped, so the next bind of that item shows
                                // the new state.
                                if (sameRow) {
                                    setLikeState(helper, item.getLikeCount(), item.isLike(), true);
                                }
                                // Lets other subscribers sync; this adapter's own
                                // OnDeTailBackToList also receives it and acts only if the item
                                // matches the row at clickedPosition.
                                EventBus.getDefault().post(new ActionForDyDetailEvent(item));
                            }

                        }
                    });
        });

        setFlowerState(helper, item.getFlowerCount(), item.isFlower());
        LinearLayout flowerLayout = helper.getView(R.id.ll_flower);
        flowerLayout.setEnabled(true);
        flowerLayout.setOnClickListener(v -> onFlowerClick(helper, item, flowerLayout));

        // City and area are joined with a dot: city "A" with area "B" gives "A.B"; an empty area
        // gives the city alone.
        boolean hasLocation = !TextUtils.isEmpty(item.getCity()) || !TextUtils.isEmpty(item.getArea());
        String location = TextUtils.isEmpty(item.getArea()) ? item.getCity() :
                item.getCity() + "." + item.getArea();

        setLocationText(helper, hasLocation, location);

        // userSite 2 or 3 routes avatar and nick taps through a room lookup; only 3 also turns on
        // the mic animation and live layout.
        boolean isClickable = item.getUserSite() == 2 || item.getUserSite() == 3;
        boolean micUserOnline = item.getUserSite() == 3;

        helper.getView(R.id.ll_comment).setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_COMMENT,
                    "新鲜事页面_评论");
            // The comment entry opens the detail screen with the true flag, while the content and
            // row taps below pass false.
            DynamicDetailActivity.start(context, item.getDynamicId(), item.getWorldId(),
                    helper.getAdapterPosition(), true, 6);
            clickedPosition = helper.getAdapterPosition();
        });

        View.OnClickListener contentListener = v->{
            clickedPosition = helper.getAdapterPosition();
            DynamicDetailActivity.start(context, item.getDynamicId(), item.getWorldId(),
                    helper.getAdapterPosition(), false, 6);
        };
        // contentView may be null; it gets its own listener because a text view that handles
        // clicks would otherwise swallow taps meant for the row.
        if(expandableTextView.contentView!=null){
            expandableTextView.contentView.setOnClickListener(contentListener);
        }
        helper.itemView.setOnClickListener(contentListener);
        // These two views report taps through BaseQuickAdapter's child click callback, which the
        // host must set.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.ll_share);

        View.OnClickListener clickUserListener = v -> {


            if (!isClickable) {
                UserNavigator.openUserPage(context, item.getUid());
            } else {
                BaseMvpActivity baseMvpActivity = (BaseMvpActivity) context;
                // Fallback that opens the author's user page when the room lookup finds no room or
                // fails.
                DynamicCallback<WorldDynamicBean> dynamicCallback = new
                        DynamicCallback<WorldDynamicBean>() {
                            @Override
                            public void onResult(WorldDynamicBean message) {
                                UserNavigator.openUserPage(context, message.getUid());

                            }
                        };
                // The progress dialog is dismissed in onRoomInfoLoaded or onRoomError; a lookup
                // cancelled by compositeDisposable reaches neither.
                baseMvpActivity.getDialogManager().showProgressDialog(mContext, "请稍后...");
                AvRoomModel.get().getUserRoom(item.getUid())
                        .subscribe(new SingleObserver<RoomResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registering the subscription lets holder or adapter detach
                                // cancel the lookup.
                                if (compositeDisposable != null) {
                                    compositeDisposable.add(d);
                                }
                            }

                            @Override
                            public void onSuccess(RoomResult roomResult) {
                                handleRoomResult(roomResult);
                            }

                            public void handleRoomResult(RoomResult roomResult) {
                                RoomInfo roomInfo = roomResult.getData();

                                onRoomInfoLoaded(roomInfo, helper, item, dynamicCallback);
                            }

                            @Override
                            public void onError(Throwable e) {
                                onRoomError(e.getMessage(), helper, item, dynamicCallback);
                            }
                        });
            }
        };

        helper.getView(R.id.avatar_head_wear).setOnClickListener(clickUserListener);
        helper.getView(R.id.widget_nick_detail).setOnClickListener(clickUserListener);

        // BaseQuickAdapter.setGone hides the view when the flag is false, so the mini world block
        // stays hidden even though its text and click handler are still set.
        helper.setGone(R.id.layout_root_mini_world, false);
        helper.setText(R.id.tv_mini_world_name, item.getWorldName());

        helper.getView(R.id.layout_root_mini_world).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_VIEW_WORLD_PAGE,
                        "进入小世界客态页:" + "动态广场");
                MiniWorldGuestPageActivity.start(context, String.valueOf(item.getWorldId()));
            }
        });
        // The flag view is shown only for posts not in a world.
        helper.setGone(R.id.tv_flag_mini_world, !item.isInWorld());

        ImageView halo = helper.getView(R.id.iv_halo);

        updateAvatarMicState(micUserOnline, isClickable, helper, live_rl, item, halo);


    }

    /**
     * A room with uid > 0 is entered; when the user is already in a room, the row's userSite is
     * also refreshed from the result. Otherwise userSite becomes 1, which is outside 2 and 3, so
     * later taps open the user page directly, and the callback opens it now.
     */
    public void onRoomInfoLoaded(RoomInfo info,BaseViewHolder helper, WorldDynamicBean item, DynamicCallback<WorldDynamicBean> dynamicCallback) {
        ((BaseMvpActivity) context).getDialogManager().dismissDialog();
        // Snapshot of the room the user is currently in; only null versus non-null is tested, to
        // decide whether to update and redraw the row.
        RoomInfo room = AvRoomDataManager.get().mCurrentRoomInfo;
        if(info !=null && info.getUid() > 0){
            if (room != null){
                AVRoomActivity.start(mContext, info.getUid(),info.getType());
                item.setUserSite(info.getUserSite());
                notifyItemChanged(helper.getAdapterPosition());
            } else {
                AVRoomActivity.start(mContext, info.getUid(),info.getType());
            }
        }else {
            ToastUtils.show("Ta已离开房间");
            item.setUserSite((byte) 1);
            notifyItemChanged(helper.getAdapterPosition());
            if (dynamicCallback != null) {
                dynamicCallback.onResult(item);
            }
        }
    }

    /**
     * Any lookup failure is treated like an empty room: the error message is shown, userSite drops
     * to 1, the row is redrawn, and the user page opens.
     */
    public void onRoomError(String message,BaseViewHolder helper, WorldDynamicBean item, DynamicCallback<WorldDynamicBean> dynamicCallback) {
        ((BaseMvpActivity) context).getDialogManager().dismissDialog();

        ToastUtils.show(message);
        item.setUserSite((byte) 1);
        notifyItemChanged(helper.getAdapterPosition());
        if (dynamicCallback != null) {
            dynamicCallback.onResult(item);
        }
    }

    /**
     * The mic animation and live layout are shown together only when micUserOnline is true;
     * otherwise the animation is stopped before hiding, so a recycled row does not keep playing.
     * The live_state view is hidden in both cases.
     */
    public void updateAvatarMicState(boolean micUserOnline, boolean isClickable, BaseViewHolder helper, RelativeLayout live_rl, WorldDynamicBean item, ImageView halo) {

        helper.setImageResource(R.id.circle_shadow, R.drawable.bg_circle_dynamic_didi);
        SVGARVImageView svgaMic = helper.getView(R.id.svga_mic);
        if (micUserOnline) {
            helper.setGone(R.id.svga_mic, true);
            helper.setGone(R.id.live_rl, true);
        } else {
            svgaMic.stopAnimation();

            helper.setGone(R.id.svga_mic, false);
            helper.setGone(R.id.live_rl, false);

        }

        helper.setGone(R.id.live_state, false);
    }

    /**
     * Label rules: a count of 0 or less shows the placeholder word, 1 to 9999 shows the digits,
     * and 10000 or more goes through formatCount; for example 523 shows "523".
     */
    private void setLikeState(BaseViewHolder helper, int likeCount, boolean isLike,
                              boolean animate) {
        TextView likeTv = helper.getView(R.id.tv_like);
        String content;
        if (likeCount <= 0) {
            content = "点赞";
        } else if (likeCount >= 10000) {
            content = formatCount(likeCount);
        } else {
            content = String.valueOf(likeCount);
        }
        likeTv.setText(content);

        ImageView anim = helper.getView(R.id.iv_like_anim);
        if (isLike) {
            if (animate) {
                // stop() comes before start() because AnimationDrawable.start() does nothing while
                // already running, so the animation restarts from its first frame.
                AnimationDrawable animationDrawable = (AnimationDrawable) (context.getResources().getDrawable(R.drawable.anim_list_dy_like));
                anim.setImageDrawable(animationDrawable);
                animationDrawable.stop();
                animationDrawable.start();
            } else {
                // Without animation the liked state shows a single fixed frame, the same image the
                // animation would stop on.
                anim.setImageResource(R.drawable.icon_dy_list_like_00013);

            }

            helper.setImageResource(R.id.iv_like_pic, R.drawable.icon_fresh_event_like);
        } else {
            anim.setImageResource(R.drawable.icon_dy_list_like_false);
            helper.setImageResource(R.id.iv_like_pic, R.drawable.icon_fresh_event_unlike);
        }
    }

    /**
     * Uses the same three-way label rule as setLikeState, with its own placeholder word for zero.
     */
    private void setFlowerState(BaseViewHolder helper, int flowerCount, boolean isFlower) {
        TextView flowerTv = helper.getView(R.id.tv_flower);
        String content;
        if (flowerCount <= 0) {
            content = "送花";
        } else if (flowerCount >= 10000) {
            content = formatCount(flowerCount);
        } else {
            content = String.valueOf(flowerCount);
        }
        flowerTv.setText(content);

        if (isFlower) {
            helper.setImageResource(R.id.iv_flower, R.drawable.icon_fresh_event_flower);
        } else {
            helper.setImageResource(R.id.iv_flower, R.drawable.icon_fresh_event_unflower);
        }

    }

    private void setCommentCount(BaseViewHolder helper, int commentCount) {
        TextView commentTv = helper.getView(R.id.tv_comment);
        String content;
        if (commentCount <= 0) {
            content = "评论";
        } else if (commentCount >= 10000) {
            content = formatCount(commentCount);
        } else {
            content = String.valueOf(commentCount);
        }
        commentTv.setText(content);
    }


    /**
     * Scales to thousands and appends "k": 12345 becomes 12.345 before
     * NumberFormatUtil.formatDouble decides the digits shown.
     */
    public String formatCount(int count) {
        double n = count / 1000.0;
        return NumberFormatUtil.formatDouble(n) + "k";
    }


    /**
     * Flowering one's own post opens the detail screen with an extra true flag instead of sending.
     * For others, the confirm dialog appears only while DemoCache has no saved confirmation;
     * otherwise the flower is sent at once.
     */
    private void onFlowerClick(BaseViewHolder helper, WorldDynamicBean item, LinearLayout flowerLayout) {
        if (item.getUid() == AuthModel.get().getCurrentUid()) {
            DynamicDetailActivity.start(context, item.getDynamicId(), item.getWorldId(),
                    helper.getAdapterPosition(), false,
                    6, true);
            return;
        }
        pendingDynamicId = item.getDynamicId();

        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_FLOWERS,
                "新鲜事页面_送花");

        if (!DemoCache.getSendFlowerConfirmInfo()) {
            BaseMvpActivity activity = (BaseMvpActivity) context;
            // The progress dialog covers the wallet request; both the success and error paths
            // dismiss it.
            activity.getDialogManager().showProgressDialog(activity, "正在加载..");
            PayModel.get().getWalletInfo()
                    .compose(RxHelper.bindContext(mContext))
                    .subscribe(new BeanObserver<WalletInfo>() {
                        @Override
                        public void onSuccess(WalletInfo walletInfo) {
                            showFlowerConfirm(walletInfo);
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            activity.getDialogManager().dismissDialog();
                        }

                        public void showFlowerConfirm(WalletInfo walletInfo) {
                            activity.getDialogManager().dismissDialog();
                            // The wallet gold amount is narrowed to int before it is handed to the
                            // dialog.
                            SendFlowerDialogHelper.show((BaseMvpActivity) context, 1
                                    , (int) walletInfo.getGoldNum(), new SendFlowerDialogHelper.Callback() {
                                        @Override
                                        public void onSendFlower(boolean isConfirmed) {
                                            // Choosing a flower saves the checkbox choice right
                                            // away, before the send result is known, unlike the
                                            // gift path.
                                            DemoCache.saveSendFlowerConfirmInfo(isConfirmed);
                                            sendFlower2(item.getDynamicId(), item, helper);
                                        }

                                        @Override
                                        public void onSendGift(boolean isConfirmed) {
                                            sendFlowerConfirmed = isConfirmed;
                                            ((BaseMvpActivity) context).getDialogManager().dismissDialog();
                                            if (giftDialog == null) {
                                                giftDialog = new GiftDialog(context, item.getUid(), false);
                                            } else {
                                                giftDialog.refresh();
                                            }

                                            OnGiftDialogBtnClickListenerWrapper listener = new OnGiftDialogBtnClickListenerWrapper(context) {
                                                @SuppressLint("CheckResult")
                                                @Override
                                                public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> targetMembers, int num, String via,
                                                                               boolean isPkGift, boolean isCombo, GiftDialog.SendCallback sendCallback) {

                                                    // PK gifts skip the noble check; other gifts need
                                                    // GiftModel's approval, or the noble upsell dialog
                                                    // is shown instead.
                                                    boolean canUseGift = isPkGift || GiftModel.get().canUseNobleGiftOrNot(giftInfo);
                                                    if (canUseGift) {
                                                        // Only the first target member receives the gift,
                                                        // and it is tied to pendingDynamicId from the most
                                                        // recent flower tap.
                                                        GiftModel.get().sendDynamicGift(giftInfo.getGiftId(), targetMembers.get(0).getUid(), num, via,isPkGift,pendingDynamicId)
                                                                .compose(RxHelper.bindContext(context))
                                                                .doOnError(throwable -> {
                                                                    if (sendCallback != null) {
                                                                        sendCallback.onFailure();
                                                                    }
                                                                    if (!(throwable instanceof BalanceNotEnoughExeption)) {
                                                                        ToastUtils.show(throwable.getMessage());
                                                                    }
                                                                })
                                                                .flatMap(serviceResult -> GiftToolbox.sendGiftPrivateChatMessage(serviceResult.getData()))
                                                                .subscribe(imMessage -> {
                                                                    MessageListPanelHelper.getInstance().notifyAddMessage(imMessage);
                                                                    if (sendCallback != null) {
                                                                        sendCallback.onSuccess();
                                                                    }
                                                                    ToastUtils.show("发送礼物成功");

                                                                    if(giftDialog!=null&& giftDialog.getDynamicBean()!=null){
                                                                        // The flower count grows by gold price times
                                                                        // quantity: price 10 sent 3 times adds 30. The whole
                                                                        // list is redrawn because this callback does not
                                                                        // track the row position.
                                                                        giftDialog.getDynamicBean().setFlowerCount(giftDialog.getDynamicBean().getFlowerCount()+giftInfo.getGoldPrice()*num);
                                                                        giftDialog.getDynamicBean().setFlower(true);
                                                                        notifyDataSetChanged();
                                                                    }
                                                                    // The confirm choice is persisted only after a
                                                                    // successful gift send.
                                                                    DemoCache.saveSendFlowerConfirmInfo(sendFlowerConfirmed);

                                                                });
                                                    } else {
                                                        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                                                        // Defaults to noble level 0 when there is no cached
                                                        // user or noble info.
                                                        int nobleLevel = 0;
                                                        if (userInfo != null && userInfo.getNobleInfo() != null) {
                                                            nobleLevel = userInfo.getNobleInfo().getLevel();
                                                        }
                                                        NobleGiftDialog nobleGiftDialog = new NobleGiftDialog(mContext, nobleLevel, giftInfo.getLevel(), "送该礼物");
                                                        nobleGiftDialog.show();
                                                        sendCallback.onFailure();
                                                    }
                                                    // The gift dialog closes right after the tap in both
                                                    // branches, without waiting for the network result.
                                                    if (giftDialog != null) {
                                                        giftDialog.dismiss();
                                                    }

                                                }
                                            };
                                            // The listener is replaced on every open so it
                                            // captures the current item and helper rather than
                                            // those of an earlier row.
                                            giftDialog.setListener(listener);
                                            giftDialog.setDynamicBean(item);
                                            giftDialog.show();

                                        }
                                    });
                        }
                    });

        } else {
            sendFlower2(item.getDynamicId(), item, helper);
        }
    }

    /**
     * The subscription is not added to compositeDisposable, so holder or adapter detach does not
     * cancel it; it is bound only through RxHelper.bindContext. On success the bean gains one
     * flower and its row is redrawn; on error only a toast is shown.
     */
    private void sendFlower2(long dynamicId, WorldDynamicBean bean, BaseViewHolder helper) {
        DynamicModel.get().sendFlower(dynamicId)
                .compose(RxHelper.bindContext(context))
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        handleSendFlowerSuccess(s);
                    }

                    public void handleSendFlowerSuccess(String response) {
                        bean.setFlower(true);
                        bean.setFlowerCount(bean.getFlowerCount() + 1);
                        notifyItemChanged(helper.getAdapterPosition());
                        ToastUtils.show("送花成功");

                        ((BaseMvpActivity) context).getDialogManager().dismissDialog();
                    }


                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("送花失败：" + e.getMessage());
                    }
                });
    }

    /**
     * The location text is set even when it will be hidden; hasLocation alone decides visibility.
     */
    private void setLocationText(BaseViewHolder helper, boolean hasLocation, String location) {
        helper.setText(R.id.location_city, location);
        helper.setGone(R.id.location_city, hasLocation);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Unregisters the event subscriber and disposes all tracked room lookups; after dispose,
        // re-attaching this adapter leaves new lookups disposed as soon as they subscribe.
        super.onDetachedFromRecyclerView(recyclerView);

        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public void releaseHolder(@NonNull BaseViewHolder holder) {
        // Calls super directly, because calling this class's onViewDetachedFromWindow would route
        // back here and recurse.
        super.onViewDetachedFromWindow(holder);
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Lets the host unregister early; onDetachedFromRecyclerView unregisters as well.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Registration is tied to attach so that detail-screen results reach the list only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread. clickedPosition includes headers, so with 1 header and
     * clickedPosition 5, data index 4 is read. The dynamic-id match keeps a stale position from
     * overwriting a different item after the list changes; clickedPosition is not reset, so later
     * events are checked against the same row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnDeTailBackToList(ActionForDyDetailEvent event) {
        if (clickedPosition == -1) return;
        try {
            WorldDynamicBean worldDynamicBean = null;
            if (getData() != null) {
                // BaseQuickAdapter.getItem returns null for an out-of-range index, which the
                // condition below rejects.
                worldDynamicBean = getItem((getHeaderLayoutCount() > 0 ? clickedPosition - getHeaderLayoutCount() : clickedPosition));

            }
            if (event != null && event.getWorldDynamicBean() != null && clickedPosition != -1 && getData() != null && clickedPosition - getHeaderLayoutCount() < getData().size()
                    && worldDynamicBean != null && worldDynamicBean.getDynamicId() == event.getWorldDynamicBean().getDynamicId()) {
                WorldDynamicBean item = worldDynamicBean;
                item.setFlower(event.getWorldDynamicBean().isFlower());
                item.setFlowerCount(event.getWorldDynamicBean().getFlowerCount());
                item.setLikeCount(event.getWorldDynamicBean().getLikeCount());
                item.setLike(event.getWorldDynamicBean().isLike());
                item.setCommentCount(event.getWorldDynamicBean().getCommentCount());
                // The redraw uses the header-inclusive adapter position, not the data index used
                // to fetch the item.
                notifyItemChanged(clickedPosition);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }


}
