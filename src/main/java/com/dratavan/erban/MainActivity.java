/*
 * Hosts the app's main tabbed screen: it swaps five tab fragments, shows a draggable floating
 * avatar while the user is in a room, and runs a side drawer with wallet figures and account
 * shortcuts. onCreate runs auto-login, binds the views, registers chat message view holders with
 * NimUIKit, restores the selected tab and subscribes to EventBus and RxBus. Later, login, logout,
 * unread-count, wallet, room and push events arrive through @Subscribe handlers and the base
 * class's room and broadcast hooks, and these update the shared fields currentTab, binding and the
 * three system account ids. The views must be found before any handler touches them, and onDestroy
 * unregisters and clears what onCreate set up.
 */
package com.dratavan.erban;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.CameraAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.dratavan.erban.databinding.MainDrawerBinding;
import com.dratavan.erban.application.ActivityTracker;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.dialog.SignNewFriendDialog;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.bills.activities.BillGiftIncomeGroupActivity;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.DragLayout;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.holder.DynamicSysHolder;
import com.dratavan.erban.community.im.WorldDynamicShareViewHolder;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.home.dialog.RecommendRoomDialog;
import com.dratavan.erban.home.fragment.DynamicSquareHomeFragment;
import com.dratavan.erban.home.fragment.HomeFragment;
import com.dratavan.erban.home.fragment.MessageFragment2;
import com.dratavan.erban.home.fragment.MeFragment;
import com.dratavan.erban.home.fragment.MoreRecommendFragment;
import com.dratavan.erban.home.fragment.UserProfileFragment;
import com.dratavan.erban.home.presenter.MainPresenter;
import com.dratavan.erban.home.view.MainView;
import com.dratavan.erban.luckymoney.viewholder.LuckyMoneyMsgViewHolder;
import com.dratavan.erban.luckymoney.viewholder.LuckyMoneyTipsViewHolder;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.module_hall.HallModule;
import com.dratavan.erban.public_chat_hall.msg.viewholder.MsgViewHolderAitMe;
import com.dratavan.erban.push.PushRegistrar;
import com.dratavan.erban.radish.signin.SignInLauncher;
import com.dratavan.erban.radish.signin.view.SignInDialog;
import com.dratavan.erban.radish.signin.view.SignInviteFriendDialog;
import com.dratavan.erban.service.DaemonService;
import com.dratavan.erban.share.viewholder.InAppSharingMsgViewHolder;
import com.dratavan.erban.treasure_box.service.OpenBoxService;
import com.dratavan.erban.treasure_box.service.OpenHonourBoxService;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.im.actions.DecorationAction;
import com.dratavan.erban.ui.im.actions.GiftAction;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.chat.MVHChatterBoxInit;
import com.dratavan.erban.ui.im.chat.MVHChatterBoxStart;
import com.dratavan.erban.ui.im.chat.MVHDiceThrow;
import com.dratavan.erban.ui.im.chat.MsgViewHolderAudioParty;
import com.dratavan.erban.ui.im.chat.MsgViewHolderContent;
import com.dratavan.erban.ui.im.chat.MsgViewHolderGame;
import com.dratavan.erban.ui.im.chat.MsgViewHolderGift;
import com.dratavan.erban.ui.im.chat.MsgViewHolderHelper;
import com.dratavan.erban.ui.im.chat.MsgViewHolderLevel;
import com.dratavan.erban.ui.im.chat.MsgViewHolderLottery;
import com.dratavan.erban.ui.im.chat.MsgViewHolderOnline;
import com.dratavan.erban.ui.im.chat.MsgViewHolderRedPacket;
import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.erban.ui.im.chat.MsgViewHolderTip;
import com.dratavan.erban.ui.im.chat.MsgViewHolderVoiceBottleSayHi;
import com.dratavan.erban.ui.im.chat.SysMsgViewHolder;
import com.dratavan.erban.ui.im.chat.SysMsgVoiceViewHolder;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.helper.LogoutHelper;
import com.dratavan.erban.ui.patriarch.helper.LimitEnterRoomHelper;
import com.dratavan.erban.ui.patriarch.helper.MinorRestrictionManager;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.user.AboutActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.LevelUpDialog;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.MainTabLayout;
import com.dratavan.erban.ui.widget.RecallDialog;
import com.dratavan.erban.ui.withdraw.ExchangeGoldWithDrawActivity;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.tutu.mentoring_relationship.viewholder.ApprenticeMissionFourViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.ApprenticeMissionOneViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.ApprenticeMissionThreeViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.ApprenticeMissionTwoViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MasterMissionFourViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MasterMissionOneViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MasterMissionThreeViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MasterMissionTwoViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MentoringSharingRoomViewHolder;
import com.dratavan.tutu.mentoring_relationship.viewholder.MentoringTipsViewHolder;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.auth.event.ShowSignDialogEvent;
import com.dratavan.xchat_android_core.auth.event.YouthDialogEvent;
import com.dratavan.xchat_android_core.channel_page.bean.ChannelPageInfo;
import com.dratavan.xchat_android_core.channel_page.model.ChannelPageModel;
import com.dratavan.xchat_android_core.community.attachment.DynamicSysAttachment;
import com.dratavan.xchat_android_core.community.bean.CountDataInfo;
import com.dratavan.xchat_android_core.community.event.AttentionUnReadCountEvent;
import com.dratavan.xchat_android_core.community.event.NotificationSkipEvent;
import com.dratavan.xchat_android_core.community.event.SquareTaskEvent;
import com.dratavan.xchat_android_core.community.event.UnReadCountEvent;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.dratavan.xchat_android_core.community.square.SquareModel;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.im.custom.bean.AssistantAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarveUpGoldThirdLevelAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ChatterBoxAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ChatterBoxInitAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.DiceThrowAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.HelperAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ImTipAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingMiniWorldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LevelUpAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LotteryAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NoticeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgVoiceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.VoiceBottleSayHiAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.VoiceBottleShakeHeartAttachment;
import com.dratavan.xchat_android_core.level.event.CharmLevelUpEvent;
import com.dratavan.xchat_android_core.level.event.LevelUpEvent;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.linked.event.LinkMeInfoUpdateEvent;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMBroadcastManager;
import com.dratavan.xchat_android_core.manager.IMMessageManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionFourAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionOneAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionThreeAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringApprenticeMissionTwoAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionFourAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionOneAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionThreeAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMasterMissionTwoAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMissionTipsAttachment;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringSharingRoomAttachment;
import com.dratavan.xchat_android_core.miniworld.bean.OpenAudioPartyAttachment;
import com.dratavan.xchat_android_core.patriarch.event.CloseMinRoomEvent;
import com.dratavan.xchat_android_core.patriarch.event.ImPushMsgPmLimitTimeEvent;
import com.dratavan.xchat_android_core.patriarch.event.PmDismissAllLimitDialogEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.radish.event.RadishWalletInfoUpdateEvent;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;
import com.dratavan.xchat_android_core.recall.RecallModel;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.recall.event.CheckLostUserEvent;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInviteInfo;
import com.dratavan.xchat_android_core.user.bean.UserRecommendRoomInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.NeedCompleteInfoEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.NotificationHelper;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.im.ImInitializer;
import com.dratavan.xchat_android_library.utils.DeviceUtils;
import com.dratavan.xchat_android_library.utils.IdConverter;

import com.tongdaxing.erban.helper.ActivityInitHelper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation hands MainPresenter to the base class, and getMvpPresenter() returns it. The
 * activity also serves as the drawer listener, the click listener for the drawer items and the
 * tab-click listener for MainTabLayout, so each of those callbacks lands in a method of this
 * class.
 */
@PresenterBinding(value = MainPresenter.class)
public class MainActivity extends BaseMvpActivity<MainView, MainPresenter> implements DrawerLayout.DrawerListener, View
        .OnClickListener, MainView, MainTabLayout.OnTabClickListener {

    /**
     * Intent extra key. When handleIntentExtras finds it set to true, it selects tab index 1, the
     * index that selectTab maps to MessageFragment2.
     */
    public static final String MSG_TAB = "msgTab";

    private DragLayout layAvatar;
    private CircleImageView avatarImage;
    private LivingIconView livingIcon;
    private View closeView;
    private SignInDialog signInDialog;

    private MainTabLayout mainTabLayout;

    /**
     * Index of the tab shown now. It starts at 4, which selectTab maps to HomeFragment, so a fresh
     * launch opens the home tab. selectTab updates it, and it is saved and restored under
     * "key_main_position" so a recreated activity reopens the same tab.
     */
    private int currentTab = 4;

    /**
     * Time at which an intent carrying both "url" and "type" extras was handled. onLogin replays
     * that jump only if login succeeds within 2000 ms of this time. While it is still 0, the
     * elapsed time is huge and the check fails.
     */
    private long linkedMeTimestamp;
    /**
     * Set once onLogin has replayed the url/type jump, so later login events on the same activity
     * instance do not open the target a second time.
     */
    private boolean hasHandledLinkedJump;
    private LimitEnterRoomHelper limitEnterRoomHelper;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * The flags CLEAR_TOP and SINGLE_TOP remove activities stacked above an existing MainActivity
     * and hand it the new intent through onNewIntent instead of creating a second instance. Extras
     * are copied only when a bundle-holding intent is given, so start(context) sends a plain
     * intent.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);

    }

    /**
     * Saves the current tab index so that onCreate and onRestoreInstanceState can reselect it
     * after the system recreates the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_main_position", currentTab);
    }

    /**
     * Bundle.getInt returns 0 when the key is absent. A bundle that was never written by
     * onSaveInstanceState would therefore set currentTab to 0, which selectTab has no fragment
     * for.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("key_main_position");
        }
    }

    /**
     * Data-binding handle for R.layout.activity_main. It gives typed access to the drawer, its
     * menu rows and the wallet variables. It is assigned in onCreate before initRightLayout reads
     * it.
     */
    MainDrawerBinding binding;

    /**
     * The tab index is read from the saved state before the layout is inflated, so restoreTab,
     * which runs later in this method, selects the saved tab rather than the default of 4.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("key_main_position");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // Auto-login runs in the background and is bound to the lifecycle, so a result that
        // arrives after destruction is dropped. A success changes nothing here, because the login
        // flow reaches this class through LoginEvent and onLogin.
        AuthModel.get().autoLogin()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        //自动登录成功
                    }

                    // Any failure sends the user to the login screen. The error text is shown as a
                    // toast unless it equals the specific "no account information" message, so a
                    // first launch with no stored account opens login without a warning.
                    @Override
                    public void onError(final Throwable e) {
                        onNeedLogin();
                        if (!Objects.equals("没有账号信息", e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
        // The order matters. initViews finds the views that setupClickListeners, restoreTab and
        // loadRoomAvatar dereference. handleIntentExtras may select a tab before restoreTab
        // reselects currentTab, and handleNimPushTab, which restoreTab calls, can still switch to
        // the message tab after that.
        initTitleBar(getString(R.string.app_name));
        initViews();
        setupClickListeners();
        requestStoragePermission();
        handleIntentExtras();
        restoreTab();
        loadRoomAvatar();
        setupP2PSession();
        setupTeamSession();
        // Registration comes after the views exist, so @Subscribe handlers such as
        // onReceiveRecentContactChanged can safely touch mainTabLayout and binding. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initIm();

        // The system account ids are replaced with cached values before any chat avatar click can
        // test them in the session and contact listeners.
        loadSysAccountIds();

        PushRegistrar.register(this);

        subscribeNotificationSkip();
    }

    /**
     * Each NotificationSkipEvent from RxBus whose custom notification has non-empty content
     * becomes a system notification. Android O and later use the NotificationHelper path, and
     * older versions use NotificationCompat. The subscription is bound to the lifecycle, so it
     * stops when the activity is destroyed.
     */
    @SuppressLint("CheckResult")
    private void subscribeNotificationSkip() {
        RxBus.get()
                .toObservable(NotificationSkipEvent.class)
                .compose(bindToLifecycle())
                .subscribe((NotificationSkipEvent event) -> {
                    CustomNotification notification = event.getCustomNotification();
                    // An empty payload is dropped without showing anything. Tapping a posted
                    // notification opens NimMiddleActivity, which receives the original
                    // CustomNotification under the "info" extra.
                    if (!TextUtils.isEmpty(notification.getContent())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            sendNotification(notification);
                        } else {
                            sendNotifyMsg(notification);
                        }

                    }
                });
    }

    /**
     * Source of notification ids and PendingIntent request codes. It is increased before each use,
     * so the first notification gets 2, the next 3 and so on. Distinct request codes keep each
     * PendingIntent separate, so FLAG_UPDATE_CURRENT does not overwrite the "info" extra of an
     * earlier notification.
     */
    private int notificationId = 1;

    /**
     * Path for API 26 and later, where notifications need a channel. The builder comes from
     * NotificationHelper.getNotification1, and the same value is used as both the request code and
     * the notification id, so each post adds a new entry instead of replacing the last one.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void sendNotification(CustomNotification notification) {
        NotificationHelper notificationHelper = new NotificationHelper(this);
        Notification.Builder builder = notificationHelper.getNotification1(getString(R.string.app_name), notification.getApnsText())
                .setSmallIcon(R.mipmap.app_logo);
        Intent intent = new Intent(this, NimMiddleActivity.class);
        intent.putExtra("info", notification);
        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationHelper.notify(notificationId, builder);
    }

    /**
     * Path for versions before O, built with NotificationCompat. Auto-cancel removes the entry
     * when it is tapped. Setting the content intent a second time after the builder chain changes
     * nothing, because it is the same PendingIntent.
     */
    public void sendNotifyMsg(CustomNotification notification) {
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, NimMiddleActivity.class);
        intent.putExtra("info", notification);
        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notification.getApnsText())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        // getSystemService can return null, and in that case the notification is skipped without
        // any error.
        if (mNM != null) {
            mNM.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Starts the IM layer and the broadcast manager once per activity creation. onDestroy calls
     * IMBroadcastManager.onDestroy to match the onCreate here.
     */
    private void initIm() {
        ImInitializer.get().init();
        IMBroadcastManager.get().onCreate();
        AvatarLoader.init(context);
    }

    /**
     * Dispatches room events from the base class by their numeric code. A null event or code 0 is
     * ignored. Codes 1, 24 and 10 lead to reloading the floating avatar, and code 1 also starts
     * DaemonService through onEnter. Code 2 may exit the room, code 20 always does, code 60 leaves
     * through the presenter, and code 61 queues a red packet.
     */
    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        super.onReceiveChatRoomEvent(event);
        if (event != null && event.getEvent() != 0) {
            int roomEvent = event.getEvent();
            if (roomEvent == 1) {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                onEnter(roomInfo);
            } else if (roomEvent == 2) {
                ChatRoomKickOutEvent chatRoomKickOutEvent = event.getReason();
                if (chatRoomKickOutEvent == null) {
                    return;
                }
                ChatRoomKickOutReason reason = chatRoomKickOutEvent.getReason();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.USER_KICKED_EVENT, "用户被踢");

                // The statistic is recorded for every kick-out reason, but only being blacklisted,
                // removed by a person, a conflicting login or an invalid room leads to exitRoom.
                // Any other reason keeps the floating avatar and its services running.
                if (reason == ChatRoomKickOutReason.BE_BLACKLISTED || reason == ChatRoomKickOutReason.KICK_OUT_BY_PERSON || reason == ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN || reason == ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    exitRoom(roomInfo);
                }
            } else if (roomEvent == 20) {
                // This exits with the RoomInfo carried by the event itself, unlike code 2, which
                // reads the manager's current room.
                exitRoom(event.getRoomInfo());
            } else if (roomEvent == 24) {
                loadRoomAvatar();
            } else if (roomEvent == 60) {
                toast(R.string.kick_out_room_by_s_admin);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.USER_KICKED_EVENT, "用户被踢");
                // A kick-out by an admin only shows a toast and leaves through the presenter.
                // exitRoom is not called directly here, so hiding the avatar depends on whatever
                // the presenter does next.
                getMvpPresenter().leaveRoom();
            } else if (roomEvent == 61) {
                // An event with no attachment, or with no packet inside it, is dropped. Otherwise
                // the packet gets the attachment's second value copied in before RedPacketManager
                // queues it, the same as on the broadcast path.
                NewRedPacketAttachment redPackage = event.getNewRedPacketAttachment();
                if (redPackage == null || redPackage.getRedPacket() == null) {
                    return;
                }
                RedPacket redPacket = redPackage.getRedPacket();
                RedPacketManager.get().addRedPacket(redPacket.setSecond(redPackage.getSecond()));

            } else if (roomEvent == 10) {
                loadRoomAvatar();
            }
        }
    }



    /**
     * Rotation is cancelled before the layout is hidden, so no infinite animator keeps running on
     * an invisible view.
     */
    private void hideAvatarLayout() {
        stopAvatarRotation();
        layAvatar.setVisibility(View.GONE);
    }

    /**
     * Sets up one-to-one chats: the input actions for camera, decoration and gift, and sticker
     * support. It then maps each custom attachment class to the view holder that draws it. A
     * message whose attachment class is mapped here is rendered by that holder, and several
     * attachment types share MsgViewHolderText or InAppSharingMsgViewHolder.
     */
    private void setupP2PSession() {
        SessionCustomization p2pCustomization = new SessionCustomization();
        ArrayList<BaseAction> p2pActions = new ArrayList<>();
        p2pActions.add(new CameraAction());
        p2pActions.add(new DecorationAction());
        p2pActions.add(new GiftAction());
        p2pCustomization.actions = p2pActions;
        p2pCustomization.withSticker = true;
        NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);

        // Each call pairs an attachment class with a holder class in NimUIKit's registry. Adding a
        // new custom message type means adding one such line, or the message has no dedicated
        // renderer.
        NimUIKit.registerMsgItemViewHolder(OpenAudioPartyAttachment.class, MsgViewHolderAudioParty.class);
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(AssistantAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingMiniWorldAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(SysMsgAttachment.class, SysMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(LevelUpAttachment.class, MsgViewHolderLevel.class);
        NimUIKit.registerMsgItemViewHolder(AitMeAttachment.class, MsgViewHolderAitMe.class);
        NimUIKit.registerMsgItemViewHolder(SysMsgVoiceAttachment.class, SysMsgVoiceViewHolder.class);
        //搭讪
        NimUIKit.registerMsgItemViewHolder(VoiceBottleSayHiAttachment.class, MsgViewHolderVoiceBottleSayHi.class);
        //摇一摇
        NimUIKit.registerMsgItemViewHolder(VoiceBottleShakeHeartAttachment.class, MsgViewHolderText.class);
        //师徒关系：师傅任务卡
        NimUIKit.registerMsgItemViewHolder(MentoringMasterMissionOneAttachment.class, MasterMissionOneViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MentoringMasterMissionTwoAttachment.class, MasterMissionTwoViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MentoringMasterMissionThreeAttachment.class, MasterMissionThreeViewHolder
                .class);
        NimUIKit.registerMsgItemViewHolder(MentoringMasterMissionFourAttachment.class, MasterMissionFourViewHolder
                .class);
        //师徒关系：分享房
        NimUIKit.registerMsgItemViewHolder(MentoringSharingRoomAttachment.class, MentoringSharingRoomViewHolder.class);
        //师徒关系：徒弟任务卡
        NimUIKit.registerMsgItemViewHolder(MentoringApprenticeMissionOneAttachment.class,
                ApprenticeMissionOneViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MentoringApprenticeMissionTwoAttachment.class,
                ApprenticeMissionTwoViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MentoringApprenticeMissionThreeAttachment.class,
                ApprenticeMissionThreeViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MentoringApprenticeMissionFourAttachment.class,
                ApprenticeMissionFourViewHolder.class);
        //师徒关系：tips文本
        NimUIKit.registerMsgItemViewHolder(MentoringMissionTipsAttachment.class, MentoringTipsViewHolder.class);


        NimUIKit.registerMsgItemViewHolder(ImGameAttachment.class, MsgViewHolderGame.class);
        NimUIKit.registerMsgItemViewHolder(ImTipAttachment.class, MsgViewHolderTip.class);

        // The hall module registers its own holders in the middle of this list, between the tip
        // mapping and the gold-split mapping.
        HallModule.get().registerMsgViewHolders();

        NimUIKit.registerMsgItemViewHolder(CarveUpGoldThirdLevelAttachment.class, MsgViewHolderText.class);

        //陪聊
        NimUIKit.registerMsgItemViewHolder(ChatterBoxAttachment.class, MVHChatterBoxStart.class);

        NimUIKit.registerMsgItemViewHolder(DiceThrowAttachment.class, MVHDiceThrow.class);

        //陪聊
        NimUIKit.registerMsgItemViewHolder(ChatterBoxInitAttachment.class, MVHChatterBoxInit.class);
        // 广场系统通知
        NimUIKit.registerMsgItemViewHolder(DynamicSysAttachment.class, DynamicSysHolder.class);
        NimUIKit.registerMsgItemViewHolder(WorldDynamicAttachment.class, WorldDynamicShareViewHolder.class);

        //在app内的新人助手
        NimUIKit.registerMsgItemViewHolder(HelperAttachment.class, MsgViewHolderHelper.class);
    }

    /**
     * Handles avatar taps inside chat sessions. A tap opens the sender's profile unless the sender
     * matches one of the three system account ids. The account string is parsed with Long.valueOf,
     * so the profile path expects numeric account ids. The ids are read when the tap happens, so
     * values loaded later by loadSysAccountIds take effect.
     */
    private SessionEventListener sessionEventListener = new SessionEventListener() {
        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            //不是官方账号或秘书
            if (!TextUtils.equals(message.getFromAccount(), secretaryUid) && !TextUtils.equals(message.getFromAccount
                    (), systemMessageUid) && !TextUtils.equals(message.getFromAccount(), helperUid)) {
                UserInfoActivity.Launcher.start(MainActivity.this, Long.valueOf(message.getFromAccount()));
            }
        }

        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {

        }
    };

    /**
     * Handles taps in contact lists. A tap on a row always opens the one-to-one chat. A tap on an
     * avatar opens the profile only for ordinary accounts, because the empty branch makes taps on
     * the three system accounts do nothing.
     */
    private ContactEventListener contactEventListener = new ContactEventListener() {
        @Override
        public void onItemClick(Context context, String account) {
            NimP2PMessageActivity.start(context, account);
        }

        @Override
        public void onAvatarClick(Context context, String account) {
            //官方账号和秘书
            if (TextUtils.equals(account, secretaryUid) || TextUtils.equals(account, systemMessageUid) || TextUtils
                    .equals(account, helperUid)) {

            } else {
                UserInfoActivity.Launcher.start(MainActivity.this, Long.valueOf(account));
            }
        }

        @Override
        public void onItemLongClick(Context context, String account) {

        }
    };

    /**
     * Sets up group chats: only an image action plus stickers, and the lucky-money holders. The
     * four in-app sharing mappings are registered again with the same holder already used for
     * one-to-one chats. This method also installs the two listeners, which onDestroy later
     * replaces with null.
     */
    private void setupTeamSession() {
        SessionCustomization teamCustomization = new SessionCustomization();
        ArrayList<BaseAction> teamActions = new ArrayList<>();
        teamActions.add(new ImageAction());
        teamCustomization.actions = teamActions;
        teamCustomization.withSticker = true;

        NimUIKit.setCommonTeamSessionCustomization(teamCustomization);
        NimUIKit.registerMsgItemViewHolder(LuckyMoneyAttachment.class, LuckyMoneyMsgViewHolder.class);

        // These four lines repeat the mappings made in setupP2PSession with identical holder
        // classes.
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingMiniWorldAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);

        NimUIKit.registerMsgItemViewHolder(LuckyMoneyTipsAttachment.class, LuckyMoneyTipsViewHolder.class);

        // listen the session event
        NimUIKit.setSessionListener(sessionEventListener);
        NimUIKit.setContactEventListener(contactEventListener);
    }

    /**
     * setImmediate(true) is set on every resume. The living icon animates only while the floating
     * room avatar is visible, and onPause stops it under the same condition, so the two calls stay
     * paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置随即进入直播间，不需要判断时间
        LinkedME.getInstance().setImmediate(true);

        // The visibility check matches onPause. A hidden avatar layout never has its icon started
        // here; showAvatarFloat starts it when the layout is shown.
        if (layAvatar.getVisibility() == View.VISIBLE) {
            livingIcon.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (layAvatar.getVisibility() == View.VISIBLE) {
            livingIcon.stop();
        }
    }

    /**
     * Finds the tab bar and the floating-avatar views, makes the live indicator white and makes
     * this activity the tab listener. It then wires the drawer rows. binding must already be set,
     * because initRightLayout reads it.
     */
    private void initViews() {
        mainTabLayout = findViewById(R.id.main_tab_layout);
        layAvatar = (DragLayout) findViewById(R.id.avatar_image_layout);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        livingIcon = (LivingIconView) findViewById(R.id.liv_user);
        closeView = findViewById(R.id.view_close);
        livingIcon.setColor(Color.WHITE);

        mainTabLayout.setOnTabClickListener(this);

        initRightLayout();
    }

    /**
     * Reselects the tab from currentTab, then lets a push-notification intent override it with the
     * message tab.
     */
    private void restoreTab() {
        mainTabLayout.select(currentTab);
        handleNimPushTab();
    }

    /**
     * Index 2 is the tab that selectTab fills with DynamicSquareHomeFragment.
     */
    public void setSelectDynamicTab() {
        mainTabLayout.select(2);
    }

    public void setSelectPartyTab() {
        mainTabLayout.select(5);
    }

    /**
     * The new intent replaces the stored one, because handleIntentExtras, handleNimPushTab and
     * onLogin all read getIntent(). With no login ticket nothing else is handled and the user goes
     * to login, so the extras are acted on only for a logged-in user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (TextUtils.isEmpty(AuthModel.get().getTicket())) {
            onNeedLogin();
        } else {
            handleIntentExtras();
            handleNimPushTab();
        }
    }

    /**
     * Only the first matching extra in this else-if chain is acted on. An intent that carries both
     * "APP_QUIT" and a tab flag only logs out.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();

        if (intent.hasExtra("APP_QUIT")) {
            onLogout();
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The P2P jump reads the account from an Intent nested under the "data" extra. An
            // empty account opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                NimP2PMessageActivity.start(this, account);
            }
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) {
            // A url/type pair is not acted on here. Only the time is recorded, and onLogin
            // performs the jump if login follows within 2000 ms.
            linkedMeTimestamp = System.currentTimeMillis();
        } else if (intent.hasExtra("gameTab") && intent.getBooleanExtra("gameTab", false)) {
            if (mainTabLayout != null) {
                mainTabLayout.select(4);
            }
        } else if (intent.hasExtra(MSG_TAB) && intent.getBooleanExtra(MSG_TAB, false)) {
            if (mainTabLayout != null) {
                mainTabLayout.select(1);
            }
        }
    }

    /**
     * The floating avatar starts hidden until a room avatar is loaded. Tapping it reopens the
     * current room, in party mode or by owner uid, and tapping the close view leaves the room.
     */
    private void setupClickListeners() {
        layAvatar.setVisibility(View.GONE);
        avatarImage.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                // Party rooms are reopened by a flag, and other rooms by the owner uid from the
                // cached RoomInfo. Without a current room only a toast is shown.
                if (AvRoomDataManager.get().isParty()) {
                    AVRoomActivity.start(MainActivity.this, true);
                } else {
                    AVRoomActivity.start(MainActivity.this, roomInfo.getUid());
                }
            } else {
                toast("-房间信息为空-");
            }
        });

        // After leaving, isMiniRoom is reset so later code no longer treats the room as minimized.
        closeView.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_MINIMIZE_CLOSED, "房间最小化关闭按钮");
            getMvpPresenter().leaveRoom();
            //离开房间后清空小窗口标识位
            AvRoomDataManager.get().isMiniRoom = false;
        });

    }

    /**
     * 申请外部存储读写权限
     */
    private void requestStoragePermission() {
        // The grant callback is empty, so the result changes nothing here. The R.string.ask_again
        // text is passed along for the base class's permission flow.
        checkPermission(() -> {
                }, R.string.ask_again, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Undoes what onCreate set up: the NimUIKit listeners, the EventBus registration, the avatar
     * animator, the limit helper if it was ever created, any sign-in dialog and the broadcast
     * manager. InputMethodLeakFixer runs last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are set to null and NimUIKit is given null listeners, so the anonymous
        // listeners, which hold a reference to this activity, are no longer reachable from the UI
        // kit.
        sessionEventListener = null;
        contactEventListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
        EventBus.getDefault().unregister(this);
        stopAvatarRotation();
        if (limitEnterRoomHelper != null) {
            limitEnterRoomHelper.release();
        }

        // The dialog is dismissed and cancelled and the field is cleared, so a dialog shown by
        // onShowSignDialogEvent does not outlive the activity window.
        if (signInDialog != null) {
            signInDialog.dismiss();
            signInDialog.cancel();
            signInDialog = null;
        }
        IMBroadcastManager.get().onDestroy();
        InputMethodLeakFixer.fixLeak(this);
    }

    /**
     * The back key does not finish this activity. It first starts the home screen and then moves
     * the task to the back, and each step is wrapped separately, so a failure in one still lets
     * the other run. The event still goes to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 主动回到Home，后台Task
            try {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                moveTaskToBack(false);
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * super is not called, so back never finishes MainActivity. With nonRoot set to false,
     * moveTaskToBack acts only when this activity is the root of its task.
     */
    @Override
    public void onBackPressed() {
        try {
            moveTaskToBack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理linkme信息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkMeInfoUpdateEvent(LinkMeInfoUpdateEvent event) {

        // A missing info or type ends handling here, so the string comparisons below never see a
        // null type.
        final LinkedInfo info = event.getLinkedInfo();
        if (info == null || info.getType() == null) {
            return;
        }
        // The channel-page request runs first, and the fallback in doOnError runs only when that
        // request fails. It opens a room for type "2", a family for "4", a web page for "3", a
        // world for "5", or a dynamic detail page for "6", each only when the needed id or url is
        // non-empty.
        LogUtil.print("linkedme跳转");

        //Jump
        requestChannelPage(true).doOnError(ignored -> {

            // The room uid is parsed with Long.valueOf, so this branch expects a numeric string.
            if (!StringUtil.isEmpty(info.getRoomUid()) && info.getType().equals("2")) {
                AVRoomActivity.start(MainActivity.this, Long.valueOf(info.getRoomUid()));
            } else if (!StringUtil.isEmpty(info.getFamilyId()) && info.getType().equals("4")) {
                FamilyHomeActivity.start(MainActivity.this, info.getFamilyId());
            } else if (!TextUtils.isEmpty(info.getUrl()) && info.getType().equals("3")) {
                CommonWebViewActivity.start(context, UriProvider.getLinkUrl(info.getUrl()));
            } else if (!TextUtils.isEmpty(info.getWorldId()) && info.getType().equals("5")) {
                MiniWorldGuestPageActivity.start(context, info.getWorldId());
            } else if (info.getType().equals("6") && !TextUtils.isEmpty(info.getWorldId()) && !TextUtils.isEmpty
                    (info.getDynamicId())) {
                DynamicDetailActivity.start(context, IdConverter.toLong(info.getDynamicId()), IdConverter.toLong(info
                        .getWorldId()), 6);
            }
        }).subscribe();
    }

    /**
     * 监听登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Runs on the main thread. It performs the shared login work, sets the helper account's
        // notification default and initialises DeviceUtils with this activity.
        Log.e("MainActivity", "onLoginEvent: onLogin");
        onLogin(AuthModel.get().getCurrentUid());
        IMMessageManager.get().makeHelperDefaultNotify();
        DeviceUtils.init(this);
    }

    /**
     * 监听登出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        Log.e("MainActivity", "onLogoutEvent: 退出登录");
        onLogout();
    }

    /**
     * 监听登录，做操作
     */
    @SuppressLint("CheckResult")
    public void onLogin(long currentUid) {
        // Runs after each login. It tags crash reports with the uid, triggers the lost-user check
        // whose result comes back as CheckLostUserEvent, starts the init helper, may replay a
        // pending url/type jump, fetches the unread count, refreshes the drawer, and clears queued
        // red packets when the account changed.
        Logger.t("MainActivity").d("onLogin Success ~~~~");
        CrashReport.setUserId(this, currentUid + "");

        Log.i("checkLostUser", "onLogin");
        checkLostUser2();

        ActivityInitHelper.init(this);

        // The jump is replayed only once per activity, only within 2000 ms of the url/type intent,
        // and only while those extras are still on the current intent. For example, an intent
        // handled at 10000 ms and a login at 11500 ms gives 1500, so the jump runs. A login at
        // 12500 ms gives 2500, so it is skipped.
        if (!hasHandledLinkedJump && System.currentTimeMillis() - linkedMeTimestamp <= 2000 && getIntent().hasExtra
                ("url") && getIntent().hasExtra("type")) {

            hasHandledLinkedJump = true;
            LogUtil.print("点击了闪屏");

            requestChannelPage(true).doOnError(ignored -> {
                int type = getIntent().getIntExtra("type", 0);
                String url = getIntent().getStringExtra("url");
                if (type == 3) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (type == 2) {
                    AVRoomActivity.start(context, Long.valueOf(url));
                }
            }).subscribe();
        }

        // The result is posted as UnReadCountEvent. onUnReadCount in this class adds the IM unread
        // count to it for the message badge. The total is also cached through DemoCache, and
        // onReceiveRecentContactChanged reads that cached total.
        HomeModel.get().getUnreadCount().compose(bindToLifecycle()).subscribe(new SingleObserver<CountDataInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CountDataInfo countDataInfo) {
                //未读消息总数
                //人脸列表
                int total = 0;
                List<String> faceList = null;
                if (countDataInfo != null) {
                    if (countDataInfo.getCount() != null) {
                        total = countDataInfo.getCount().getTotal();
                        DemoCache.saveUnReadNum(total);
                    }
                    if (countDataInfo.getAvatarList() != null) {
                        faceList = countDataInfo.getAvatarList();
                    }
                }
                // Missing count or avatar data still posts an event, with 0 and null, and a
                // failure does the same. Either way the badge is refreshed instead of keeping a
                // stale value.
                EventBus.getDefault().post(new UnReadCountEvent(total, faceList));
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UnReadCountEvent(0, null));
            }
        });

        afterLoginRightLayoutIint();

        //一旦登录，判断是否为切换账号
        if (AuthModel.get().getOldLoginUid() != currentUid) {
            // The old and current uids are compared, so queued red packets from one account are
            // not shown to another account after switching. Logging in again as the same uid keeps
            // the queue.
            RedPacketManager.get().clear();
        }
    }

    /**
     * 监听拉取用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
        // Runs once the login user's info is loaded. It may start the new-user task, schedules the
        // delayed channel-page jump and refreshes the drawer.
        checkLoginUserInfo();
        //如果有了用户信息则进行，落地页融合跳转
        scheduleChannelPageJump();
        afterLoginRightLayoutIint();
    }

    /**
     * 用户昵称和头像都不为空时加载新人任务
     */
    private void checkLoginUserInfo() {
        // Without a cached user nothing happens. The new-user task loads only when both the
        // nickname and the avatar are non-empty.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo == null) { //保险处理
            return;
        }
        if (TextUtils.isEmpty(userInfo.getNick()) || TextUtils.isEmpty(userInfo.getAvatar())) {
        } else {
            getMvpPresenter().loadNewUserTask();
        }
    }

    /**
     * Leaves any room through the presenter before opening login, then clears the
     * minor-restriction state so it does not carry over to the next account.
     */
    public void onLogout() {
        Logger.t("MainActivity").d("onLogout Success ~~~~");
        getMvpPresenter().leaveRoom();
        UserNavigator.openLogin(this);
        MinorRestrictionManager.get().clear();
    }

    /**
     * Opens the login screen without leaving a room or clearing any state, unlike onLogout.
     */
    public void onNeedLogin() {
        UserNavigator.openLogin(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOutEvent(KickOutEvent event) {
        toast("您已被踢下线，若非正常行为，请及时修改密码");
    }

    /**
     * The message badge is recomputed as the cached server unread total plus the IM unread count,
     * minus the helper account's unread messages when that account is muted. For example, a cache
     * of 5 plus 3 IM unread minus 2 muted helper messages sets the badge to 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecentContactChanged(List<RecentContact> unreadNum) {
        int unReadNumHelper = 0;
        if (!TextUtils.isEmpty(helperUid) && !NIMClient.getService(FriendService.class).isNeedMessageNotify
                (helperUid)) {
            RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(helperUid,
                    SessionTypeEnum.P2P);
            if (recentContact != null) {
                unReadNumHelper = recentContact.getUnreadCount();
            }
        }
        // When the helper uid is empty, or its notifications are enabled, the helper term stays 0
        // and nothing is subtracted.
        int pre = DemoCache.readUnReadNum() + IMMessageManager.get().queryUnreadMsg() - unReadNumHelper;
        mainTabLayout.setMsgNum(pre);
    }

    /***************
     * 引导
     *****************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCompleteInfo(NeedCompleteInfoEvent event) {
        // Any dialog shown through the dialog manager is dismissed first. The user is then sent to
        // phone binding or to profile completion, depending on the event.
        getDialogManager().dismissDialog();
        if (event.isBindPhone()) {
            UserNavigator.openBindPhone(this);
        } else {
            UserNavigator.openCompleteInfo(this);
        }
    }

    /**
     * 收到通知：升级条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLevelUpActivity(LevelUpEvent levelUpEvent) {
        // The same dialog is used for both level events. The boolean is true here and false in the
        // charm handler.
        LevelUpDialog.start(this, levelUpEvent.getLevelName(), true);
    }

    /**
     * 收到通知：升级条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCharmLevelUpActivity(CharmLevelUpEvent levelUpEvent) {
        LevelUpDialog.start(this, levelUpEvent.getLevelName(), false);
    }

    /**
     * Shows the floating avatar only while a room is current. The image comes from the room's own
     * avatar, then the owner's user info, then the NIM user cache, then a remote NIM lookup. If
     * every source is empty the layout stays as it was.
     */
    @SuppressLint("CheckResult")
    private void loadRoomAvatar() {
        /**
         * 设置房间头像
         */
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            String roomAvatar = roomInfo.getAvatar();
            if (!TextUtils.isEmpty(roomAvatar)) {
                showAvatarFloat(roomAvatar);
            } else {
                // This lookup is bound to the lifecycle, but the remote NIM callback below is not,
                // so showAvatarFloat can run from that callback at a later point.
                UserModel.get().getUserInfo(roomInfo.getUid())
                        .compose(bindToLifecycle())
                        .subscribe(userInfo -> {
                            if (userInfo != null) {
                                showAvatarFloat(userInfo.getAvatar());
                            } else {
                                // The NIM cache is keyed by the uid as a string. On a cache miss a
                                // remote fetch is made, and its avatar is used only when a result
                                // is returned.
                                NimUserInfo user1 = NimUserInfoCache.getInstance().getUserInfo("" + roomInfo.getUid());
                                if (user1 == null) {
                                    NimUserInfoCache.getInstance().getUserInfoFromRemote("" + roomInfo.getUid(), new RequestCallbackWrapper<NimUserInfo>() {
                                        @Override
                                        public void onResult(int code, NimUserInfo result, Throwable exception) {
                                            if (result != null) {
                                                showAvatarFloat(result.getAvatar());
                                            }
                                        }
                                    });
                                } else {
                                    showAvatarFloat(user1.getAvatar());
                                }
                            }
                        });
            }
        }
    }

    /**
     * 旋转动画
     */
    private ObjectAnimator avatarAnimator;

    /**
     * Builds a new animator on each call: one full turn of 360 degrees every 10000 ms with a
     * linear interpolator, which is 36 degrees per second, repeating without end until
     * stopAvatarRotation cancels it.
     */
    private void startAvatarRotation() {
        avatarAnimator = ObjectAnimator.ofFloat(avatarImage, "rotation", 0f, 360f);
        avatarAnimator.setDuration(10000); // 设置动画运行时长10秒
        avatarAnimator.setRepeatCount(ValueAnimator.INFINITE); // 设置动画重复次数，这里-1代表无限
        avatarAnimator.setInterpolator(new LinearInterpolator()); // 匀速
        avatarAnimator.start();
    }

    /**
     * Cancelling and dropping the reference lets this be called safely more than once.
     * startAvatarRotation always creates a new animator after it.
     */
    private void stopAvatarRotation() {
        if (avatarAnimator != null) {
            avatarAnimator.cancel();
            avatarAnimator = null;
        }
    }

    /**
     * The old rotation is stopped before a new one starts, so repeated room events never stack
     * animators on the same view. The layout is made visible before the image loads.
     */
    private void showAvatarFloat(String avatarUrl) {
        layAvatar.clearAnimation();
        layAvatar.setVisibility(View.VISIBLE);
        livingIcon.start();
        stopAvatarRotation();
        startAvatarRotation();
        ImageLoader.loadAvatar(this, avatarUrl, avatarImage);
    }

    /**
     * Reached from room event code 1. The avatar is refreshed and DaemonService is started with
     * the room info, and exitRoom stops that service again.
     */
    public void onEnter(RoomInfo roomInfo) {
        loadRoomAvatar();
        DaemonService.start(this, roomInfo);
    }

    /**
     * Tab clicks from MainTabLayout go straight to selectTab, which does the fragment swap.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onTabClick(int index) {
        selectTab(index);
    }

    /**
     * Every visible tab fragment is hidden, and then the fragment for the index is found by tag or
     * created and added. Tags let fragments restored by the FragmentManager after recreation be
     * reused instead of added twice.
     */
    private void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment dynamicFragment = manager.findFragmentByTag("DynamicSquareFragment");
        Fragment socialFragment = manager.findFragmentByTag("MsgFragment");
        Fragment meFragment = manager.findFragmentByTag("MeFragment");
        Fragment homeFragment = manager.findFragmentByTag(HomeFragment.TAG);
        Fragment moreRecommendFragment = manager.findFragmentByTag(MoreRecommendFragment.TAG);
        // Only fragments that are both present and visible are hidden. Fragments that were never
        // created stay absent until their tab is first chosen.
        if (dynamicFragment != null && dynamicFragment.isVisible()) {
            transaction.hide(dynamicFragment);
        }
        if (socialFragment != null && socialFragment.isVisible()) {
            transaction.hide(socialFragment);
        }
        if (meFragment != null && meFragment.isVisible()) {
            transaction.hide(meFragment);
        }
        if (homeFragment != null && homeFragment.isVisible()) {
            transaction.hide(homeFragment);
        }
        if (moreRecommendFragment != null && moreRecommendFragment.isVisible()) {
            transaction.hide(moreRecommendFragment);
        }

        // Index 4 maps to HomeFragment, 1 to MessageFragment2, 3 to MeFragment, 2 to
        // DynamicSquareHomeFragment and 5 to MoreRecommendFragment. Any other index hides
        // everything and shows nothing. Only the "me" tab records a statistic.
        if (index == 4) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                transaction.add(R.id.main_fragment, homeFragment, HomeFragment.TAG);
            }

            transaction.show(homeFragment);
        } else if (index == 1) {
            if (socialFragment == null) {
                socialFragment = new MessageFragment2();
                transaction.add(R.id.main_fragment, socialFragment, "MsgFragment");
            }
            transaction.show(socialFragment);
        } else if (index == 3) {
            if (meFragment == null) {
                meFragment = new MeFragment();
                transaction.add(R.id.main_fragment, meFragment, "MeFragment");
            }
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY, "底部导航栏_我的");
            transaction.show(meFragment);
        } else if (index == 2) {
            if (dynamicFragment == null) {
                dynamicFragment = new DynamicSquareHomeFragment();
                transaction.add(R.id.main_fragment, dynamicFragment, "DynamicSquareFragment");
            }
            transaction.show(dynamicFragment);
        } else if (index == 5) {
            if (moreRecommendFragment == null) {
                moreRecommendFragment = new MoreRecommendFragment();
                transaction.add(R.id.main_fragment, moreRecommendFragment, MoreRecommendFragment.TAG);
            }
            transaction.show(moreRecommendFragment);
        }
        // commitAllowingStateLoss lets a tab switch go through even after onSaveInstanceState. A
        // destroyed activity skips the commit.
        if (!isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
        // currentTab is updated even when the commit was skipped, so the is*Tab queries and saved
        // state follow the last requested index.
        currentTab = index;
    }

    /**
     * Asks the given profile fragment to reload only when the stored user-info time is more than 3
     * whole seconds old. Because of integer division, 3999 ms gives 3 and no reload, while 4000 ms
     * gives 4 and a reload. Any exception from the reload is caught and only printed.
     */
    public void RefreshInfo(UserProfileFragment view) {
        long time = DemoCache.getUserinfoTime();
        long currentTime = System.currentTimeMillis();
        long timeout = (currentTime - time) / 1000;

        // A null view is skipped inside the time check, so calling with null does nothing.
        if (timeout > 3) {
            try {
                if (view != null) {
                    view.loadUserData();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down the minimized-room state: the floating avatar, either treasure-box service that
     * is still running, and DaemonService.
     */
    @Override
    public void exitRoom(RoomInfo roomInfo) {

        // 隐藏展示信息窗口
        hideAvatarLayout();

        // Each box service is stopped only when its static running flag is set.
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }

        //荣耀宝箱
        if (OpenHonourBoxService.isRunning) {
            OpenHonourBoxService.stop(this);
        }

        //守护房间进程
        DaemonService.stop(this);
    }

    /**
     * Loads a recommended room once the current user's info is complete. BiConsumer receives
     * either a value or an error. An error is only logged and shows no dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onCurrentUserInfoCompleteEvent(CurrentUserInfoCompleteEvent event) {
        HomeModel.get().loadRecommendRoom()
                .compose(this.bindToLifecycle())
                .subscribe(new BiConsumer<UserRecommendRoomInfo, Throwable>() {
                    @Override
                    public void accept(UserRecommendRoomInfo userRecommendRoomInfo, final Throwable error)
                            throws Exception {
                        if (error != null) {
                            Logger.e(error.getMessage());
                            return;
                        }

                        // A recommend uid of 0 or less means no dialog is shown.
                        if (userRecommendRoomInfo.getRecommendRoomUid() > 0) {
                            showRecommendRoomDialog(userRecommendRoomInfo);
                        }
                    }
                });
    }

    /**
     * Go enters the recommended room and then dismisses the dialog. Close only dismisses it.
     */
    private void showRecommendRoomDialog(final UserRecommendRoomInfo info) {
        RecommendRoomDialog dialog = new RecommendRoomDialog(this);
        dialog.setListener(new RecommendRoomDialog.RecommendRoomListener() {
            @Override
            public void onGoRoom(final DialogInterface dialog) {
                AVRoomActivity.start(MainActivity.this, info.getRecommendRoomUid());
                dialog.dismiss();
            }

            @Override
            public void onClose(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A recall result is ignored until the login user is cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallStatus(CheckLostUserEvent event) {
        if (UserModel.get().getCacheLoginUserInfo() == null) {
            return;
        }

        CheckLostUserInfo data = event.getData();
        //仅弹一次
        boolean go_back_once = (boolean) SharedPreferenceUtils.get("go_back_once", false);
        // The short-circuit order means the event data is read only when the "go_back_once"
        // preference is false and the check did not fail. The dialog needs a lost user who has not
        // yet claimed the award.
        if (!go_back_once && !event.isFailed() && data.isLostUser() && !data.isClaimedAward()) {
            RecallDialog.start(this);
        }
    }

    /**
     * The subscription is not bound to the lifecycle. Its result is expected to come back as
     * CheckLostUserEvent to onReceiveRecallStatus.
     */
    private void checkLostUser2() {
        RecallModel.get().checkLostUser().subscribe();
    }

    /**
     * These queries compare currentTab with the index that selectTab records. Index 4 is the home
     * tab, 1 the message tab and 3 the "me" tab.
     */
    public boolean isShowGameTab() {
        return currentTab == 4;
    }

    /**
     * selectTab has no branch for 0, so this is true only if currentTab was set to 0 some other
     * way.
     */
    public boolean isShowMainTab() {
        return currentTab == 0;
    }

    public boolean isShowMsgTab() {
        return currentTab == 1;
    }

    public boolean isShowMeTab() {
        return currentTab == 3;
    }

    /**
     * 探路落地页
     * 多平台融合跳转
     */
    private void scheduleChannelPageJump() {
        // Waits 400 ms on the main thread, then requests the channel page with mainJump false. It
        // is triggered from onLoadLoginUserInfoEvent, and any error is only logged by
        // requestChannelPage.
        Single.timer(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .flatMap(new Function<Long, SingleSource<ChannelPageInfo>>() {
                    @Override
                    public SingleSource<ChannelPageInfo> apply(Long tick) throws Exception {
                        return requestChannelPage(false);
                    }
                })
                .subscribe();
    }

    /**
     * Created on first use. onDestroy and onPmDismissAllLimitDialogEvent use the field directly,
     * so they do nothing if no limit was ever handled.
     */
    public LimitEnterRoomHelper getLimitEnterRoomHelper() {
        if (limitEnterRoomHelper == null) {
            limitEnterRoomHelper = new LimitEnterRoomHelper();
        }
        return limitEnterRoomHelper;
    }

    /**
     * The time limit is handled here only when ActivityTracker holds no live activity. It passes
     * true to the helper and gives exitMiniRoom as the callback to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImPushMsgPmLimitTimeEvent(ImPushMsgPmLimitTimeEvent event) {
        // Returning early when another activity is tracked leaves the limit handling to that
        // activity instead of MainActivity.
        WeakReference<Activity> activityRef = ActivityTracker.get().getActivityRef();
        if (activityRef != null && activityRef.get() != null) {
            return;
        }
        getLimitEnterRoomHelper().handleLimit(MainActivity.this, event.getData(), true, () -> {
            exitMiniRoom();
        });
    }

    /**
     * Checks the field instead of the getter, so an event that arrives before any limit was
     * handled does not create a helper just to dismiss nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPmDismissAllLimitDialogEvent(PmDismissAllLimitDialogEvent event) {
        if (limitEnterRoomHelper != null) {
            limitEnterRoomHelper.dismissAllDialogs();
        }
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    /**
     * The event total is added to the live IM unread count. For example, 4 from the server plus 2
     * in IM shows 6 on the message tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadCount(UnReadCountEvent event) {
        int total = event.getTotal() + IMMessageManager.get().queryUnreadMsg();
        mainTabLayout.setMsgNum(total);
    }

    /**
     * The followed-dynamics badge takes the event's count as it is. onPraise posts these events
     * with 0 when the request fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadAttentionDynamic(AttentionUnReadCountEvent event) {
        int total = event.getTotal();
        mainTabLayout.setmUnReadDynamicCount(total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent event) {
    }

    //动态-发布帖子
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SquarePublish(SquareTaskEvent squareTaskEvent) {
        // Publishing is started only when a dialog manager is available, and that manager is
        // passed to PublishActivity.start.
        if (getDialogManager() != null) {
            PublishActivity.start(getDialogManager());
        }

    }

    /**
     * Closes the minimized room only when one is current. exitMiniRoom checks the same condition
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMinRoomEvent(CloseMinRoomEvent event) {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            exitMiniRoom();
        }
    }

    /**
     * 关闭小窗口房间
     */
    private void exitMiniRoom() {
        // The avatar is hidden and the room is left through the presenter. DaemonService and the
        // box services are not stopped here, unlike exitRoom.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            hideAvatarLayout();
            getMvpPresenter().leaveRoom();
        }
    }

    /**
     * Same as the push-limit path, but with false for the helper's flag and a room id instead of
     * event data. A limited entry ends by closing the minimized room.
     */
    public void handleOpenRoomWhenPmLimit(String roomId) {
        getLimitEnterRoomHelper().handleLimit(this, roomId, false, () -> {
            exitMiniRoom();
        });
    }

    /**
     * 处理通知跳转的tab
     */
    private void handleNimPushTab() {
        // An intent marked "is_nim_push" selects the message tab. Without the extra, or before
        // mainTabLayout exists, the current tab stays.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        boolean isNimPush = intent.getBooleanExtra("is_nim_push", false);
        if (isNimPush && mainTabLayout != null) {
            //消息Tab
            mainTabLayout.select(1);
        }
    }

    /*****页面跳转***********/
    /**
     * 请求Channel页面
     */
    private Single<ChannelPageInfo> requestChannelPage(boolean mainJump) {
        // Shared request for the splash or LinkedME landing page. The result is bound until
        // DESTROY, a success goes through handleChannelPage, and errors are logged. Callers add
        // their own doOnError fallback and subscribe.
        return ChannelPageModel.get().handleSplashOrLinkedmeJump(mainJump)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSuccess((ChannelPageInfo channelPageInfo) -> {
                    handleChannelPage(channelPageInfo, mainJump);
                })
                .doOnError(throwable -> {
                    LogUtil.print(throwable.getMessage());
                });

    }

    /**
     * 处理落地页
     */
    private void handleChannelPage(ChannelPageInfo data, boolean mainJump) {
        // A null result is ignored. Otherwise the first call sets the model's jumped flag, and
        // every later call returns early after logging. The mainJump argument is not used in this
        // method.
        if (data == null) {
            return;
        }

        //在闪屏去，执行了渠道跳转
        if (ChannelPageModel.get().isHasJumpChannelPage()) {
            LogUtil.print("已经跳转过落地页了...");
            return;
        } else {
            ChannelPageModel.get().setTureJumpChannelPage();
        }
    }

    /**
     * All drawer rows share onClick, which tells them apart by view id. The drawer listener makes
     * onDrawerOpened refresh the wallet and the visibility of the rows each time the drawer opens.
     */
    public void initRightLayout() {
        binding.userinfoGift.setOnClickListener(this);
        binding.userinfoCustomSetting.setOnClickListener(this);
        binding.userinfoAbout.setOnClickListener(this);
        binding.recharge.setOnClickListener(this);
        binding.transform.setOnClickListener(this);
        binding.getSilver.setOnClickListener(this);
        binding.userinfoVip.setOnClickListener(this);
        binding.userinfoLevel.setOnClickListener(this);
        binding.userinfoUnion.setOnClickListener(this);
        binding.inviteFriends.setOnClickListener(this);
        binding.userinfoCommonSetting.setOnClickListener(this);
        binding.userinfoQuitAccount.setOnClickListener(this);
        binding.drawerLayout.addDrawerListener(this);
    }

    /**
     * The invite row is shown only when the invite-code request returns a value, and it is hidden
     * on failure. Cached wallet and radish wallet values are then pushed into the binding when
     * present.
     */
    public void afterLoginRightLayoutIint() {
        UserModel.get().getInViteCode().compose(bindToLifecycle()).subscribe(new SingleObserver<UserInviteInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserInviteInfo userInviteInfo) {
                if (userInviteInfo != null) {
                    binding.inviteFriends.setVisibility(View.VISIBLE);
                } else {
                    binding.inviteFriends.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                binding.inviteFriends.setVisibility(View.GONE);
            }
        });

        // Both values are read from model caches, not fetched. A null value leaves the binding's
        // previous value in place.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        RadishWalletInfo radishWalletInfo = RadishModel.get().getRadishWalletInfo();
        if (walletInfo != null) {
            binding.setWalletInfo(walletInfo);
            // executePendingBindings applies the new value at once instead of on the next frame.
            binding.executePendingBindings();
        }
        if (radishWalletInfo != null) {
            binding.setRadishWalletInfo(radishWalletInfo);
            binding.executePendingBindings();
        }
    }

    /**
     * Each drawer row records its statistic, opens its screen and closes the drawer. The union and
     * invite rows record no statistic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_gift:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_BUDGET, "我的_更多_礼物收支");
                BillGiftIncomeGroupActivity.startActivity(this, BillGiftIncomeGroupActivity.TYPE_GOLD_GIFT_ALL_RECORD);
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_custom_setting:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_DRESS, "我的_更多_个性装扮");
                DecorationStoreActivity.start(this, AuthModel.get().getCurrentUid());
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_about:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ABOUT_HELP, "我的_更多_关于_帮助");
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_union:
                CommonWebViewActivity.start(this, UriProvider.myUnionUrl());
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_level:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_GRADE, "我的_更多_我的等级");
                CommonWebViewActivity.start(this, UriProvider.getUserLevelUrl());
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_common_setting:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_SETTING, "我的_更多_设置");
                UserNavigator.openSetting(MainActivity.this);
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_quit_account:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_QUIT, "我的_更多_退出当前账号");
                LogoutHelper.logout(this);
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.recharge:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE, "我的_更多_充值");
                Intent intent2 = new Intent(this, ChargeActivity.class);
                startActivity(intent2);
                binding.drawerLayout.closeDrawers();

                break;
            case R.id.get_silver:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ACQUIRE_YINDOU, "我的_更多_获取D豆");
                CommonWebViewActivity.startToSilver(this, UriProvider.getSilverUrl());
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.invite_friends:
                CommonWebViewActivity.start(this, UriProvider.InviteFriends());
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.transform:
                // With no cached user the drawer stays open and nothing happens. The exchange
                // screen needs a bound phone and a payment password.
                UserInfo cacheUserInfo = UserModel.get().getCacheLoginUserInfo();
                if (cacheUserInfo == null) {
                    return;
                }
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_EXCHARGE, "我的_更多_提现/兑换");
                // A user who has both goes to exchange, a phone without a password goes to phone
                // verification, and a user without a phone goes to phone binding with request code
                // 200.
                if (cacheUserInfo.isBindPhone() && cacheUserInfo.isBindPaymentPwd()) { //绑定了手机，设置了支付密码
                    Intent intent3 = new Intent(this, ExchangeGoldWithDrawActivity.class);
                    startActivity(intent3);
                } else if (cacheUserInfo.isBindPhone()) {
                    VerifyPhoneActivity.start(this, true);
                } else {
                    Intent intent4 = new Intent(this, BinderPhoneActivity.class);
                    startActivityForResult(intent4, BINDING_PHONE_REQUEST_CODE);
                }
                binding.drawerLayout.closeDrawers();
                break;
            case R.id.userinfo_vip:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_VIP, "我的_更多_vip特权");
                CommonWebViewActivity.start(this, UriProvider.getNoble());
                binding.drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * Request code passed to startActivityForResult for phone binding in onClick.
     */
    private final int BINDING_PHONE_REQUEST_CODE = 200;

    /**
     * Each wallet event re-reads the model's cached value and sets it on the binding only when it
     * is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCurrentUsersilver(RadishWalletInfoUpdateEvent radishWalletInfoUpdateEvent) {
        RadishWalletInfo radishWalletInfo = RadishModel.get().getRadishWalletInfo();
        if (radishWalletInfo != null) {
            binding.setRadishWalletInfo(radishWalletInfo);
        }
    }

    /**
     * This handler and onGetWalletInfo do the same work for two different event types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            binding.setWalletInfo(walletInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            binding.setWalletInfo(walletInfo);
        }
    }

    /**
     * A change of worn decoration reruns the drawer refresh, which includes the invite-code
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateWearEvent event) {
        afterLoginRightLayoutIint();
    }

    /**
     * The dialog is shown only when the sign-in info says the user has not signed in (isSign 0).
     * The dialog is kept in signInDialog so onDestroy can dismiss it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSignDialogEvent(ShowSignDialogEvent event) {

        if (event != null && event.getData() != null) {
            SignAllRewardVoInfo info = event.getData();
            if (info != null) {
                //是否签到，0=未签到，1=已经签到
                if (info.getIsSign() == 0) {
                    // Each qualifying event creates a new dialog and overwrites the field.
                    signInDialog = new SignInDialog(this, info);
                    signInDialog.show();
                }
            }
        }
    }

    /**
     * MinorRestrictionManager receives only a weak reference to this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYouthDialogEvent(YouthDialogEvent event) {
        MinorRestrictionManager.get().showYouthDialog(new WeakReference<Context>(this));
    }

    /**
     * Opens the drawer on its side scroll view. Opening it triggers onDrawerOpened.
     */
    public void openDrawlayout() {
        binding.drawerLayout.openDrawer(binding.sideScrollView);
    }

    /**
     * Shows the invite-friend reward dialog under the tag "new_user_task_dialog". The same tag is
     * used by onNewUserPackage.
     */
    @Override
    public void onInvitePackage(List<ActivityPackAwardItemListInfo> newUserTaskList, InvitePackageInfo
            invitePackageInfo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            SignInviteFriendDialog dialog = SignInviteFriendDialog.newInstance(new SignInviteFriendDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event
                                    .EVENT_ROOM_POPUP_NEW_USER_REWARD, "首页_邀请新人弹窗");
                            // The invite package is claimed first and the new-user package right
                            // after, both through the presenter.
                            getMvpPresenter().receiveInvitePackage();
                            //邀请弹框领取后，再调用新人礼包领取
                            getMvpPresenter().receiveNewUserPackage();
                        }
                    },
                    newUserTaskList, invitePackageInfo);
            dialog.show(fragmentManager, "new_user_task_dialog");
        }
    }

    /**
     * Shows the new-user reward dialog, and confirming claims the new-user package through the
     * presenter.
     */
    @Override
    public void onNewUserPackage(List<ActivityPackAwardItemListInfo> newUserTaskList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            SignNewFriendDialog signNewFriendDialog = SignNewFriendDialog.newInstance(new SignNewFriendDialog
                            .SignNewFriendListener
                            () {
                        @Override
                        public void onConfirm() {
                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event
                                    .EVENT_ROOM_POPUP_NEW_USER_REWARD, "首页_新人有礼弹窗-领取奖励");
                            getMvpPresenter().receiveNewUserPackage();
                        }
                    },
                    newUserTaskList);
            // show() throws IllegalStateException after the state has been saved. The fallback
            // adds the dialog with commitAllowingStateLoss, so it still appears, though it can be
            // lost if the activity is recreated.
            try {
                signNewFriendDialog.show(fragmentManager, "new_user_task_dialog");
            } catch (IllegalStateException ex) {
                Logger.t("MainActivity").e(ex, "onNewUserPackage fail");
                fragmentManager.beginTransaction().add(signNewFriendDialog, "new_user_task_dialog")
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onNormalSign() {
        SignInLauncher.start(this, false);
    }

    @Override
    public void onSignSuccess() {
        DemoCache.saveReceivePackage(true);
    }

    /**
     * Every drawer open refreshes both wallets. Their values reach the binding through the wallet
     * update events handled above.
     */
    @Override
    public void onDrawerOpened(@NonNull View view) {
        PayModel.get().getWalletInfo().compose(bindToLifecycle()).subscribe();
        RadishModel.get().updateRadishWallet().compose(bindToLifecycle()).subscribe();
        // The invite and union requests run only when a uid is set (non-zero), so a logged-out
        // drawer keeps its current row visibility.
        if (AuthModel.get().getCurrentUid() != 0) {
            UserModel.get().getInViteCode().compose(bindToLifecycle()).subscribe(new SingleObserver<UserInviteInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(UserInviteInfo userInviteInfo) {
                    if (userInviteInfo != null) {
                        binding.inviteFriends.setVisibility(View.VISIBLE);
                    } else {
                        binding.inviteFriends.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    binding.inviteFriends.setVisibility(View.GONE);
                }
            });

            UserModel.get().getUnionInfo().compose(bindToLifecycle()).subscribe(new SingleObserver<UserInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The union row is shown when the user has union membership data and hidden
                    // otherwise. A failed request leaves the row unchanged.
                    if (userInfo.getUnionMemberVo() != null) {
                        binding.userinfoUnion.setVisibility(View.VISIBLE);
                    } else {
                        binding.userinfoUnion.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });

        }
    }

    /**
     * The drawer's close, slide and state callbacks are required by the interface and do nothing.
     */
    @Override
    public void onDrawerClosed(@NonNull View view) {

    }

    @Override
    public void onDrawerSlide(@NonNull View view, float v) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    /**
     * Broadcasts from the evveza IM layer. Only a non-null NewRedPacketAttachment is acted on, and
     * any other attachment type is ignored after the base class has handled it.
     */
    @Override
    protected void onReceivedWjBroadcastMessage(com.evveza.im.business.message.entity.IMMessage broadcastMessage) {
        super.onReceivedWjBroadcastMessage(broadcastMessage);
        if (broadcastMessage == null) {
            return;
        }
        if (broadcastMessage.getAttachment() == null) {
            return;
        }
        if (broadcastMessage.getAttachment() instanceof NewRedPacketAttachment) {
            // The packet's second is copied from the attachment before queueing. A missing
            // packet is dropped, as on the room-event path.
            NewRedPacketAttachment redPackage = (NewRedPacketAttachment) broadcastMessage.getAttachment();
            if (redPackage.getRedPacket() == null) {
                return;
            }
            RedPacketManager.get().addRedPacket(redPackage.getRedPacket().setSecond(redPackage.getSecond()));
        }
    }

    /**
     * Raw NIM broadcasts arrive as JSON. Only the one first/second pair checked below becomes a
     * red packet, and every other message ends in the error consumer, which only logs.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onReceivedNimBroadcastMessage(String content) {
        super.onReceivedNimBroadcastMessage(content);
        // There is no subscribeOn, so parsing runs on the calling thread. observeOn then moves
        // delivery to the main thread before RedPacketManager.addRedPacket.
        Single.just(content)
                .flatMap(new Function<String, SingleSource<RedPacket>>() {
                    @Override
                    public SingleSource<RedPacket> apply(String showInfoJson) throws Exception {
                        // The "data" object is turned back into a string and parsed with Gson into
                        // RedPacket. The message's second value is then copied onto the packet.
                        JSONObject msg = JSON.parseObject(showInfoJson);
                        int first = msg.getInteger("first");
                        int second = msg.getInteger("second");
                        if (66 == first && 662 == second) {
                            JSONObject data = msg.getJSONObject("data");
                            RedPacket redPacket = new Gson().fromJson(data.toJSONString(), RedPacket.class);
                            if (redPacket == null) {
                                return Single.error(new Throwable("this broadcast isn't Full RedPacket."));
                            }
                            return Single.just(redPacket.setSecond(second));
                        } else {
                            return Single.error(new Throwable("this broadcast isn't Full RedPacket."));
                        }
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPacket>() {
                    @Override
                    public void accept(RedPacket bean) throws Exception {
                        RedPacketManager.get().addRedPacket(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("onReceivedNimBroadcastMessage, but has error. msg=" + throwable
                                .getMessage());
                    }
                });
    }

    /**
     * 获取接口的id
     */
    private String systemMessageUid = "90417410";
    /**
     * Ids of the three system accounts whose avatars the chat listeners do not open as profiles.
     * The field values are used until loadSysAccountIds replaces them.
     */
    private String secretaryUid = "90417409";
    private String helperUid = "90417408";

    /**
     * Each id is replaced only when the cached SysAccount has a non-null value for it, so a
     * partial cache keeps the other field values.
     */
    private void loadSysAccountIds() {
        SysAccount data = DemoCache.readSysAccountInfo();
        if (data != null) {
            if (data.getSecretaryUid() != null) {
                secretaryUid = data.getSecretaryUid();
            }
            if (data.getSystemMessageUid() != null) {
                systemMessageUid = data.getSystemMessageUid();
            }
            if (data.getHelperUid() != null) {
                helperUid = data.getHelperUid();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {

        // Only non-praise events trigger a refresh of the followed-dynamics unread count. The
        // count is posted as AttentionUnReadCountEvent, with null or failure mapped to 0, and
        // onUnReadAttentionDynamic picks it up.
        if (!event.isPraise()) {
            SquareModel.get().getUnreadCount().compose(bindToLifecycle()).subscribe(new SingleObserver<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Integer integer) {
                    int total = integer != null ? integer : 0;
                    EventBus.getDefault().post(new AttentionUnReadCountEvent(total));

                }

                @Override
                public void onError(Throwable e) {
                    EventBus.getDefault().post(new AttentionUnReadCountEvent(0));
                }
            });
        }
    }

}
