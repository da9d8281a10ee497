/*
 * Shows a bottom-sheet profile card for one user id. When the caller passes room menu items, it
 * also shows rows of room actions: those items plus others chosen from the current room state and
 * the viewer's role. onCreate binds the views, builds the menu rows and subscribes to the shared
 * chat-room event stream. It then requests the follow state and the user record; the record fills
 * the card and can add a room-entry button. Subscriptions go into one CompositeDisposable that is
 * disposed and nulled on detach, so later callbacks check it for null. Menu actions call room,
 * mic, countdown and gift-value models, and most dismiss the card after firing.
 */
package com.dratavan.erban.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.dialog.UpMicDialog;
import com.dratavan.erban.avroom.permission.RoomPermissionManager;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.countdown.CountDownModel;
import com.dratavan.xchat_android_core.countdown.bean.CountDownBean;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.kick.KickModel;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.giftvalue.bean.RoomGiftValue;
import com.dratavan.xchat_android_core.room.giftvalue.helper.GiftValueModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.model.SuperAdminModel;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.union.UnionMemberVo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_library.utils.DateUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p> 展示用户资料 Dialog。
 */

public class UserInfoDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Profile being shown. It is compared with the logged-in uid for isSelf and used for every
     * lookup, mute, kick and gift-value clear below.
     */
    private long userId;
    /**
     * Stays null until the server lookup in onCreate succeeds. onFollowClick returns while it is
     * null, and upMicItem may pass it on as null.
     */
    private UserInfo userInfo;
    /**
     * Fixed at construction. When true, the follow button is not wired, no room-entry button is
     * kept, and the family label text is rewritten in loadPraiseState.
     */
    private boolean isSelf;
    private FlexboxLayout topContainer;
    private LinearLayout bottomContainer;
    private UserAvatarWithHeadDressView avatarView;
    private ImageView avatarBgView;
    private ImageView badgeView;
    private TextView nickView;
    private TextView sexView;
    private TextView constellationView;
    private TextView locationView;
    private TextView descView;
    private TextView erbanIdView;
    private TextView fansView;
    private View officialView;
    private AppCompatImageView goodNumberView;
    private AppCompatImageView levelView;
    private AppCompatImageView charmView;
    private TextView familyLabelView;
    private TextView familyNameView;
    private View followView;
    /**
     * Items supplied by the caller. When null or empty, initMenu hides the top row and never calls
     * buildMenuItems, so role-based items need a non-empty caller list to appear.
     */
    private List<RoomMenuItem> menuItems;
    /**
     * Follow state. loadPraiseState sets it, and onFollowResult and onUnfollowResult change it;
     * refreshFollowButton draws the button from it.
     */
    private boolean isPraised;
    /**
     * URL last loaded into avatarBgView, taken from either the avatar or the noble card
     * background, so bindAvatarAndNoble does not reload the same image.
     */
    private String lastAvatarUrl;
    /**
     * Go-room item held back by initMenu. Its view is inflated only after the room lookup in
     * bindUserInfo confirms this user has a room.
     */
    private RoomMenuItem roomEntryItem;
    private Context context;
    /**
     * Top-row view whose title equals one of the two screen-ban strings; room events 64 and 63
     * rewrite its label, icon and click action.
     */
    private View screenMuteItemView;
    /**
     * Created in onCreate and set to null in onDetachedFromWindow; callbacks that may run after
     * detach check it for null before adding.
     */
    private CompositeDisposable disposables;
    private View beautifulLineView;
    private AppCompatImageView unionIconView;
    private HomePartyModel homePartyModel;
    private SuperAdminModel superAdminModel;

    public UserInfoDialog(Context context, long userId) {
        this(context, userId, null, false);
    }

    public UserInfoDialog(Context context, long userId,
                          List<RoomMenuItem> menuItems, boolean allowInviteUpMic) {
        // Both constructors end here, and the single-argument form passes no menu items, so that
        // card shows only the profile.
        super(context, R.style.ErbanBottomSheetDialogBlack);
        this.context = context;
        this.userId = userId;
        this.menuItems = menuItems;
        // Computed once. A later change of the logged-in account does not update it while the
        // dialog exists.
        this.isSelf = this.userId == AuthModel.get().getCurrentUid();
        this.homePartyModel = new HomePartyModel();
        this.superAdminModel = new SuperAdminModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the subscriptions below, which add their disposables to it.
        disposables = new CompositeDisposable();

        setContentView(R.layout.dialog_user_info);
        setCanceledOnTouchOutside(true);
        // The window is stretched to full screen. Taps outside the sheet then land on
        // layout_userinfo, whose click handler dismisses the card.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        topContainer = findViewById(R.id.ll_top_views);
        bottomContainer = findViewById(R.id.ll_bottom_views);
        View closeImage = findViewById(R.id.close_image);
        avatarView = findViewById(R.id.avatar);
        avatarBgView = findViewById(R.id.iv_avatar_bg);
        nickView = findViewById(R.id.nick);
        erbanIdView = findViewById(R.id.tv_erban_id);
        sexView = findViewById(R.id.tv_sex);
        constellationView = findViewById(R.id.tv_constellation);
        locationView = findViewById(R.id.tv_location);
        descView = findViewById(R.id.tv_user_desc);
        fansView = findViewById(R.id.fans_number);
        badgeView = findViewById(R.id.iv_badge);
        officialView = findViewById(R.id.iv_user_official);
        goodNumberView = findViewById(R.id.iv_good_number);
        levelView = findViewById(R.id.iv_user_level);
        charmView = findViewById(R.id.iv_user_charm);
        familyLabelView = findViewById(R.id.tv_family_name_label);
        familyNameView = findViewById(R.id.tv_family_name);
        beautifulLineView = findViewById(R.id.beautiful_line);
        unionIconView = findViewById(R.id.iv_union_icon);

        avatarView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        findViewById(R.id.layout_userinfo).setOnClickListener(this);
        // Runs before loadPraiseState, so followView already exists when the praise result arrives
        // and the callback can wire the button.
        initMenu();

        // 监听房间事件回调。
        io.reactivex.disposables.Disposable disposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(this::handleRoomEvent);
        disposables.add(disposable);
        // Starts the follow-state query only for other users; for the user's own card it just
        // edits the family label.
        loadPraiseState();

        // 请求用户信息。
        UserModel.get().getUserInfoFromServer(userId).subscribe(new SingleObserver<UserInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Tracking the request lets dispose on detach drop a late response, so
                // bindUserInfo never touches a closed card.
                disposables.add(d);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            @Override
            public void onError(Throwable e) {
                // Only logged. The card keeps its layout defaults, and the room-entry button never
                // appears because bindUserInfo does not run.
                Logger.e("UserInfoDialog request userInfo onError, error=" + e.getMessage());
            }

            private void handleUserInfo(UserInfo info) {
                // Stored before binding so onFollowClick and upMicItem can read it afterwards.
                userInfo = info;
                bindUserInfo();
            }
        });
    }

    // 加载默认关注
    private void loadPraiseState() {
        // The own card needs no follow query. Instead the literal "TA" in the family label is
        // replaced with "我" in whatever text the layout set.
        if (isSelf) {
            this.familyLabelView.setText(this.familyLabelView.getText().toString().replace("TA", "我"));
        } else {
            io.reactivex.disposables.Disposable disposable = PraiseModel.get().isPraised(userId)
                    .subscribe(praised -> {
                        // Stored even when no follow button exists, so a button built later still
                        // starts from the true state.
                        isPraised = praised;
                        // Without a follow item, for example when the caller passed no menu items,
                        // nothing else is done.
                        if (followView == null) return;

                        refreshFollowButton();
                        // The listener is attached only once the state is known, so taps on the
                        // follow button before the query returns do nothing.
                        followView.setOnClickListener(v -> onFollowClick());
                    });
            disposables.add(disposable);
        }
    }

    /**
     * Redraws the follow button from isPraised: the followed state uses the already_attention
     * text, the first color and a hidden icon; the not-followed state uses the attention text, the
     * second color and a visible icon.
     */
    private void refreshFollowButton() {
        if (followView == null) return;
        TextView textView = followView.findViewById(R.id.text);
        textView.setTextColor(Color.parseColor(isPraised ? "#CCCCCC" : "#FF7DBD"));
        textView.setText(context.getResources().getString(isPraised ? R.string.already_attention : R.string.attention));

        ImageView image = followView.findViewById(R.id.image);
        // Resource id 0 clears the image; the GONE visibility below also hides it.
        image.setImageResource(isPraised ? 0 : R.mipmap.ic_attention_out_dialog);
        if (isPraised) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the top row (position 0) and bottom row (position 2) from the caller items plus
     * buildMenuItems. Other positions are skipped. Each non-special item's click runs its listener
     * and dismisses unless keepDialog is set.
     */
    private void initMenu() {
        // The bottom container is left as the layout defines it here, and no role-based items are
        // computed.
        if (ListUtils.isListEmpty(menuItems)) {
            topContainer.setVisibility(View.GONE);
            return;
        }
        topContainer.setVisibility(View.VISIBLE);
        topContainer.setOnClickListener(this);
        // Both rows are cleared first so their children come only from this pass.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        // Copying keeps the caller's list unchanged; role-based items are appended after the
        // caller's items.
        List<RoomMenuItem> menuItems = new ArrayList<>(this.menuItems);
        menuItems.addAll(buildMenuItems(userId));
        List<View> bottomViews = new ArrayList<>();
        // Walks the list from the end. Top-row views are added in reverse, so items A, B, C show
        // as C, B, A. Bottom views are collected reversed and reversed again in addBottomViews, so
        // they keep list order.
        for (int index = menuItems.size() - 1; index >= 0; index--) {
            RoomMenuItem menuItem = menuItems.get(index);
            if (menuItem.position == 0) {
                // 加在最上面一行
                View itemView = LayoutInflater.from(getContext()).inflate(menuItem.layoutId, topContainer, false);
                // Five cells share the screen width minus 20dp on each side. For example, a 1080px
                // screen at density 3 gives (1080 - 60 * 2) / 5 = 192px per cell.
                itemView.getLayoutParams().width = (ScreenUtil2.getScreenWidth(context) - DensityUtils.dpToPx(context, 20) * 2) / 5;
                TextView textView = itemView.findViewById(R.id.text);
                textView.setText(menuItem.title);
                ImageView image = itemView.findViewById(R.id.image);
                if (menuItem.iconRes != 0) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(menuItem.iconRes);
                } else {
                    image.setVisibility(View.GONE);
                }
                // The go-room item is never added here. It is held only for other users, and
                // bindUserInfo adds its view once a room is found.
                if (menuItem.isGoRoom) {
                    if (!isSelf) {
                        roomEntryItem = menuItem;
                    }
                } else {
                    itemView.setOnClickListener(v -> {
                        menuItem.listener.onClick();
                        // Items flagged keepDialog leave the card open after their action.
                        if (!menuItem.keepDialog) dismiss();
                    });
                    topContainer.addView(itemView);
                }
                // The mute item is found by comparing its title with both ban strings, so the
                // event handler can later swap between the two states.
                if (TextUtils.equals(menuItem.title, BasicConfig.INSTANCE.getAppContext().getString(R.string.set_screen_ban))
                        || TextUtils.equals(menuItem.title, BasicConfig.INSTANCE.getAppContext().getString(R.string.set_screen_not_ban))) {
                    screenMuteItemView = itemView;
                }
            } else if (menuItem.position == 2) {
                // 加在最下面一行
                View itemView = LayoutInflater.from(getContext()).inflate(menuItem.layoutId, bottomContainer, false);
                TextView textView = itemView.findViewById(R.id.text);
                textView.setText(menuItem.title);
                ImageView image = itemView.findViewById(R.id.image);
                if (menuItem.iconRes != 0) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(menuItem.iconRes);
                } else {
                    image.setVisibility(View.GONE);
                }
                // The follow item gets no click listener here. For other users it becomes
                // followView and is wired in loadPraiseState; on the user's own card it is still
                // shown, but with no listener.
                if (menuItem.isFollow) {
                    if (!isSelf) {
                        // 关注按钮
                        followView = itemView;
                        // isPraised still holds its initial false here because the praise query
                        // starts after initMenu; the full redraw happens in the praise callback.
                        textView.setTextColor(Color.parseColor(isPraised ? "#CCCCCC" : "#FF7DBD"));
                    }
                } else {
                    itemView.setOnClickListener(v -> {
                        menuItem.listener.onClick();
                        if (!menuItem.keepDialog) dismiss();
                    });
                }
                bottomViews.add(itemView);
            }
        }
        // An empty bottom list hides the row instead of calling addBottomViews, which reads
        // element 0 when there is only one view.
        if (bottomViews.size() == 0) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            addBottomViews(bottomViews);
        }
        // The top row is hidden when every position-0 item was a go-room item or none existed.
        if (topContainer.getChildCount() == 0) {
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out a non-empty list of bottom views. With two or more, each gets the screen width
     * divided by the count, for example 1080 / 3 = 360px, and a separator line is added after
     * every view except the last shown.
     */
    private void addBottomViews(List<View> bottomViews) {
        if (bottomViews.size() > 1) {
            int width = ScreenUtil2.getScreenWidth(context) / bottomViews.size();
            // Iterating backwards undoes the reversal in initMenu; for a list [B, A], A is added
            // first, then a separator, then B.
            for (int i = bottomViews.size() - 1; i >= 0; i--) {
                View view = bottomViews.get(i);
                ViewGroup.LayoutParams itemParams = view.getLayoutParams();
                itemParams.width = width;
                bottomContainer.addView(view);
                // 除第一个外其余需要单独加分割线
                if (i != 0) {
                    View lineView = new View(context);
                    ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.dp_2),
                            context.getResources().getDimensionPixelOffset(R.dimen.dp_20));
                    lineView.setLayoutParams(lineParams);
                    lineView.setBackgroundResource(R.color.line_color);
                    bottomContainer.addView(lineView);
                }
            }
        } else {
            // A single view keeps its inflated width and gets no separator.
            bottomContainer.addView(bottomViews.get(0));
        }
    }

    /**
     * Dispatches shared room events by code. Codes 14 and 15 are follow and unfollow results, code
     * 2 is a kick-out, and codes 64 and 63 switch the mute item. All other codes are ignored.
     */
    private void handleRoomEvent(RoomEvent event) {
        // A null event or code 0 is dropped before the switch.
        if (event == null || event.getEvent() == 0) return;

        switch (event.getEvent()) {
            case 14:
                onFollowResult(event.isSuccess());
                break;
            case 15:
                onUnfollowResult(event.isSuccess());
                break;
            case 2:
                onKickOut(event.getReason());
                break;
            // Applies only when a current room exists, the event account string equals this userId
            // and the mute item was found. The item is then shown in its ban state, tied to the
            // current room id.
            case 64:
                RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
                // Returning here ends the handler without touching the item when no room is
                // active.
                if (info == null) return;
                if (TextUtils.equals(event.getAccount(), String.valueOf(userId)) && screenMuteItemView != null) {
                    setScreenMuteItem(true, String.valueOf(info.getRoomId()));
                }
                break;
            // Mirror of code 64: the same checks, but the item is switched to its not-banned
            // state.
            case 63:
                info = AvRoomDataManager.get().mCurrentRoomInfo;
                if (info == null) return;
                if (TextUtils.equals(event.getAccount(), String.valueOf(userId)) && screenMuteItemView != null) {
                    setScreenMuteItem(false, String.valueOf(info.getRoomId()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the mute item's text and icon from isMute and replaces its click listener. The new
     * listener captures this roomId and isMute, so each event redefines what the next tap sends to
     * the SDK.
     */
    private void setScreenMuteItem(boolean isMute, String roomId) {
        TextView textView = screenMuteItemView.findViewById(R.id.text);
        ImageView image = screenMuteItemView.findViewById(R.id.image);
        String text = BasicConfig.INSTANCE.getAppContext().getString(isMute ? R.string.set_screen_ban : R.string.set_screen_not_ban);
        int imageRes = isMute ? R.mipmap.ic_screen_untalk : R.mipmap.ic_screen_talk;
        textView.setText(text);
        image.setImageResource(imageRes);
        screenMuteItemView.setOnClickListener(v -> {
            IMNetEaseManager.get().SetMemberScreenMuteBySdk(roomId, userId, isMute, new HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Success text depends on the isMute value captured when the listener was
                    // bound.
                    ToastUtils.show(isMute ? "禁言成功" : "操作成功");
                }

                @Override
                public void onFail(int code, String error) {
                    // This code gets its own message. Any other failure shows the error text and
                    // code joined by a comma.
                    if (code == 200100013) {
                        ToastUtils.show("该用户已离开房间");
                    } else {
                        ToastUtils.show(error + "," + code);
                    }
                }
            });
        });
    }

    /**
     * Only the CHAT_ROOM_INVALID reason closes the card; every other kick-out reason, and a null
     * event, leave it open.
     */
    private void onKickOut(ChatRoomKickOutEvent kickOutEvent) {
        if (kickOutEvent == null) return;

        if (kickOutEvent.getReason() == ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            dismiss();
        }
    }

    /**
     * Fills the card from userInfo. It must run after the lookup has stored it, and it returns at
     * once when userInfo is null.
     */
    private void bindUserInfo() {
        if (userInfo == null) return;

        // The official check comes first, so an official account that is also new shows only the
        // official sign.
        if (userInfo.isOfficial()) {
            officialView.setVisibility(View.VISIBLE);
            officialView.setBackgroundResource(R.mipmap.icon_type_sign_2);
        } else if (userInfo.isNewUser()) {
            officialView.setVisibility(View.VISIBLE);
            officialView.setBackgroundResource(R.mipmap.icon_type_sign_1);
        } else {
            officialView.setVisibility(View.GONE);
        }

        goodNumberView.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);

        avatarView.loadAvatar(userInfo.getAvatar());

        nickView.setText(InvisibleCharUtil.replaceInvisible(userInfo.getNick()));
        erbanIdView.setText("ID：" + userInfo.getErbanNo());

        // The selected state is set for every gender value except 1, and the text is the age, not
        // the gender.
        sexView.setSelected(userInfo.getGender() != 1);
        sexView.setText(String.valueOf(userInfo.getAge()));

        UserInfo.Location location = userInfo.getUserExpand();
        // A city is shown only when the expand data exists, the city name is non-empty and its
        // show flag is on; otherwise the view is hidden.
        if (location != null && !TextUtils.isEmpty(location.getCityName()) && location.isShowLocation()) {
            locationView.setText(location.getCityName());
        } else {
            locationView.setVisibility(View.GONE);
        }

        // An empty or null description falls back to a fixed greeting text.
        descView.setText(TextUtils.isEmpty(userInfo.getUserDesc()) ? "萌新一枚，欢迎你找我聊天~" : userInfo.getUserDesc());

        // The birth value is used as epoch milliseconds for the Date. A null constellation hides
        // the view; otherwise it is shown with the text.
        String constellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
        if (constellation == null) {
            constellationView.setVisibility(View.GONE);
        } else {
            constellationView.setText(constellation);
            constellationView.setVisibility(View.VISIBLE);
        }

        // Negative fan counts are shown as zero, so -1 displays as "粉丝：0".
        fansView.setText("粉丝：" + (userInfo.getFansNum() >= 0 ? userInfo.getFansNum() : 0));

        // The family name is fetched only when the id is neither "0" nor empty and market checking
        // is off. A null id fails the isEmpty test and gets the empty-family text.
        if (!"0".equals(userInfo.getFamilyId())
                && !TextUtils.isEmpty(userInfo.getFamilyId())
                && !MarketVerifyModel.get().isMarketChecking()) {
            loadFamilyName(userInfo.getFamilyId());
        } else {
            familyNameView.setText(context.getResources().getString(R.string.empty_family_text));
        }
        UserLevelVo level = userInfo.getUserLevelVo();
        // This first visibility is replaced below whenever level data exists; the charm badge is
        // always hidden.
        levelView.setVisibility(level == null ? View.GONE : View.VISIBLE);
        charmView.setVisibility(View.GONE);
        if (level != null) {
            // With level data present, the badge depends only on whether an experience image URL
            // exists, and the image is loaded only then.
            levelView.setVisibility(!TextUtils.isEmpty(level.getExperUrl()) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(level.getExperUrl()))
                ImageLoader.loadImage(context, level.getExperUrl(), levelView);
        }

        // Safe to call here only because userInfo was null-checked at the top of this method.
        bindAvatarAndNoble();

        // 绑定公会信息
        UnionMemberVo unionMemberVo = userInfo.getUnionMemberVo();
        // Role 1 uses the union picture: type 2 binds it in the plain style and type 3 in the
        // high-quality style. Other roles use the member picture: tag 1 is high-quality and tag 2
        // plain. Any other type or tag leaves the views unchanged.
        if (unionMemberVo != null) {
            if (1 == unionMemberVo.getRole()) {
                if (2 == unionMemberVo.getType()) {
                    bindUnionIcon(unionMemberVo.getUnionPicUrl(), false);
                } else if (3 == unionMemberVo.getType()) {
                    bindUnionIcon(unionMemberVo.getUnionPicUrl(), true);
                }
            } else {
                switch (unionMemberVo.getTag()) {
                    case 1:
                        bindUnionIcon(unionMemberVo.getPicUrl(), true);
                        break;
                    case 2:
                        bindUnionIcon(unionMemberVo.getPicUrl(), false);
                        break;
                }
            }
        }

        // Runs only when initMenu kept a go-room item, which needs a caller menu and a card for
        // another user.
        if (roomEntryItem != null) {
            AvRoomModel.get()
                    .getUserRoom(userInfo.getUid())
                    .subscribe(new SingleObserver<RoomResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked so dispose on detach drops the response instead of inflating
                            // into a closed card.
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(RoomResult roomResult) {
                            handleRoomResult(roomResult);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast("获取用户房间信息异常。");
                        }

                        private void handleRoomResult(RoomResult result) {
                            // A failed result shows the server message and adds no button.
                            if (!result.isSuccess()) {
                                ToastUtils.showToast(result.getMessage());
                                return;
                            }
                            // No data, or a room owner uid of 0, means the user has no room to
                            // enter.
                            if (result.getData() == null || result.getData().getUid() == 0) {
                                return;
                            }
                            // The cell width is the full screen width over five, without the 20dp
                            // side margins that initMenu subtracts for the other top cells.
                            int width = ScreenUtil2.getScreenWidth(context) / 5;
                            View view = LayoutInflater.from(getContext())
                                    .inflate(roomEntryItem.layoutId, topContainer, false);
                            view.getLayoutParams().width = width;
                            TextView textView = view.findViewById(R.id.text);
                            textView.setText(roomEntryItem.title);
                            ImageView image = view.findViewById(R.id.image);
                            image.setImageResource(roomEntryItem.iconRes);
                            // Opens the room with the uid from the lookup result; the card itself
                            // stays open.
                            view.setOnClickListener(v -> {
                                AVRoomActivity.start(context, result.getData().getUid());
                            });
                            // Appended after the other top cells. It keeps the row's current
                            // visibility, which initMenu set.
                            topContainer.addView(view);
                        }
                    });
        }
    }

    /**
     * The plain style (isHighQuality false) recolors the nick and id and shows the decorative
     * line. The icon is loaded and shown only for a non-empty URL, so an empty URL leaves the icon
     * view as it was.
     */
    private void bindUnionIcon(String url, boolean isHighQuality) {
        if (!isHighQuality) {
            nickView.setTextColor(context.getResources().getColor(R.color.color_FFE55C));
            erbanIdView.setTextColor(context.getResources().getColor(R.color.color_FFE55C_t80));
            beautifulLineView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(context, url, unionIconView);
            unionIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the family summary and writes its name into familyNameView; errors show a toast and
     * leave the current text.
     */
    private void loadFamilyName(String familyId) {
        FamilyModel.Instance().loadFamilySimpleInfo(familyId)
                .subscribe(new SingleObserver<FamilyInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so a late response is dropped after detach.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FamilyInfo familyInfo) {
                        handleFamilyInfo(familyInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(e.getMessage());
                    }

                    private void handleFamilyInfo(FamilyInfo info) {
                        familyNameView.setText(info.getFamilyName());
                    }
                });
    }

    /**
     * Applies decorations in priority order. A user headwear effect wins over a noble headwear.
     * The noble card background, when present, replaces the avatar as the header background.
     * lastAvatarUrl prevents reloading a background URL that is already shown.
     */
    private void bindAvatarAndNoble() {
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        boolean hasHeadWear = false;
        HeadWearInfo headWearInfo = userInfo.getUserHeadwear();
        // A headwear needs a non-empty effect; hasHeadWear then keeps the noble headwear below
        // from overwriting it.
        if (headWearInfo != null && !TextUtils.isEmpty(headWearInfo.getEffect())) {
            avatarView.loadHeadWear(headWearInfo.getEffect(), true);
            hasHeadWear = true;
        }

        if (nobleInfo == null) {
            // Example: lastAvatarUrl is null on the first bind, so the avatar loads and its URL is
            // stored; a later bind with the same avatar URL skips the load.
            if (TextUtils.isEmpty(lastAvatarUrl) || !lastAvatarUrl.equals(userInfo.getAvatar())) {
                lastAvatarUrl = userInfo.getAvatar();
                ImageLoader.loadBackground(context, userInfo.getAvatar(), avatarBgView);
            }
            // Without noble info there is no badge, noble headwear or card background to apply.
            return;
        }
        // The badge view is made visible only when a badge exists; otherwise its visibility is
        // left unchanged.
        if (!TextUtils.isEmpty(nobleInfo.getBadge())) {
            badgeView.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleInfo.getBadge(), badgeView);
        }
        if (!TextUtils.isEmpty(nobleInfo.getHeadWear()) && !hasHeadWear) {
            avatarView.loadHeadWear(nobleInfo.getHeadWear(), false);
        }
        if (TextUtils.isEmpty(nobleInfo.getCardBg())) {
            if (TextUtils.isEmpty(lastAvatarUrl) || !lastAvatarUrl.equals(userInfo.getAvatar())) {
                lastAvatarUrl = userInfo.getAvatar();
                ImageLoader.loadBackground(context, userInfo.getAvatar(), avatarBgView);
            }
        } else {
            // The card background is compared with the same lastAvatarUrl field, so switching
            // between the avatar and the card background always reloads.
            if (TextUtils.isEmpty(lastAvatarUrl) || !lastAvatarUrl.equals(nobleInfo.getCardBg())) {
                lastAvatarUrl = nobleInfo.getCardBg();
                // The third argument is a drawable resource that NobleUtil receives along with the
                // card background.
                NobleUtil.loadResource(nobleInfo.getCardBg(), avatarBgView, R.drawable.bg_user_info_dialog_top);
            }
        }
    }

    /**
     * Disposing ends the event subscription and any pending lookups tracked in disposables.
     * Nulling the field lets later callbacks see that the card is gone and skip adding new
     * subscriptions.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * Handles the views registered with this listener in onCreate and initMenu. The avatar opens
     * the full profile page, and the close button, backdrop and top-row background only dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // The statistics event is recorded before navigating.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_CARD_HOMEPAGE, "房间_资料卡_主页");
                UserInfoActivity.Launcher.start(context, userId);
                dismiss();
                break;
            case R.id.close_image:
            case R.id.layout_userinfo:
            // Taps on the top container outside any menu cell close the card.
            case R.id.ll_top_views:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Records the follow statistic for every tap once userInfo is loaded, then continues only when
     * not yet following. Because of that guard, the praise call always asks to follow, with
     * !isPraised equal to true.
     */
    private void onFollowClick() {
        if (userInfo == null) return;
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_CARD_FOLLOW, "房间_资料卡_关注");
        if (this.isPraised) return;
        PraiseModel.get()
                .praise(userInfo.getUid(), !isPraised)
                .subscribe(new BeanObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        handlePraiseResult(s);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        ToastUtils.show(error);
                    }

                    // isPraised is still false when the response arrives, so the follow branch is
                    // the one that runs.
                    private void handlePraiseResult(String s) {
                        if (!isPraised) {
                            onFollowResult(true);
                        } else {
                            onUnfollowResult(true);
                        }
                    }
                });
    }

    /**
     * Shared by the room event with code 14 and the praise response. On success it sets the state,
     * redraws the button, shows the success toast and refreshes the user record; on failure
     * nothing changes.
     */
    @SuppressLint("CheckResult")
    private void onFollowResult(boolean success) {
        if (success) {
            this.isPraised = true;
            refreshFollowButton();
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext().getResources().getString(R.string.fan_success));
            // Subscribed with no observer, so the refreshed record is neither bound to the card
            // nor tracked by disposables.
            UserModel.get().getUserInfo(userId).subscribe();
        }
    }

    /**
     * Reached through room event 15. It mirrors onFollowResult without a toast.
     */
    private void onUnfollowResult(boolean success) {
        if (success) {
            this.isPraised = false;
            refreshFollowButton();
            UserModel.get().getUserInfo(userId).subscribe();
        }
    }

    /**
     * Builds role-based actions for clickUid in the current room; with no current room it returns
     * an empty list. Room owner, admin or super admin, and ordinary user are handled in that
     * order. Seat actions need a resolved seat, and the order of adds decides the order in the
     * rows.
     */
    private List<RoomMenuItem> buildMenuItems(long clickUid) {
        List<RoomMenuItem> items = new ArrayList<>();

        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return items;
        }

        // Seat lookups below compare this value with Integer.MIN_VALUE before any lock or mute
        // item is built.
        int micPosition = AvRoomDataManager.get().getMicPosition(clickUid);
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        RoomMicInfo roomMicInfo = null;
        // roomMicInfo stays null when no queue entry exists for the seat, and that also suppresses
        // the lock and mute items.
        if (roomQueueInfo != null) {
            roomMicInfo = roomQueueInfo.mRoomMicInfo;
        }

        boolean isMyself;
        isMyself = AuthModel.get().getCurrentUid() == clickUid;

        boolean clickUidIsSuperAdmin = SuperAdminUtil.isSuperAdmin(clickUid);
        boolean clickUidIsOwner = AvRoomDataManager.get().isRoomOwner(clickUid);
        boolean clickUidIsOnMic = AvRoomDataManager.get().isOnMic(clickUid);
        boolean isCurUserRoomAdmin = AvRoomDataManager.get().isRoomAdmin();
        boolean isCurUserSuperAdmin = SuperAdminUtil.isSuperAdmin();

        // Room owner branch. It is checked first, so an owner who is also an admin gets the
        // owner's menu.
        if (AvRoomDataManager.get().isRoomOwner()) {
            // 房主
            if (isMyself) {
                // 房主操作自己
                if (clickUidIsOnMic && AvRoomDataManager.get().isShowGiftValue()) {
                    // An owner viewing their own card gets only the clear-gift-value item, and
                    // only while on mic with gift values shown.
                    items.add(giftValueItem());
                }
            } else {
                // 房主操作别人
                if (clickUidIsOnMic) {
                    // An owner viewing another user gets kick-from-mic plus clear-gift-value when
                    // the user is on mic, or invite-to-mic otherwise.
                    items.add(kickMicItem());
                    if (AvRoomDataManager.get().isShowGiftValue()) {
                        items.add(giftValueItem());
                    }
                } else {
                    items.add(upMicItem());
                }
                // The lock and mute toggles follow the seat's current flags. For example, a locked
                // seat offers unlock and an unlocked seat offers lock.
                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null) {
                    if (roomMicInfo.isMicLock()) {
                        items.add(unlockMicItem(micPosition));
                    } else {
                        items.add(lockMicItem(micPosition));
                    }
                }

                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null) {
                    if (roomMicInfo.isMicMute()) {
                        items.add(openMicItem(micPosition));
                    } else {
                        items.add(closeMicItem(micPosition));
                    }
                }
            }
        } else if (isCurUserRoomAdmin || isCurUserSuperAdmin) {
            // 房间管理员或超级管理员
            if (isMyself) {
                // 管理员操作自己
                if (clickUidIsOnMic) {
                    // The countdown item needs a room helper with its helper switch on and a
                    // countdown switch exactly TRUE; a null countdown switch counts as off.
                    if (AvRoomDataManager.get().mCurrentRoomInfo != null
                            && AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper() != null
                            && AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper().getHelperSwitch()
                            && Boolean.TRUE.equals(AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper().getCountdownSwitch())) {
                        addCountdownItem(clickUid, items);
                    }
                    if (AvRoomDataManager.get().isShowGiftValue()) {
                        items.add(giftValueItem());
                    }
                }
                // An admin viewing their own card also gets lock and mute toggles for their own
                // seat.
                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null) {
                    if (roomMicInfo.isMicLock()) {
                        items.add(unlockMicItem(micPosition));
                    } else {
                        items.add(lockMicItem(micPosition));
                    }
                }

                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null) {
                    if (roomMicInfo.isMicMute()) {
                        items.add(openMicItem(micPosition));
                    } else {
                        items.add(closeMicItem(micPosition));
                    }
                }
                if (clickUidIsOnMic) {
                    // The down-mic item for oneself, which goes through the dragon-ball check in
                    // clearDragonBall.
                    items.add(dragonBallItem());
                }
            } else {
                // 管理员操作别人
                if (clickUidIsOnMic) {
                    // A room admin cannot kick the owner or a super admin. A super admin without
                    // room-admin rights can kick anyone except the owner.
                    if (isCurUserRoomAdmin) {
                        // 管理员不能抱下房主和超级管理员
                        if (!clickUidIsOwner && !clickUidIsSuperAdmin) {
                            items.add(kickMicItem());
                        }
                    } else {
                        // 超级管理可以抱下除房主外的所有用户
                        if (!clickUidIsOwner) {
                            items.add(kickMicItem());
                        }
                    }
                    if (AvRoomDataManager.get().isShowGiftValue()) {
                        items.add(giftValueItem());
                    }
                } else {
                    // 点击的是非在麦的用户
                    if (!clickUidIsOwner) {
                        // The off-mic owner gets no invite, only the clear-gift-value item. A room
                        // admin cannot invite a super admin, while a super admin can invite any
                        // non-owner.
                        if (isCurUserRoomAdmin && !clickUidIsSuperAdmin) {
                            items.add(upMicItem());
                        } else if (isCurUserSuperAdmin) {
                            items.add(upMicItem());
                        }
                    } else {
                        if (AvRoomDataManager.get().isShowGiftValue()) {
                            items.add(giftValueItem());
                        }
                    }
                }

                // The owner's seat is never offered lock or unlock by admins.
                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null && !clickUidIsOwner) {
                    if (roomMicInfo.isMicLock()) {
                        items.add(unlockMicItem(micPosition));
                    } else {
                        items.add(lockMicItem(micPosition));
                    }
                }

                if (micPosition != Integer.MIN_VALUE && roomMicInfo != null && !clickUidIsOwner) {
                    // The mute toggle follows the same rules as inviting: a room admin cannot
                    // toggle a super admin's seat, and a super admin may toggle any non-owner
                    // seat.
                    if (isCurUserRoomAdmin && !clickUidIsSuperAdmin) {
                        if (roomMicInfo.isMicMute()) {
                            items.add(openMicItem(micPosition));
                        } else {
                            items.add(closeMicItem(micPosition));
                        }
                    } else if (isCurUserSuperAdmin) {
                        if (roomMicInfo.isMicMute()) {
                            items.add(openMicItem(micPosition));
                        } else {
                            items.add(closeMicItem(micPosition));
                        }
                    }
                }
            }
        } else {
            // 普通用户
            if (isMyself) {
                // 点自己只有倒计时/下麦
                if (clickUidIsOnMic) {     // 只有自己在麦上,才有以下操作
                    //倒计时
                    if (AvRoomDataManager.get().mCurrentRoomInfo != null
                            && AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper() != null
                            && AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper().getHelperSwitch()
                            && Boolean.TRUE.equals(AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper().getCountdownSwitch())) {
                        // An ordinary user on mic gets the countdown item under the same helper
                        // switches as admins, then the down-mic item.
                        addCountdownItem(clickUid, items);
                    }
                    items.add(dragonBallItem());
                }

            } else {
                // An ordinary user viewing someone else gets no role-based items.
                return items;
            }
        }


        return items;
    }

    /**
     * Offers the cancel-countdown item while a mic countdown is showing and the start item
     * otherwise, each bound to clickUid's seat.
     */
    private void addCountdownItem(long clickUid, List<RoomMenuItem> items) {
        if (AvRoomDataManager.get().isShowingMicroCountDown()) {
            items.add(countdownToggleItem(AvRoomDataManager.get().getMicPosition(clickUid)));
        } else {
            items.add(countdownItem(AvRoomDataManager.get().getMicPosition(clickUid)));
        }
    }

    /**
     * Builds the item that clears this user's gift value. The card is dismissed right after the
     * request is subscribed, and the observer still handles the result afterwards.
     */
    private RoomMenuItem giftValueItem() {
        return RoomMemberMenus.createClearGiftItem(() -> {
            GiftValueModel.get().clearSingleMicValue(userId)
                    .subscribe(new DontWarnObserver<RoomGiftValue>() {
                        @Override
                        public void accept(RoomGiftValue value, String error) {
                            // The parent observer's handling runs first, then the result is
                            // processed here.
                            super.accept(value, error);
                            handleClearResult(value, error);
                        }

                        private void handleClearResult(RoomGiftValue result, String error) {
                            // Errors are shown first. A null value without an error shows nothing.
                            if (error != null) {
                                ToastUtils.show(error);
                                return;
                            }
                            if (result == null) return;
                            ToastUtils.show("清除成功");
                            // The local gift values are updated before the new value is sent to
                            // the room, so the message matches the local state.
                            GiftValueMrg.get().updateRoomGiftValue(result, true);
                            GiftValueMrg.get().sendRoomGiftValueMsg(result);

                            StatisticManager.Instance()
                                    .onEvent(StatisticsProtocol.Event.EVENT_ROOM_CONTRIBUTION_LIST_RESET,
                                            "房间_点击魅力值_重置魅力值");
                        }
                    });
            dismiss();
        });
    }

    /**
     * Builds the leave-mic item. It checks for a running dragon-ball match first, then dismisses
     * the card without waiting for the result.
     */
    private RoomMenuItem dragonBallItem() {
        return RoomMemberMenus.createDownMicItem(() -> {
            clearDragonBall();
            dismiss();
        });
    }

    /**
     * Needs a current room. If a dragon-ball match has started, a confirmation dialog is shown
     * first; on OK the server bar is cleared, then the flag is reset, the dragon result is sent
     * and the user leaves the mic. Otherwise the user leaves at once.
     */
    private void clearDragonBall() {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        if (AvRoomDataManager.get().haveStartDragon) {
            new CommonDialog(context)
                    .showOkCancelDialog("你正在交友匹配中，此操作代表你放弃本局匹配展示，确定进行此操作？", false, new CommonDialog.DialogListener() {
                        @Override
                        public void onOk() {
                            // This chain is not added to disposables, so it still finishes after
                            // the card has closed.
                            DragonBallModel.get().clearDragonBar()
                                    .doOnSuccess(resultInfo -> {
                                        // These steps run in doOnSuccess, so a failed clear skips
                                        // all three and only shows the error toast.
                                        AvRoomDataManager.get().haveStartDragon = false;
                                        sendDragonBallMessage();
                                        downMicWithPrecheck();
                                    })
                                    .subscribe(r -> {
                                    }, e -> ToastUtils.show(e.getMessage()));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            downMicWithPrecheck();
        }
    }

    /**
     * When gift values are shown and permission 2 is limited, a check dialog runs first and calls
     * downMic as its callback; otherwise the user leaves directly.
     */
    private void downMicWithPrecheck() {
        if (AvRoomDataManager.get().isShowGiftValue()
                && RoomPermissionManager.get().isLimited(2)) {
            RoomPermissionManager.get().showCheckDialog(context, null, 2, this::downMic);
        } else {
            downMic();
        }
    }

    /**
     * Always acts on the logged-in user's own seat, not on userId.
     */
    private void downMic() {
        int micPosition = AvRoomDataManager.get().getMicPosition(AuthModel.get().getCurrentUid());
        IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, null);
    }

    /**
     * Sends the dragon result as a face message with type 253. The callback then pushes a code 48
     * event carrying the message onto the shared room stream and adds the message to the message
     * list.
     */
    private void sendDragonBallMessage() {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;
        ChatRoomMessage msg = createFaceMessage(roomInfo, AvRoomDataManager.get().dragons, 253);
        io.reactivex.disposables.Disposable disposable = IMNetEaseManager.get().sendChatRoomMessage(msg, false)
                .subscribe((message, throwable) -> {
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                            .setEvent(48)
                            .setChatRoomMessage(message));
                    IMNetEaseManager.get().addMessages(message);
                });
        // disposables is usually null by now because the card was dismissed before confirmation;
        // the send then runs without being tracked.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Builds a custom room message from the cached login user: one receive entry with face id 40
     * and the given result indexes, inside an attachment built with 25 and the face type. Noble
     * info is attached only when present.
     */
    private ChatRoomMessage createFaceMessage(RoomInfo roomInfo, List<Integer> dragons, int faceType) {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        List<FaceReceiveInfo> faceReceiveInfos = new ArrayList<>();
        FaceReceiveInfo faceReceiveInfo = new FaceReceiveInfo();
        faceReceiveInfo.setNick(userInfo.getNick());
        faceReceiveInfo.setFaceId(40);
        faceReceiveInfo.setUid(userInfo.getUid());
        faceReceiveInfo.setResultIndexes(dragons);
        faceReceiveInfos.add(faceReceiveInfo);
        FaceAttachment attachment = new FaceAttachment(25, faceType);
        attachment.setUid(userInfo.getUid());
        attachment.setFaceReceiveInfos(faceReceiveInfos);
        if (userInfo.getNobleInfo() != null) {
            attachment.setNobleUsers(userInfo.getNobleInfo()); // 设置贵族信息
        }
        return ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), attachment);
    }

    /**
     * Reads the room helper's comma-separated countdown list and shows one action-sheet entry per
     * value. For example, "30,60" gives two entries labeled by DateUtils.formatTime. A missing
     * room, helper or list shows nothing.
     */
    private void showCountdownList(int micPosition) {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }

        if (AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper() == null) {
            return;
        }
        String times = AvRoomDataManager.get().mCurrentRoomInfo.getRoomHelper().getCountdownList();
        if (TextUtils.isEmpty(times)) {
            return;
        }
        String[] timeArray;
        if (times.contains(",")) {
            timeArray = times.split(",");
        } else {
            timeArray = new String[]{times};
        }

        List<ActionSheetItem> layouts = new ArrayList<>();
        for (String time : timeArray) {
            // Each entry must be a plain integer, because Long.parseLong throws on anything else.
            long second = Long.parseLong(time);
            layouts.add(new ActionSheetItem(DateUtils.formatTime(second), true, () -> startMicCountdown(micPosition, second)));
        }
        // The sheet is shown through the host activity's dialog manager. Contexts that are neither
        // activity type show nothing.
        if (context instanceof BaseMvpActivity) {
            CommonDialog dialog = ((BaseMvpActivity) context).getDialogManager();
            if (dialog != null) {
                dialog.showActionSheet(layouts);
            }
        } else if (context instanceof BaseActivity) {
            CommonDialog dialog = ((BaseActivity) context).getDialogManager();
            if (dialog != null) {
                dialog.showActionSheet(layouts);
            }
        }
    }

    /**
     * Starts a countdown of countdownTime seconds on the given seat of the current room. Success
     * is not acted on, errors show a toast, and the request is not tracked in disposables.
     */
    private void startMicCountdown(int micPosition, long countdownTime) {
        CountDownModel.get().microCountdown(AvRoomDataManager.get().getRoomUid(), micPosition, countdownTime)
                .subscribe(new SingleObserver<CountDownBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CountDownBean countDownBean) {
                        handleCountdownResult(countDownBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    private void handleCountdownResult(CountDownBean result) {
                    }
                });
    }

    /**
     * The start item only opens the duration sheet; the countdown begins when an entry is picked.
     */
    private RoomMenuItem countdownItem(int micPosition) {
        return RoomMemberMenus.createCountdownItem(() -> showCountdownList(micPosition));
    }

    /**
     * Cancels by asking for a countdown of 0 seconds on the seat; the result and any error are
     * ignored.
     */
    private RoomMenuItem countdownToggleItem(int micPosition) {
        return RoomMemberMenus.createCancelCountdownItem(() -> CountDownModel.get().microCountdown(AvRoomDataManager.get().getRoomUid(),
                micPosition, 0).subscribe(new SingleObserver<CountDownBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CountDownBean countDownBean) {
                handleCountdownResult(countDownBean);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void handleCountdownResult(CountDownBean result) {

            }
        }));
    }

    /**
     * Records the statistic, then needs a current room. It fires operation 3 and the close-mic
     * request for the seat without waiting for either, then dismisses.
     */
    private RoomMenuItem closeMicItem(int micPosition) {
        return RoomMemberMenus.createForbidMicItem(() -> {
            StatisticManager.Instance().onEvent(
                    StatisticsProtocol.Event.data_dard_close_mic_click,
                    "资料卡片-闭麦");
            final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            superAdminModel.roomOperate(3).subscribe();
            homePartyModel.closeMicroPhone(micPosition, roomInfo.getUid()).subscribe();
            dismiss();
        });
    }

    /**
     * Reopens the seat's mic for the current room owner uid without waiting for the result, then
     * dismisses; it does nothing without a current room.
     */
    private RoomMenuItem openMicItem(int micPosition) {
        return RoomMemberMenus.createUnforbidMicItem(() -> {
            final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            homePartyModel.openMicroPhone(micPosition, roomInfo.getUid()).subscribe();
            dismiss();
        });
    }

    /**
     * Refused with a toast while the room is in queued-mic mode; otherwise it fires operation 2
     * and the lock request, then dismisses.
     */
    private RoomMenuItem lockMicItem(int micPosition) {
        return RoomMemberMenus.createLockMicItem(() -> {
            StatisticManager.Instance().onEvent(
                    StatisticsProtocol.Event.data_dard_lock_mic_click,
                    "资料卡片-锁麦");
            final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            if (AvRoomDataManager.get().isQueuingMicro()) {
                ToastUtils.showToast("排麦模式不可以锁麦哦！");
                return;
            }
            superAdminModel.roomOperate(2).subscribe();
            homePartyModel.lockMicroPhone(micPosition, roomInfo.getUid()).subscribe();
            dismiss();
        });
    }

    /**
     * Refused in queued-mic mode or PK mode. The queued-mic check comes first, so its message wins
     * when both apply.
     */
    private RoomMenuItem unlockMicItem(int micPosition) {
        return RoomMemberMenus.createUnlockMicItem(() -> {
            final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            if (AvRoomDataManager.get().isQueuingMicro()) {
                ToastUtils.showToast("排麦模式不可以解锁哦！");
                return;
            }

            if (AvRoomDataManager.get().isOpenPKMode()) {
                ToastUtils.showToast("PK模式不可以解锁哦！");
                return;
            }
            homePartyModel.unLockMicroPhone(micPosition, roomInfo.getUid()).subscribe();
            dismiss();
        });
    }

    /**
     * When userInfo is loaded and its def user value is 3, the card shows the level message and
     * closes without inviting. Otherwise it opens UpMicDialog, possibly with a null userInfo, and
     * dismisses.
     */
    private RoomMenuItem upMicItem() {
        return RoomMemberMenus.createEmbraceUpMicItem(() -> {
            if (userInfo != null && userInfo.getDefUser() == 3) {
                ToastUtils.show(context.getString(R.string.unable_to_up_mic_by_level));
                dismiss();
                return;
            }
            new UpMicDialog(context, userId, userInfo).show();
            dismiss();
        });
    }

    private RoomMenuItem kickMicItem() {
        return RoomMemberMenus.createEmbraceDownMicItem(() -> {
            StatisticManager.Instance().onEvent(
                    StatisticsProtocol.Event.data_dard_takeOut_mic_click,
                    "资料卡片-抱他下麦");
            // Re-checked at tap time because the user may have left the mic after the menu was
            // built.
            if (!AvRoomDataManager.get().isOnMic(userId))
                return;

            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(userId);
            if (null != roomQueueInfo) {
                // The member's noble level decides whether kicking is allowed; a refusal shows a
                // toast naming the noble rank.
                String level = (String) NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
                String nobleName = NobleUtil.getNobleName(level);
                if (!NobleUtil.canKickMicroOrNot(level)) {
                    ToastUtils.showToast("不能踢" + nobleName + "陛下哦");
                    return;
                }
            }

            boolean whiteValid = RoomPermissionManager.get().isWhiteValid();
            // When the white-list check applies, the card closes and a check dialog calls
            // kickDownMic on approval. Otherwise the kick is sent directly, and the card closes
            // from the kick callbacks.
            if (whiteValid) {
                dismiss();
                RoomPermissionManager.get().showCheckDialog(context, null, 3, this::kickDownMic);
                return;
            }

            kickDownMic();
        });
    }

    /**
     * Asks the SDK to remove userId from the mic. On success it loads the user's nick, sends the
     * kick notice to the current room and reports it to KickModel before dismissing; on failure it
     * dismisses and shows the error.
     */
    private void kickDownMic() {
        IMNetEaseManager.get().kickDownMicroBySdk(userId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                io.reactivex.disposables.Disposable disposable = UserModel.get().getUserInfo(userId)
                        .subscribe(info -> {
                            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                            // Without a current room or a user record, no kick notice is sent and
                            // the card stays open.
                            if (roomInfo == null || info == null) return;

                            IMNetEaseManager.get().sendKickMicroMsg(userId, info.getNick(), roomInfo.getRoomId())
                                    .subscribe(message -> {
                                        KickModel.get().onSendRoomMessageSuccess(message);
                                        dismiss();
                                    }, Throwable::printStackTrace);
                        });
                // Skipped when the card has already detached; the lookup then runs untracked.
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onFail(int code, String error) {
                dismiss();
                ToastUtils.show(error);
            }
        });
    }

}
