/*
 * Runs the header of a live voice room: it shows the owner's title, avatar, ID, popularity and
 * charm values, hosts the HomePartyFragment that manages the mic seats, and plays room-wide
 * effects such as mount entries, gift overlays, halo pulses, face animations and game results.
 * Room events come from the IM manager's chat room observable, EventBus and RxBus, and are handled
 * on the main thread by small methods that update the binding or queue an animation. Two queues
 * drive playback in order: carQueue, whose head is the mount animation now playing, and
 * pendingMessages, which shows one box-prize or guild notice every six seconds. Most decisions
 * read shared room state from AvRoomDataManager, and ownerInfo, fetched by showRoomInfo, is reused
 * later by the contribution dialog and the halo colour.
 */
package com.dratavan.erban.avroom.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;

import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.RoomOwnerBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomOnlineUserActivity;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.widget.GiftV2View;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.decoration.view.widgets.CarInView;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.effect.EffectDrawableLoader;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.RoomBoxPrize;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GuildTicketScreenAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomPopularValueAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.event.OwnerAttentionEvent;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.game.GameEvent;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.room.giftvalue.bean.GiftValueData;
import com.dratavan.xchat_android_core.room.giftvalue.helper.GiftValueFormat;
import com.dratavan.xchat_android_core.room.queuing_mic.event.HasAnimationEffect;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.union.UnionMemberVo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  房间 直播间 头像
 */
public class RoomHeaderFragment extends BaseRoomFragment
        implements View.OnClickListener, ShareDialog.ShareDialogListener {

    /**
     * Bundle keys written by newInstance; onInitArguments reads IS_ROOM_MIN back from the same
     * bundle.
     */
    private static final String ROOM_UID = "ROOM_UID";
    private static final String IS_ROOM_MIN = "is_room_min";
    /**
     * Child fragment that owns the mic seats and member menus. It is created in initiate, so it is
     * null before then, which is why several callbacks check it before forwarding.
     */
    private HomePartyFragment roomMicFragment;
    private RoomOwnerBinding binding;

    private ImageView moreButton;
    private SVGAImageView carSvgaView;
    /**
     * Read from the arguments in onInitArguments and passed on to HomePartyFragment.newInstance
     * when initiate builds the child fragment.
     */
    private boolean isRoomMin;
    private ShareDialog shareDialog;
    /**
     * Owner profile loaded asynchronously by showRoomInfo. It stays null until that request
     * succeeds; until then the contribution-list click returns early and the halo falls back to an
     * empty colour string.
     */
    private UserInfo ownerInfo;
    /**
     * Set true as soon as a mount URL is handed to the parser, before the SVGA view itself reports
     * animating, so a second entry arriving during the download is queued instead of parsed in
     * parallel. It is cleared on a parse error, a malformed URL, or when the callback a runs.
     */
    private boolean carAnimating;
    private SVGAParser carSvgaParser;

    /**
     * Lazily inflated from giftViewStub on the first gift or magic event. A ViewStub can be
     * inflated only once, so the resulting view is kept here and reused by every show method.
     */
    private GiftV2View giftView;
    private ViewStub giftViewStub;

    /**
     * Loaded once on first use and shared by both notice types; each notice re-registers its
     * listener on this same object.
     */
    private Animation boxNotifyAnimation;
    /**
     * Notices waiting for the six-second banner. Index 0 is the notice currently shown, or about
     * to be shown, by the interval in enqueueChatMessage.
     */
    private List<ChatRoomMessage> pendingMessages;
    private Disposable messageDisposable;
    /**
     * True only until the first tick of a freshly started interval, so that tick shows the head
     * without removing it; every later tick removes the head that was shown six seconds earlier.
     */
    private boolean messageRemovePending;
    /**
     * The owner's gift-value holder whose LiveData observers refreshGiftValue registered. It is
     * kept so clearGiftValueObserver can detach them; null means nothing is attached.
     */
    private GiftValueData giftValueData;

    /**
     * Packs the room uid and the minimized flag into the argument bundle so they survive fragment
     * re-creation.
     */
    public static RoomHeaderFragment newInstance(long roomUid, boolean isRoomMin) {
        RoomHeaderFragment fragment = new RoomHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ROOM_UID, roomUid);
        bundle.putBoolean(IS_ROOM_MIN, isRoomMin);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Lets the base class handle the new intent first, then clears the shown ID and popularity
        // to 0 so the previous room's numbers are not displayed while the new room's data loads.
        // The intent is forwarded to the mic fragment only once it exists.
        super.onNewIntent(intent);
        showRoomId(0);
        showPopularValue(0);
        if (roomMicFragment != null){
            roomMicFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; it enables the face, owner-attention and
        // gift-effect subscribers in this class.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        if (arguments != null) {
            isRoomMin = arguments.getBoolean(IS_ROOM_MIN, false);
        }
    }

    @Override
    public void onFindViews() {
        //相应的view
        binding = DataBindingUtil.bind(mView);
        // The more button, mount SVGA view and gift stub are looked up directly from the root view
        // rather than through the binding.
        moreButton = mView.findViewById(R.id.room_more);
        carSvgaView = mView.findViewById(R.id.room_car_svga);
        giftViewStub = mView.findViewById(R.id.vs_gift_view);

        // 座驾进场信息的头像点击
        binding.carInView.setOnAvatarClick(new CarInView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(long uid) {
                // Tapping the avatar in the mount entry banner opens the member menu for that
                // user; the tap is ignored before initiate has created the mic fragment.
                if (roomMicFragment != null){
                    roomMicFragment.showRoomMemberMenu(uid);
                }
            }
        });
        //SVGA 座驾动画
        carSvgaParser = new SVGAParser(mContext);
        // Stays hidden until a mount parse succeeds; playCarAnimation makes it visible in
        // onComplete.
        carSvgaView.setVisibility(View.GONE);
        // The body of a advances the mount queue. It resets the entry banner and clears
        // carAnimating, then removes the head, which is the car that just played, and starts the
        // new head if one remains. With a single car queued, the removal empties the list and
        // playback stops there.
        carSvgaView.setCallback(new SVGACallback() {
            @Override
            public void a() {
                binding.carInView.reset();

                //动画结束时进行一些参数的初始化
                carAnimating = false;
                if (ListUtils.isListEmpty(carQueue)) { //座驾队列为空
                    carSvgaView.setVisibility(View.GONE); //隐藏svga的View
                } else {
                    carQueue.remove(0); //继续播放队列
                    if (!ListUtils.isListEmpty(carQueue)) {
                        playCarAnimation(carQueue.get(0));
                    }
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void b() {

            }
        });

        // The attention button depends on whether the viewer owns the room, and the owner point is
        // later used as the mic position for the owner's seat.
        updateAttentionButton();
        recordOwnerMicPoint();
    }

    //记录房主头像中心在窗口中的位置
    private void recordOwnerMicPoint() {
        // The avatar comes from the binding; if it is missing, no point is stored and the previous
        // value in the manager is kept.
        final View view = binding.ownerAvatarImage;
        if (view == null){
            Logger.e("recordOwnerMicPoint view is null.");
            return;
        }

        // Delayed 500 ms so the avatar has been laid out; before layout its width, height and
        // window position are not yet final.
        view.postDelayed(() -> {
            int dimenWidth = UIUtil.dip2px(mContext, 80.0);
            int titleBarHeight = TitleBar.getStatusBarHeight();
            int[] outLocation = new int[2];
            view.getLocationInWindow(outLocation);

            // Computes the top-left corner of an 80 dp square centred on the avatar, moved up by
            // the status bar height. Example at density 3: 80 dp is 240 px; with the avatar at
            // window position (100, 300), size 60x60, and a 72 px status bar, x = 100 + 30 - 120 =
            // 10 and y = 300 + 30 - 120 - 72 = 138.
            int x = (outLocation[0] + view.getWidth() / 2) - (dimenWidth / 2);
            int y = (outLocation[1] + view.getHeight() / 2) - (dimenWidth / 2) - titleBarHeight;
            Logger.d("recordOwnerMicPoint: x=" + x + " y=" + y + " loc=" + Arrays.toString(outLocation));
            // Stored on the shared manager as mMicPointFromOwner rather than in this fragment, so
            // it outlives this view.
            AvRoomDataManager.get().mMicPointFromOwner = new Point(x, y);
        }, 500);
    }

    //房主的表情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFace(ReceiveFaceEvent pFaceReceiveEvent) {
        // Events arrive on the main thread, so the image view can be touched directly here and in
        // the subscriber.
        List<FaceReceiveInfo> faceReceiveInfos = pFaceReceiveEvent.getFaceReceiveInfos();
        if (ListUtils.isListEmpty(faceReceiveInfos)) return;

        for (FaceReceiveInfo info : faceReceiveInfos) {
            // Skips every face whose sender's mic position is not -1. Position -1 is the one this
            // class treats as the owner's seat elsewhere, so only the owner's faces are animated
            // on the header.
            if (AvRoomDataManager.get().getMicPosition(info.getUid()) != -1) {
                continue;
            }
            final ImageView v = binding.ownerFaceImage;
            if (v == null) continue;

            // The animation is sized to the face image view, and the disposable is added to the
            // composite so it is released with the fragment. The trailing boolean flags are passed
            // through unchanged to EffectDrawableLoader.
            Disposable disposable = EffectDrawableLoader.loadFaceAnimation(info, mContext, v.getWidth(), v.getHeight(),
                    true, true, true)
                    .subscribe((pAnimationDrawable, t) -> {
                        if (pAnimationDrawable != null) {
                            //停止旧的帧动画
                            Drawable oldAnimation = v.getDrawable();
                            // Any previous frame animation is stopped before it is replaced, so
                            // two faces sent in quick succession do not keep running at the same
                            // time.
                            if (oldAnimation instanceof AnimationDrawable) {
                                ((AnimationDrawable) oldAnimation).stop();
                                v.clearAnimation();
                            }

                            v.setImageDrawable(pAnimationDrawable);
                            // CENTER_INSIDE keeps the whole face visible inside the view; the
                            // animation plays once and then rests on its last frame.
                            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            //一次性动画
                            pAnimationDrawable.setOneShot(true);
                            pAnimationDrawable.start();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    //房主关注按钮
    @SuppressLint("CheckResult")
    private void updateAttentionButton() {
        // An owner cannot follow their own room, so the button stays hidden without a server
        // request.
        if (AvRoomDataManager.get().isRoomOwner()) {
            binding.ownerAttentionText.setVisibility(View.GONE);
        } else {
            //不是房主
            PraiseModel.get().isPraised(AvRoomDataManager.get().getRoomUid())
                    .compose(bindToLifecycle())
                    .subscribe((isPraise, throwable) -> {
                        // The subscriber receives either a result or an error. Only a confirmed
                        // not-yet-followed state shows the button, and the click listener is
                        // attached at that point.
                        if (throwable == null) {
                            if (isPraise) {
                                binding.ownerAttentionText.setVisibility(View.GONE);
                            } else {
                                binding.ownerAttentionText.setVisibility(View.VISIBLE);
                                binding.ownerAttentionText.setOnClickListener(this);
                            }
                        } else {
                            // On a failed check the button stays hidden, so the viewer is never
                            // offered a follow action based on an unknown state.
                            binding.ownerAttentionText.setVisibility(View.GONE);
                            Logger.e("initAttBtn isPraised fail, err=" + throwable.getMessage());
                        }
                    });

        }
    }

    @Override
    public void onSetListener() {
        // The online text shows popularity, but tapping it still opens the online user list
        // handled in onClick.
        moreButton.setOnClickListener(this);
        binding.ownerOnlineText.setOnClickListener(this);//在线人数  数据是 人气
        binding.ownerNameText.setOnClickListener(this);
        binding.ownerAvatarImage.setOnClickListener(this);
        binding.ownerGiftText.setOnClickListener(this);

        // A long press on the owner avatar inserts the room title, with invisible characters
        // replaced, as a mention in the chat input; it returns false, so the normal click still
        // applies, when the mic fragment or room info is missing.
        binding.ownerAvatarImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomMicFragment == null || roomInfo == null) {
                    return false;
                }
                roomMicFragment.mentionUser(InvisibleCharUtil.replaceInvisible(roomInfo.getTitle()));
                return true;
            }
        });
    }

    //==============================================Click Event============================================

    @Override
    public void onClick(View view) {
        // All cases act on the current room's state from AvRoomDataManager rather than on the
        // tapped view's data.
        switch (view.getId()) {
            case R.id.iv_room_owner_avatar:
            case R.id.iv_room_owner_face:
            case R.id.tv_room_owner_name: {
                // Owners, room admins and super admins get the management menu for the room uid;
                // everyone else gets the gift dialog for the same uid.
                if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin() || SuperAdminUtil.isSuperAdmin()) {
                    roomMicFragment.showRoomMemberMenu(AvRoomDataManager.get().getRoomUid());//房主、管理员菜单
                } else {
                    roomMicFragment.showGiftDialog(AvRoomDataManager.get().getRoomUid());//普通用户菜单
                }
                break;
            }
            case R.id.room_more: {
                // 右上角按钮
                showExitMenu();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_TOP, "房间右上角按钮");
                break;
            }
            //关注房主
            case R.id.tv_room_owner_attention: {
                Long roomUid = AvRoomDataManager.get().getRoomUid();
                // On success the button is hidden by calling the EventBus handler directly with a
                // null event, which that handler does not read.
                PraiseModel.get().praise(roomUid, true)
                        .compose(bindToLifecycle())
                        .subscribe((success, throwable) -> {
                            if (throwable == null) {
                                toast("关注成功");
                                //示意关注成功
                                hideOwnerAttentionBtn(null);
                            } else {
                                Logger.e("praise fail, err=" + throwable.getMessage());
                                toast("关注失败");
                            }
                        });
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_FOLLOW, "房间_关注房主");

                break;
            }
            //房主贡献榜
            case R.id.tv_room_owner_giftvar: {
                // The contribution list needs the owner's uid and nick, which only exist after
                // showRoomInfo's request has completed.
                if (ownerInfo == null){
                    return;
                }
                long ownerUid = ownerInfo.getUid();
                String ownerNick = ownerInfo.getNick();
                String key = "MicPersonContributeDialogFragment_owner";
                // Any dialog already shown under the same tag is removed first, so repeated taps
                // never stack two rank dialogs.
                if (getChildFragmentManager().findFragmentByTag(key) != null) {
                    getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(key))
                            .commitAllowingStateLoss();
                }
                // If show throws, for example after the activity has saved its state, the same
                // dialog is added through a transaction committed with state loss allowed.
                try {
                    RoomRankDialog.newInstance(ownerUid, ownerNick).show(getChildFragmentManager(), key);
                } catch (Throwable th) {
                    th.printStackTrace();
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.add(RoomRankDialog.newInstance(ownerUid, ownerNick), key);
                    trans.commitAllowingStateLoss();
                }
                break;
            }
            //在线列表
            case R.id.tv_room_owner_online_num: {
                RoomOnlineUserActivity.start(getActivity());
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_ONLINE, "房间_在线列表");
                break;
            }
        }
    }

    //关注后隐藏房主关注按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideOwnerAttentionBtn(OwnerAttentionEvent pOwnerAttentionEvent) {
        // Also triggered by OwnerAttentionEvent, so a follow made elsewhere hides the button here
        // too.
        binding.ownerAttentionText.setVisibility(View.GONE);
    }

    //座驾进场动画排队 fromNet true 从服务器获取用户信息, false 使用IM消息中的座驾信息
    @SuppressLint("CheckResult")
    private void queueCarAnimation(final String uid, CarAttachment carAttachment, boolean fromNet) {
        // The server path builds the car from the user's current profile and also announces the
        // entry to the room; the IM path plays the attachment it was given as-is.
        if (fromNet) {
            UserModel.get().getUserInfoFromServer(Long.valueOf(uid))
                    .compose(bindToLifecycle())
                    .subscribe(userInfo -> {
                        // Only a profile with a car that is in use is considered, and only when
                        // the car's status equals 3; every other status leaves the queue
                        // untouched.
                        if (userInfo != null && userInfo.getCarInfo() != null && userInfo.getCarInfo().isUsing()) {
                            int effect = userInfo.getCarInfo().getStatus();
                            if (effect == 3) {
                                // Super admins return before anything is queued, played or
                                // announced.
                                if (SuperAdminUtil.isSuperAdmin()) { return; } //超管不显示座驾

                                // The profile fields are copied into a CarAttachment so the server
                                // path follows the same queue, playback and entry banner as cars
                                // received over IM.
                                CarAttachment car = new CarAttachment(15, 159);
                                car.uid = userInfo.getUid();
                                car.nick = userInfo.getNick();
                                car.effect = userInfo.getCarInfo().getEffect();
                                car.animalTip  = userInfo.getCarInfo().getAnimationTip();
                                car.avatar = userInfo.getAvatar();
                                car.defUser = userInfo.getDefUser();
                                car.isNew = userInfo.isNewUser() ? 1 : 0;
                                if (userInfo.getNobleInfo() != null) { car.nobleBadge = userInfo.getNobleInfo().getBadge(); }

                                // The queue holds at most ten cars, and a noble who enters hidden
                                // is never queued.
                                if (carQueue.size() < 10 && (userInfo.getNobleInfo() == null || !userInfo.getNobleInfo().isNobleEnterHide())) {
                                    carQueue.add(car);
                                }

                                // 非贵族用户的
                                if (userInfo.getNobleInfo() == null) {
                                    // Playback starts only when nothing is parsing or animating;
                                    // otherwise the car waits in the queue until the callback a
                                    // reaches it.
                                    if (!carSvgaView.isAnimating() && !carAnimating) {
                                        playCarAnimation(car);
                                    }
                                    //发座驾消息
                                    IMNetEaseManager.get().sendCarPlayRoomMsgBySdk(userInfo.getCarInfo(), userInfo).subscribe();
                                }

                                // 贵族用户且未隐身进房
                                if (userInfo.getNobleInfo() != null && !userInfo.getNobleInfo().isNobleEnterHide()) {
                                    // Together with the previous branch this covers non-nobles and
                                    // nobles who do not enter hidden; a hidden noble neither plays
                                    // a car nor sends the car message to the room.
                                    if (!carSvgaView.isAnimating() && !carAnimating) {
                                        playCarAnimation(car);
                                    }
                                    //发座驾消息
                                    IMNetEaseManager.get().sendCarPlayRoomMsgBySdk(userInfo.getCarInfo(), userInfo).subscribe();
                                }
                            }
                        }
                    }, throwable -> Logger.e("queueCarAnimation getUserInfoFromServer fail, err=" + throwable.getMessage()));
        } else {//IM消息
            // A null attachment is dropped before it can enter the queue.
            if (carAttachment == null) {
                return;
            }
            // Same ten-item cap as the server path; an attachment arriving when the queue is full
            // is not queued.
            if (carQueue.size() < 10) {
                carQueue.add(carAttachment);
            }
            // Starts immediately only when the view is idle and no parse is pending; otherwise the
            // queue order decides when this car plays.
            if (!carSvgaView.isAnimating() && !carAnimating) {
                playCarAnimation(carAttachment);
            }
        }
    }

    //播放座驾动画
    private void playCarAnimation(CarAttachment car) {
        // The effect string is the SVGA URL; an empty one cannot be parsed, so that car is dropped
        // and the next one is tried.
        if (car == null) {
            return;
        }
        //SVGA车动画
        final String carUrl = car.getEffect();
        if (TextUtils.isEmpty(carUrl)) {
            skipFailedCar(car);
            return;
        }
        // Marked busy before the asynchronous parse so concurrent arrivals queue behind this car
        // instead of starting a second parse.
        carAnimating = true;
        try {
            // new URL throws MalformedURLException for a string that is not a valid URL, which is
            // handled by the catch below.
            carSvgaParser.parse(new URL(carUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    //成功
                    carSvgaView.setVisibility(View.VISIBLE);
                    // One loop, cleared after stop, so the car plays once and leaves a blank view,
                    // after which the callback a moves the queue on.
                    carSvgaView.setLoops(1);
                    carSvgaView.setClearsAfterStop(true);
                    carSvgaView.setImageDrawable(new SVGADrawable(videoItem));
                    carSvgaView.startAnimation();
                    //坐骑图片   寶駕動畫提示
                    binding.carInView.setDate(car);
                    // The entry banner shows the rider's data and the car's tip text alongside the
                    // animation.
                    binding.carInView.showAnimalTip(car.getAnimalTip());
                }

                @Override
                public void onError() {
                    //失败
                    carAnimating = false;
                    // A failed download or parse hides the view and lets skipFailedCar move the
                    // queue on; carAnimating is cleared first so the next car can start.
                    carSvgaView.setVisibility(View.GONE);
                    skipFailedCar(car);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL is handled the same way as a parse error.
            carAnimating = false;
            skipFailedCar(car);
        }
    }

    //座驾播放失败时移出队列并播放下一个
    private void skipFailedCar(CarAttachment car) {
        // Removes the failed car by object and starts the new head if any remain, so a failing
        // entry never blocks the cars behind it.
        carQueue.remove(car);
        if (!ListUtils.isListEmpty(carQueue)) {
            playCarAnimation(carQueue.get(0));
        }
    }


    /**
     * 初始化视图
     */
    @Override
    @SuppressLint("CheckResult")
    public void initiate() {
        //麦位碎片
        roomMicFragment = HomePartyFragment.newInstance(isRoomMin);
        // Gives the mic fragment a listener pointing back at this fragment, so it can call this
        // fragment's room callbacks.
        roomMicFragment.setRoomListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();  //加入房间碎片
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace keeps only one mic fragment in the container; committing with state loss allowed
        // avoids a crash if initiate runs after the state was saved.
        fragmentTransaction.replace(R.id.container, roomMicFragment).commitAllowingStateLoss();

        // 同步礼物特效开关
        if (!AvRoomDataManager.get().haveSelfChange &&
                AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // Unless haveSelfChange is set, the room's gift-effect setting is copied into the
            // shared flag; the same rule is repeated in syncGiftEffectSwitch.
            AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
        }

        // Chat room events with codes 49 and 65 are both routed to the six-second notice queue;
        // which banner they produce is decided later from the attachment's first field.
        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle()).filter(pRoomEvent
                -> pRoomEvent.getEvent() == 49)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pRoomEvent -> {
                    enqueueChatMessage(pRoomEvent.getChatRoomMessage());
                });

        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle()).filter(pRoomEvent
                -> pRoomEvent.getEvent() == 65)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pRoomEvent -> {
                    enqueueChatMessage(pRoomEvent.getChatRoomMessage());
                });

        // Game results come through RxBus rather than the IM event stream.
        observeGameEvents();
    }

    //猜拳游戏结果
    @SuppressLint("CheckResult")
    private void observeGameEvents() {
        RxBus.get().toObservable(GameEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pGameEvent -> {
                    // Only type 6 shows a result; any other game event type hides the result
                    // image.
                    if (pGameEvent.getType() == 6) {
                        // 非游戏模式不显示
                        if (!AvRoomDataManager.get().gameModel) {
                            // Outside game mode, a type 6 event is ignored and the image keeps its
                            // current visibility.
                            return;
                        }

                        binding.gameResultImage.setVisibility(View.VISIBLE);

                        GameResultInfo.ResultBean resultBean = pGameEvent.getResultInfo();
                        // A draw shows the draw image for everyone and plays no sound.
                        if ("draw".equals(resultBean.getResultType())) { // 平局
                            binding.gameResultImage.setImageResource(R.drawable.room_cp_game_draw);
                        } else {
                            // Only the first winner and the first loser are compared with the
                            // current user. A win gets confetti and the win sound, a loss gets the
                            // defeat image and the lose sound.
                            if (resultBean.getWinners().get(0).getUid() == AuthModel.get().getCurrentUid()) { // 胜利
                                showWinEffect();
                            } else if (resultBean.getFailers().get(0).getUid() == AuthModel.get().getCurrentUid()) { // 失败
                                // The sound is delayed 500 ms so it starts after the result image
                                // has been set.
                                binding.gameResultImage.postDelayed(() -> {
                                            // 播放声音
                                            playRawSound(getActivity(), R.raw.lose);
                                        }
                                        , 500);
                                binding.gameResultImage.setImageResource(R.drawable.room_cp_game_defeated);
                            } else { // 旁观者
                                // Users who are neither the first winner nor the first loser see
                                // the victory image without any sound.
                                binding.gameResultImage.setImageResource(R.drawable.room_cp_game_victory);
                            }
                        }
                    } else {
                        // Any other game event clears the result from the header.
                        binding.gameResultImage.setVisibility(View.GONE);
                    }
                });
    }

    //猜拳胜利效果
    private void showWinEffect() {
        // 播放声音
        binding.gameResultImage.postDelayed(() -> {
            // Uses the same 500 ms delay as the loss sound so both outcomes sound alike.
            playRawSound(getActivity(), R.raw.win);
        }, 500);

        binding.gameResultImage.setImageResource(R.drawable.room_cp_game_victory);

        // Five confetti colours, parsed once per win.
        int[] colors = new int[]{
                Color.parseColor("#fe3864"),
                Color.parseColor("#64ffa6"),
                Color.parseColor("#ffdb00"),
                Color.parseColor("#73eaff"),
                Color.parseColor("#d350ff")
        };

        binding.konfettiView.build()
                .addColors(colors)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 5f), new Size(16, 6f))
                .setPosition(-50f, binding.konfettiView.getWidth() + 50f, -50f, -50f)
                .burst(60);
    }

    //房间事件
    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        // Room info is refreshed on every resume so values that changed while paused are shown at
        // once.
        super.onResume();

        refreshRoomInfo();
        // bindToLifecycle called from onResume ends the subscription at onPause, so each resume
        // adds exactly one live subscriber and events are ignored while paused.
        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }
                    int eventType = roomEvent.getEvent();
                    switch (eventType) {
                        // Case 1 deliberately falls through into case 10. It first refreshes the
                        // gift value and posts the room tips, then shares case 10's info refresh.
                        case 1:
                            refreshGiftValue();
                            showRoomTipMessages();
                            // 继续刷新房间信息
                        case 10:
                            // Returns before refreshing when the fragment is not resumed, so
                            // nothing is drawn for an invisible header.
                            if (!isResumed()) {
                                return;
                            }
                            refreshRoomInfo();

                            // The eventType check separates the fall-through from a plain case 10,
                            // so only case 1 queues the current user's own mount, and super admins
                            // are excluded.
                            if (eventType == 1 && !SuperAdminUtil.isSuperAdmin()) {// 超管除外
                                // The uid is the current user's, and the car is fetched from the
                                // server because no IM attachment is available for the user's own
                                // entry.
                                queueCarAnimation(String.valueOf(AuthModel.get().getCurrentUid()), null, true);//座驾加载
                            }
                            break;
                        case 13:
                            // Starts the halo pulse on the owner's seat when position -1 is among
                            // the listed positions.
                            showMicPositionEffect(roomEvent.getMicPositionList());
                            break;
                        case 20:
                            // Detaches the gift-value observers so the owner's charm stops
                            // updating.
                            clearGiftValueObserver();
                            break;
                        case 33: // 座驾进场
                            // Cars are queued only while resumed; entries that arrive while paused
                            // are dropped rather than replayed later.
                            if (!isResumed()) {
                                return;
                            }
                            if (roomEvent.mRoomCarMsgAttachment != null) {
                                queueCarAnimation(null, roomEvent.mRoomCarMsgAttachment, false);
                            }
                            break;
                        case 34:
                            // The gift and magic cases below all go to the same lazily inflated
                            // GiftV2View; each handler ignores null data and events that arrive
                            // while not resumed.
                            showGift(roomEvent.getGiftReceiveInfo());
                            break;
                        case 35:
                            showMultiGift(roomEvent.getMultiGiftReceiveInfo());
                            break;
                        case 39:
                            showMagic(roomEvent.getMagicReceivedInfo());
                            break;
                        case 40:
                            showMultiMagic(roomEvent.getMultiMagicReceivedInfo());
                            break;
                        case 53:
                            showMultiReceiverGift(roomEvent.getGiftMultiReceiverInfo());
                            break;
                        case 62:
                            // Popularity updates are reordered by timestamp in addPopularValue
                            // before one is displayed.
                            addPopularValue(roomEvent.getRoomPopularValueAttachment());
                            break;
                    }
                });
    }

    /**
     * The head of this list is the car that is playing or being parsed; the callback a and
     * skipFailedCar remove it when it ends, and adds stop at ten items.
     */
    private List<CarAttachment> carQueue = new ArrayList<>();
    /**
     * Recent popularity updates, newest first after each sort, so late or out-of-order arrivals
     * cannot replace a newer value.
     */
    private List<RoomPopularValueAttachment> popularValues = new ArrayList<>();

    //按时间排序，显示最新的人气值
    private void addPopularValue(RoomPopularValueAttachment pRoomPopularValueAttachment) {
        // Updates that arrive while not resumed are dropped and not stored.
        if (pRoomPopularValueAttachment == null || !isResumed()) {
            return;
        }

        popularValues.add(pRoomPopularValueAttachment);
        // Sorts by timestamp in descending order. Example: timestamps 100, 300, 200 become 300,
        // 200, 100, and the value stamped 300 is shown.
        Collections.sort(popularValues, new Comparator() {
            public int compare(Object o1, Object o2) {
                return (int) (((RoomPopularValueAttachment) o2).timestamp - ((RoomPopularValueAttachment) o1).timestamp);
            }
        });

        RoomPopularValueAttachment item = popularValues.get(0);
        showPopularValue(item.value);

        // Once the list grows past ten entries, only the two newest are kept. Example: eleven
        // entries are trimmed to two, and the list then grows again from there.
        if (popularValues.size() > 10) {
            int i = 0;
            Iterator<RoomPopularValueAttachment> it = popularValues.iterator();
            while (it.hasNext()) {
                it.next();
                i++;
                if (i > 2) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The gift-value observers were registered with observeForever and are not tied to the
        // view, so they must be removed explicitly when the view goes away.
        super.onDestroyView();
        clearGiftValueObserver();
    }

    //多人礼物 显示
    private void showMultiReceiverGift(GiftMultiReceiverInfo giftMultiReceiverInfo) {
        // Null data or an event that arrives while not resumed is ignored, the same guard used by
        // every gift and magic handler below.
        if (giftMultiReceiverInfo == null || !isResumed()) {
            return;
        }
        // The first gift of any kind inflates the stub; every later gift reuses the same view.
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(giftMultiReceiverInfo);
    }

    //公屏关闭或礼物特效关闭的提示
    private void showRoomTipMessages() {
        //判断是否开启公屏 是否开启礼物效果
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) {
            // Posts one tip into the close-screen list: the screen-closed tip takes priority, and
            // the gift-effect tip is posted only when the screen is open and effects are off.
            RoomInfoAttachment roomInfoAttachment = new RoomInfoAttachment(20, 203);
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), roomInfoAttachment);
            chatRoomMessage.setText("管理员已关闭聊天公屏");
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
        } else if (AvRoomDataManager.get().mCurrentRoomInfo != null && !AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect()) {
            // The tip message is built for the room id of the current room info rather than from
            // the manager's getRoomId.
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createTipMessage(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId());
            chatRoomMessage.setText("礼物特效");
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
        }
    }

    //房间标题与房主信息
    private void showRoomInfo(RoomInfo value) {
        // The title is shown at once from the room info, while the owner's profile is fetched from
        // the server.
        binding.ownerNameText.setText(InvisibleCharUtil.replaceInvisible(value.getTitle()));
        binding.ownerNameText.requestFocus();

        // The request is not bound to the lifecycle; its disposable is added to the composite so
        // it is released along with the fragment's other work.
        UserModel.get()
                .getUserInfoFromServer(value.getUid())
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The cached owner profile is reused by the contribution click and the
                        // halo colour; the ID shown is the owner's erbanNo.
                        ownerInfo = userInfo;
                        showRoomId(ownerInfo.getErbanNo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("setOwnerUserInfoToUI getUserInfoFromServer fail, error="
                                + e.getMessage());
                    }
                });
    }

    //公会房主头像边框与文字颜色
    private void applyUnionStyle(RoomInfo roomInfo) {
        // Applies the union style only when the room belongs to a union of type 2 or 3 whose uid
        // equals the room id. Each type has its own border colour and text colours.
        if (binding != null) {
            UnionMemberVo unionVo = roomInfo.getUnionVo();
            if (unionVo != null && 2 == unionVo.getType() && unionVo.getUid() == roomInfo.getRoomId()) {
                // The avatar gets a 1 dp coloured border and the union icon is shown; name, gift,
                // ID and online texts are recoloured to match.
                ImageLoader.loadAvatarWithBorder(mContext, roomInfo.getAvatar(), binding.ownerAvatarImage, ScreenUtil.dip2px(1), Color.parseColor("#F7B500"));
                ImageLoader.loadImage(mContext, unionVo.getPicUrl(), binding.unionIcon);
                binding.unionIcon.setVisibility(View.VISIBLE);
                binding.ownerNameText.setTextColor(mContext.getResources().getColor(R.color.color_FFE55C));
                binding.ownerGiftText.setTextColor(mContext.getResources().getColor(R.color.color_FFE55C_t60));
                binding.ownerIdText.setTextColor(mContext.getResources().getColor(R.color.color_FFE55C_t60));
                binding.ownerOnlineText.setTextColor(mContext.getResources().getColor(R.color.color_FFE55C_t60));
            } else if (unionVo != null && 3 == unionVo.getType() && unionVo.getUid() == roomInfo.getRoomId()) {
                ImageLoader.loadAvatarWithBorder(mContext, roomInfo.getAvatar(), binding.ownerAvatarImage, ScreenUtil.dip2px(1), Color.parseColor("#CAE4FF"));
                ImageLoader.loadImage(mContext, unionVo.getPicUrl(), binding.unionIcon);
                binding.unionIcon.setVisibility(View.VISIBLE);
                binding.ownerNameText.setTextColor(mContext.getResources().getColor(R.color.white));
                binding.ownerGiftText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                binding.ownerIdText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                binding.ownerOnlineText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
            } else {
                // The plain branch resets every colour and clears the union icon, so a style from
                // an earlier refresh does not carry over after the union status changes.
                ImageLoader.loadAvatar(mContext, roomInfo.getAvatar(), binding.ownerAvatarImage);
                binding.unionIcon.setImageDrawable(null);
                binding.unionIcon.setVisibility(View.GONE);
                binding.ownerNameText.setTextColor(mContext.getResources().getColor(R.color.white));
                binding.ownerGiftText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                binding.ownerIdText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                binding.ownerOnlineText.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
            }
        }
    }

    //刷新房间信息
    public void refreshRoomInfo() {
        // With no current room info nothing is refreshed, and the header keeps its previous
        // values.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) { //房间信息
            return;
        }

        //房间未开启游戏
        if (!roomInfo.isOpenGame) {
            // When the room has no game open, the result image is hidden.
            binding.gameResultImage.setVisibility(View.GONE);
        }

        // Refreshes title and owner, union style, charm, popularity from the manager's value, the
        // password label and the gift-effect badge. These steps run on every resume and on events
        // 1 and 10.
        showRoomInfo(roomInfo);//刷新房间信息
        applyUnionStyle(roomInfo);//公会房主样式
        refreshGiftValue(); //刷新房主魅力值
        showPopularValue(AvRoomDataManager.get().value);//刷新 人气值
        // The label is hidden when the room password is empty.
        binding.setHideLabel(StringUtil.isEmpty(roomInfo.getRoomPwd())); //房间密码
        syncGiftEffectSwitch();
    }

    /**
     * Unless haveSelfChange is set, the room's gift-effect setting overwrites the shared flag; the
     * badge then follows the shared flag either way.
     */
    private void syncGiftEffectSwitch() {
        if (!AvRoomDataManager.get().haveSelfChange &&
                AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
        }

        if (binding != null) {
            // The binding may not exist yet when the EventBus callback arrives, so the badge is
            // updated only when it does.
            binding.setHideBadge(AvRoomDataManager.get().mIsNeedGiftEffect);
        }
    }

    //监听是否开启或关闭礼物特效
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHasAnimation(HasAnimationEffect hasAnimationEffect) {
        // Re-syncs whenever a HasAnimationEffect event is posted, on the main thread.
        syncGiftEffectSwitch();
    }

    /**
     * 显示分享房间弹窗
     */
    public void shareRoom() {
        // Any dialog still showing is dismissed before a new one replaces it, so only one share
        // dialog is visible at a time.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog(mContext, R.layout.dialog_share_room);
        shareDialog.setShareDialogListener(this);
        shareDialog.show();

        // The share click is counted under a different statistic event for CP rooms and other
        // rooms.
        if (AvRoomDataManager.get().isCpRoom()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_SHARE_CLICK, "分享房间");
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_SHARE_CLICK, "分享房间");
        }
    }

    //===============================================Action Dialog=========================================

    //右上角菜单：最小化房间、退出房间
    @SuppressLint("CheckResult")
    private void showExitMenu() {
        // Hides the keyboard before the sheet opens when the host is a BaseMvpActivity.
        if (getActivity() instanceof BaseMvpActivity) {
            BaseMvpActivity baseActivity = (BaseMvpActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.hideIME();
            }
        }
        final List<ActionSheetItem> items = new ArrayList<>();
        // Built first but added second, so the exit item is listed below the minimize item.
        ActionSheetItem menuItem = new ActionSheetItem("退出房间", true, () -> {

            //排麦中退出需确认
            if ((AvRoomDataManager.get().isQueuingMicro() || AvRoomDataManager.get().isOpenPKMode())
                    && AvRoomDataManager.get().myIsInQueue) {
                // A user who is signed up in the mic queue or PK mode must confirm leaving, since
                // leaving cancels the sign-up; ExitRoomCallback handles the answer.
                getDialogManager().showOkCancelDialog("退出房间将会取消你的报名,确定进行此操作?", false, new ExitRoomCallback(this));
            } else {
                // A user in a running dragon match must confirm giving it up; the room is left
                // only after giveUpDragonBar emits.
                if (AvRoomDataManager.get().haveStartDragon) {
                    getDialogManager().showOkCancelDialog("你正在交友匹配中，此操作代表你放弃本局匹配展示，确定进行此操作？", false,
                            new CommonDialog.DialogListener() {

                                @Override
                                public void onOk() {
                                    ((AVRoomActivity) getActivity()).giveUpDragonBar().subscribe(pResult -> {
                                        // A new presenter is created just to call exitRoom, and
                                        // then the activity is sent back.
                                        HomePartyPresenter pPartyPresenter = new HomePartyPresenter();
                                        pPartyPresenter.exitRoom(); //退出房间
                                        ((AVRoomActivity) getActivity()).toBack();
                                    });
                                }

                                @Override
                                public void onCancel() {


                                }

                                @Override
                                public void onDismiss() {
                                    DialogHelper.onDismiss(this);
                                }
                            });

                } else {
                    // With no queue sign-up or running match, the user leaves immediately.
                    goBack();
                }
                // The exit statistic is recorded only when the user is not in a mic queue or PK
                // sign-up.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_TOP_CLOSE, "房间右上角按钮_退出房间");
            }
        });

        items.add(new ActionSheetItem("最小化房间", true, () -> {
            // Minimizing is done by the activity's back handling rather than by leaving the room.
            getActivity().onBackPressed(); //最小化房间
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_TOP_MINIMIZE, "\t房间右上角按钮_最小化房间");
        }));
        items.add(menuItem);

        // Casts the activity to BaseMvpActivity without the instanceof check used above, and shows
        // the sheet with a cancel option.
        CommonDialog view = ((BaseMvpActivity) getActivity()).getDialogManager();
        if (view != null) {
            view.showActionSheet(items, "取消");
        }
    }

    /**
     * Leaves the room through the hosting AVRoomActivity.
     */
    final void goBack() {
        ((AVRoomActivity) getActivity()).toBack();
    }
    //===============================================Action Dialog End=========================================

    @Override
    public void onInAppSharingItemClick() {
        // In-app sharing closes the dialog and opens friend selection for sharing the room.
        shareDialog.dismiss();
        SelectFriendActivity.startForSharingRoom(getActivity());
    }

    @Override
    public void onSharePlatformClick(Platform platform) {
        // Without current room info there is nothing to share.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // The request ends at the fragment's DESTROY event, and the loading dialog is dismissed on
        // both success and error; the server's message or the error text is shown as a toast.
        ShareModel.get().shareRoom(platform, roomInfo.getUid(), roomInfo.getTitle())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doAfterTerminate(() -> getDialogManager().dismissDialog())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(String message) {
                        toast(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public void showActionDialogs(List<ActionDialogInfo> queue) {
        // Banners are forwarded only while the mic fragment is attached; otherwise the queue is
        // not shown.
        if (roomMicFragment != null && roomMicFragment.isAdded()) {
            roomMicFragment.showActionBanner(queue);
        }
    }

    @Override
    public void onDestroy() {
        // Stops any mount animation and clears the gift overlay before unregistering from
        // EventBus.
        if (carSvgaView.isAnimating()) {
            carSvgaView.clearAnimation();
        }
        if (giftView != null) {
            giftView.clear();
        }
        EventBus.getDefault().unregister(this);
        // The halo's frame animation is stopped and its background cleared so it does not keep
        // running after the fragment is gone.
        if (binding.haloImage.getBackground() != null && binding.haloImage.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) binding.haloImage.getBackground()).stop();
            binding.haloImage.setBackgroundResource(0);
        }
        super.onDestroy();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_chatroom_game_main;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the mic fragment, which started the requests.
        roomMicFragment.onActivityResult(requestCode, resultCode, data);
    }

    //多礼物 显示
    private void showMultiGift(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        // Same guard and lazy inflation as showGift.
        if (multiGiftReceiveInfo == null || !isResumed()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(multiGiftReceiveInfo);
    }

    //礼物 显示
    private void showGift(GiftReceiveInfo giftReceiveInfo) {
        // Single-gift path; the overlay view decides how to render each info type.
        if (giftReceiveInfo == null || !isResumed()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(giftReceiveInfo);
    }

    //魔法 显示
    private void showMagic(MagicReceivedInfo magicReceivedInfo) {
        // Magic effects share the gift overlay view.
        if (magicReceivedInfo == null || !isResumed()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(magicReceivedInfo);
    }

    //多魔法 显示
    private void showMultiMagic(MultiMagicReceivedInfo multiGiftReceiveInfo) {
        // Multi-target magic shares the same overlay view.
        if (multiGiftReceiveInfo == null || !isResumed()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(multiGiftReceiveInfo);
    }

    //宝箱与公会通知排队，每6秒显示一条
    private void enqueueChatMessage(ChatRoomMessage chatRoomMessage) {
        // Each notice is appended, and an interval ticking every six seconds shows the head.
        // Trace: adding A (size 1) starts the interval; tick 0 only clears messageRemovePending
        // and shows A; if B arrives, size is 2, so no new interval starts; tick 6 removes A and
        // shows B; tick 12 removes B, the list is empty, takeWhile ends the stream, and the next
        // add starts a fresh one.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
        pendingMessages.add(chatRoomMessage);
        // A new interval starts only for the first notice ever or when the list had been empty,
        // which is when the previous interval has finished.
        if (messageDisposable == null || pendingMessages.size() == 1) {
            //上一个动画还没有播完 要等上一个动画播完后再进行当前动画的播放
            messageRemovePending = true;
            // The interval starts at zero delay, so the first notice appears at once; ticks are
            // delivered on the main thread because they touch views.
            messageDisposable = Observable.interval(0, 6, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(pMessage -> {
                        // Removes the head that was shown on the previous tick, except on the
                        // first tick of a new interval.
                        if (pendingMessages.size() > 0 && !messageRemovePending) {
                            pendingMessages.remove(0);
                        }
                        //上一个动画播放结束
                        messageRemovePending = false;
                    })
                    .takeWhile(pPassFirstMessage -> pendingMessages.size() > 0 && pendingMessages.get(0) != null) //第一个消息不为空
                    .subscribe(pMessage -> {
                        // The attachment's first field picks the banner, 26 for a box prize and 60
                        // for a guild notice. Any other value shows nothing but still takes a
                        // six-second slot.
                        if (pendingMessages.get(0) != null && pendingMessages.get(0).getAttachment() != null) {
                            CustomAttachment customAttachment = (CustomAttachment)pendingMessages.get(0).getAttachment();
                            if (customAttachment.getFirst() == 26) {//宝箱消息
                                showBoxPrizeNotify(pendingMessages.get(0));
                            } else if (customAttachment.getFirst() == 60) {//公会消息
                                showGuildTicketNotify(pendingMessages.get(0));
                            }
                        }
                    });
        }
    }

    //公会通知
    private void showGuildTicketNotify(ChatRoomMessage chatRoomMessage) {
        // Inflated without a parent, then added to the notify layout below.
        SuperTextView superTextView = (SuperTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_box_notify, null);
        GuildTicketScreenAttachment attachment = (GuildTicketScreenAttachment)chatRoomMessage.getAttachment();
        if (attachment != null) {
            MessageView.SpanBuilder spanBuilder = new MessageView.SpanBuilder(superTextView);
            // The guild text comes from the attachment's room message in a single colour; a null
            // attachment leaves the banner with the layout's default text.
            spanBuilder.appendSpan(attachment.getRoomMsg(), new ForegroundColorSpan(0xFFCCBADC));
            superTextView.setText(spanBuilder.build());
        }

        // Loaded once and reused by both notice banners.
        if (boxNotifyAnimation == null) {
            boxNotifyAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_box_notify);
        }

        // The previous banner is removed first, so only one notice is visible at a time.
        binding.boxNotifyLayout.removeAllViews();
        binding.boxNotifyLayout.setVisibility(View.VISIBLE);
        binding.boxNotifyLayout.addView(superTextView);
        binding.boxNotifyLayout.startAnimation(boxNotifyAnimation);

        // The listener is set after the animation has started and replaces any earlier listener on
        // the shared animation; when the animation ends, the banner is removed and the layout
        // hidden.
        boxNotifyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.boxNotifyLayout.removeAllViews();
                binding.boxNotifyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //宝箱中奖通知
    private void showBoxPrizeNotify(ChatRoomMessage chatRoomMessage) {
        // The view is inflated before the checks; a null attachment or prize returns without
        // showing anything.
        SuperTextView superTextView = (SuperTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_box_notify, null);
        RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment)chatRoomMessage.getAttachment();
        if (attachment == null) {
            return;
        }
        RoomBoxPrize roomBoxPrize = attachment.getRoomBoxPrize();
        if (roomBoxPrize == null) {
            return;
        }

        // A positive lucky bag id builds the lucky bag text with receiver, sender, prize, value
        // and count; otherwise the balloon text with the winner's nick, room title and prize.
        if (roomBoxPrize.getLuckyBagId() > 0) { //福袋
            MessageView.SpanBuilder spanBuilder = new MessageView.SpanBuilder(superTextView);
            spanBuilder.appendSpan(roomBoxPrize.getNick() + " ", new ForegroundColorSpan(0xFFCCBADC))
                    .appendSpan(" 收到了 ", new ForegroundColorSpan(0xFFCCBBDB))
                    .appendSpan(roomBoxPrize.getSendNick() + " ", new ForegroundColorSpan(0xFFFFD84D))
                    .appendSpan("  送的高级福袋，得到了 ", new ForegroundColorSpan(0xFFCCBBDB))
                    .appendSpan(roomBoxPrize.getPrizeName() + " ", new ForegroundColorSpan(0xffffffff))
                    .appendSpan("(" + roomBoxPrize.getPrizeValue() + "D币)", new ForegroundColorSpan(0xFFFFD93C))
                    .appendSpan("x" + roomBoxPrize.getPrizeNum(), new ForegroundColorSpan(0xffffffff));
            superTextView.setText(spanBuilder.build());
        } else {
            MessageView.SpanBuilder spanBuilder = new MessageView.SpanBuilder(superTextView);
            spanBuilder.appendSpan("劲爆! ", new ForegroundColorSpan(0xFFCCBBDB))
                    .appendSpan(roomBoxPrize.getNick() + " ", new ForegroundColorSpan(0xFFFFD75A))
                    .appendSpan("在", new ForegroundColorSpan(0xFFCCBBDB))
                    .appendSpan(roomBoxPrize.getRoomTitle() + " ", new ForegroundColorSpan(0xFFFFD84D))
                    .appendSpan(" 的房间打气球获得了 ", new ForegroundColorSpan(0xFFCCBBDB))
                    .appendSpan(roomBoxPrize.getPrizeName() + "x" + roomBoxPrize.getPrizeNum(), new ForegroundColorSpan(0xffffffff));
            superTextView.setText(spanBuilder.build());
        }

        // Shares the animation object and listener handling with the guild banner.
        if (boxNotifyAnimation == null) {
            boxNotifyAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_box_notify);
        }

        // Replaces whatever banner is showing with this one and restarts the animation.
        binding.boxNotifyLayout.removeAllViews();
        binding.boxNotifyLayout.setVisibility(View.VISIBLE);
        binding.boxNotifyLayout.addView(superTextView);
        binding.boxNotifyLayout.startAnimation(boxNotifyAnimation);

        boxNotifyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.boxNotifyLayout.removeAllViews();
                binding.boxNotifyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Creates a new player for each sound, so overlapping results can play at the same time.
     */
    private void playRawSound(Context context, int resId) {
        try {
            MediaPlayer sound = new MediaPlayer();
            // The player releases itself after finishing, so no reference needs to be kept.
            sound.setOnCompletionListener(mp -> mp.release());
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            try {
                // The descriptor is closed once its range has been handed to the player.
                sound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                if (!sound.isPlaying()) {
                    // prepare is synchronous, which is acceptable for a short local raw resource.
                    sound.prepare();
                    sound.start();
                }
            } catch (IOException e) {
                // A failed setup releases the player, since its completion listener will never
                // fire.
                Logger.e("playFromRawFile fail", e);
                sound.release();
            }
        } catch (Exception e) {
            // Any other failure, such as a missing resource, is only printed and no sound is
            // played.
            e.printStackTrace();
        }
    }

    public void refreshMicList() {
        // Asks the mic fragment to refresh its seat list; it does nothing before initiate has run.
        if (roomMicFragment != null) {
            roomMicFragment.refreshMicAdapter();
        }
    }

    //人气值
    private void showPopularValue(long nPopularValue) {  //在线改为人气值
        // NobleUtil formats the number before the popularity prefix is added; without a binding
        // the call does nothing.
        if (binding != null) {
            binding.ownerOnlineText.setText("人气:" + NobleUtil.setNumPopularValueForSearch(nPopularValue));
        }
    }

    //房主ID
    private void showRoomId(long nPopularValue) {
        // The value passed in is the owner's ID, shown after the ID prefix; onNewIntent passes 0
        // to blank it.
        if (binding != null) {
            binding.ownerIdText.setText("ID:" + nPopularValue);
        }
    }

    //房主魅力值
    private void refreshGiftValue() {
        // When gift values are turned off for the room, observers are removed, the charm text is
        // hidden and the owner block gets the fixed dp_266 width.
        if (!AvRoomDataManager.get().isShowGiftValue()) {
            Logger.i("setOwnerGiftValueOvsever, but giftValue was close.");
            clearGiftValueObserver();
            binding.ownerGiftText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)binding.ownerLayout.getLayoutParams();
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_266);
            binding.ownerLayout.setLayoutParams(layoutParams);
            return;
        }

        // Mic position -1 is the owner's seat; its queue entry carries the gift value data.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(-1);
        if (roomQueueInfo == null) {
            return;
        }
        giftValueData = roomQueueInfo.giftValueData;
        if (giftValueData == null) {
            return;
        }

        // Old observers are removed before new ones are added, so the repeated refreshes on resume
        // and on events 1 and 10 never stack duplicate observers.
        giftValueData.removeObserver();
        //显示观察
        Observer<Boolean> showObserver = isShow -> {
            // A null or false value hides the charm text and fixes the block at dp_266; true shows
            // it and lets the block wrap its content.
            binding.ownerGiftText.setVisibility(isShow != null && isShow ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)binding.ownerLayout.getLayoutParams();
            layoutParams.width = isShow ? RelativeLayout.LayoutParams.WRAP_CONTENT
                    : mContext.getResources().getDimensionPixelOffset(R.dimen.dp_266);
            binding.ownerLayout.setLayoutParams(layoutParams);
        };
        // observeForever is not tied to a lifecycle, so the observer is also handed to the data
        // object, letting removeObserver detach it later.
        giftValueData.getLdShow().observeForever(showObserver);
        giftValueData.setShowObserver(showObserver);
        //魅力观察
        Observer<Long> valueObserver = value -> {
            // Null values are skipped, so the last charm text stays on screen.
            if (value != null) {
                binding.ownerGiftText.setText("魅力:" + GiftValueFormat.longToString(value));
            }
        };
        giftValueData.getLdValue().observeForever(valueObserver);
        giftValueData.setValueObserver(valueObserver);
    }

    //移除魅力值观察
    private void clearGiftValueObserver() {
        // Detaches both observers and forgets the holder, so a second call does nothing.
        if (giftValueData != null) {
            giftValueData.removeObserver();
            giftValueData = null;
        }
    }

    //房主麦位光圈动画
    @SuppressLint("CheckResult")
    public void showMicPositionEffect(List<Integer> positions) {
        // Only entries equal to -1, the owner's seat, start a halo here; other positions are
        // ignored.
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) == -1) {   //房主麦位
                String colorStr = "";
                // The halo colour comes from the owner's noble info; without a loaded profile or
                // noble info, an empty string is passed to NobleUtil.getColor.
                if (ownerInfo != null && ownerInfo.getNobleInfo() != null) {
                    colorStr = ownerInfo.getNobleInfo().getHalo();
                }

                final View v = binding.haloImage;  //房主光圈
                // The halo is drawn at the view's size with a radius argument of three quarters of
                // its width.
                EffectDrawableLoader.loadHaloAnimation(mContext, v.getWidth(), v.getHeight(),
                        NobleUtil.getColor(colorStr),
                        v.getWidth() * 3 / 4)
                        .compose(bindToLifecycle())
                        .subscribe((d, t) -> {
                            // A new halo replaces the background only when there is no running
                            // frame animation or the old one is on its last frame. This stops
                            // rapid speaking events from restarting a pulse partway through.
                            boolean isBgDone = true;
                            if (v.getBackground() != null) {
                                if (v.getBackground() instanceof AnimationDrawable) {
                                    AnimationDrawable oldAnimationDrawable = (AnimationDrawable) v.getBackground();
                                    // Example: with 10 frames, the old animation counts as done
                                    // only when its current drawable is frame index 9.
                                    isBgDone = oldAnimationDrawable.getCurrent() ==
                                            oldAnimationDrawable.getFrame(oldAnimationDrawable.getNumberOfFrames() - 1);
                                }
                            }

                            // A null drawable from the loader leaves the current background in
                            // place.
                            if (isBgDone && d != null) {
                                v.setBackground(d);
                                d.start();
                            }
                        });
            }
        }
    }

}
