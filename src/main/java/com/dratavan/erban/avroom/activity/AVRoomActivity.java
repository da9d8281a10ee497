/*
 * Runs the voice-room screen. The static start helpers put the room uid and entry flags into an
 * intent, and onCreate or onNewIntent work out which uid to show and ask the presenter for room
 * info. The presenter answers through the view callbacks, which may show a password or confirm
 * dialog, enter the room, and then build RoomHeaderFragment pages inside a ViewPager whose ends
 * wrap around. Chat-room events, EventBus events and SDK broadcast messages drive toasts, kick-out
 * handling, monster notices, noble notices and a queue of full-server gift popups. Most of the
 * state is shared through the AvRoomDataManager singleton, including the current room info, the
 * party room list and flags such as haveStartDragon, isMiniRoom and roomNoDestory, so the order in
 * which the entry, back and destroy paths set those flags matters.
 */
package com.dratavan.erban.avroom.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.widget.FixedTouchViewPager;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.entity.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.view.AvRoomView;
import com.dratavan.erban.avroom.fragment.BaseRoomFragment;
import com.dratavan.erban.avroom.fragment.PicLoginDialog;
import com.dratavan.erban.avroom.fragment.RoomHeaderFragment;
import com.dratavan.erban.avroom.game.PlayGameActivity;
import com.dratavan.erban.avroom.presenter.AvRoomPresenter;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.RoomTextSpan;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.treasure_box.service.OpenBoxService;
import com.dratavan.erban.treasure_box.service.OpenHonourBoxService;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.patriarch.helper.LimitEnterRoomHelper;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.LoadingDialog;
import com.dratavan.erban.ui.widget.NobleOpenNoticeView;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.noble.GiftPopupDefaultDialog;
import com.dratavan.erban.ui.widget.noble.GiftPopupDialog;
import com.dratavan.erban.ui.widget.noble.GiftPopupLevel2Dialog;
import com.dratavan.erban.ui.widget.noble.GiftPopupLevel3Dialog;
import com.dratavan.erban.ui.widget.noble.MonsterNoticeDialog;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.bean.BaseProtocol;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomSendMsgAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStartCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStopCountingEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;
import com.dratavan.xchat_android_core.noble.BroardCastDataBean;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.patriarch.event.CloseMinRoomEvent;
import com.dratavan.xchat_android_core.patriarch.event.ImPushMsgPmLimitTimeEvent;
import com.dratavan.xchat_android_core.patriarch.event.PmDismissAllLimitDialogEvent;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMessage;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.room.event.RoomClearScreenEvent;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.pk.event.PKStateEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SAdminOptUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;
import com.dratavan.xchat_android_library.utils.IdConverter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间展示界面
 */
@PresenterBinding(AvRoomPresenter.class)
public class AVRoomActivity extends BaseMvpActivity<AvRoomView, AvRoomPresenter> implements View.OnClickListener, AvRoomView {
    /**
     * Static, so every instance and the static setBackBg read the same value. onPKStateEvent sets
     * it, and it picks the PK background when a room has no custom background picture.
     */
    public static boolean isPKModel;
    /**
     * Room info this screen last received, from the presenter or from the data manager on entry.
     * showFinishRoomView sets it to null, and showOfflineView and the home-page button both branch
     * on whether it is null.
     */
    private RoomInfo currentRoomInfo;
    private RelativeLayout offlineView;
    /**
     * Page that receives forwarded activity results and action dialogs. onNewIntent clears it so
     * that loadRoomPages, which skips rebuilding while it is already a RoomHeaderFragment, creates
     * fresh pages.
     */
    private BaseRoomFragment currentFragment;
    private FixedTouchViewPager viewPager;
    private ViewStub offlineStub;
    private ViewStub nobleNoticeStub;
    private NobleOpenNoticeView nobleNoticeView;
    private ViewStub partyTipsStub;
    private UserAvatarWithHeadDressView offlineAvatar;
    private ImageView offlineAvatarBg;
    private TextView offlineNick;
    /**
     * Guards the wrap-around jump in onPageScrollStateChanged. A SETTLING state clears it, so an
     * IDLE that follows a settle does not wrap, and any other state change sets it again.
     */
    boolean allowPageSwitch = true;
    /**
     * Pages handed to pagerAdapter. In party mode they line up by index with the data manager's
     * room uid list, and onPageSelected relies on that to map a position to a room uid.
     */
    private List<Fragment> fragments;
    private HomeFragmentPagerAdapter pagerAdapter;
    /**
     * Index last reported by onPageSelected. The wrap logic compares it with the first and last
     * page.
     */
    private int currentPageIndex = 0;
    private LoadingDialog loadingDialog;
    private PicLoginDialog pwdDialog;
    private boolean isSearch;// 是否从搜索中进入
    private boolean isRedPacket;//是否从红包进入
    private SVGAImageView roomBgView;
    private View bgMaskView;
    private MonsterNoticeDialog monsterDialog;
    /**
     * Created lazily through getLimitEnterRoomHelper and released in onDestroy only when it was
     * ever created.
     */
    LimitEnterRoomHelper limitEnterRoomHelper;

    /**
     * Shortcut that enters a room by uid with both the search flag and the red-packet flag set to
     * false.
     */
    public static void start(Context context, long uid) {
        start(context, uid, false, false);
    }

    /**
     * Every uid-based starter clears the party flag on the shared manager before launching.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. The search and
     * red-packet flags are later passed to presenter.enterRoom.
     */
    public static void start(Context context, long uid, boolean isSearch, boolean isRedPacket) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", uid);
        intent.putExtra("is_search", isSearch);
        intent.putExtra("is_redPacket", isRedPacket);
        AvRoomDataManager.get().setIsParty(false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The game extras stay in the intent until the room is entered. Then startGameFromIntent reads
     * gameUrl, aiUid and the serialized GameInfo. An aIUid of 0 means no AI player is placed on a
     * mic.
     */
    public static void start(Context context, long uid, GameInfo gameInfo, String gameUrl, long aIUid) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", uid);
        intent.putExtra("gameInfo", gameInfo);
        intent.putExtra("gameUrl", gameUrl);
        intent.putExtra("aiUid", aIUid);
        AvRoomDataManager.get().setIsParty(false);
        //startActivity非activity调用，需要这个flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Delegates with isSearch set to false. The ROOM_TYPE extra is written here, but this screen
     * never reads it back.
     */
    public static void start(Context context, long uid, int roomType) {
        start(context, uid, roomType, false);
    }

    public static void start(Context context, long uid, int roomType, boolean isSearch) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", uid);
        intent.putExtra("ROOM_TYPE", roomType);
        intent.putExtra("is_search", isSearch);
        AvRoomDataManager.get().setIsParty(false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A party entry carries no room uid. onCreate and onNewIntent take the uid of the first entry
     * in the manager's party room list, so that list must be filled before this is called.
     */
    public static void start(Context context, boolean fromParty) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("is_party", fromParty);
        AvRoomDataManager.get().setIsParty(true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 从师徒关系进入师傅房间
     * @param context
     * @param finalMasterUid 师傅uid
     */
    public static void startForMentoring(Context context, long finalMasterUid) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", finalMasterUid);
        AvRoomDataManager.get().setFromMentoring(true);
        AvRoomDataManager.get().setMasterUid(finalMasterUid);
        AvRoomDataManager.get().setIsParty(false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uid of the room this screen shows or is requesting. It is 0 when the intent has no ROOM_UID.
     * exitRoom compares it with the exiting room so that leaving some other room does not close
     * this screen.
     */
    private long roomUid;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        long newRoomUid = intent.getLongExtra("ROOM_UID", 0);
        boolean isParty = getIntent().getBooleanExtra("is_party", false);
        isSearch = getIntent().getBooleanExtra("is_search", false);
        isRedPacket = getIntent().getBooleanExtra("is_redPacket", false);

        // For a party intent with a non-empty room list, it switches to the first listed room and
        // returns. With a null or empty list it clears the party flag and falls through as a
        // normal entry with newRoomUid, which is 0 for party intents because they carry no
        // ROOM_UID.
        if (isParty) {
            if (AvRoomDataManager.get().getRoomUidList() != null) {
                List<SimplePartyRoomInfo> simplePartyRoomInfos = AvRoomDataManager.get().getRoomUidList();
                if (simplePartyRoomInfos.size() > 0) {
                    AvRoomDataManager.get().setIsParty(true);
                    roomUid = simplePartyRoomInfos.get(0).getUid();
                    if (currentFragment != null) {
                        currentFragment = null;
                    }
                    if (roomUid != AuthModel.get().getCurrentUid()) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ENTERROOM, "\u8fdb\u5165\u522b\u4eba\u623f\u95f4");
                    }
                    requestCurrentRoomInfo();
                    return;
                } else {
                    AvRoomDataManager.get().setIsParty(false);
                }
            } else {
                AvRoomDataManager.get().setIsParty(false);
            }
        }
        // Entering the room already shown only refreshes its info. It skips clearing the screen,
        // the mentoring timer events and the fragment reset.
        if (newRoomUid != 0 && newRoomUid == roomUid) {
            requestCurrentRoomInfo();
            return;
        }

        // The clear-screen event goes out before roomUid changes, so listeners clear the old
        // room's messages first.
        EventBus.getDefault().post(new RoomClearScreenEvent());
        //从师徒关系进入师傅房间时开始计时，否则停止计时
        if (AvRoomDataManager.get().isFromMentoring() && Objects.equals(AvRoomDataManager.get().getMasterUid(), newRoomUid)) {
            EventBus.getDefault().post(new MentoringStartCountingEvent());
        } else {
            EventBus.getDefault().post(new MentoringStopCountingEvent());
        }
        roomUid = newRoomUid;
        if (roomUid != AuthModel.get().getCurrentUid()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ENTERROOM, "\u8fdb\u5165\u522b\u4eba\u623f\u95f4");
        }
        // Refreshes the mic list on the old header page before dropping the reference. Dropping it
        // forces loadRoomPages to rebuild the pages for the new room.
        if (currentFragment != null) {
            if (currentFragment instanceof RoomHeaderFragment) {
                ((RoomHeaderFragment) currentFragment).refreshMicList();
            }
            currentFragment = null;
        }

        // Only a first entry or a change of room, as judged by the manager, hides the old
        // background and shows a progress dialog. Unlike the one in onCreate, this dialog is
        // cancelable.
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid)) {
            roomBgView.clearAnimation();
            roomBgView.setVisibility(View.INVISIBLE);
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
            requestCurrentRoomInfo();
        }
    }

    /**
     * Dispatches integer event codes from the chat-room observable. Null events and code 0 are
     * ignored, and codes with no case fall through the default branch and do nothing.
     */
    private void handleRoomEvent(RoomEvent event) {
        if (event == null || event.getEvent() == 0) {
            return;
        }
        switch (event.getEvent()) {
            case 1:
                // 进入房间成功
                onRoomEntered();
                break;
            case 2:
                // While a dragon-bar match is running and the manager's isOwner check passes for
                // the event account, the bar is cleared first. handleKickOut runs on both success
                // and error, so the kick is handled even when clearing fails.
                if (AvRoomDataManager.get().haveStartDragon && AvRoomDataManager.get().isOwner(event.getAccount())) {
                    giveUpDragonBar().subscribe(result -> {
                        handleKickOut(event.getReason());
                    }, throwable -> handleKickOut(event.getReason()));
                } else {
                    handleKickOut(event.getReason());
                }
                break;
            case 10:
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    setBackBg(this, roomInfo, roomBgView, bgMaskView);
                }
                break;
            case 11:
            case 12:
                // Codes 11 and 12 share one branch. A toast appears only when isOwner passes for
                // the event account, and the code picks the set or removed message.
                if (AvRoomDataManager.get().isOwner(event.getAccount())) {
                    if (event.getEvent() == 11) {
                        toast(R.string.set_room_manager);
                    } else if (event.getEvent() == 12) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case 26:
                toast("\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                break;
            case 27:
                toast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                break;
            // Code 31 is also raised locally by onReceivedNimBroadcastMessage. The notice stub is
            // inflated once and reused, and a null nobleInfo returns without showing anything.
            case 31:
                if (event.mRoomNobleMsgAttachment != null) {
                    NobleInfo nobleInfo = event.mRoomNobleMsgAttachment.nobleInfo;
                    if (nobleInfo == null) {
                        return;
                    }
                    if (nobleNoticeView == null) {
                        nobleNoticeView = (NobleOpenNoticeView) nobleNoticeStub.inflate();
                    }
                    nobleNoticeView.setVisibility(View.VISIBLE);
                    nobleNoticeView.showNotice(nobleInfo, event.mRoomNobleMsgAttachment.nick, event.mRoomNobleMsgAttachment.type);
                }
                break;
            case 60:
                //房间关闭了
                toBack(true);
                break;
            case 36:
                showExpiredGiftToast();
                break;
            // Monster events for other rooms, or events that arrive while the context is invalid,
            // are ignored. The appear room uid is compared with the manager's current room.
            case 43:
                MonsterProtocol.DataBean monsterStatusDataBean = event.getMonsterStatusAttachment().getDataBean();
                Log.e("AVRoomActivity", "onRoomEventReceive: monster status changed: " + monsterStatusDataBean);
                RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (ActivityStackUtils.isValidContext(this) && currentRoomInfo != null && currentRoomInfo.getUid() == monsterStatusDataBean.getAppearRoomUid()) {
                    switch (monsterStatusDataBean.getMonsterStatus()) {
                        // Status 1 shows a notice only in two windows. With 100 seconds before
                        // appearance it shows, at 30 it shows nothing, and at 10 it shows. Any
                        // notice already on screen is dismissed first, so only one is visible.
                        case 1:
                            if (monsterStatusDataBean.getBeforeAppearSeconds() <= 180L && monsterStatusDataBean.getBeforeAppearSeconds() >= 45L) {
                                if (monsterDialog != null && monsterDialog.isShowing()) {
                                    monsterDialog.dismiss();
                                }
                                monsterDialog = new MonsterNoticeDialog(this, monsterStatusDataBean);
                                monsterDialog.show();
                            } else if (monsterStatusDataBean.getBeforeAppearSeconds() < 15L) {
                                if (monsterDialog != null && monsterDialog.isShowing()) {
                                    monsterDialog.dismiss();
                                }
                                monsterDialog = new MonsterNoticeDialog(this, monsterStatusDataBean);
                                monsterDialog.show();
                            }
                            break;
                        // Status 2 asks the presenter for monster info. getMonsterInfoSuccess then
                        // opens the hunting screen when the monster is present.
                        case 2:
                            if (monsterStatusDataBean.getAppearRoomUid() == AvRoomDataManager.get().mCurrentRoomInfo.getUid() && ActivityStackUtils.isValidContext(this)) {
                                getMvpPresenter().getMonsterInfo();
                            }
                            break;
                        case 3:
                            break;
                        case 4:
                            if (monsterDialog != null && monsterDialog.isShowing()) {
                                monsterDialog.dismiss();
                            }
                            monsterDialog = new MonsterNoticeDialog(this, monsterStatusDataBean);
                            monsterDialog.show();
                            break;
                        default:
                    }
                }

                break;
            // A hunting result for this room replaces any open notice with one built from the
            // result's monster data.
            case 44:
                MonsterHuntingResult monsterHuntingResult = event.getMonsterHuntingResultAttachment().getResult();
                Log.e("AVRoomActivity", "onRoomEventReceive: monster result has come: " + monsterHuntingResult);
                RoomInfo roomInfo1 = AvRoomDataManager.get().mCurrentRoomInfo;
                if (ActivityStackUtils.isValidContext(this) && roomInfo1 != null && roomInfo1.getUid() == monsterHuntingResult.getMonster().getAppearRoomUid()) {
                    MonsterProtocol.DataBean monsterDataBean = monsterHuntingResult.getMonster();
                    if (monsterDialog != null && monsterDialog.isShowing()) {
                        monsterDialog.dismiss();
                    }
                    monsterDialog = new MonsterNoticeDialog(this, monsterDataBean);
                    monsterDialog.show();
                }

                break;
            default:
        }
    }

    /**
     * A null reason does nothing. Blacklisting and kick-by-person each toast one of two messages,
     * depending on whether SAdminOptUtil marks the action as a super-admin one, and then finish.
     * An invalid chat room shows the offline page instead of leaving, and any other reason
     * finishes without a toast.
     */
    private void handleKickOut(ChatRoomKickOutEvent reason) {
        if (reason == null) {
            return;
        }
        ChatRoomKickOutReason kickOutReason = reason.getReason();
        getDialogManager().dismissDialog();
        if (kickOutReason == ChatRoomKickOutReason.BE_BLACKLISTED) {
            if (SAdminOptUtil.isOptBySAdmin(reason)) {
                toast(R.string.add_to_room_black_list_by_s_admin);
            } else {
                toast(getString(R.string.add_black_list));
            }
            finish();
        } else if (kickOutReason == ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOfflineView();
        } else if (kickOutReason == ChatRoomKickOutReason.KICK_OUT_BY_PERSON) {
            if (SAdminOptUtil.isOptBySAdmin(reason)) {
                toast(R.string.kick_out_room_by_s_admin);
            } else {
                toast(getString(R.string.kick_member_by_manager));
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Runs on event code 1. It assumes the manager already holds the current room info, because
     * getRoomId is called on it without a null check. It then closes entry dialogs, checks the
     * monster state, starts any pending game and notifies the red-packet manager.
     */
    private void onRoomEntered() {
        currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        Logger.i("\u8fdb\u5165\u623f\u95f4\u6210\u529f\uff1a" + currentRoomInfo.getRoomId());
        dismissRoomDialogs();
        getMvpPresenter().getMonsterInfo();

        startGameFromIntent();

        RedPacketManager.get().onEnterRoom();
    }


    /**
     * Does nothing unless the gameUrl extra is non-empty. When it is set, the gameInfo extra must
     * also be present, because its id and name are read without a null check. The game status is
     * reported with code 5, and the result is not observed.
     */
    private void startGameFromIntent() {
        String gameUrl = getIntent().getStringExtra("gameUrl");
        LogUtil.e("\u6e38\u620f\u5730\u5740" + gameUrl);
        if (!TextUtils.isEmpty(gameUrl)) {
            long aIUid = getIntent().getLongExtra("aiUid", 0);
            GameInfo gameInfo = (GameInfo) getIntent().getSerializableExtra("gameInfo");
            PlayGameActivity.start(this, gameUrl, aIUid);
            GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(),
                    5, gameInfo.getGameId(), gameInfo.getGameName(), false).subscribe();
            // With no AI uid a game-start message is sent. Otherwise the AI is put on a mic:
            // position 0 when findFreePositionNoOwner returns 0, else the position from
            // findFreePosition.
            if (aIUid == 0) {
                GameModel.get().sendGameStartMsg(gameInfo);
            } else {
                if (AvRoomDataManager.get().findFreePositionNoOwner() == 0) {
                    getMvpPresenter().requestUpAiMicroPhone(0, aIUid + "");
                } else {
                    getMvpPresenter().requestUpAiMicroPhone(AvRoomDataManager.get().findFreePosition(),
                            aIUid + "");
                }
            }
        }
    }

    @Override
    protected void onReceivedWjBroadcastMessage(IMMessage imMessage) {
        super.onReceivedWjBroadcastMessage(imMessage);
        if (imMessage == null) {
            return;
        }
        if (imMessage.getAttachment() == null) {
            return;
        }
        if (imMessage.getAttachment() instanceof RoomSendMsgAttachment) {
            AppChatRoomMessage appChatRoomMessage = new AppChatRoomMessage();
            appChatRoomMessage.setMsgType(MsgTypeEnum.custom);
            appChatRoomMessage.setAttachment(imMessage.getAttachment());
            IMNetEaseManager.get().addMessagesImmediately(appChatRoomMessage);
        }

    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        // Marks the screen as alive on the shared manager. onDestroy sets the flag back to true.
        AvRoomDataManager.get().avRoomActivityDestroy = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomUid = getIntent().getLongExtra("ROOM_UID", 0);
        isSearch = getIntent().getBooleanExtra("is_search", false);
        isRedPacket = getIntent().getBooleanExtra("is_redPacket", false);
        boolean isParty = getIntent().getBooleanExtra("is_party", false);
        if (isParty) {
            List<SimplePartyRoomInfo> simplePartyRoomInfos = AvRoomDataManager.get().getRoomUidList();
            if (simplePartyRoomInfos != null && simplePartyRoomInfos.size() > 0) {
                roomUid = simplePartyRoomInfos.get(0).getUid();
            }
        }
        fragments = new ArrayList<>();
        roomBgView = findViewById(R.id.svga_image_view_bg);
        offlineStub = findViewById(R.id.vs_room_offline);
        nobleNoticeStub = findViewById(R.id.vs_noble_open_notice);
        partyTipsStub = findViewById(R.id.vs_hiparty_room_tips);
        viewPager = findViewById(R.id.viewpager);
        bgMaskView = findViewById(R.id.view);
        AudioEngineManager.get().setOpenAVRoomActivity(true);
        // bindToLifecycle ends the subscription with this activity, and observeOn moves handling
        // to the main thread because handleRoomEvent touches views and dialogs.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));

        if (roomUid != AuthModel.get().getCurrentUid()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ENTERROOM, "\u8fdb\u5165\u522b\u4eba\u623f\u95f4");
        }
        EventBus.getDefault().register(this);
        pagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dismissLoadingDialog();
                currentPageIndex = position;
                List<SimplePartyRoomInfo> list = AvRoomDataManager.get().getRoomUidList();
                if (fragments != null && fragments.size() > 0 && list != null && list.size() > 0) {
                    AVRoomActivity.this.showLoadingDialog();
                    currentFragment = (BaseRoomFragment) fragments.get(position);
                    EventBus.getDefault().post(new RoomClearScreenEvent());
                    roomUid = list.get(position).getUid();
                    StatisticManager.Instance()
                            .onEvent(StatisticsProtocol.Event.room_hiparty_slide, "\u623f\u95f4\u5185-\u6ed1\u52a8\u5207\u6362\u55e8\u804a\u623f");
                    requestCurrentRoomInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    allowPageSwitch = false;
                } else if (state == ViewPager.SCROLL_STATE_IDLE && allowPageSwitch) {
                    if (fragments.size() != 1 && currentPageIndex == fragments.size() - 1) {
                        showLoadingDialog();
                        viewPager.setCurrentItem(0);
                    } else if (fragments.size() != 1 && currentPageIndex == 0) {
                        showLoadingDialog();
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                } else {
                    allowPageSwitch = true;
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Same first-entry check as in onNewIntent, but the progress dialog here is not
        // cancelable. When the manager reports this room as already entered, the pages are built
        // directly from the cached room info, with the first-enter flag so the room limit is also
        // checked.
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid)) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            requestCurrentRoomInfo();
        } else {
            loadRoomPages(true);
        }
    }

    /** Results of screens that the room's fragments start through this activity (the invite pick) go on to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These flags are the opposite of the ones exitActivity sets when the user backs out.
        AvRoomDataManager.get().roomNoDestory = true;
        AvRoomDataManager.get().isMiniRoom = false;
        observeGiftBroadcast(true);
        if (giftQueue != null) {
            giftQueue.clear(); // 回到前台时清空待展示的礼物消息
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        observeGiftBroadcast(false);
    }

    /**
     * The background is refreshed whenever room info is present. Pages are rebuilt only for room
     * types 3 and 5, and only while currentFragment is not already a RoomHeaderFragment, so repeat
     * calls keep the existing pages. Both branches assume the manager's room list is non-null. In
     * party mode there is one page per list entry, with the first page as current. Otherwise there
     * is a single page, and an entry for roomUid is appended to the manager's list.
     */
    private void loadRoomPages(boolean isFirstEnter) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            setBackBg(this, roomInfo, roomBgView, bgMaskView);
            int roomType = roomInfo.getType();
            if (roomType == 3 || roomType == 5) {
                if (!(currentFragment instanceof RoomHeaderFragment)) {
                    fragments.clear();
                    List<SimplePartyRoomInfo> list = AvRoomDataManager.get().getRoomUidList();
                    if (AvRoomDataManager.get().isParty()) {
                        for (int i = 0; i < list.size(); i++) {
                            RoomHeaderFragment roomHeaderFragment = RoomHeaderFragment.newInstance(list.get(i).getUid(),
                                    isFirstEnter);
                            if (i == 0) {
                                currentFragment = roomHeaderFragment;
                            }
                            fragments.add(roomHeaderFragment);
                        }
                        showPartyTip();
                    } else {
                        currentFragment = RoomHeaderFragment.newInstance(roomUid, isFirstEnter);
                        SimplePartyRoomInfo simplePartyRoomInfo = new SimplePartyRoomInfo();
                        simplePartyRoomInfo.setUid(roomUid);
                        list.add(simplePartyRoomInfo);
                        fragments.add(currentFragment);
                    }
                }
            }

            if (fragments != null && fragments.size() > 0) {
                pagerAdapter.setFragments(fragments);
                pagerAdapter.notifyDataSetChanged();
            }
            // Requests action dialogs with type 2. The result comes back through
            // onGetActionDialog.
            getMvpPresenter().loadActionDialog(2);
        }
        // The room limit check runs only on the path that reuses an already entered room from
        // onCreate, because enterRoomSuccess passes false.
        if (isFirstEnter) {
            getMvpPresenter().checkPmRoomLimit();
        }
    }

    /**
     * A single observer instance is kept so that the unregister in onPause removes the same object
     * that onResume registered.
     */
    private GiftBroadcastObserver giftBroadcastObserver;
    private Dialog giftPopupDialog;

    protected void observeGiftBroadcast(boolean register) {
        if (giftBroadcastObserver == null) {
            giftBroadcastObserver = new GiftBroadcastObserver(this);
        }
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(giftBroadcastObserver, register);
    }

    /**
     * Malformed JSON is ignored silently. Only first-level code 3 is handled. Every item with a
     * non-null gift URL is queued whatever its second code, but only second code 32 starts or
     * checks the popup.
     */
    protected void handleGiftBroadcast(String json) {
        BaseProtocol baseProtocol = null;
        try {
            baseProtocol = JSON.parseObject(json, BaseProtocol.class);
        } catch (Exception e) {
        }
        if (baseProtocol == null) return;

        if (baseProtocol.getFirst() == 3) {
            if (giftQueue == null) {
                giftQueue = new LinkedList<>();
            }
            int second = baseProtocol.getSecond();
            AllServiceGiftProtocol.DataBean dataBean =
                    JSON.parseObject(String.valueOf(baseProtocol.getData()), AllServiceGiftProtocol.DataBean.class);

            if (dataBean == null) return;
            if (dataBean.getGiftUrl() == null) return;

            giftQueue.add(dataBean);

            if (second == 32) {
                // While a popup is showing, the item just queued makes peekFirst non-null, so this
                // returns. The new item is shown later by the dismiss-listener chain in
                // showNextGiftPopup.
                if (giftPopupDialog != null && giftPopupDialog.isShowing()) {
                    AllServiceGiftProtocol.DataBean gift = giftQueue.peekFirst();
                    if (gift != null) return;//如果队列中存在未展示回调，则直到队列全展示完才关闭dialog
                    if (isValid()) {
                        giftPopupDialog.dismiss();
                    }
                } else {
                    showNextGiftPopup();
                }
            }
        }
    }

    /**
     * The head of the queue is the gift currently on screen. It is removed only when its popup is
     * dismissed. The queue is created lazily and cleared in onResume.
     */
    private LinkedList<AllServiceGiftProtocol.DataBean> giftQueue;

    /**
     * Shows the head without removing it. Each dismissal removes the head and shows the next item
     * while the activity is valid, and clears the rest when it is not. If the activity is already
     * destroyed the popup is not shown, and the head stays queued.
     */
    private void showNextGiftPopup() {
        if (giftQueue.size() == 0) return;
        giftPopupDialog = createGiftPopup(this, giftQueue.peekFirst());
        giftPopupDialog.setOnDismissListener(dialog -> {
            giftQueue.pollFirst();
            AllServiceGiftProtocol.DataBean gift = giftQueue.peekFirst();
            if (gift != null) {
                if (isValid()) {
                    showNextGiftPopup();
                } else {
                    giftQueue.clear();
                }
            }
        });
        if (!isDestroyed()) {
            giftPopupDialog.show();
        }
    }

    /**
     * Level 2 and level 3 get their own popup classes. Any other value from IdConverter.toInt gets
     * the default popup.
     */
    private GiftPopupDialog createGiftPopup(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        int level = IdConverter.toInt(dataBean.getLevelNum());
        switch (level) {
            case 2:
                return new GiftPopupLevel2Dialog(context, dataBean);
            case 3:
                return new GiftPopupLevel3Dialog(context, dataBean);
            default:
                return new GiftPopupDefaultDialog(context, dataBean);
        }
    }

    /**
     * Static and holding only a WeakReference, so the observer kept by the SDK does not keep a
     * finished activity reachable. Events that arrive after the activity is collected are dropped.
     */
    private static class GiftBroadcastObserver implements Observer<BroadcastMessage> {

        private WeakReference<AVRoomActivity> mReference;

        GiftBroadcastObserver(AVRoomActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            if (broadcastMessage != null) {
                String content = broadcastMessage.getContent();
                Logger.i("\u5168\u670d\u793c\u7269\u5168\u5c40\u5e7f\u64ad:" + content);
                if (TextUtils.isEmpty(content)) return;
                AVRoomActivity activity = mReference.get();
                if (activity == null) return;

                if (activity.isValid()) {
                    JSONObject object = null;
                    try {
                        object = JSON.parseObject(content);
                    } catch (Exception e) {
                    }
                    if (object == null) return;
                    if (object.containsKey("body")) {
                        String body = object.getString("body");
                        if (TextUtils.isEmpty(body)) return;
                        activity.handleGiftBroadcast(body);
                    }
                }
            }
        }
    }

    /**
     * Chooses the room background. A non-blank backPic with resource type 2 is loaded as an image,
     * and type 4 is parsed and played as an SVGA animation; other resource types leave the view
     * unchanged. A blank backPic gives room type 5 the game or plain cp background, and gives
     * other types the PK or default background according to isPKModel. A null room gets the
     * default background.
     */
    public static void setBackBg(Context context, RoomInfo roomInfo,
                                 SVGAImageView imageView, View bgMaskView) {
        if (roomInfo != null) {
            String backPic = roomInfo.getBackPic();
            if (!StringUtils.isBlank(backPic)) {
                int resourceType = NobleUtil.getResourceType(backPic);
                if (resourceType == 2) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, backPic, imageView);
                } else if (resourceType == 4) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        SVGAParser parser = new SVGAParser(context);
                        // Parsing is asynchronous, so the drawable is set and started from the
                        // callback. A parse error or a malformed URL falls back to the default
                        // background.
                        parser.parse(new URL(backPic), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                imageView.setImageDrawable(drawable);
                                imageView.startAnimation();
                            }

                            @Override
                            public void onError() {
                                Logger.e("parse SVG onError");
                                imageView.setImageResource(R.drawable.bg_room_default);
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Logger.e(e, "parse SVG fail");
                        imageView.setImageResource(R.drawable.bg_room_default);
                    }
                }
            } else {
                if (roomInfo.getType() == 5) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    // The mask is hidden only for type-5 rooms without a custom picture. No branch
                    // here makes it visible again.
                    bgMaskView.setVisibility(View.GONE);
                    if (roomInfo.isOpenGame) {
                        imageView.setImageResource(R.drawable.room_cp_game_bg);
                    } else {
                        imageView.setImageResource(R.drawable.bg_room_cp);
                    }
                } else {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    if (isPKModel) {
                        imageView.setImageResource(R.drawable.bg_room_pk);
                    } else {
                        imageView.setImageResource(R.drawable.bg_room_default);
                    }
                }
            }
        } else {
            imageView.clearAnimation();
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.bg_room_default);
        }
    }

    /**
     * 显示房间下播
     */
    private void showOfflineView() {
        // With room info, the offline stub is inflated once, its two buttons are bound to onClick
        // and the room owner's profile is fetched asynchronously. Without room info the screen
        // leaves through toBack and finish.
        if (currentFragment instanceof RoomHeaderFragment) {
            ((RoomHeaderFragment) currentFragment).refreshMicList();
        }
        if (currentRoomInfo != null) {
            if (offlineView == null) {
                offlineView = (RelativeLayout) offlineStub.inflate();
                offlineAvatar = offlineView.findViewById(R.id.user_avatar_and_headdress);
                offlineAvatarBg = offlineView.findViewById(R.id.avatar_bg);
                offlineNick = offlineView.findViewById(R.id.nick);
            }
            // Only the two buttons get this activity as their listener, and the container itself
            // has its listener cleared.
            offlineView.setOnClickListener(null);
            offlineView.setVisibility(View.VISIBLE);
            offlineView.findViewById(R.id.home_page_btn).setOnClickListener(this);
            offlineView.findViewById(R.id.back_btn).setOnClickListener(this);
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                setBackBg(this, roomInfo, roomBgView, bgMaskView);
            }
            UserModel.get().getUserInfo(currentRoomInfo.getUid())
                    .subscribe(new SingleObserver<UserInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The request is added to the base class's composite disposable so
                            // that it is tied to this activity. A failed lookup leaves the offline
                            // page without user details.
                            mCompositeDisposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            bindOfflineUser(userInfo);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            toBack();
            finish();
        }
        // Runs in both branches, after the offline page has read the room info it needs, so the
        // shared room data is released either way.
        AvRoomDataManager.get().release();
    }

    /**
     * The preference defaults to true. A ViewStub leaves its parent once it is inflated, so the
     * parent check inflates it only once, and later calls just toggle the inflated view through
     * the stub. A tap hides the tip and stores false, so it does not appear again.
     */
    private void showPartyTip() {
        Boolean showTip = (Boolean) SharedPreferenceUtils.get("show_party_room_first_enter_tip", true);
        if (showTip) {
            if (partyTipsStub.getParent() != null) {
                ((LinearLayout) partyTipsStub.inflate()).setOnClickListener(view -> {
                    partyTipsStub.setVisibility(View.GONE);
                    SharedPreferenceUtils.put("show_party_room_first_enter_tip", false);
                });
            }
            partyTipsStub.setVisibility(View.VISIBLE);
        } else {
            partyTipsStub.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while the offline views are not inflated. With a noble badge the nick gets a
     * leading space that the badge span then covers. For example, "Ann" becomes " Ann", and the
     * span over index 0 to 1 draws an 18dp badge in place of the space. Gender 1 gets the male
     * icon, and any other value gets the female icon.
     */
    private void bindOfflineUser(UserInfo userInfo) {
        if (offlineAvatarBg == null || offlineAvatar == null || offlineNick == null) {
            return;
        }
        if (userInfo != null) {
            ImageLoader.loadAvatarBackground(this, userInfo.getAvatar(), offlineAvatarBg);
            offlineAvatar.loadAvatar(userInfo.getAvatar());
            Drawable drawable = null;
            if (userInfo.getNobleInfo() != null) {
                drawable = NobleUtil.getDrawable(this, userInfo.getNobleInfo().getBadge());
                String headWear = userInfo.getNobleInfo().getHeadWear();
                offlineAvatar.loadHeadWear(headWear, true);
            }

            String nick = (drawable == null ? "" : " ") + userInfo.getNick();
            SpannableStringBuilder ssb = new SpannableStringBuilder(nick);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtils.dip2px(this, 18f), DensityUtils.dip2px(this, 18f));
                ssb.setSpan(new RoomTextSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable1 = ContextCompat.getDrawable(this, userInfo.getGender() == 1 ?
                    R.drawable.ic_male : R.drawable.ic_female);
            offlineNick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
            offlineNick.setText(ssb);
        }
    }

    /**
     * The answer comes back through requestRoomInfoSuccessView or requestRoomInfoFailView.
     */
    private void requestCurrentRoomInfo() {
        // 根据 roomUid 查询房间详情
        getMvpPresenter().requestRoomInfo(roomUid);
    }

    /**
     * If the instance state has already been saved, the screen finishes instead of committing the
     * dialog fragment. Confirm enters the room with the stored search and red-packet flags, and
     * cancel closes the dialog and the screen.
     */
    private void showPwdDialog(RoomInfo roomInfo) {
        if (!isValid()) return;
        if (afterOnSavedInstanceState) {
            finish();
            return;
        }
        pwdDialog = PicLoginDialog.newInstance(getString(R.string.input_pwd),
                getString(R.string.ok), getString(R.string.cancel), roomInfo.getRoomPwd());
        pwdDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TranslucentNoTitle);
        if (getSupportFragmentManager() == null) return;
        pwdDialog.show(getSupportFragmentManager(), "pwdDialog");
        pwdDialog.setListener(new PicLoginDialog.Listener() {
            @Override
            public void onConfirm() {
                // 输入密码成功
                getMvpPresenter().enterRoom(roomInfo, isSearch, isRedPacket);
            }

            @Override
            public void onCancel() {
                // 取消关闭密码框
                pwdDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Step of the gift-value guide. Each tap on the guide advances it by one.
     */
    private int giftTipIndex = 0;

    /**
     * One-time guide. The preference is written false before the guide is shown, so it appears at
     * most once even if the user leaves mid-way, and later calls return before inflating the stub
     * again. Taps go as follows: index 0 shows top image 1 and bottom image 0 with skip visible,
     * index 1 shows top image 2 and bottom image 2 with skip hidden, and index 2 hides the guide.
     * Skip hides it at once.
     */
    public void handleGiftValueStartTips() {
        Boolean showTip = (Boolean) SharedPreferenceUtils.get("first_open_gift_value_tips", true);
        if (showTip != null) {
            if (!showTip) return;
        }
        giftTipIndex = 0;//每次打开重置
        SharedPreferenceUtils.put("first_open_gift_value_tips", false);
        int[] topArray = {R.drawable.icon_gv_start_top_1, R.drawable.icon_gv_start_top_2};
        int[] bottomArray = {R.drawable.icon_gv_start_bottom_0, R.drawable.icon_gv_start_bottom_2};
        View root = ((ViewStub) findViewById(R.id.vs_gift_value_tips)).inflate();
        root.setVisibility(View.VISIBLE);

        View top = root.findViewById(R.id.iv_gv_status_bar);
        ImageView topIv = root.findViewById(R.id.iv_gv_top);
        top.getLayoutParams().height = TitleBar.getStatusBarHeight();
        TextView tvSkipGuide = root.findViewById(R.id.tv_skip_guide);
        tvSkipGuide.setOnClickListener(v -> root.setVisibility(View.GONE));
        tvSkipGuide.setVisibility(View.VISIBLE);

        ImageView bottom = root.findViewById(R.id.iv_gv_bottom);
        root.setOnClickListener(v -> {
            if (giftTipIndex < topArray.length) {
                topIv.setImageResource(topArray[giftTipIndex]);
                if (giftTipIndex == topArray.length - 1) {
                    tvSkipGuide.setVisibility(View.GONE);
                } else {
                    tvSkipGuide.setVisibility(View.VISIBLE);
                }
            } else {
                root.setVisibility(View.GONE);
            }
            if (giftTipIndex < bottomArray.length) {
                bottom.setImageResource(bottomArray[giftTipIndex]);
            }
            giftTipIndex++;
        });
    }

    @Override
    public void onGetActionDialog(List<ActionDialogInfo> actionDialogInfos) {
        if (currentFragment != null && currentFragment.isVisible()) {
            currentFragment.showActionDialogs(actionDialogInfos);
        }
    }

    @Override
    public void onGetActionDialogError(String error) {

    }

    @Override
    public void exitRoom(RoomInfo roomInfo) {
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }

        if (OpenHonourBoxService.isRunning) {
            OpenHonourBoxService.stop(this);
        }
        if (roomInfo == null || roomInfo.getUid() != roomUid) {
            return;
        }
        finish();
    }


    /**
     * 获取妖怪信息成功，妖怪出现中则进入打妖怪界面
     */
    public void getMonsterInfoSuccess(MonsterInfo monsterInfo) {
        MonsterDataManager.get().setMonsterInfo(monsterInfo.getAppearRoomUid(), monsterInfo);
        if (monsterInfo.getMonsterStatus() == 2 && monsterInfo.getBeforeDisappearSeconds() >= 0) {
            if (monsterDialog != null && monsterDialog.isShowing()) {
                monsterDialog.dismiss();
            }
            MonsterHuntingActivity.start(this);
        }
    }

    /**
     * Shows the presenter's error text as a toast and changes nothing else.
     */
    public void getMonsterInfoFail(String msg) {
        toast(msg);
    }

    private void showExpiredGiftToast() {
        toast("\u8be5\u793c\u7269\u5df2\u8fc7\u671f");
    }

    /**
     * Handles only the offline page's buttons. The home-page button does nothing while
     * currentRoomInfo is null, and otherwise opens the owner's profile and finishes. Back exits
     * the room and finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_btn:
                if (currentRoomInfo == null) {
                    break;
                }
                UserInfoActivity.Launcher.start(this, currentRoomInfo.getUid());
                finish();
                break;
            case R.id.back_btn:
                toBack();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before going to recharge. Only the OK path logs the statistic and opens ChargeActivity.
     */
    public void onNeedRecharge() {
        getDialogManager().showOkCancelDialog("\u4f59\u989d\u4e0d\u8db3\uff0c\u662f\u5426\u5145\u503c",
                true, new CommonDialog.DialogOkListener() {
                    @Override
                    public void onOk() {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NOT_ENOUGH_TO_RECHARGE, "\u4f59\u989d\u4e0d\u8db3_\u53bb\u5145\u503c:\u9001\u793c\u7269");
                        ChargeActivity.start(AVRoomActivity.this);
                    }
                });
    }

    public void toBack() {
        toBack(false);
    }

    /**
     * Cancels any game preparation first. When the room itself was closed (event 60), exitRoom2 is
     * skipped and the screen just finishes.
     */
    public void toBack(boolean isCloseRoom) {
        cancelGamePreparation();
        if (!isCloseRoom) {
            getMvpPresenter().exitRoom2();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        AvRoomDataManager.get().avRoomActivityDestroy = true;
        getDialogManager().dismissDialog();
        if (AvRoomDataManager.get().haveStartDragon) {
            DragonBallModel.get().clearDragonBar()
                    .subscribe(s -> AvRoomDataManager.get().haveStartDragon = false, throwable -> {
                    });
        }
        if (pwdDialog != null) {
            if (pwdDialog.isAdded() && !isFinishing()) {
                pwdDialog.dismissAllowingStateLoss();
                pwdDialog = null;
            }
        }

        if (monsterDialog != null) {
            monsterDialog.release();
            monsterDialog.dismiss();
            monsterDialog = null;
        }
        if (roomBgView.isAnimating()) {
            roomBgView.clearAnimation();
        }

        EventBus.getDefault().unregister(this);
        AudioEngineManager.get().setOpenAVRoomActivity(false);

        super.onDestroy();
        if (giftPopupDialog != null && giftPopupDialog.isShowing()) {
            giftPopupDialog.setOnDismissListener(null);
            giftPopupDialog.dismiss();
            giftPopupDialog = null;
        }
        if (limitEnterRoomHelper != null) {
            limitEnterRoomHelper.release();
        }

        InputMethodLeakFixer.fixLeak(this);
    }

    @Override
    public void onBackPressed() {
        if (nobleNoticeView != null && nobleNoticeView.getVisibility() == View.VISIBLE) {
            nobleNoticeView.setVisibility(View.GONE);
        } else if (AvRoomDataManager.get().haveStartDragon) {
            // 匹配还未结束，确认后放弃本局匹配
            getDialogManager().showOkCancelDialog("\u4f60\u6b63\u5728\u4ea4\u53cb\u5339\u914d\u4e2d\uff0c\u6b64\u64cd\u4f5c\u4ee3\u8868\u4f60\u653e\u5f03\u672c\u5c40\u5339\u914d\u5c55\u793a\uff0c\u786e\u5b9a\u8fdb\u884c\u6b64\u64cd\u4f5c\uff1f",
                    false, new CommonDialog.DialogListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onOk() {
                            giveUpDragonBar().subscribe(result -> {
                                new HomePartyPresenter().sendDragonEndMessage();
                                exitActivity();
                            }, throwable -> exitActivity());
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.clearListener(this);
                        }
                    });
        } else {
            exitActivity();
        }
    }

    /**
     * Unlike toBack, this does not call exitRoom2. It sets roomNoDestory false and isMiniRoom true
     * on the manager and then uses the default back handling.
     */
    private void exitActivity() {
        cancelGamePreparation();
        AvRoomDataManager.get().roomNoDestory = false;
        AvRoomDataManager.get().isMiniRoom = true;
        super.onBackPressed();
    }

    /**
     * Runs only while GameModel reports preparation in progress. The status is set to 2, and the
     * cancel message is sent after that succeeds. Removing the pool is a separate request.
     */
    private void cancelGamePreparation() {
        if (GameModel.get().prepareGame()) {
            // 表明是在准备过程中退出
            GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 2,
                    GameModel.get().getGameId(), GameModel.get().getGameName(), false).subscribe(result -> {
                //发送取消匹配
                GameModel.get().sendCancelPrepare();
            });
            GameModel.get().removePool(GameModel.get().getGameId()).subscribe();
        }
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        currentRoomInfo = roomInfo;
        boolean needPwdDialog = AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomInfo.getUid())
                && !TextUtils.isEmpty(roomInfo.getRoomPwd())
                && roomInfo.getUid() != AuthModel.get().getCurrentUid();
        if (needPwdDialog) {
            if (isFinishing()) return;
            showPwdDialog(roomInfo);
        } else if (AvRoomDataManager.get().isCpRoom() && AvRoomDataManager.get().isRoomOwner()) {
            getDialogManager().showOkCancelDialog("\u5207\u6362\u623f\u95f4\u540e\uff0c\u623f\u95f4\u5c06\u5173\u95ed\uff0c\u786e\u8ba4\u5207\u6362\u5417\uff1f", false, new CommonDialog.DialogListener() {
                @Override
                public void onOk() {
                    EventBus.getDefault().post(new RoomClearScreenEvent());
                    getMvpPresenter().enterRoom(roomInfo, isSearch, isRedPacket);
                }

                @Override
                public void onCancel() {
                    AvRoomDataManager.get().setIsParty(false);
                    finish();
                }

                @Override
                public void onDismiss() {
                    DialogHelper.clearListener(this);
                }
            });
        } else {
            getMvpPresenter().enterRoom(roomInfo, isSearch, isRedPacket);
        }
    }

    @Override
    public void requestRoomInfoFailView(Throwable tr) {
        dismissLoadingDialog();
        getDialogManager().dismissDialog();
        if (tr instanceof PmRoomLimitException) {
            getLimitEnterRoomHelper().showLimitDialog(context, tr.getMessage(), false, () -> {
                finish();
                //通知正在播放的mini房间窗关闭
                EventBus.getDefault().post(new CloseMinRoomEvent());
                AvRoomDataManager.get().isMiniRoom = false;
            });
        } else {
            toast(tr.getMessage());
            finish();
        }
    }

    @Override
    public void enterRoomSuccess() {
        loadRoomPages(false);
        getMvpPresenter().loadNormalChatMembers();
        dismissRoomDialogs();
        dismissLoadingDialog();
    }

    @Override
    public void enterRoomFail(int errorCode, String errorMsg) {
        dismissRoomDialogs();
        dismissLoadingDialog();
        AvRoomDataManager.get().release();
        toast(errorMsg);
        finish();
    }

    @Override
    public void showFinishRoomView() {
        dismissLoadingDialog();
        dismissRoomDialogs();
        currentRoomInfo = null;
        showOfflineView();
    }

    @Override
    public void showBlackEnterRoomView() {
        dismissLoadingDialog();
        dismissRoomDialogs();
        AvRoomDataManager.get().release();
        toast(getString(R.string.add_black_list));
        finish();
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    @Override
    protected int setBgColor() {
        return R.color.black;
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One LoadingDialog is created lazily and reused for every page switch.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Closes both the dialog manager's dialog and the password dialog, if one was created.
     */
    private void dismissRoomDialogs() {
        getDialogManager().dismissDialog();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    /**
     * Logout Event
     *
     * @param event event object
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKStateEvent(PKStateEvent event) {
        isPKModel = event != null && event.isCreate();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            setBackBg(this, roomInfo, roomBgView, bgMaskView);
        }
    }

    /**
     * Lifecycle-bound. It toasts the error message, and on success clears haveStartDragon. Nothing
     * runs until a caller subscribes.
     */
    public Single<String> giveUpDragonBar() {
        return DragonBallModel.get().clearDragonBar()
                .compose(bindToLifecycle())
                .doOnError(throwable -> {
                    toast(throwable.getMessage());
                })
                .doOnSuccess(s -> {
                    AvRoomDataManager.get().haveStartDragon = false;
                });
    }

    /**
     * Posts an event so other screens close their limit dialogs, then exits the room through the
     * presenter.
     */
    private void dismissAllLimitDialogs() {
        EventBus.getDefault().post(new PmDismissAllLimitDialogEvent());
        //退出房间
        getMvpPresenter().exitRoom2();
    }

    public LimitEnterRoomHelper getLimitEnterRoomHelper() {
        if (limitEnterRoomHelper == null) {
            limitEnterRoomHelper = new LimitEnterRoomHelper();
        }
        return limitEnterRoomHelper;
    }

    @Override
    public void recoverRoomMinWhenPmLimit(Throwable tr) {
        getLimitEnterRoomHelper().showLimitDialog(this, tr.getMessage(), true, () -> dismissAllLimitDialogs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImPushMsgPmLimitTimeEvent(ImPushMsgPmLimitTimeEvent event) {
        getLimitEnterRoomHelper().showLimitDialog(this, event.getData(), true, () -> dismissAllLimitDialogs());
    }


    @Override
    protected void onReceivedNimBroadcastMessage(String json) {
        super.onReceivedNimBroadcastMessage(json);
        Logger.t("onReceivedNimBroadcastMessage").d("\u5168\u670d\u5f00\u901a\u8d35\u65cf\u5e7f\u64ad\uff1a" + json);
        BaseProtocol baseProtocol = null;
        try {
            baseProtocol = JSON.parseObject(json, BaseProtocol.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (baseProtocol == null) return;
        int first = baseProtocol.getFirst();
        int second = baseProtocol.getSecond();
        // 只处理全服开通/升级贵族广播
        if (first != 14 || (142 != second && 143 != second)) {
            return;
        }

        BroardCastDataBean broadCastDataBean = JSON.parseObject(String.valueOf(baseProtocol.getData()), BroardCastDataBean.class);
        NobleProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(baseProtocol.getData()), NobleProtocol.DataBean.class);
        if (broadCastDataBean == null) {
            return;
        }
        if (dataBean == null) {
            return;
        }
        NobleInfo nobleInfo = dataBean.getNobleInfo();
        if (nobleInfo == null) {
            return;
        }
        BroardCastDataBean.NobleInfoBean nobleInfoBean = broadCastDataBean.getNobleInfo();
        if (nobleInfoBean == null) {
            return;
        }
        String nick = broadCastDataBean.getNick();
        long uid = broadCastDataBean.getUid();
        Logger.t("IMRoomBroadCastManager").d("openNoble nick=" + nick + " uid=" + uid + " nobleId=" + nobleInfo.getLevel());
        long currentUid = AuthModel.get().getCurrentUid();
        // Only the current user's own broadcast is shown. The level is overwritten with the id
        // from the broadcast bean, and the attachment is emitted as event 31 through the chat-room
        // observable, where handleRoomEvent shows the noble notice. A broadcast for any other uid
        // is logged and dropped.
        if (currentUid == uid) {
            nobleInfo.setLevel(nobleInfoBean.getId());

            NobleAttachment attachment = new NobleAttachment(14, second);
            attachment.uid = uid;
            attachment.nick = nick;
            attachment.nobleInfo = nobleInfo;
            attachment.type = broadCastDataBean.getType();
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(31)
                            .setRoomNobleMsgAttachment(attachment));
        }
    }
}
