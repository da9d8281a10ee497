/*
 * Runs the in-room panel of a voice party room: the mic seats, chat list, bottom action bar, text
 * input overlay, banners, PK board, first-charge and payment flow, and mentoring countdown. Most
 * views are rebuilt from the shared AvRoomDataManager singleton rather than from local fields, so
 * the refresh methods can be called again and in varying order. Room events come from an
 * IMNetEaseManager observable and go through handleRoomEvent; other signals come over RxBus and
 * EventBus subscriptions. Server work goes through the bound HomePartyPresenter, which reports
 * back through the AvRoomView2 methods implemented here. initiate reads views and the binding that
 * onFindViews sets, so it has to run after it.
 */
package com.dratavan.erban.avroom.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.antispam.AntiSpamEvent;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.constant.ChatRoomKickOutReason;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomNotification;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.BottomActionListener;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.SoftKeyboardWatcher;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomInviteActivity;
import com.dratavan.erban.avroom.activity.RoomSettingActivity;
import com.dratavan.erban.avroom.activity.RoomTitleEditActivity;
import com.dratavan.erban.avroom.adapter.CpMicAdapter;
import com.dratavan.erban.avroom.adapter.MicroClickListener;
import com.dratavan.erban.avroom.adapter.MicroLongClickListener;
import com.dratavan.erban.avroom.adapter.NormalMicAdapter;
import com.dratavan.erban.avroom.dialog.MicQueueDialog;
import com.dratavan.erban.avroom.dialog.PkInfoDialog;
import com.dratavan.erban.avroom.dialog.PkQueueDialog;
import com.dratavan.erban.avroom.dialog.PkStartDialog;
import com.dratavan.erban.avroom.dialog.PushRoomToHomeDialog;
import com.dratavan.erban.avroom.dialog.RoomOperationDialog;
import com.dratavan.erban.avroom.game.GameSelectDialog;
import com.dratavan.erban.avroom.game.PlayGameActivity;
import com.dratavan.erban.avroom.helper.CountdownHelper;
import com.dratavan.erban.avroom.helper.RoomRankingHelper;
import com.dratavan.erban.avroom.helper.RoomViewModel;
import com.dratavan.erban.avroom.permission.RoomPermissionManager;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.redpacket.SendRedpacketActivity;
import com.dratavan.erban.avroom.redpacket.dialog.ReceivedRedPacketActivityDialog;
import com.dratavan.erban.avroom.redpacket.dialog.ReceivedRedPacketResultActivityDialog;
import com.dratavan.erban.avroom.view.AvRoomView2;
import com.dratavan.erban.avroom.widget.BottomView;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.avroom.widget.MicroView;
import com.dratavan.erban.avroom.widget.PKBoardView;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.bank_card.activity.AddBankCardAgreementActivity;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.databinding.RoomPanelBinding;
import com.dratavan.erban.event.ShowRoomTopicEvent;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.home.adapter.RoomActAdapter;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.treasure_box.activity.TreasureBoxActivity;
import com.dratavan.erban.treasure_box.activity.TreasureBoxHonourActivity;
import com.dratavan.erban.treasure_box.dialog.TreasureBoxDialog;
import com.dratavan.erban.treasure_box.widget.BoxAvailability;
import com.dratavan.erban.treasure_box_new.GoldBoxActivityNew;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.webview.event.DrawGiftOpenEvent;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.erban.ui.widget.charge.FirstChargeDialog;
import com.dratavan.erban.ui.widget.charge.PayChannelDialog;
import com.dratavan.erban.ui.widget.face.EmojiPanelDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.marqueeview.AvRoomNobleWelcomeView;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.erban.utils.SoftKeyboardUtils;
import com.dratavan.tutu.room_chat.activity.RoomMsgActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.JoinMiniWorldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomFollowOwnerAttachment;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;
import com.dratavan.xchat_android_core.im.game.ImGameMode;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.manager.event.RoomWebViewFinishEvent;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringCountingFinishEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStartCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStopCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.model.MentoringRelationshipModel;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.PaymentActivity;
import com.dratavan.xchat_android_core.pay.bean.FirstChargePackageEvent;
import com.dratavan.xchat_android_core.pay.bean.PaymentResult;
import com.dratavan.xchat_android_core.pay.model.alipay.AliPayModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.event.RoomClearScreenEvent;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.game.AiPlayEndEvent;
import com.dratavan.xchat_android_core.room.game.ChangeGameEvent;
import com.dratavan.xchat_android_core.room.game.ChangeUserEvent;
import com.dratavan.xchat_android_core.room.game.GameEvent;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.helper.AppChatRoomExtensionHelper;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.MicQueueModel;
import com.dratavan.xchat_android_core.room.pk.bean.PKRespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.pk.event.PKStateEvent;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.event.HasAnimationEffect;
import com.dratavan.xchat_android_core.room.queuing_mic.event.QueuingMicEmptyEvent;
import com.dratavan.xchat_android_core.room.queuing_mic.event.QueuingMicNotEmptyEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.BaseInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.ErrorConsumer;
import com.dratavan.xchat_android_core.utils.net.ServerException;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.net.core.util.NetworkChecker;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;
import com.dratavan.xchat_android_library.utils.DateUtils;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own listener in four roles: the binding and the send button call onClick,
 * microView calls the mic click methods, the presenter calls the AvRoomView2 methods, and
 * pkBoardView calls the PK board methods. BottomActions, further down, covers the bottom bar
 * separately.
 */
@PresenterBinding(HomePartyPresenter.class)
public class HomePartyFragment extends BaseMvpFragment<AvRoomView2, HomePartyPresenter>
        implements View.OnClickListener, MicroClickListener, AvRoomView2, PKBoardView.PKBoardListener {

    /**
     * Built on the first showFirstChargeDialog call with the package bean's image URL at that
     * moment, then reused. A later change to the bean's image does not rebuild the dialog.
     */
    private FirstChargeDialog firstChargeDialog;

    /**
     * 显示排名布局的帮助类
     */
    private RoomRankingHelper micAvatarHelper;
    // 是否房间收缩
    private boolean roomMinimized;
    /**
     * Supplied from outside through setRoomListener and cleared in onDestroyView. It is used to
     * share the room (PK queue close, More menu) and to hide the owner follow button after a
     * praise, so every use checks it for null first.
     */
    RoomHeaderFragment roomListener;
    /**
     * Null whenever no emoji panel exists, because the dismiss listener resets it. The next
     * face-button click therefore builds a fresh panel and installs the face filter again.
     */
    private EmojiPanelDialog emojiDialog = null;
    /**
     * Reset to null by its dismiss listener. While a dialog still exists, showGiftDialog reuses
     * it, so a second call with a different target keeps the first target.
     */
    private GiftDialog giftDialog = null;
    /**
     * Copied from AuthModel in initiate. The seat checks compare members against it, so it is 0
     * until initiate has run.
     */
    private long myUid;
    /**
     * Taken from the room info in initiate. It stays 0 when no room info existed then, and
     * loadRoomOwnerInfo then skips the praise check.
     */
    private long roomOwnerUid;
    /**
     * Created lazily by showPayDialog and kept for the fragment's lifetime.
     */
    private PayChannelDialog payTypeDialog;
    private MessageView messageView;
    private BottomView bottomView;
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private TextView inputSend;
    /**
     * Runs the cooldown shown on the send button after a successful send. Its current text is read
     * back whenever the input overlay opens, so a reopened overlay still shows the remaining time.
     */
    private CountdownHelper inputHintHelper;
    private MicroView microView;
    private PKBoardView pkBoardView;
    /**
     * Inflated from nobleWelcomeStub on first use. A ViewStub can be inflated only once, so every
     * inflate call is guarded by a null check on this field.
     */
    private AvRoomNobleWelcomeView nobleWelcomeView;
    private ViewStub nobleWelcomeStub;
    /**
     * Last known screen-closed flag. syncCloseScreen compares it with the room info so that
     * clearing and the close-screen message happen only when the value changes.
     */
    private boolean closeScreen;
    /**
     * Last known gift-value flag. updateGiftValueState compares against it to skip toggling when
     * nothing changed, unless forced.
     */
    private boolean showGiftValue;
    /**
     * A new instance is created on each queue-button click outside PK mode. isMicQueueShowing
     * guards every use, because the field keeps pointing at the last dialog after it is dismissed.
     */
    private MicQueueDialog micQueueDialog;
    /**
     * A new instance is created on each showPkQueueDialog call. isPkQueueShowing guards every use
     * in the same way as for micQueueDialog.
     */
    private PkQueueDialog pkQueueDialog;
    /**
     * Local mirror of game mode. openGameMode and closeGameMode check it so that each runs its
     * layout switch only once per change.
     */
    private boolean gameMode = false;
    /**
     * Holds the latest join-world prompt added by onNotInWorld. Each new prompt overwrites it, so
     * only the newest one can be marked joined.
     */
    private ChatRoomMessage joinMiniWorldMsg;
    private RoomPanelBinding binding;

    // 师徒倒计时
    private ViewStub mentoringTimerStub;
    /**
     * Set by the stub's inflate listener or directly by refreshMentoringTimer. Stays null until
     * the mentoring countdown first needs to be shown.
     */
    private View mentoringTimerView;
    /**
     * countdownBgView, clockView and countdownTextView are looked up again on each
     * refreshMentoringTimer call while mentoring is active. The EventBus handlers and
     * onReportMissionThreeSuccess null-check them because they may run before that.
     */
    private ImageView countdownBgView;
    private ImageView clockView;
    private TextView countdownTextView;

    /**
     * The flag goes into the arguments bundle under "is_room_min" and is read back in
     * onInitArguments. Because it lives in the arguments, it survives the system recreating the
     * fragment.
     */
    public static HomePartyFragment newInstance(boolean isRoomMin) {
        HomePartyFragment fragment = new HomePartyFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_room_min", isRoomMin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        // A null bundle or a missing key leaves roomMinimized at false.
        super.onInitArguments(arguments);
        if (arguments != null) {
            roomMinimized = arguments.getBoolean("is_room_min", false);
        }
    }

    public void setRoomListener(RoomHeaderFragment roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    public void onFindViews() {
        // Binds the already inflated root mView. setLifecycleOwner lets LiveData used in the
        // layout follow this fragment, and setClickListener routes layout click handlers to
        // onClick.
        binding = DataBindingUtil.bind(mView);
        binding.setLifecycleOwner(this);
        binding.setClickListener(this);

        messageView = mView.findViewById(R.id.message_view);
        bottomView = mView.findViewById(R.id.bottom_view);
        inputLayout = mView.findViewById(R.id.input_layout);
        inputEdit = mView.findViewById(R.id.input_edit);
        inputSend = mView.findViewById(R.id.input_send);

        // The action and mini-world images start hidden. refreshMicButtons and
        // refreshMiniWorldButton decide later whether they become visible.
        binding.actionImage.setVisibility(View.GONE);
        binding.moreImage.setVisibility(View.GONE);
        microView = mView.findViewById(R.id.micro_view);

        pkBoardView = mView.findViewById(R.id.layout_pk_board);
        pkBoardView.setOnActionListener(this);

        nobleWelcomeStub = mView.findViewById(R.id.vs_avroom_noble_welcome);

        // Tapping a user inside a message opens the member menu for that uid.
        messageView.setClickConsumer(this::showRoomMemberMenu);

        messageView.setOnClickListener((msg, gameInfo) -> {
            acceptGameInvite(msg, gameInfo);
        });

        // Restores the queuing button colour when the view is rebuilt. The method takes the
        // inverse of the stored red-button flag, the same convention the empty (true) and
        // non-empty (false) queue events use.
        if (AvRoomDataManager.get().isQueuingMicro()) {
            bottomView.setQueuingMicButtonBackground(!AvRoomDataManager.get().isShowQueuingMicRedButton());
        }

        messageView.setOnClick(new MessageView.OnMessageActionListener() {

            /**
             * 点击消息区域，触发关注房主
             * @param position
             */
            @Override
            public void onFollowClick(int position) {
                // The message position goes with the request, so onPraiseSuccess can mark the same
                // message as followed.
                getMvpPresenter().praiseMember(position, roomOwnerUid);
            }

            @Override
            public void onJoinWorldClick(int position) {
                // Checks for room info and a non-zero world id before opening the guest page. Each
                // failed check shows a toast and opens nothing.
                final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo == null) {
                    toast("发生了一些异常，请重新打开");
                    return;
                }
                if (roomInfo.getWorldId() == 0) {
                    toast("当前房间没有小世界哦！！");
                    return;
                }

                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_VIEW_WORLD_PAGE,
                        "进入小世界客态页:语音派对");

                // Request code 301 links this launch to the branch in onActivityResult that marks
                // the join message.
                MiniWorldGuestPageActivity.startFromRoom(HomePartyFragment.this, String.valueOf(roomInfo.getWorldId()), 301);
            }

            @Override
            public void onNoticeClick() {
                showRoomTopicEdit(false);
            }

            @Override
            public void onRedPacketClick(long redPacketId) {
                // The progress dialog opens before the status request. The error path dismisses
                // it, and so does the success path once it has chosen which dialog to open.
                getDialogManager().showProgressDialog(mContext, false);
                RedPacketModel.get()
                        .getRedPacketStatus(redPacketId)
                        .compose(bindToLifecycle())
                        .subscribe(new SingleObserver<ClaimRedpacketVo>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(ClaimRedpacketVo claimRedpacketVo) {
                                handleRedPacketStatus(claimRedpacketVo);
                            }

                            private void handleRedPacketStatus(ClaimRedpacketVo claimRedpacketVo) {
                                if (claimRedpacketVo == null) return;
                                // Status 1 or 3 opens the grab dialog, and status 2 or 4 opens the
                                // result dialog. Any other status opens nothing, and only the
                                // progress dialog is closed.
                                if (claimRedpacketVo.getClaimRedpacketStatus() == 1
                                        || claimRedpacketVo.getClaimRedpacketStatus() == 3) {
                                    //抢红包弹框
                                    ReceivedRedPacketActivityDialog.start(getActivity(), claimRedpacketVo);
                                } else if (claimRedpacketVo.getClaimRedpacketStatus() == 2 ||
                                        claimRedpacketVo.getClaimRedpacketStatus() == 4){
                                    ReceivedRedPacketResultActivityDialog.start(getActivity(), claimRedpacketVo);
                                }
                                getDialogManager().dismissDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                                getDialogManager().dismissDialog();
                            }
                        });
            }
        });

        // The inflate listener records the inflated view, so mentoringTimerView is set no matter
        // which code path inflates the stub.
        mentoringTimerStub = mView.findViewById(R.id.vs_avroom_mentoring_count_down_timer);
        mentoringTimerStub.setOnInflateListener((stub, inflated) -> mentoringTimerView = inflated);
    }

    @Override
    public void onSetListener() {
        // Bottom-bar buttons are handled by the BottomActions inner class. The magic button is
        // enabled right away.
        bottomView.setBottomViewListener(new BottomActions());
        bottomView.setMagicBtnEnable(true);

        inputSend.setOnClickListener(this);

        // Tapping the description area inside the mic view behaves like tapping the topic text, so
        // it opens the editor or viewer depending on role.
        microView.findViewById(R.id.desc_layout).setOnClickListener(v -> onRoomTopicClick());

        // A touch on the input overlay closes it: focus is cleared, the overlay is hidden and the
        // keyboard goes away. Returning true consumes the touch so it does not reach the views
        // behind.
        inputLayout.setOnTouchListener((v, event) -> {
            inputEdit.clearFocus();
            inputLayout.setVisibility(View.GONE);
            SoftKeyboardUtils.hideKeyboard(getActivity(), inputEdit);
            return true;
        });

        // The watcher's hide callback also hides the input overlay, so dismissing the keyboard
        // with the back key closes the overlay too.
        SoftKeyboardWatcher.attach(getActivity(), roomStateListener);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        // When the open-mic flag is not already set and the record-audio permission is missing,
        // the flag is set to true.
        if (!AvRoomDataManager.get().mIsNeedOpenMic && !hasRecordPermission()) {
            AvRoomDataManager.get().mIsNeedOpenMic = true;
        }

        myUid = AuthModel.get().getCurrentUid();

        // With no room info yet, roomOwnerUid stays 0 and the binding keeps its previous room.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            this.roomOwnerUid = roomInfo.getUid();
            binding.setRoomInfo(roomInfo);
        }

        // Snapshots the screen and gift-value flags so later room-update events act only on
        // changes. The gift value is then forced once so the current setting is applied.
        closeScreen = AvRoomDataManager.get().isCloseScreen();
        showGiftValue = AvRoomDataManager.get().isShowGiftValue();
        updateGiftValueState(true);

        // These refreshes all read AvRoomDataManager. Running them here brings the panel in line
        // with the room state at entry, before any room event arrives.
        refreshMicButtons();
        refreshMicSwitch();
        refreshQueuingButton();
        refreshPkBoard();

        microView.setOnMicroItemClickListener(this);
        // Long-pressing a seat mentions that user in the input box, unless the current user is
        // muted on the public screen. It assumes a member occupies the pressed seat;
        // requireNonNull throws NullPointerException otherwise.
        microView.setOnLongMicroItemClickListener(new MicroLongClickListener() {
            @Override
            public void onMicroLongClick(int micPosition) {
                if (AvRoomDataManager.get().isRoomMemberScreenMute(AuthModel.get().getCurrentUid() + "")) {
                    toast("你已被禁止公屏发言");
                } else {
                    String nick = Objects.requireNonNull(AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition))
                            .getMChatRoomMember().getNick();
                    mentionUser(nick);
                }
            }
        });

        // Finds the sender's nick from the pressed message, which is stored as the view's tag. For
        // text and custom messages, customInfo is read after localExt, so its nick wins when both
        // exist. Returning true consumes the long click only when a nick was found.
        messageView.setOnLongMessageClick(new MessageView.OnMessageLongClickListener() {
            @Override
            public boolean onMessageLongClick(View view) {
                //判断是否 @消息对象
                String nick = null;

                ChatRoomMessage msg = (ChatRoomMessage) view.getTag();
                //通知消息
                if (msg.getMsgType() ==  MsgTypeEnum.notification) {
                    ChatRoomNotification notification = msg.getNotification();
                    if (notification != null && notification.getSource() != null) {
                        nick = InvisibleCharUtil.replaceInvisible(notification.getSource().getNick());
                    }
                }
                //普通消息
                else if (msg.getMsgType() == MsgTypeEnum.text) {
                    Map<String, String> localExt = msg.getLocalExt();
                    if (localExt != null && localExt.size() > 0) {
                        nick = InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(localExt));
                    }
                    Map<String, String> customInfo = msg.getCustomInfo();
                    if (customInfo != null && customInfo.size() > 0) {
                        nick = InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(customInfo));
                    }
                }
                //自定义消息
                else if (msg.getMsgType() == MsgTypeEnum.custom) {
                    Map<String, String> localExt = msg.getLocalExt();
                    if (localExt != null && localExt.size() > 0) {
                        nick = InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(localExt));
                    }
                    Map<String, String> customInfo = msg.getCustomInfo();
                    if (customInfo != null && customInfo.size() > 0) {
                        nick = InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(customInfo));
                    }
                }

                //可@
                if (!TextUtils.isEmpty(nick)) {
                    if (AvRoomDataManager.get().isRoomMemberScreenMute(AuthModel.get().getCurrentUid() + "")) {
                        toast("你已被禁止公屏发言");
                    } else {
                        mentionUser(nick);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Room events are moved to the main thread because every handler touches views.
        // bindToLifecycle ends the subscription with the fragment's lifecycle.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    handleRoomEvent(roomEvent);
                });

        // When returning to the same room with a cached queue, the seats are rebuilt from the
        // cache at once instead of waiting for a fresh queue event. It is skipped on first entry
        // or after switching rooms.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && IMNetEaseManager.get().mCacheRoomQueueInfo != null &&
                !AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {

            getMvpPresenter().refreshMicQueue(IMNetEaseManager.get().mCacheRoomQueueInfo);
        }
        // Game events only open or close game mode, both of which change views, so they are
        // observed on the main thread.
        RxBus.get().toObservable(GameEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gameEvent -> {
                    handleGameEvent(gameEvent);
                });
        // The AI player is removed two seconds after the end event. The delay runs after the hop
        // to the main thread.
        RxBus.get().toObservable(AiPlayEndEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(2L, TimeUnit.SECONDS)
                .subscribe(wxGameInvite -> getMvpPresenter().kickAiPlayer(wxGameInvite));

        // 显示房间话题
        RxBus.get().toObservable(ShowRoomTopicEvent.class)
                .compose(bindToLifecycle())
                .subscribe(o -> showRoomTopicEdit(false));

        //监听换人
        RxBus.get().toObservable(ChangeUserEvent.class)
                .compose(bindToLifecycle())
                .subscribe(changeUserEvent -> ImGameMode.get().sendRoomSponsorGameMsg(changeUserEvent.gameInfo));

        //监听换游戏
        RxBus.get().toObservable(ChangeGameEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changeUserEvent -> {
                    // Game selection is skipped in CP rooms.
                    if (!AvRoomDataManager.get().isCpRoom()){//CP房不显示游戏
                        showGameSelect();
                    }
                });

        // When the room was opened minimized, the room gift value is refreshed once with false.
        if (roomMinimized) {
            GiftValueMrg.get().updateRoomGiftValue(false);
        }
        // The gift list is refreshed for the room's uid as a fire-and-forget call.
        GiftModel.get()
                .refreshGiftList(String.valueOf(AvRoomDataManager.get().getRoomUid()))
                .subscribe();

        // These loaders need roomOwnerUid, myUid and the binding set above, so they run last.
        loadRoomOwnerInfo();
        loadMiniWorldInfo();
        refreshRedPacketEntry();
        initMicAvatarHelper();
        refreshFirstChargeEntry();
        initInputHintHelper();
        refreshDrawGiftEntry();
    }


    /**
     * After a room web view closes, the first-charge entry is checked again, because the dialog
     * was held back while the web view was open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomWebViewFinish(RoomWebViewFinishEvent event) {
        if (event != null) {
            refreshFirstChargeEntry();
        }
    }

    /**
     * A null event hides the divider. Otherwise the divider shows only when a package bean exists
     * and the show type is SHOW_BTN or SHOW_DIALOG. SHOW_DIALOG also opens the dialog unless a
     * room web view is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstChargePackageEvent(FirstChargePackageEvent event) {
        if (event == null){
            binding.dividerView.setVisibility(View.GONE);
            return;
        }

        FirstChargePackageEvent.ShowType showType = event.getShowType();
        if (event.getFirstChargePackageBean() != null && (showType == FirstChargePackageEvent.ShowType.SHOW_BTN || showType == FirstChargePackageEvent.ShowType.SHOW_DIALOG)) {
            binding.dividerView.setVisibility(View.VISIBLE);
            if (showType == FirstChargePackageEvent.ShowType.SHOW_DIALOG) {
                if (!AvRoomDataManager.get().isShowRoomWebView()) {
                    showFirstChargeDialog();
                }
            }
        } else {
            binding.dividerView.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新房间首充入口
     */
    private void refreshFirstChargeEntry() {
        // The divider acts as the entry: it is visible exactly when a first-charge package bean
        // exists.
        if (AvRoomDataManager.get().getFirstChargePackageBean() != null) {
            binding.dividerView.setVisibility(View.VISIBLE);
        }else {
            binding.dividerView.setVisibility(View.GONE);
        }

        // The dialog opens only when the manager asks for it and no room web view is open. In that
        // case the divider is forced visible as well.
        if (AvRoomDataManager.get().isNeedShowFirstChargeDialog()){
            if (!AvRoomDataManager.get().isShowRoomWebView()) {
                binding.dividerView.setVisibility(View.VISIBLE);
                showFirstChargeDialog();
            }
        }
    }

    /**
     * Only ever shows the entry; it never hides it again. The click opens the send-red-packet
     * screen and records a statistic.
     */
    private void refreshRedPacketEntry() {
        if (RedPacketModel.get().isOpenRedPacketEntry()) {
            binding.redPacketView.setVisibility(View.VISIBLE);
            binding.redPacketView.setOnClickListener(v -> {
                SendRedpacketActivity.start(mContext);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LUCKY_MONEY, "房间_红包");
            });
        }
    }

    /**
     * 刷新抽礼物入口
     */
    private void refreshDrawGiftEntry() {
        // The draw-gift entry follows the manager's level flag. Its click listener is set either
        // way, so a later visible state already has a working click.
        final boolean showDrawGiftTabLevel = AvRoomDataManager.get().isShowDrawGiftTabLevel();

        if(showDrawGiftTabLevel) {
            binding.qiqiuSvga.setVisibility(View.VISIBLE);
        } else {
            binding.qiqiuSvga.setVisibility(View.GONE);
        }

        binding.qiqiuSvga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldBoxActivityNew.start(mContext);
            }
        });
    }


    /**
     * 发送按钮的倒计时显示
     */
    private void initInputHintHelper() {
        // Tick and finish change the send button only while the input overlay is visible. When the
        // overlay is hidden, the reopen code reads getText instead to restore the same state.
        inputHintHelper = new CountdownHelper(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(String timeStr) {
                if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE && inputSend != null) {
                    inputSend.setEnabled(false);
                    inputSend.setText(timeStr);
                }
            }

            @Override
            public void onFinish() {
                if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE && inputSend != null) {
                    inputSend.setEnabled(true);
                    inputSend.setText(R.string.input_edit_send);
                }
            }
        });
    }

    /**
     * 初始化排名帮助类
     */
    private void initMicAvatarHelper() {
        // Fills the three hot-avatar slots from the first entries in the list: size 1 fills slot
        // one, size 2 fills two, and any other size fills three. An entry equal to "noble_hide"
        // uses the hidden-noble placeholder instead of the default head.
        micAvatarHelper = new RoomRankingHelper(avatars -> {
            switch (avatars.size()) {
                case 1:
                    ImageLoader.loadAvatar(this, avatars.get(0), binding.hotAvatar1,
                            TextUtils.equals(avatars.get(0), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    break;
                case 2:
                    ImageLoader.loadAvatar(this, avatars.get(0), binding.hotAvatar1,
                            TextUtils.equals(avatars.get(0), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    ImageLoader.loadAvatar(this, avatars.get(1), binding.hotAvatar2,
                            TextUtils.equals(avatars.get(1), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    break;
                default:
                    ImageLoader.loadAvatar(this, avatars.get(0), binding.hotAvatar1,
                            TextUtils.equals(avatars.get(0), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    ImageLoader.loadAvatar(this, avatars.get(1), binding.hotAvatar2,
                            TextUtils.equals(avatars.get(1), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    ImageLoader.loadAvatar(this, avatars.get(2), binding.hotAvatar3,
                            TextUtils.equals(avatars.get(2), "noble_hide") ? R.drawable.noble_secrect : R.drawable.default_user_head);
                    break;
            }
        });
    }

    /**
     * Type 3 opens game mode and type 4 closes it; other types are ignored. Both calls return
     * early when the mode is already in the requested state.
     */
    private void handleGameEvent(GameEvent gameEvent) {
        switch (gameEvent.getType()) {
            case 3:
                openGameMode();
                break;

            case 4:
                closeGameMode();
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches each room event by its numeric code. Branches that share a code list share one
     * handler, and codes not listed are ignored.
     */
    @SuppressLint("CheckResult")
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }

        int event = roomEvent.getEvent();
        switch (event) {
            case 1: {
                Logger.i("进入房间事件");
                // For this code, logged as room entry, the user is seated automatically first (CP
                // rooms only), then their own profile is loaded to decide on a noble welcome.
                autoApplyMic();

                UserModel.get().getUserInfoFromServer(myUid)
                        .compose(bindToLifecycle())
                        .subscribe(info -> {
                            // No welcome is sent for super admins, users without a profile or
                            // noble info, nobles who chose to enter hidden, or users who have car
                            // info.
                            if (SuperAdminUtil.isSuperAdmin()){//超管进房不做任何操作
                                return;
                            }
                            if (info == null || info.getNobleInfo() == null || info.getNobleInfo().isNobleEnterHide() || info.getCarInfo() != null) {
                                return;
                            }
                            // The send is bound until DESTROY_VIEW because its callback inflates
                            // and fills the welcome stub inside this view.
                            IMNetEaseManager.get()
                                    .sendNobleInRoomMsgBySdk(info.getNobleInfo(), info.getNick(), info.getUid())
                                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                    .subscribe(message -> {
                                        if (nobleWelcomeView == null) {
                                            nobleWelcomeView = (AvRoomNobleWelcomeView) nobleWelcomeStub.inflate();
                                        }
                                        nobleWelcomeView.showNobleWelcome(info.getNobleInfo(), info.getNick());
                                    });
                        });

                // The binding and buttons are refreshed after entry, because room info, seats and
                // modes may all have changed with the new room.
                binding.setRoomInfo(AvRoomDataManager.get().mCurrentRoomInfo);
                refreshMicButtons();
                refreshRemoteMuteButton();
                refreshQueuingButton();
                refreshPkBoard();
                // The mentoring countdown starts only when the user came from mentoring and the
                // stored master uid equals this room's owner uid; otherwise it is stopped.
                if (AvRoomDataManager.get().isFromMentoring()
                        && Objects.equals(AvRoomDataManager.get().getMasterUid(), AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {
                    EventBus.getDefault().post(new MentoringStartCountingEvent());
                } else {
                    EventBus.getDefault().post(new MentoringStopCountingEvent());
                }
                updateGiftValueState(true);
                GiftValueMrg.get().updateRoomGiftValue(false);
                break;
            }

            case 2: {
                // On this kick code, views are released only for the CHAT_ROOM_INVALID reason. The
                // queue dialog is closed, and the user's queue application is cancelled when
                // queuing mode is on.
                ChatRoomKickOutEvent reason = roomEvent.getReason();
                if (reason != null && reason.getReason() == ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    releaseResources();
                }
                if (isMicQueueShowing()) {
                    micQueueDialog.dismiss();
                }
                if (AvRoomDataManager.get().isQueuingMicro() && AvRoomDataManager.get().myIsInQueue) {
                    MicQueueModel
                            .get()
                            .cancelApplyForQueuing(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                            .subscribe();
                }

                // Mentoring ends when the user leaves a room that is not their own. The flag is
                // cleared so the timer is not shown again on resume.
                if (AvRoomDataManager.get().isFromMentoring()
                        && !Objects.equals(AuthModel.get().getCurrentUid(), AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {
                    EventBus.getDefault().post(new MentoringStopCountingEvent());
                    AvRoomDataManager.get().setFromMentoring(false);
                }

                removeFromQueues(roomEvent.getAccount());
                break;
            }

            case 4:
            // Both codes clear the dragon bar and refresh seats. Only the toast differs: the
            // second code uses the super-admin wording.
            case 58:
                cleanDragonBar();
                if (event == 4) {
                    ToastUtils.show(mContext.getResources().getString(R.string.kick_mic));
                } else {
                    ToastUtils.show(mContext.getResources().getString(R.string.kick_mic_by_s_admin));
                }
                refreshMicAdapter();
                break;

            case 5:
                // If isOwner reports the event's account, that user is put on the event's seat
                // with requestUpMic. Otherwise the account is removed from any open queue dialog.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    requestUpMic(roomEvent.getMicPosition());
                } else {
                    removeFromQueues(roomEvent.getAccount());
                }
                break;

            case 6:
                // The queue pool is updated before the seat change is handled, and handleDownMic
                // returns early for seat -1.
                refreshQueueOnMicChange();
                handleDownMic(roomEvent.getMicPosition());
                break;

            case 7:
                refreshMicAdapter();
                break;

            case 8:
                // The account is taken off the mic and the manager list, and the creator entry is
                // cleared if it was the room owner.
                removeRoomMember(roomEvent.getAccount());
                break;

            case 9:
                // Besides refreshing the seats, an open PK queue dialog updates the changed
                // member's entry.
                refreshQueueOnMicChange();
                refreshMicAfterChange();
                if (pkQueueDialog != null && pkQueueDialog.isShowing()){
                    String account = roomEvent.getAccount();
                    pkQueueDialog.updateMember(account);
                }
                break;

            case 10:
                // For this code, logged as a room update, syncCloseScreen runs first so chat is
                // cleared before the buttons redraw. updateGiftValueState(false) acts only if the
                // gift-value flag actually changed.
                Logger.i("房间更新事件");
                binding.setRoomInfo(AvRoomDataManager.get().mCurrentRoomInfo);
                syncCloseScreen();
                refreshMicButtons();
                refreshRemoteMuteButton();
                refreshQueuingButton();
                refreshPkBoard();
                updateGiftValueState(false);
                break;

            case 11:
                binding.setRoomInfo(AvRoomDataManager.get().mCurrentRoomInfo);
                refreshMicButtons();
                refreshPkBoard();
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    // When the event's account passes isOwner, any pending queue application is
                    // cancelled, and open queue dialogs are refreshed only if the user is no
                    // longer in a queue.
                    cancelQueuing();
                    if (AvRoomDataManager.get().isQueuingMicro()
                            && !AvRoomDataManager.get().myIsInQueue && isMicQueueShowing()) {
                        micQueueDialog.refreshQueue();
                    }
                    if (AvRoomDataManager.get().isOpenPKMode()
                            && !AvRoomDataManager.get().myIsInQueue && isPkQueueShowing()) {
                        pkQueueDialog.refreshQueue();
                    }
                    if (bottomView != null) {
                        bottomView.refreshQueuingMicState();
                    }
                }
                break;

            case 12:
                binding.setRoomInfo(AvRoomDataManager.get().mCurrentRoomInfo);
                refreshMicButtons();
                refreshPkBoard();
                // Each dialog refresh requires the event's account to pass isOwner. The bottom
                // bar's queuing state refreshes under the same check.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount()) && isMicQueueShowing()) {
                    micQueueDialog.refreshQueue();
                }
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount()) && isPkQueueShowing()) {
                    pkQueueDialog.refreshQueue();
                }
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount()) && bottomView != null) {
                    bottomView.refreshQueuingMicState();
                }
                break;

            case 20:
                // This code clears the mentoring flag and stops the countdown.
                AvRoomDataManager.get().setFromMentoring(false);
                EventBus.getDefault().post(new MentoringStopCountingEvent());
                break;

            case 24:
                // Seats are rebuilt from the event's queue info. The gift value is re-synced only
                // when the network is up and the room owner is not on a mic.
                getMvpPresenter().refreshMicQueue(roomEvent.roomQueueInfo);
                if (NetworkChecker.isConnected(mContext)) {
                    if (!AvRoomDataManager.get().isOwnerOnMic()) {
                        GiftValueMrg.get().handleReconnect(false);
                    }
                }
                break;

            case 25:
                // Only when the event's account passes isOwner is the dragon bar cleared and the
                // crowded-down toast shown.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    cleanDragonBar();
                    toast(R.string.crowded_down);
                }
                break;

            case 30:
                // Shows a noble welcome from the event's attachment. The stub is inflated on first
                // use, as in the entry branch.
                if (roomEvent.mRoomNobleMsgAttachment != null) {
                    if (nobleWelcomeView == null) {
                        nobleWelcomeView = (AvRoomNobleWelcomeView) nobleWelcomeStub.inflate();
                    }
                    nobleWelcomeView.showNobleWelcome(roomEvent.mRoomNobleMsgAttachment.nobleInfo, roomEvent.mRoomNobleMsgAttachment.nick);
                }
                break;

            case 32:
            case 57:
                // These codes only redraw the seat grid.
                microView.getAdapter().notifyDataSetChanged();
                break;

            case 50:
                refreshPkBoard();
                break;

            case 51:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    showEmbraceMicDialog(roomEvent.getMicPosition());
                } else {
                    removeFromQueues(roomEvent.getAccount());
                }
                break;

            case 52: {
                // The start dialog appears only when PK info exists and its status is 2.
                if (PkModel.get().getCurPkInfo() != null && PkModel.get().getCurPkInfo().getPkStatus() == 2) {
                    PkStartDialog dialog = new PkStartDialog(mContext);
                    dialog.show();
                }
                break;
            }

            case 55:
            case 56:
            case 59:
                // These codes only remove the event's account from any open queue dialog.
                removeFromQueues(roomEvent.getAccount());
                break;

            case 64:
                //判断是自己被取消禁言给提示
                if (TextUtils.equals(roomEvent.getAccount(), String.valueOf(AuthModel.get().getCurrentUid()))) {
                    ToastUtils.show("你已被取消公屏禁言");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Acts only in CP rooms and never for super admins. findFreePosition returns Integer.MIN_VALUE
     * when no seat is free. The room owner always requests seat -1. Other users take seat 0 when
     * the non-owner search returns 0; otherwise they are seated only when the general search
     * returned -1, and any other result leaves them off the mic.
     */
    private void autoApplyMic() {
        // 心声房进房自动上麦
        if (AvRoomDataManager.get().isCpRoom()){
            if (SuperAdminUtil.isSuperAdmin()){//超管进房不做任何操作
                return;
            }
            int freePosition = AvRoomDataManager.get().findFreePosition();
            if (freePosition == Integer.MIN_VALUE){//没有空麦
                return;
            }

            if (AvRoomDataManager.get().isRoomOwner()){//房主
                getMvpPresenter().upMic(-1, AuthModel.get().getCurrentUid() + "", false);
            }else {
                int freePositionNoOwner = AvRoomDataManager.get().findFreePositionNoOwner();
                if (freePositionNoOwner == 0){
                    getMvpPresenter().upMic(freePositionNoOwner, AuthModel.get().getCurrentUid() + "", false);
                }else if (freePosition == -1){
                    getMvpPresenter().upMic(freePosition, AuthModel.get().getCurrentUid() + "", false);
                }
            }
        }
    }

    /**
     * 抱人上麦后的提示
     * */
    private void showEmbraceMicDialog(int position) {
        // The tip is shown only while the hosting activity is valid, but the queue application is
        // cancelled either way.
        if (ActivityStackUtils.isActivityValid(getBaseActivity())) {
            ((BaseMvpActivity) getActivity()).getDialogManager().showTipsDialog(getString(R.string.embrace_on_mic), true);
        }
        cancelQueuing();
    }

    /**
     * Seat -1 is logged and skipped. For other seats the bottom bar, the mic switch, that seat's
     * dragon bar and the grid are refreshed in this order.
     */
    private void handleDownMic(int micPosition) {
        if (micPosition == -1) {
            Logger.t(TAG).d("onDownMicro in OnwerMic, exe return.");
            return;
        }
        refreshMicState();
        refreshMicSwitch();
        binding.microView.removeDragonBar(micPosition);
        microView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A PKStateEvent is posted only on a visibility change: create=true when the board goes from
     * GONE to shown, and false when it goes from VISIBLE to hidden. Posting it on every refresh
     * would repeat the event.
     */
    private void refreshPkBoard() {
        if (AvRoomDataManager.get().isOpenPKMode()) {
            if (pkBoardView.getVisibility() == View.GONE) {
                PKStateEvent event = new PKStateEvent();
                event.setCreate(true);
                EventBus.getDefault().post(event);
            }
            pkBoardView.setVisibility(View.VISIBLE);
            // PK data is fetched only when PkModel has no cached info. Both paths end in
            // refreshPkData, which reads the model.
            if (PkModel.get().getCurPkInfo() == null) {
                PkModel.get().loadPKDataByRoomId(AvRoomDataManager.get().getRoomUid())
                        .subscribe(new SingleObserver<RoomPkData>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription joins the fragment's composite disposable, so
                                // clearing that container also ends the request.
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(RoomPkData roomPkData) {
                                handlePkData(roomPkData);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            private void handlePkData(RoomPkData roomPkData) {
                                pkBoardView.refreshPkData();
                            }
                        });
            } else {
                pkBoardView.refreshPkData();
            }
            refreshMiniWorldButton(true);

            // Entering PK mode ends a running dragon game: the bar is given up, its buttons are
            // hidden and the end message is sent.
            if (AvRoomDataManager.get().haveStartDragon) {
                ((AVRoomActivity) getActivity()).giveUpDragonBar().subscribe(result -> {
                    binding.shareImage.setVisibility(View.INVISIBLE);
                    binding.topImage.setVisibility(View.INVISIBLE);
                    getMvpPresenter().sendDragonEndMessage();
                });
            }
        } else {
            if (pkBoardView.getVisibility() == View.VISIBLE) {
                PKStateEvent event = new PKStateEvent();
                event.setCreate(false);
                EventBus.getDefault().post(event);
            }
            pkBoardView.setVisibility(View.GONE);
        }
        // Super admins never see the PK board, whatever the mode. refreshDragonButton runs last
        // because PK mode also hides the dragon layout.
        if (SuperAdminUtil.isSuperAdmin()){
            pkBoardView.setVisibility(View.GONE);
        }
        refreshDragonButton();
    }

    /**
     * Returns when there is no room or the flag did not change. Closing the screen releases chat
     * data and clears the list; the close-screen message is sent on both opening and closing.
     */
    private void syncCloseScreen() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null ||
                closeScreen == AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) {
            return;

        } else {
            closeScreen = AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen();
            if (closeScreen) {
                AvRoomDataManager.get().chatRoomDataRelease(false);
                binding.messageView.clearMessages();
            }
            getMvpPresenter().sendCloseScreenMessage(closeScreen);
        }
    }

    /**
     * Clears the chat list without touching the stored close-screen state; onClearScreenEvent
     * re-adds the first message after calling this.
     */
    public void clearChatMessages() {
        binding.messageView.clearMessages();
    }

    public void appendChatMessage(ChatRoomMessage message) {
        binding.messageView.addMessage(message);
    }

    /**
     * CP rooms always drop the gift-value observer and return. Without force, a missing room or an
     * unchanged flag returns early. Example: stored false, manager true, force false — the flag
     * becomes true and openOrCloseGiftValue runs once.
     */
    private void updateGiftValueState(boolean force) {
        if (AvRoomDataManager.get().isCpRoom()) {
            //心声房不需要开关
            GiftValueMrg.get().clearObsever();
            return;
        }

        if (!force) {
            if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                return;
            } else if (showGiftValue == AvRoomDataManager.get().isShowGiftValue()) {
                return;
            }
        }

        showGiftValue = AvRoomDataManager.get().isShowGiftValue();
        GiftValueMrg.get().openOrCloseGiftValue();
    }

    /**
     * ROOM_UID defaults to 0, which is ignored, as is the current room's own uid. Only a different
     * non-zero uid with a current room present releases resources.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long uid = intent.getLongExtra("ROOM_UID", 0);
        if (uid == 0) {
            return;
        } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        } else if (uid == AvRoomDataManager.get().mCurrentRoomInfo.getUid()) {
            return;
        }
        releaseResources();
    }

    /**
     * The record permission can change in system settings while the fragment is paused, so the mic
     * switch and the mentoring timer are redrawn on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMicSwitch();
        refreshMentoringTimer();
    }

    /**
     * The flag is cleared before the asynchronous give-up call, so a second event arriving
     * meanwhile does not start another give-up.
     */
    private void cleanDragonBar() {
        Logger.e("cleanDragonBar");
        if (AvRoomDataManager.get().haveStartDragon) {
            AvRoomDataManager.get().haveStartDragon = false;
            ((AVRoomActivity) getActivity()).giveUpDragonBar().subscribe(result -> {
                binding.shareImage.setVisibility(View.INVISIBLE);
                binding.topImage.setVisibility(View.INVISIBLE);
            });
        }
    }

    /**
     * A null list counts as empty. Entries whose entrance position is 2 are left out, and the rest
     * go to the roll pager with a 14 dp bottom margin.
     */
    public void showActionBanner(List<ActionDialogInfo> bannerInfos) {

        List<ActionDialogInfo> infos = bannerInfos == null ? new ArrayList<>() : bannerInfos;

        List<ActionDialogInfo> giftBannerInfos = new ArrayList<>();
        for (ActionDialogInfo info : infos) {
            if (info.getEntrancePosition() == 2) {
                continue;
            }
            giftBannerInfos.add(info);
        }

        setupBanner(binding.rollPager, giftBannerInfos, 14);
    }

    /**
     * The pager starts INVISIBLE and stays that way for an empty list or while market checking is
     * on. It is shown only outside game mode.
     */
    public void setupBanner(RollPagerView rollPagerView, List<ActionDialogInfo> actionDialogInfos, float bottomMargin) {
        rollPagerView.setVisibility(View.INVISIBLE);
        if (ListUtils.isEmpty(actionDialogInfos) || MarketVerifyModel.get().isMarketChecking()) {
            return;
        }

        if (!gameMode) {
            rollPagerView.setVisibility(View.VISIBLE);
        }
        // With a single banner, both hint drawables are null, so no page indicator is drawn.
        final boolean isMult = actionDialogInfos.size() > 1;
        rollPagerView.setHintView(new BannerHintView(mContext, Color.WHITE, mContext.getResources().getColor(R.color.color_66FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {

                // The focused hint is an 8×4 dp white pill and the normal hint a 4×4 dp
                // translucent dot, both with 2 dp corners.
                GradientDrawable backColor = new GradientDrawable();
                backColor.setColor(Color.WHITE);
                backColor.setCornerRadius(DensityUtils.dip2px(mContext, 2));
                backColor.setSize(DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 4));

                return !isMult ? null : backColor;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable focusColor = new GradientDrawable();
                focusColor.setColor(mContext.getResources().getColor(R.color.color_66FFFFFF));
                focusColor.setCornerRadius(DensityUtils.dip2px(mContext, 2));
                focusColor.setSize(DensityUtils.dip2px(mContext, 4), DensityUtils.dip2px(mContext, 4));

                return !isMult ? null : focusColor;
            }
        });
        final RoomActAdapter roomActAdapter = new RoomActAdapter(mContext, actionDialogInfos);
        rollPagerView.setAdapter(roomActAdapter);
        // Pages switch every 3000 ms with a 500 ms animation.
        rollPagerView.setPlayDelay(3000);
        rollPagerView.setAnimationDurtion(500);
        roomActAdapter.notifyDataSetChanged();
        roomActAdapter.setOnActivityClickListener(new RoomActAdapter.OnActivityClickListener() {
            @Override
            public void onDialogWebClick(String url) {
                Logger.t(TAG).d("onwebClick:" + url);
                BannerLinkDialog.newInstance(url).showDialog(getFragmentManager());
            }


            @Override
            public void onFullScreenWebClick(String url) {
                Logger.t(TAG).d("onwebClick:" + url);
                BannerWebDialog.newInstance(url).showDialog(getFragmentManager());

                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_ROOM_BANNER,
                        "房间_banner");
            }
        });

        ViewPager viewPager = rollPagerView.getViewPager();
        // The offscreen limit equals the banner count, so every page stays created while the pager
        // loops.
        viewPager.setOffscreenPageLimit(actionDialogInfos.size());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtil.dip2px(mContext, bottomMargin));
        viewPager.setLayoutParams(layoutParams);
    }


    /**
     * Called from onDestroyView, from the invalid-room kick and from onNewIntent for a different
     * room. It stops the message and mic views and drops the gift-value observer.
     */
    private void releaseResources() {
        messageView.dispose();
        microView.release();
        GiftValueMrg.get().clearObsever();
    }

    /**
     * Only the hide callback acts: it hides the input overlay whenever the keyboard closes.
     */
    private SoftKeyboardWatcher.KeyboardListener roomStateListener = new SoftKeyboardWatcher.KeyboardListener() {

        @Override
        public void onKeyboardShown(int height) {
        }

        @Override
        public void onKeyboardHidden(int height) {
            inputLayout.setVisibility(View.GONE);
        }
    };

    /**
     * The action image shows only outside market checking, when play-together is allowed, for
     * admins or the owner, and never in CP rooms.
     */
    private void refreshMicButtons() {
        binding.actionImage.setVisibility(!MarketVerifyModel.get().isMarketChecking() && AvRoomDataManager.get().isAllowedToPlayTogether() && (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner()) && !AvRoomDataManager.get().isCpRoom() ? View.VISIBLE : View.GONE);

        refreshMiniWorldButton(true);
        refreshMicState();
        // Game mode is synced from the manager before the adapter is checked, since open and close
        // both reset the mic view's points.
        if (AvRoomDataManager.get().isOpenGame()) {
            openGameMode();
        } else {
            closeGameMode();
        }

        // The seat adapter is swapped only when its type string differs from the room kind ("cp"
        // or "normal"). A null adapter skips the swap and the redraw altogether.
        if (microView.getAdapter() != null) {
            String type = microView.getAdapter().getType();
            if (AvRoomDataManager.get().isCpRoom()) {
                if (!type.equals("cp")) {
                    microView.bindAdapter(new CpMicAdapter(mContext));
                }
            } else {
                if (!type.equals("normal")) {
                    microView.bindAdapter(new NormalMicAdapter(mContext));
                }
            }
            microView.getAdapter().notifyDataSetChanged();
            microView.updateRoomInfo();
        }

        // The layout for the current game mode is applied last, followed by the banner visibility.
        if(!gameMode) {
            exitGameLayout();
        } else {
            enterGameLayout();
        }
        refreshBannerVisibility();
    }

    /**
     * 根据游戏模式更新banner的显示
     */
    private void refreshBannerVisibility() {
        // Hides the banner while in game mode and shows it otherwise; the list holds only the roll
        // pager.
        List<View> banners = new ArrayList<>();
        banners.add(binding.rollPager);
        for (View banner : banners) {
            if (gameMode) {
                banner.setVisibility(View.INVISIBLE);
            } else {
                banner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only when the user came from mentoring and a room is loaded. The stub is inflated on
     * first need, and the views are looked up and reset to the countdown style on each call.
     */
    private void refreshMentoringTimer() {
        if (AvRoomDataManager.get().isFromMentoring() && AvRoomDataManager.get().mCurrentRoomInfo != null) {

            if (mentoringTimerView == null)
                mentoringTimerView = mentoringTimerStub.inflate();

            countdownTextView = mentoringTimerView.findViewById(R.id.tv_time);
            countdownTextView.setTextSize(16);
            clockView = mentoringTimerView.findViewById(R.id.iv_clock);
            countdownBgView = mentoringTimerView.findViewById(R.id.iv_countdown_timer_bg);
            countdownBgView.setImageResource(R.drawable.mentoring_count_down_timer_bg);

            // The timer becomes visible only when the stored master uid equals the room owner's
            // uid. A remaining time of 0 shows zero and reports the mission right away.
            if (Objects.equals(AvRoomDataManager.get().getMasterUid(), AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {
                mentoringTimerStub.setVisibility(View.VISIBLE);
                if (MentoringRelationshipModel.get().getMillisUntilFinished() == 0) {
                    countdownTextView.setText(DateUtils.formatCountdown(0, false));
                    getMvpPresenter().reportMissionThree2();
                }
            }

        } else {
            // Outside mentoring, both the stub and any inflated view are hidden; each is
            // null-checked because neither may exist yet.
            if (mentoringTimerStub != null) {
                mentoringTimerStub.setVisibility(View.GONE);
            }
            if (mentoringTimerView != null) {
                mentoringTimerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Derives the bottom bar from whether myUid is seated, and the speaker button from the
     * engine's remote-mute flag.
     */
    public void refreshMicState() {
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        refreshDragonButton();

        if (isOnMic) {
            bottomView.onUpMic();
        } else {
            bottomView.onDownMic();
        }

        bottomView.setMicroStatus(isOnMic);
        bottomView.refreshBottomButtons();
        bottomView.setRemoteMuteOpen(!AudioEngineManager.get().isRemoteMute);
    }


    /**
     * 麦上人相关变化后的回调
     */
    @Override
    public void onUpMicFail() {
        // Redraws the bottom bar from the actual seat state, so a failed up-mic does not leave it
        // showing an on-mic state.
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        refreshDragonButton();

        if (isOnMic) {
            bottomView.onUpMic();
        } else {
            bottomView.onDownMic();
        }

        bottomView.setMicroStatus(isOnMic);
        bottomView.refreshBottomButtons();
        bottomView.setRemoteMuteOpen(!AudioEngineManager.get().isRemoteMute);
    }

    @Override
    public void onLuckyMicFail(String message) {
        toast(message);
    }

    /**
     * Worlds with id 0 are treated as none, so the membership check runs only for rooms linked to
     * a world.
     */
    private void loadMiniWorldInfo() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        if (roomInfo.getWorldId() == 0) {
            return;
        }

        getMvpPresenter().checkInWorld2(roomInfo.getWorldId());
    }

    /**
     * The praise check is skipped when the owner uid is unknown (0 or less) or when the user is
     * the owner.
     */
    private void loadRoomOwnerInfo() {
        if (roomOwnerUid <= 0) {
            return;
        } else if (myUid == roomOwnerUid) {
            return;
        }

        getMvpPresenter().checkPraised(roomOwnerUid);
    }

    /**
     * 根据自己的麦位状态和录音权限刷新麦克风按钮
     */
    private void refreshMicSwitch() {
        // With no room, the button is disabled and shown closed.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(myUid);
        if (roomInfo == null) {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
            return;
        }
        // Counts as seated only when the queue entry's member is myUid and the entry has mic info;
        // the audience branch relies on this to avoid dereferencing a null entry.
        boolean isSelfOnMic = roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null
                && myUid == roomQueueInfo.mChatRoomMember.getUserId()
                && roomQueueInfo.mRoomMicInfo != null;
        // An audience role always shows the mic closed, and enables it only on an unmuted own
        // seat. A seat muted by the room disables it for everyone else too.
        if (AudioEngineManager.get().isAudienceRole) {
            bottomView.setMicBtnEnable(isSelfOnMic && !roomQueueInfo.mRoomMicInfo.isMicMute());
            bottomView.setMicBtnOpen(false);
        } else if (isSelfOnMic && roomQueueInfo.mRoomMicInfo.isMicMute()) {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        } else {
            // In the remaining case the mic is enabled and shown open only when the engine is
            // unmuted and the permission is held. A missing permission forces the engine to mute.
            bottomView.setMicBtnEnable(true);
            if (AudioEngineManager.get().isMute) {
                bottomView.setMicBtnOpen(false);
            } else {
                boolean hasPermission = hasRecordPermission();
                if (!hasPermission) {
                    AudioEngineManager.get().setMute(true);
                }
                bottomView.setMicBtnOpen(hasPermission);
            }
        }
    }

    /**
     * The queue button shows in queuing or PK mode. A dialog whose mode has been switched off is
     * dismissed.
     */
    private void refreshQueuingButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null){
            bottomView.setQueuingMicButton(AvRoomDataManager.get().isQueuingMicro() || AvRoomDataManager.get().isOpenPKMode());
            if (!AvRoomDataManager.get().isQueuingMicro() && isMicQueueShowing()) {
                micQueueDialog.dismiss();
            }
            if (!AvRoomDataManager.get().isOpenPKMode() && isPkQueueShowing()) {
                pkQueueDialog.dismiss();
            }
        }
    }

    /**
     * Skipped while no room is loaded.
     */
    private void refreshRemoteMuteButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!AudioEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Drops the listener and releases the message and mic views once the view hierarchy is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        roomListener = null;
        releaseResources();
    }

    /**
     * Registration here pairs with the unregister in onDestroy, so the EventBus handlers stay
     * active for the fragment's whole life, including while its view is destroyed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // After unregistering, the input and avatar helpers are stopped and dropped, so their
        // callbacks no longer touch views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 销毁时释放帮助类的资源
        if (inputHintHelper != null) {
            inputHintHelper.stop();
            inputHintHelper = null;
        }

        if (micAvatarHelper != null) {
            micAvatarHelper.stop();
            micAvatarHelper = null;
        }
    }

    /**
     * Each tick event shows the remaining milliseconds formatted as a countdown, if the timer view
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayMentoringCountDownTimer(MentoringCountingEvent event) {
        long millisUntilFinished = event.getMillisUntilFinished();
        if (countdownTextView != null)
            countdownTextView.setText(DateUtils.formatCountdown(millisUntilFinished, false));
    }

    /**
     * The mission is reported even when the timer view was never inflated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayMentoringCountDownTimerFinished(MentoringCountingFinishEvent event) {
        if (countdownTextView != null)
            countdownTextView.setText(DateUtils.formatCountdown(0, false));
        getMvpPresenter().reportMissionThree2();
    }

    /**
     * Hides the stub and any inflated view; both are null-checked because neither may exist yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMentoringCountDownTimer(MentoringStopCountingEvent event) {
        if (mentoringTimerStub != null) {
            mentoringTimerStub.setVisibility(View.GONE);
        }
        if (mentoringTimerView != null) {
            mentoringTimerView.setVisibility(View.GONE);
        }
    }

    /**
     * The red-button flag is stored in the manager, so onFindViews can restore the colour when the
     * view is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayEmptyQueuingMic(QueuingMicEmptyEvent event) {
        AvRoomDataManager.get().setShowQueuingMicRedButton(false);
        bottomView.setQueuingMicButtonBackground(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayNotEmptyQueuingMic(QueuingMicNotEmptyEvent event) {
        AvRoomDataManager.get().setShowQueuingMicRedButton(true);
        bottomView.setQueuingMicButtonBackground(false);
    }

    /**
     * Any anti-spam rejection shows a long toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAntiSpamEvent(AntiSpamEvent event) {
        ToastUtils.showLong("发送失败，Moko提醒您文明用语~");
    }

    /**
     * After clearing, the first message content is appended again, so the list is never left
     * completely empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearScreenEvent(RoomClearScreenEvent event) {
        clearChatMessages();
        appendChatMessage(IMNetEaseManager.get().getFirstMessageContent());
    }


    /**
     * The dialog is built on first use and shown only if it is not already showing.
     */
    private void showPayDialog() {
        if (payTypeDialog == null) {
            initPayDialog();
        }
        if (payTypeDialog != null && !payTypeDialog.isShowing()) {
            payTypeDialog.show();
        }
    }

    /**
     * Channel 1 maps to the "wx" pay way and any other channel to the other one. Without a cached
     * login user, the profile is fetched and the method returns, so the user has to pick again.
     * The progress dialog opened here is closed in onActivityResult.
     */
    private void initPayDialog() {
        payTypeDialog = new PayChannelDialog(mContext);
        payTypeDialog.setOnChannelSelectListener(channel -> {
            String payWay = channel == 1 ? "wx" : "alipay";
            if (UserModel.get().getCacheLoginUserInfo() == null) {
                UserModel.get().getUserInfoFromServer(AuthModel.get().getCurrentUid()).subscribe();
                return;
            }
            getDialogManager().showProgressDialog(mContext, false);
            PaymentActivity.start(getActivity(), payWay, AvRoomDataManager.get().getFirstChargePackageBean().getChargeProdId());
        });
    }

    /**
     * Click dispatch for the binding's views and the send button; unlisted ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_desc:
                onRoomTopicClick();
                StatisticManager.Instance()
                        .onEvent(StatisticsProtocol.Event.EVENT_ROOM_NOTICE,
                                "房间_玩法");
                break;

            case R.id.input_send:
                sendInputMessage();
                break;

            case R.id.play_dragon:
                startDragonGame();
                break;

            case R.id.play_together:
                // Ignored while a face animation is playing. Without a play-together face loaded,
                // a retry toast is shown.
                if (!DynamicFaceModel.get().isShowingFace()) {
                    FaceInfo faceInfo = DynamicFaceModel.get().getPlayTogetherFace();
                    if (faceInfo != null) {
                        DynamicFaceModel.get().sendAllFace(faceInfo);
                    } else {
                        toast("加载失败，请重试!");
                    }
                }
                break;

            case R.id.contribute_list:
            case R.id.rl_room_hot_list_layout:

                if (AvRoomDataManager.get().isCpRoom()){
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_RANKING_LIST_CLICK,
                            "房间榜");
                }else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_RANKING,
                            "房间_房内榜");
                }

                // The tag keeps a single ranking dialog. If show throws after state is saved, the
                // dialog is added with commitAllowingStateLoss instead.
                if (getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank") != null) {
                    return;
                }

                RoomRankDialogFragment roomRankDialogFragment = RoomRankDialogFragment.newInstance(roomOwnerUid);
                try {
                    roomRankDialogFragment.show(getChildFragmentManager(), "dialog_fragment_room_rank");
                } catch (IllegalStateException e) {
                    Logger.t(TAG).e(e, "roomRankDialogFragment show fail");
                    // 解决IllegalStateException: Can not perform this action after onSaveInstanceState
                    getChildFragmentManager().beginTransaction().add(roomRankDialogFragment, "dialog_fragment_room_rank").commitAllowingStateLoss();
                }
                break;

            case R.id.v_first_charge:
                showFirstChargeDialog();
                break;

            // Gives up the dragon bar, hides its share and top buttons, then sends the end
            // message.
            case R.id.cancel_dragon:
                ((AVRoomActivity) getActivity()).giveUpDragonBar().subscribe(result -> {
                    binding.shareImage.setVisibility(View.INVISIBLE);
                    binding.topImage.setVisibility(View.INVISIBLE);
                    getMvpPresenter().sendDragonEndMessage();
                });
                break;

            case R.id.iv_dragon_start_button:
                // A running dragon game ignores the start button; the play-dragon button instead
                // toggles through startDragonGame.
                if (AvRoomDataManager.get().haveStartDragon) {
                    return;
                }
                startDragonGame();
                break;

            case R.id.iv_to_mini_world:

                // For rooms linked to a world, the guest page opens and the room is then left
                // through onBackPressed. Rooms without a world do nothing.
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    if (roomInfo.getWorldId() > 0) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MINI_WORLD_ROOM_BACK_TO_WORLD, "语音房-回到小世界");
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_VIEW_WORLD_PAGE, "进入小世界客态页:语音派对");
                        MiniWorldGuestPageActivity.start(mContext, String.valueOf(roomInfo.getWorldId()));
                        if (getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }
                }

                break;

            case R.id.iv_treasure_box:
            case R.id.iv_treasure_box_cp:
                showTreasureBoxDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Without a package bean, the divider is hidden and nothing opens. The charge button inside
     * the dialog leads to the pay-channel dialog.
     */
    private void showFirstChargeDialog() {
        if (AvRoomDataManager.get().getFirstChargePackageBean() == null) {
            binding.dividerView.setVisibility(View.GONE);
            return;
        }
        if (firstChargeDialog == null) {
            firstChargeDialog = new FirstChargeDialog(mContext, AvRoomDataManager.get().getFirstChargePackageBean().getImgUrl());
            firstChargeDialog.setOnChargeClickListener(() -> showPayDialog());
        }
        if (firstChargeDialog != null && !firstChargeDialog.isShowing()) {
            firstChargeDialog.show();
        }
    }

    /**
     * Nothing is sent without a room or while the screen is closed. The text is trimmed and the
     * field cleared right away; onSendTextSuccess clears it again and starts the cooldown.
     */
    private void sendInputMessage() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.isCloseScreen()) {
            toast("房间公屏已关闭");
            return;
        }
        getMvpPresenter().sendTextMessage(inputEdit.getText().toString().trim());
        messageView.setNeedAutoScroll(true);
        inputEdit.setText("");
    }

    /**
     * Without a fragment manager, the first box screen opens directly. Otherwise picking 0 or 1
     * opens the matching screen, and a statistic is recorded for any pick.
     */
    public void showTreasureBoxDialog() {
        if (getFragmentManager() != null) {

            TreasureBoxDialog treasureBoxDialog = new TreasureBoxDialog();
            treasureBoxDialog.setOnBoxSelectListener(position -> {
                if (position == 0) {
                    TreasureBoxActivity.start(getActivity());
                } else if (position == 1) {
                    TreasureBoxHonourActivity.start(getActivity());
                }
                if (AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_SMASH_EGG_CLICK,
                            "砸蛋入口");
                } else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_SMASH_EGG_CLICK,
                            "砸蛋入口");
                }
            });
            treasureBoxDialog.show(getFragmentManager(), "chooseTreasureBoxDialogFragment");
        } else {
            TreasureBoxActivity.start(getActivity());
        }
    }

    /**
     * Needs the face list to be loaded. The loop keeps the last face with id 40, and nothing
     * happens if none matches.
     */
    @SuppressLint("CheckResult")
    private void startDragonGame() {
        List<FaceInfo> faceInfos = DynamicFaceModel.get().getFaceInfos();
        if (faceInfos == null) {
            toast("交友匹配正在准备");
            return;
        }
        FaceInfo faceInfo = null;
        for (FaceInfo info : faceInfos) {
            if (info.getId() == 40) {
                faceInfo = info;
            }
        }

        if (faceInfo == null) {
            return;
        }
        // Acts as a toggle: a running game clears the bar and hides its buttons even on error,
        // while otherwise a new bar is fetched and its buttons shown on success.
        if (AvRoomDataManager.get().haveStartDragon) {
            getMvpPresenter().clearDragonBar2().compose(bindToLifecycle()).subscribe((result, throwable) -> {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                binding.shareImage.setVisibility(View.INVISIBLE);
                binding.topImage.setVisibility(View.INVISIBLE);
            });
        } else {
            getMvpPresenter()
                    .fetchDragonBar(faceInfo)
                    .compose(bindToLifecycle())
                    .subscribe(result -> {
                        binding.shareImage.setVisibility(View.VISIBLE);
                        binding.topImage.setVisibility(View.VISIBLE);
                    });
        }
    }

    /**
     * Redraws the bottom bar, then the mic switch, then the seat grid.
     */
    void refreshMicAfterChange() {
        refreshMicState();
        refreshMicSwitch();
        microView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 上麦
     */
    void requestUpMic(int position) {
        // The engine is muted and the open-mic flag set before requesting the seat, so the user
        // joins muted. The request passes true as the last argument, the same parameter
        // requestMicAction forwards as autoUpMic.
        AudioEngineManager.get().setMute(true);
        AvRoomDataManager.get().mIsNeedOpenMic = true;
        refreshMicSwitch();
        getMvpPresenter().upMic(position, String.valueOf(AuthModel.get().getCurrentUid()), true);
        if (ActivityStackUtils.isActivityValid(getBaseActivity())) {
            ((BaseMvpActivity) getActivity()).getDialogManager().showTipsDialog(getString(R.string.embrace_on_mic), true);
        }
        cancelQueuing();
    }

    /**
     * Redraws the seat grid, the mic switch and the bottom bar's queuing state.
     */
    void refreshMicAdapter() {
        microView.getAdapter().notifyDataSetChanged();
        refreshMicSwitch();
        bottomView.refreshQueuingMicState();
    }

    /**
     * Removes the game pool when the model asks for it. For a CP room owner, a free seat number
     * above 0 triggers removeIsomerism; otherwise addIsomerism runs only when the room has no
     * limit type and no password.
     */
    private void refreshQueueOnMicChange() {
        if (GameModel.get().needRemovePool()) {
            GameModel.get().removePool(GameModel.get().getGameId()).subscribe();
        }

        if (AvRoomDataManager.get().isCpRoom() && AvRoomDataManager.get().isRoomOwner()) {
            if (AvRoomDataManager.get().findFreePosition() > 0) {
                AvRoomModel.get().removeIsomerism().subscribe();
            } else {
                // 无空麦位且没有限制、没有密码时添加
                if (TextUtils.isEmpty(AvRoomDataManager.get().mCurrentRoomInfo.getLimitType()) && TextUtils.isEmpty(AvRoomDataManager.get().mCurrentRoomInfo.getRoomPwd())) {
                    AvRoomModel.get().addIsomerism().subscribe();
                }
            }
        }
    }

    /**
     * Confirms a successful down-mic by redrawing the mic switch and showing a toast.
     */
    @Override
    public void onDownMicSuccess() {
        refreshMicSwitch();
        toast(R.string.kick_mic);
    }

    /**
     * Items are added in a fixed order: up-mic (not for the owner), embrace, lock (not in PK
     * mode), and forbid. Example: the owner in PK mode gets just embrace and forbid.
     */
    @Override
    public void showManagerMicDialog(RoomMicInfo roomMicInfo, int micPosition, long uid) {
        boolean isRoomOwner = AvRoomDataManager.get().isRoomOwner();
        int count = isRoomOwner ? 3 : 4;
        List<ActionSheetItem> list = new ArrayList<>(count);

        /* 上麦 */
        ActionSheetItem up = new ActionSheetItem("上麦", true, () -> requestMicAction(micPosition, uid, false));

        /* 抱上麦 */
        ActionSheetItem embrace = new ActionSheetItem(getString(R.string.embrace_up_mic), true, () -> {
            RoomInviteActivity.openActivity(getActivity(), micPosition);
        });

        /* 禁麦 */
        String title_no_forbid_mic = getString(R.string.no_forbid_mic);
        // Both labels and actions depend on the seat's current state: a muted seat offers unmute,
        // an unmuted one offers mute. operateRoom(3) runs before closeMic.
        String title_forbid_mic = getString(R.string.forbid_mic);
        ActionSheetItem forbidMic = new ActionSheetItem(roomMicInfo.isMicMute() ? title_no_forbid_mic : title_forbid_mic, true, () -> {
            if (roomMicInfo.isMicMute()) {
                getMvpPresenter().openMic(micPosition);
            } else {
                getMvpPresenter().operateRoom(3);
                getMvpPresenter().closeMic(micPosition);
            }
        });

        /* 加锁 */
        final boolean isQueuingMicro = AvRoomDataManager.get().isQueuingMicro();
        // Seat -1 always uses the plain lock labels. Other seats use the queue wording while
        // queuing mode is on.
        final boolean isOwnerMic = micPosition == -1;
        String unlockMic = getString(isQueuingMicro && !isOwnerMic ? R.string.unlock_mic_queue : R.string.unlock_mic);
        String lockMic = getString(isQueuingMicro && !isOwnerMic ? R.string.lock_mic_queue : R.string.lock_mic);

        ActionSheetItem lockMicCab = new ActionSheetItem(roomMicInfo.isMicLock() ? unlockMic : lockMic, true, () -> {
            if (roomMicInfo.isMicLock()) {
                getMvpPresenter().unlockMic(micPosition);
            } else {
                // Before locking, the game pool is removed if needed and operateRoom(2) is sent.
                if (GameModel.get().needRemovePool()) {
                    GameModel.get().removePool(GameModel.get().getGameId()).subscribe();
                }
                getMvpPresenter().operateRoom(2);
                getMvpPresenter().lockMic(micPosition);
            }
        });

        if (!isRoomOwner) list.add(up);
        list.add(embrace);
        if (!AvRoomDataManager.get().isOpenPKMode())
            list.add(lockMicCab);
        list.add(forbidMic);

        getDialogManager().showActionSheet(list, "取消");
    }

    /**
     * Redraws the grid only when the mic view and its adapter exist.
     */
    @Override
    public void onMicQueueRefreshed() {
        if (microView != null && microView.getAdapter() != null) {
            microView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Empty seats and members without a positive uid are ignored. Ordinary users tapping someone
     * else's seat get the gift dialog aimed at that uid.
     */
    @Override
    public void onMicClick(int position) {
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position);
        if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
            return;
        }
        long uid = roomQueueInfo.mChatRoomMember.getUserId();
        if (uid <= 0) {
            return;
        }
        if (!AvRoomDataManager.get().isRoomOwner()
                && !AvRoomDataManager.get().isRoomAdmin()
                && !SuperAdminUtil.isSuperAdmin()
                && !AvRoomDataManager.get().isOwner(uid)) {
            // 普通用户点击他人麦位直接打开礼物面板
            showGiftDialog(uid);
        } else {
            // In leave mode, tapping seat -1 opens the room owner's menu instead of the seat
            // occupant's.
            RoomInfo mRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (mRoomInfo != null && mRoomInfo.isLeaveMode() && position == -1) {
                showRoomMemberMenu(mRoomInfo.getUid());
            } else {
                showRoomMemberMenu(uid);
            }
        }
    }

    /**
     * The presenter decides what a seat tap does; a statistic is recorded each time.
     */
    @Override
    public void onMicroClick(int position) {
        getMvpPresenter().clickMicPosition(position);
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_SEAT1, "房间_麦位");
    }

    @Override
    public void onMicUnlockClick(int micPosition) {
        getMvpPresenter().unlockMic(micPosition);
    }

    /**
     * Assumes the seat has a member; requireNonNull throws otherwise. Any dialog already under the
     * tag is removed first, and a failed show falls back to adding it with
     * commitAllowingStateLoss.
     */
    @Override
    public void showMicContribute(int position) {
        long uid = Objects.requireNonNull(AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position))
                .getMChatRoomMember().getUserId();
        String userName = Objects.requireNonNull(AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position))
                .getMChatRoomMember().getNick();

        if (getChildFragmentManager().findFragmentByTag("MicPersonContributeDialogFragment") != null) {
            // fix“Fragment already added”
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("MicPersonContributeDialogFragment")).commitAllowingStateLoss();
        }
        try {
            RoomRankDialog.newInstance(uid, userName).show(getChildFragmentManager(), "MicPersonContributeDialogFragment");
        } catch (Throwable e) {
            e.printStackTrace();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(RoomRankDialog.newInstance(uid, userName), "MicPersonContributeDialogFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Owners and admins get the editor; everyone else gets the read-only view.
     */
    @Override
    public void onRoomTopicClick() {
        showRoomTopicEdit(AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin());
    }

    /**
     * Super admins are treated as owners here. The editor records a CP or multi-person statistic
     * before opening; others get the read-only topic dialog.
     */
    private void showRoomTopicEdit(boolean isOwnerOrManager) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        if (SuperAdminUtil.isSuperAdmin()){//超管可以编辑
            isOwnerOrManager = true;
        }
        if (isOwnerOrManager) {
            if (AvRoomDataManager.get().isCpRoom()){
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_SET_TOPIC_CLICK,
                        "设置房间话题");
            }else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_SET_TOPIC_CLICK,
                        "设置房间话题");
            }

            RoomTitleEditActivity.startForResult(getActivity(), roomInfo.getRoomDesc(),
                    roomInfo.getIntroduction());
        } else {
            RoomTitleDialog.newInstance(roomInfo.getRoomDesc(), roomInfo.getIntroduction()).show(getActivity().getSupportFragmentManager(), "roomTitle");
        }
    }

    /**
     * Non-managers are ignored. Status 3 asks whether to start again; any other status asks
     * whether to begin from the preparing stage.
     */
    @Override
    public void onPkBoardItemClick(PKBoardView.PKBoardItem pkBoardItem) {
        if (!AvRoomDataManager.get().isManager()) {
            // 普通用户忽略操作
            return;
        }

        if (PkModel.get().getCurPkInfo() != null
                && PkModel.get().getCurPkInfo().getPkStatus() == 3) {
            getDialogManager().showOkCancelDialog("是否再次开始PK？",
                    (CommonDialog.DialogListener) new PkAgainCallback(this, pkBoardItem));

        } else {
            getDialogManager().showOkCancelDialog("当前正在准备阶段，是否确认准备开始PK？",
                    (CommonDialog.DialogListener) new PkBeginCallback(this, pkBoardItem));
        }
    }

    /**
     * The loading state is cleared on both success and error. Success redraws the board and shows
     * the server message.
     */
    final void restartPk(PKBoardView.PKBoardItem pkBoardItem) {
        pkBoardItem.showLoading();
        PkModel.get().toPKAgain()
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        handlePkResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pkBoardItem.hideLoading();
                        toast(e.getMessage());
                    }

                    private void handlePkResult(String message) {
                        pkBoardItem.hideLoading();
                        pkBoardView.refreshPkData();
                        toast(message);
                    }
                });
    }

    /**
     * Same flow as restartPk but calls beginPK.
     */
    final void startPk(PKBoardView.PKBoardItem pkBoardItem) {
        pkBoardItem.showLoading();
        PkModel.get().beginPK()
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        handlePkResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pkBoardItem.hideLoading();
                        toast(e.getMessage());
                    }

                    private void handlePkResult(String message) {
                        pkBoardItem.hideLoading();
                        pkBoardView.refreshPkData();
                        toast(message);
                    }
                });
    }

    /**
     * Shows PkModel's current info in a new dialog each time.
     */
    @Override
    public void showPkInfo() {
        PkInfoDialog pkInfoDialog = new PkInfoDialog(mContext, PkModel.get().getCurPkInfo());
        pkInfoDialog.show();
    }

    /**
     * A new dialog is built on each call. Closing also shares the room when a listener is set, and
     * joining is refused for users already on a mic.
     */
    @Override
    public void showPkQueueDialog() {
        pkQueueDialog = new PkQueueDialog(mContext);
        pkQueueDialog.setListener(new PkQueueDialog.PkQueueListener() {
            @Override
            public void onClose(PkQueueDialog dialog) {
                dialog.dismiss();
                if (roomListener != null) {
                    roomListener.shareRoom();
                }
            }

            @Override
            public void onJoin(PkQueueDialog dialog, int position) {
                long uid = AuthModel.get().getCurrentUid();
                if (AvRoomDataManager.get().isOnMic(uid)) {
                    toast("已经在麦上不需要报名啦~");
                    return;
                }
                PkModel.get().joinPKMicQueue(position)
                        .subscribe(new SingleObserver<PKRespQueuingMicListInfo>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The dialog owns these subscriptions, so they belong to its
                                // lifetime rather than the fragment's.
                                dialog.addDisposable(d);
                            }

                            @Override
                            public void onSuccess(PKRespQueuingMicListInfo pkRespQueuingMicListInfo) {
                                handleQueueInfo(pkRespQueuingMicListInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            private void handleQueueInfo(PKRespQueuingMicListInfo queuingMicListInfo) {
                                dialog.updateQueueInfo(queuingMicListInfo);
                            }
                        });
            }

            @Override
            public void onCancelJoin(PkQueueDialog dialog) {
                // Leaving the queue needs confirmation. The dismiss callback releases this
                // listener through DialogHelper.
                getDialogManager().showConfirmDialog("取消报名后再次报名需要重新排麦哦！\n确认取消报名吗？", true, new CommonDialog.DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.releaseListener(this);
                    }

                    @Override
                    public void onOk() {
                        PkModel.get().leavePKMicQueue()
                                .subscribe(new SingleObserver<PKRespQueuingMicListInfo>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        dialog.addDisposable(d);
                                    }

                                    @Override
                                    public void onSuccess(PKRespQueuingMicListInfo pkRespQueuingMicListInfo) {
                                        handleQueueInfo(pkRespQueuingMicListInfo);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        toast(e.getMessage());
                                    }

                                    private void handleQueueInfo(PKRespQueuingMicListInfo queuingMicListInfo) {
                                        dialog.updateQueueInfo(queuingMicListInfo);
                                    }
                                });
                    }
                });
            }
        });
        pkQueueDialog.show();

    }

    /**
     * A game can be started only when ImGameMode's room time is 0; otherwise a toast shows the
     * frequency limit in seconds.
     */
    private void showGameSelect() {
        StatisticManager.Instance().onEvent(
                StatisticsProtocol. Event.mp_room_game,
                "多人房点击游戏选择面板按钮");

        final GameSelectDialog gameSelectDialog = new GameSelectDialog(mContext, false);
        gameSelectDialog.setListener((GameInfo gameInfo) -> {

            StatisticManager.Instance().onEvent(
                    StatisticsProtocol. Event.mp_room_game_choice,
                    "选择游戏" + gameInfo.getGameName());

            if(ImGameMode.get().getRoomTime() == 0) {
                ImGameMode.get().sendRoomSponsorGameMsg(gameInfo);
            } else {
                ToastUtils.show(ImGameMode.gameFrequency + "秒内只能发起一次哦");
            }

        });
        gameSelectDialog.show();

    }

    /**
     * 切换显示快玩
     */
    private void confirmToggleGameMode() {
        // The prompt depends on the manager's gameModel flag, and OK asks the server for the
        // opposite state.
        getDialogManager().showConfirmDialog(
                AvRoomDataManager.get().gameModel ? "确定不再玩一会儿？?" : "即将开启快玩模式，你准备好了吗？",
                true,
                new CommonDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.releaseListener(this);
                    }

                    @Override
                    public void onOk() {
                        changeGameMode(!AvRoomDataManager.get().gameModel);
                    }
                });
    }
    /**
     * 进入游戏模式
     */
    private void enterGameLayout() {
        // Hides the emoji and gift buttons and the banner, pauses music when the player state is
        // 1, and redraws the dragon button.
        binding.emojiImage.setVisibility(View.GONE);
        binding.giftImage.setVisibility(View.GONE);
        setBannerVisibility(View.INVISIBLE);
        if (PlayerModel.get().getState() == 1) {
            PlayerModel.get().pause();
        }
        refreshDragonButton();
        binding.giftImage.setVisibility(View.GONE);
    }

    //切换banner显示
    private void setBannerVisibility(int visibility) {
        // Applies one visibility to the banner; the list holds only the roll pager.
        List<View> banners = new ArrayList<>();
        banners.add(binding.rollPager);
        for (View banner : banners) {
            banner.setVisibility(visibility);
        }
    }
    /**
     * 退出游戏模式
     */
    @SuppressLint("CheckResult")
    private void exitGameLayout() {
        // The buttons depend on box availability. False shows emoji in CP rooms and gift
        // elsewhere; true, null or an error hides both.
        BoxAvailability.isAvailable().subscribe(isAvailable -> {
            if(isAvailable != null && !isAvailable) {
                if (AvRoomDataManager.get().isCpRoom()) {
                    binding.emojiImage.setVisibility(View.VISIBLE);
                    binding.giftImage.setVisibility(View.GONE);
                }else {
                    binding.emojiImage.setVisibility(View.GONE);
                    binding.giftImage.setVisibility(View.VISIBLE);
                }
            } else {
                binding.emojiImage.setVisibility(View.GONE);
                binding.giftImage.setVisibility(View.GONE);
            }
        },throwable -> {
            binding.emojiImage.setVisibility(View.GONE);
            binding.giftImage.setVisibility(View.GONE);
        });

        setBannerVisibility(View.VISIBLE);
        refreshDragonButton();
    }
    /**
     * 改变游戏模式
     *
     * @param isOpenGame 是否启动
     */
    private void changeGameMode(boolean isOpenGame) {
        // Needs a room. On success the open or close message is sent first and the local mode
        // switched after; a failure only shows a toast.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }

        GameModel.get()
                .changeGameModel(AvRoomDataManager.get().mCurrentRoomInfo.getUid(), isOpenGame)
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver<String>() {
                    @Override
                    public void onErrorMsg(String error) {
                        toast(error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (isOpenGame) {
                            StatisticManager.Instance().onEvent(
                                    StatisticsProtocol.Event.roomcp_game_open_click,
                                    "游戏面板启动");

                            GameModel.get().sendOpenGame();
                            openGameMode();
                        } else {
                            GameModel.get().sendCloseGame();
                            closeGameMode();
                        }
                    }
                });
    }

    /**
     * 开启游戏模式
     */
    private void openGameMode() {
        // Applies only in CP rooms with room info, and only once per change. The result is
        // published through the activity-scoped RoomViewModel, so other fragments of the activity
        // can follow it.
        if (gameMode || AvRoomDataManager.get().mCurrentRoomInfo == null || !AvRoomDataManager.get().isCpRoom()) {
            return;
        }
        AvRoomDataManager.get().gameModel = true;
        gameMode = true;
        binding.microView.resetPoint();
        binding.bottomView.enterGameMode();
        enterGameLayout();

        if (getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(RoomViewModel.class).getGameModeLiveData().setValue(true);
        }
    }

    /**
     * 关闭退出游戏模式
     */
    private void closeGameMode() {
        // Returns when not in game mode. Otherwise it mirrors openGameMode: both flags are
        // cleared, the points reset, the bottom bar and layout restored, and false published.
        if (!gameMode) {
            return;
        }
        gameMode = false;
        AvRoomDataManager.get().gameModel = false;
        binding.microView.resetPoint();
        binding.bottomView.exitGameMode();
        exitGameLayout();

        if (getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(RoomViewModel.class).getGameModeLiveData().setValue(false);
        }
    }

    /**
     * The dragon layout shows only when the room has a dragon game, the user is on a mic, market
     * checking is off, PK mode is off and the room is not CP. Share and top follow
     * haveStartDragon.
     */
    private void refreshDragonButton() {
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        if (AvRoomDataManager.get().hasDragonGame() && isOnMic && !MarketVerifyModel.get().isMarketChecking() && !AvRoomDataManager.get().isOpenPKMode() && !AvRoomDataManager.get().isCpRoom()) {
            binding.dragonLayout.setVisibility(View.VISIBLE);
            if (AvRoomDataManager.get().haveStartDragon) {
                binding.shareImage.setVisibility(View.VISIBLE);
                binding.topImage.setVisibility(View.VISIBLE);
            } else {
                binding.shareImage.setVisibility(View.INVISIBLE);
                binding.topImage.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.dragonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Layout inflated into mView, which onFindViews then binds.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_av_room_game;
    }

    /**
     * A result other than RESULT_OK is only logged; each branch still inspects the returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            Logger.e("onActivityResult: requestCode isn't RESULT_OK");
        }
        Logger.d("onActivityResult: requestCode=" + requestCode);
        // The invite's result carries an invitation target. An empty uid, the owner while leave mode is on,
        // or a missing position (which defaults to Integer.MIN_VALUE) stops the invite.
        if (requestCode == RoomInviteActivity.REQUEST_CODE) {
            if (data != null && data.getExtras() != null) {
                String uid = data.getExtras().getString("account");
                String nick = data.getExtras().getString("nick");
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                if (AvRoomDataManager.get().isLeaveMode() && Objects.equals(uid, String.valueOf(AvRoomDataManager.get().getRoomUid()))) {
                    showToast(getString(R.string.tips_close_leave_mode_first));
                    return;
                }
                int micPosition = data.getExtras().getInt("position", Integer.MIN_VALUE);
                if (micPosition == Integer.MIN_VALUE) {
                    return;
                }
                getMvpPresenter().inviteUpMic(new BaseInfo(uid, nick), micPosition);
            }
        } else if (requestCode == SelectFriendActivity.CODE_REQUEST_TO_SHARE_ROOM) {
            if (data != null) {
                // The session type defaults to 1 when the extra is missing.
                String targetUid = data.getStringExtra("EXTRA_TARGET_UID");
                int type = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
                IMNetEaseManager.get().sendSharingRoomMessage(type, targetUid);
            }
        } else if (requestCode == 301) {
            // Code 301 marks the join message only when onNotInWorld has added it.
            if (joinMiniWorldMsg == null) {
                return;
            }
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_JOIN_MINI_WORLD_FROM_ROOM, "语音房-加入小世界");
            messageView.markJoined(joinMiniWorldMsg);
        } else if (requestCode == PaymentActivity.REQUEST_CODE_PAY) {
            // The payment's result first closes the progress dialog opened in initPayDialog. The numeric
            // result code is converted with IdConverter.toInt.
            getDialogManager().dismissDialog();
            if (data == null || data.getExtras() == null) {
                return;
            }

            // No parcelable result means nothing else happens, and the progress dialog stays
            // closed.
            PaymentResult result = data.getParcelableExtra("key_pay_result");
            if (result == null) return;
            int code = IdConverter.toInt(result.getCode());
            switch (code){
                // Code -103 starts polling for the union payment result.
                case -103:
                    queryUnionAlipayResult();
                    break;

                //"成功"
                case 0:
                // Codes 0 and 9000 hide the first-charge entry and reload the wallet.
                case 9000:
                    binding.dividerView.setVisibility(View.GONE);
                    PayModel.get().getWalletInfo().compose(bindToLifecycle()).subscribe();
                    break;

                case 10108:
                    // Code 10108 offers a button that opens the real-name page.
                    getDialogManager().showOkDialogWithButton(getString(R.string.tips_need_to_certification), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                        @Override
                        public void onOk() {
                            CommonWebViewActivity.start(getActivity(), UriProvider.getTutuRealNamePage());
                        }
                    });
                    break;

                case 30006:
                    // Code 30006 sends the user to add a bank card.
                    getDialogManager().showOkDialog(
                            getString(R.string.tips_need_bind_bank_card_first),
                            new CommonDialog.DialogOkListener() {
                                @Override
                                public void onOk() {
                                    AddBankCardAgreementActivity.start(getActivity());
                                }
                            });
                    break;

                //其他错误
                default:
                    // Any other code shows the server message and reloads the wallet.
                    toast(result.getMsg());
                    PayModel.get().getWalletInfo().compose(bindToLifecycle()).subscribe();
                    break;
            }
        }
    }

    /**
     * 轮询查询用户支付结果（银联）
     */
    private void queryUnionAlipayResult() {
        // Without a record id, or when the last payment was not a union payment, the dialog is
        // closed and nothing is polled.
        if (TextUtils.isEmpty(AliPayModel.get().getRecordId()) || !AliPayModel.get().isUnionAliPay()) {
            getDialogManager().dismissDialog();
            return;
        }
        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay");
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
        getDialogManager().showProgressWithMessage(mContext, getString(R.string.tips_querying_payment_result));
        // Polls up to 5 times, one second apart, and concatMap keeps the replies in order. Only
        // success or 30014 pass the filter. The timeout errors if no passing reply arrives within
        // 5 s, while completion without one reports that no result was found.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(5L)
                .subscribeOn(Schedulers.io())
                .concatMap(index -> AliPayModel.get()
                        .getUmsPayResult(AliPayModel.get().getRecordId())
                        .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(result -> result.getCode() == ServiceResult.CODE_SUCCESS || result.getCode() == 30014)
                .timeout(5L, TimeUnit.SECONDS)
                .subscribe(new Observer<ServiceResult<String>>() {
                    private Disposable pollDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        pollDisposable = d;
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.add(d);
                        }
                        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onSubscribe");
                    }

                    @Override
                    public void onNext(ServiceResult<String> stringServiceResult) {
                        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onNext");
                        // The first passing reply ends polling: removing its disposable from the
                        // CompositeDisposable also disposes it. The wallet is then reloaded and
                        // the message shown.
                        getDialogManager().dismissDialog();
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.remove(pollDisposable);
                        }
                        PayModel.get().getWalletInfo().subscribe();
                        if (stringServiceResult != null) {
                            toast(stringServiceResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PayModel.get().getWalletInfo().compose(bindToLifecycle()).subscribe();
                        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onError");
                        e.printStackTrace();
                        getDialogManager().dismissDialog();
                        toast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.t("ChargeAcitivity").d("queryingPaymentResultForUnionAlipay_onComplete");
                        getDialogManager().dismissDialog();
                        toast("未查询到支付结果，请在D币账单查看");
                    }
                });
    }

    /**
     * The account must be numeric, since Long.valueOf throws otherwise. A seated member is taken
     * down first, then every matching manager entry is removed, and the creator entry is cleared
     * for the room owner.
     */
    void removeRoomMember(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            getMvpPresenter().downMic(micPosition, true);
        }

        ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            ChatRoomMember roomManager = iterator.next();
            if (Objects.equals(String.valueOf(roomManager.getUserId()), account)) {
                iterator.remove();
            }
        }

        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    /**
     * On OK the give-up and the up-mic request both start at once. Only the end message waits for
     * the give-up result.
     */
    @Override
    public void onUpMicInDragon(int position, String id, boolean isVideo, RoomInfo info) {
        getDialogManager().showConfirmDialog("你正在交友匹配中，此操作代表你放弃本局匹配展示，确定进行此操作？",
                false,
                new CommonDialog.DialogListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onOk() {
                        ((AVRoomActivity) getActivity()).giveUpDragonBar().subscribe(result -> {
                            getMvpPresenter().sendDragonEndMessage();
                        });
                        getMvpPresenter().upMicWithInfo(position, id, isVideo, info);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.releaseListener(this);
                    }
                });
    }

    /**
     * Without a required confirmation the seat is requested directly. Otherwise the permission
     * manager shows confirmation type 4 with a GiftCheckCallback holding the seat arguments.
     */
    @Override
    public void onUpMicWithGiftValue(int position, String id, boolean isVideo, RoomInfo info) {

        if (!RoomPermissionManager.get().needConfirm()) {
            getMvpPresenter().upMicWithInfo(position, id, isVideo, info);
        } else {

            RoomPermissionManager.get().showConfirm(mContext, getDialogManager(), 4, new GiftCheckCallback(this, position, id, isVideo, info));

        }
    }

    /**
     * Requests the seat through upMicWithInfo without any confirmation step.
     */
    final void applyMatchDirect(int position, String id, boolean isVideo, RoomInfo info) {
        getMvpPresenter().upMicWithInfo(position, id, isVideo, info);
    }

    /**
     * Shows a toast from outside the fragment.
     */
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * Turns the timer into a send-gift prompt. Tapping it clears the master uid and the mentoring
     * flag, opens a private chat with the room owner and finishes the room activity.
     */
    @Override
    public void onReportMissionThreeSuccess() {
        if (countdownBgView != null)
            countdownBgView.setImageResource(R.drawable.mentoring_go_to_send_gift_to_master);
        if (clockView != null)
            clockView.setImageResource(R.mipmap.ic_mentoring_gift);
        if (countdownTextView != null) {
            countdownTextView.setTextSize(13);
            countdownTextView.setText(R.string.text_go_to_send_gift_to_master);
            countdownTextView.setOnClickListener(view -> {
                AvRoomDataManager.get().setMasterUid(0);
                AvRoomDataManager.get().setFromMentoring(false);
                if (getActivity() != null) {
                    NimP2PMessageActivity.start(getActivity(), String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid()));
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Clears the field again and starts the send cooldown that the input overlay displays.
     */
    @Override
    public void onSendTextSuccess() {
        inputEdit.setText("");
        if (inputHintHelper != null) {
            inputHintHelper.start();
        }
    }

    /**
     * Bottom-bar callbacks. Each one reads the shared room state at click time instead of caching
     * it.
     */
    private class BottomActions extends BottomActionListener {

        @SuppressLint("CheckResult")
        @Override
        public void onOpenMicBtnClick() {
            // Requires an own seat with mic info. A muted seat, or an audience role on someone
            // else's seat, ignores the tap.
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(myUid);

            if (roomQueueInfo == null || roomQueueInfo.mRoomMicInfo == null) {
                return;
            }

            boolean selfTalk = roomQueueInfo.mChatRoomMember != null && myUid == roomQueueInfo.mChatRoomMember.getUserId();
            boolean noTalk = roomQueueInfo.mRoomMicInfo.isMicMute() || (AudioEngineManager.get().isAudienceRole && !selfTalk);

            if (noTalk) {
                return;
            }
            if (!hasRecordPermission()) {
                // Without permission, the system prompt opens. On grant the mute is toggled and
                // role 1 set; the click returns here either way, since the grant result arrives
                // asynchronously.
                final RxPermissions permission = new RxPermissions(HomePartyFragment.this);
                permission.request(new String[]{Manifest.permission.RECORD_AUDIO})
                        .compose(bindToLifecycle())
                        .subscribe(granted -> {
                            if (granted) {
                                AvRoomDataManager.get().mIsNeedOpenMic = false;
                                AudioEngineManager.get().setMute(!AudioEngineManager.get().isMute);
                                AudioEngineManager.get().setRole(1);
                                refreshMicSwitch();
                            } else {
                                toast("开启权限后才能开麦");
                            }
                        });
                return;
            }
            // With permission, the mute is toggled and the open-mic flag mirrors the new mute
            // state. A statistic is recorded only when the mic is turned on, which is when the
            // flag becomes false.
            boolean willMute = !AudioEngineManager.get().isMute;
            AudioEngineManager.get().setMute(willMute);
            AvRoomDataManager.get().mIsNeedOpenMic = AudioEngineManager.get().isMute;

            //点击关闭麦克风
            if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                if (AvRoomDataManager.get().isCpRoom()){
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_CLOSE_MIC_CLICK,
                            "关闭麦克风");
                }else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_CLOSE_MIC_CLICK,
                            "关闭麦克风");
                }
            }

            // Role 1 is set only when the seat is the user's own.
            if (selfTalk) {
                AudioEngineManager.get().setRole(1);
            }
            refreshMicSwitch();
        }

        /**
         * Public-screen mute blocks the panel, and so does being neither on a mic nor the room
         * owner.
         */
        @Override
        public void onFaceBtnClick() {

            if (AvRoomDataManager.get().isRoomMemberScreenMute(myUid + "")) {
                toast("你已被禁止公屏发言");
                return;
            }


            if (AvRoomDataManager.get().isCpRoom()){
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_EMOTICON_CLICK,
                        "表情面板按钮");
            }else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_EMOTICON_CLICK,
                        "表情面板按钮");
            }


            if (!AvRoomDataManager.get().isOnMic(myUid) && !AvRoomDataManager.get().isRoomOwner()) {
                toast("上麦才能发表情哦!");
                return;
            }
            if (emojiDialog == null) {
                emojiDialog = new EmojiPanelDialog(mContext);
                emojiDialog.setOnDismissListener(dialog -> emojiDialog = null);
                // During market checking, faces 24, 17 and 40 are removed from the list in place;
                // otherwise the list passes through unchanged.
                emojiDialog.setFaceFilter(faceInfos -> {
                    // 审核期间过滤部分表情
                    if (MarketVerifyModel.get().isMarketChecking()){
                        Iterator<FaceInfo> iterator = faceInfos.iterator();
                        while(iterator.hasNext()){
                            FaceInfo faceInfo = iterator.next();
                            if (faceInfo.getId() == 24
                                    || faceInfo.getId() == 17
                                    || faceInfo.getId() == 40
                                    ){
                                iterator.remove();
                            }
                        }
                        return faceInfos;
                    }else {
                        return faceInfos;
                    }
                });
            }
            if (!emojiDialog.isShowing()) {
                emojiDialog.show();
            }
        }

        /**
         * Opens the input overlay unless the user is muted on the public screen. The send button
         * shows any remaining cooldown text, the same way as in mentionUser.
         */
        @Override
        public void onSendMsgBtnClick() {

            if (AvRoomDataManager.get().isRoomMemberScreenMute(AuthModel.get().getCurrentUid() + "")) {
                ToastUtils.show("你已被禁止公屏发言");
                return;
            }

            inputLayout.setVisibility(View.VISIBLE);
            if (inputHintHelper != null) {
                if (TextUtils.isEmpty(inputHintHelper.getText())) {
                    inputSend.setEnabled(true);
                    inputSend.setText(R.string.input_edit_send);
                } else {
                    inputSend.setEnabled(false);
                    inputSend.setText(inputHintHelper.getText());
                }
            } else {
                inputSend.setEnabled(true);
                inputSend.setText(R.string.input_edit_send);
            }
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            SoftKeyboardUtils.showKeyboard(mContext, inputEdit);
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_ROOM_INPUT_BOX_CLICK, "底部文字输入框点击", null);
        }

        /**
         * The gift dialog opens with target 0, and the statistic depends on the room kind.
         */
        @Override
        public void onSendGiftBtnClick() {
            showDefaultGiftDialog();
            if (AvRoomDataManager.get().isCpRoom()){
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_GIFT_CLICK,
                        "礼物面板按钮");
            }else {
                //礼物
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFT, "房间_礼物图标");
            }

        }

        /**
         * Flips remote mute and redraws the speaker button. The statistic is recorded only when
         * sound is turned off.
         */
        @Override
        public void onRemoteMuteBtnClick() {

            boolean remoteMuteNext = !AudioEngineManager.get().isRemoteMute;

            if (remoteMuteNext) {
                if (AvRoomDataManager.get().isCpRoom()){
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_CLOSE_SOUND_CLICK,
                            "关闭声音");
                }else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_CLOSE_SOUND_CLICK,
                            "关闭声音");
                }
            }
            AudioEngineManager.get().setRemoteMute(remoteMuteNext);
            refreshRemoteMuteButton();
        }

        @Override
        public void onMoreBtnClick() {

            if (AvRoomDataManager.get().isCpRoom()){
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CP_ROOM_MORE_CLICK,
                        "更多面板按钮");
            }else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MP_ROOM_MORE_CLICK,
                        "更多面板按钮");
            }


            // Each click builds a new operations dialog. The report and push-to-home actions
            // return when no room is loaded.
            RoomOperationDialog roomOperationDialog = new RoomOperationDialog(mContext);
            roomOperationDialog.setOperationListener(new RoomOperationDialog.OperationListener() {
                @Override
                public void onReport() {
                    final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (roomInfo == null) {
                        return;
                    }
                    UserNavigator.openReport(mContext, roomInfo.getUid(), "room");
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_BOTTOM_MORE_REPORT,
                            "房间底部_更多_举报");
                }

                @Override
                public void onPushToHome() {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (roomInfo == null) {
                        return;
                    }
                    PushRoomToHomeDialog pushRoomToHomeDialog = new PushRoomToHomeDialog(mContext, roomInfo.getRoomId(), roomInfo.getRoomTag(), roomInfo.getTitle());
                    pushRoomToHomeDialog.show();
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_BOTTOM_MORE_RECOMMEND,
                            "房间底部_更多_推到首页");
                }

                @Override
                public void onShareRoom() {
                    if (roomListener != null) {
                        roomListener.shareRoom();
                    }
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_BOTTOM_MORE_SHARE,
                            "房间底部_更多_分享房间");
                }

                @Override
                public void onToggleGift() {
                    // Flips the gift-effect flag, marks it as changed by the user and posts
                    // HasAnimationEffect so listeners update.
                    AvRoomDataManager.get().haveSelfChange = true;
                    AvRoomDataManager.get().mIsNeedGiftEffect = !AvRoomDataManager.get().mIsNeedGiftEffect;
                    ToastUtils.showLong(AvRoomDataManager.get().mIsNeedGiftEffect ? "礼物特效已开启" : "礼物特效已关闭");
                    EventBus.getDefault().post(new HasAnimationEffect());
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_BOTTOM_MORE_EFFECTS,
                            "房间底部_更多_特效");
                }

                @Override
                public void onRoomSetting() {
                    RoomSettingActivity.start(mContext);
                }

                @Override
                public void onLuckyMic() {
                    getMvpPresenter().loadLuckyMic();
                }
            });
            roomOperationDialog.show();
        }

        /**
         * In PK mode the PK queue dialog opens. Otherwise a new mic queue dialog is created each
         * time, and applying is refused for users already on a mic.
         */
        @Override
        public void onQueuingMicBtnClick() {
            if(AvRoomDataManager.get().isOpenPKMode()){
                showPkQueueDialog();
            }else {
                micQueueDialog = new MicQueueDialog(mContext);
                micQueueDialog.setListener(new MicQueueDialog.MicQueueListener() {
                    @Override
                    public void applyMicQueue(MicQueueDialog dialog) {
                        long uid = AuthModel.get().getCurrentUid();
                        if (AvRoomDataManager.get().isOnMic(uid)) {
                            toast("已经在麦上不需要报名啦~");
                            return;
                        }
                        MicQueueModel
                                .get()
                                .applyForQueuing(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                                .subscribe(new SingleObserver<RespQueuingMicListInfo>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        dialog.addDisposable(d);
                                    }

                                    @Override
                                    public void onSuccess(RespQueuingMicListInfo respQueuingMicListInfo) {
                                        handleQueueInfo(respQueuingMicListInfo);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        toast(e.getMessage());
                                    }

                                    private void handleQueueInfo(RespQueuingMicListInfo queuingMicListInfo) {
                                        dialog.updateQueueInfo(queuingMicListInfo);
                                    }
                                });
                    }

                    @Override
                    public void cancelMicQueue(MicQueueDialog dialog) {
                        getDialogManager().showConfirmDialog("取消报名后再次报名需要重新排麦哦！\n确认取消报名吗？", true, new CommonDialog.DialogListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.releaseListener(this);
                            }

                            @Override
                            public void onOk() {
                                // Cancelling needs confirmation, and the result updates the same
                                // dialog through its subscriptions.
                                MicQueueModel.get().cancelApplyForQueuing(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                                        .subscribe(new SingleObserver<RespQueuingMicListInfo>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                dialog.addDisposable(d);
                                            }

                                            @Override
                                            public void onSuccess(RespQueuingMicListInfo respQueuingMicListInfo) {
                                                handleQueueInfo(respQueuingMicListInfo);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                toast(e.getMessage());
                                            }

                                            private void handleQueueInfo(RespQueuingMicListInfo queuingMicListInfo) {
                                                dialog.updateQueueInfo(queuingMicListInfo);
                                            }
                                        });
                            }
                        });
                    }
                });
                micQueueDialog.show();
            }
        }

        /**
         * Calls the base handler first, then asks for confirmation before switching game mode.
         */
        @Override
        public void onGameBtnClick() {
            super.onGameBtnClick();
            confirmToggleGameMode();
        }

        /**
         * Opens the room message screen.
         */
        @Override
        public void onRoomMessageBtnClick() {
            RoomMsgActivity.start(mContext);
        }
    }


    /**
     * 显示房间成员信息操作面板
     *
     * @param uid
     */
    public void showRoomMemberMenu(long uid) {
        // The menu is built for the given uid, and the gift source tag is set to the room before
        // the info dialog opens.
        List<RoomMenuItem> menuList = RoomMemberMenus.buildRoomMemberMenu(mContext, uid, true, true, true);
        GiftDialog.sourceTag = "房间";
        UserInfoDialog infoDialog = new UserInfoDialog(mContext, uid, menuList, true);
        infoDialog.show();
    }

    /**
     * Empty accounts are ignored. Each dialog is updated only if its mode is on and it is showing.
     */
    private void removeFromQueues(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        if (AvRoomDataManager.get().isQueuingMicro() && isMicQueueShowing()) {
            micQueueDialog.removeMember(account);
        }

        if (AvRoomDataManager.get().isOpenPKMode() && isPkQueueShowing()){
            pkQueueDialog.removeMember(account);
        }
    }

    /**
     * Both queues may be left in one call. myIsInQueue is cleared here only when no dialog is
     * showing; an open dialog updates from the reply instead. The subscriptions last until
     * DESTROY.
     */
    @SuppressLint("CheckResult")
    private void cancelQueuing() {
        if (AvRoomDataManager.get().isQueuingMicro() && AvRoomDataManager.get().myIsInQueue) {
            MicQueueModel
                    .get()
                    .cancelApplyForQueuing(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(respQueuingMicListInfo -> {
                        if (isMicQueueShowing()) {
                            micQueueDialog.updateQueueInfo(respQueuingMicListInfo);
                        } else {
                            AvRoomDataManager.get().myIsInQueue = false;
                        }
                    });
        }

        if (AvRoomDataManager.get().isOpenPKMode() && AvRoomDataManager.get().myIsInQueue) {
            PkModel.get()
                    .leavePKMicQueue()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(respQueuingMicListInfo -> {
                        if (isPkQueueShowing()) {
                            pkQueueDialog.updateQueueInfo(respQueuingMicListInfo);
                        } else {
                            AvRoomDataManager.get().myIsInQueue = false;
                        }
                    });
        }
    }

    /**
     * True only for a dialog that exists and is currently showing.
     */
    private boolean isMicQueueShowing() {
        return micQueueDialog != null && micQueueDialog.isShowing();
    }

    private boolean isPkQueueShowing() {
        return pkQueueDialog != null && pkQueueDialog.isShowing();
    }

    /**
     * Assumes a cached login user, whose nick is passed. Errors go to handleGameInviteError
     * through doOnError. On a successful reply the invite is marked accepted with status 2 and the
     * game screen opens.
     */
    @SuppressLint("CheckResult")
    private void acceptGameInvite(ChatRoomMessage message, ImGameInfo gameInfo) {
        StatisticManager.Instance().onEvent(
                StatisticsProtocol.Event.mp_room_game_accept,
                "点击接受");

        ImGameMode.get()
                .getGameUrl(message.getFrom(),
                        gameInfo.getNick(),
                        AuthModel.get().getCurrentUid(),
                        UserModel.get().getCacheLoginUserInfo().getNick(),
                        gameInfo.getGameInfo().getGameId(),
                        gameInfo.getGameInfo().getGameChannel(), message.getMsgID()).compose(bindToLifecycle())
                .doOnError(new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleGameInviteError(throwable, gameInfo, message);
                    }
                })
                .subscribe(gameUrlInfo ->
                        ImGameMode.get()
                                .sendRoomGameReponseMsg(gameUrlInfo.getGameUrl(), message, new HttpCallback<ChatRoomMessage>() {
                                    @Override
                                    public void onFail(int i, String s) {
                                    }

                                    @Override
                                    public void onSuccess(ChatRoomMessage msg) {
                                        handleGameAccepted(msg);
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        ImCallbackHelper.addDisposable(this, d);
                                    }

                                    private void handleGameAccepted(ChatRoomMessage respMsg) {
                                        // Any pending game of this user is cancelled before the
                                        // invite is marked accepted and the game screen opens.
                                        ImGameMode.get().exitCancelGame(true);
                                        ((ImGameAttachment) message.getAttachment()).getImGameInfo()
                                                .setAcceptUid(AuthModel.get().getCurrentUid());
                                        messageView.updateGameStatus(message.getMsgID(), 2);
                                        PlayGameActivity.start(mContext, gameUrlInfo.getReceiveGameUrl(), message.getMsgID());

                                    }
                                }));
    }

    /**
     * Only ServerException is handled. Code 20004 offers to watch the game; 20002 and 20003 show
     * the message and mark the invite as accepted with status 2; other codes just show the
     * message.
     */
    private void handleGameInviteError(Throwable throwable, ImGameInfo gameInfo, ChatRoomMessage message) {
        if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            if (serverException.code == 20004) {
                // 游戏已开始
                CommonDialog dialog = new CommonDialog(mContext);
                dialog.showConfirmDialog("游戏已开始，是否进入观战", true, new CommonDialog.DialogListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onOk() {
                        ImGameMode.get().getWatchGameUrl(gameInfo.getGameInfo().getGameId(),
                                gameInfo.getGameInfo().getGameChannel(), message.getMsgID())
                                .compose(bindToLifecycle())
                                .subscribe(info -> PlayGameActivity.start(mContext, info.getUrl(), 0L));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.releaseListener(this);
                    }
                });
            } else if (serverException.code == 20002 || serverException.code == 20003) {
                ToastUtils.show(throwable.getMessage());
                ((ImGameAttachment) message.getAttachment()).getImGameInfo().setAcceptUid(AuthModel.get().getCurrentUid());
                messageView.updateGameStatus(message.getMsgID(), 2);
            } else {
                ToastUtils.show(throwable.getMessage());
            }
        }
    }

    /**
     * Target 0 opens the gift dialog without a chosen recipient.
     */
    private void showDefaultGiftDialog() {
        showGiftDialog(0);
    }

    /**
     * Builds a dialog only when none exists. It is shown only while the activity exists and is not
     * finishing.
     */
    public void showGiftDialog(long targetUid) {
        if (giftDialog == null) {
            OnGiftDialogBtnClickListenerWrapper onGiftDialogBtnClickListener = new OnGiftDialogBtnClickListenerWrapper(mContext, true);
            GiftDialog.sourceTag = "房间";
            giftDialog = new GiftDialog(mContext, targetUid, true);
            giftDialog.setGiftDialogBtnClickListener(onGiftDialogBtnClickListener);
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }
        if (!giftDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            giftDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * A draw-gift request from a web page opens the default gift dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jsWillOpenDrawGift(DrawGiftOpenEvent drawGiftOpenEvent) {
        showDefaultGiftDialog();
    }

    /**
     * The seat is requested only after the record permission is granted. A denial or an error
     * shows a toast.
     */
    @SuppressLint("CheckResult")
    @Override
    public void requestMicAction(int position, long uid, boolean autoUpMic) {
        checkPermission(Manifest.permission.RECORD_AUDIO).compose(bindToLifecycle()).subscribe(permissionResult -> {
            if (permissionResult) {
                getMvpPresenter().upMic(position, String.valueOf(uid), autoUpMic);
            } else {
                toast("请给予麦克风权限后再试!");
            }
        }, throwable -> {
            toast("发生一些异常,请稍后重试!");
        });
    }

    /**
     * Checks the record-audio permission on the fragment's context.
     */
    private boolean hasRecordPermission() {
        Context context = mContext;
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The mini-world button shows only when show is true and the room has a world id above 0.
     */
    private void refreshMiniWorldButton(boolean show) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        binding.moreImage.setVisibility(roomInfo != null && roomInfo.getWorldId() > 0 && show ? View.VISIBLE : View.GONE);
    }

    /**
     * After 3 × 60 × 1000 = 180000 ms, a follow-owner prompt is added to the chat if the room and
     * the cached user still exist.
     */
    @Override
    public void onNotPraised() {
        messageView.postDelayed(() -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            if (roomInfo == null || userInfo == null) {
                return;
            }
            RoomFollowOwnerAttachment attachment = new RoomFollowOwnerAttachment();
            attachment.setOwnerUid(roomOwnerUid);
            attachment.setUserInfo(userInfo);
            messageView.addMessage(ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), attachment));
        }, 3 * 60 * 1000L);
    }

    @Override
    public void onNotInWorld(MiniWorldInWorldInfo miniWorldInWorldInfo) {
        // Runs 2 * 60 * 1000 = 120000 ms later. The message is kept for request code 301, which
        // looks up its current position.
        messageView.postDelayed(() -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            if (roomInfo == null || userInfo == null) {
                return;
            }

            JoinMiniWorldAttachment attachment = new JoinMiniWorldAttachment();
            attachment.setMiniWorldInfo(miniWorldInWorldInfo);

            // The field is overwritten by each new prompt, so the 301 result marks the newest one.
            joinMiniWorldMsg = ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), attachment);
            messageView.addMessage(joinMiniWorldMsg);
        }, 2 * 60 * 1000L);
    }

    /**
     * Marks the praised message as followed and hides the owner's follow button when a listener is
     * set.
     */
    @Override
    public void onPraiseSuccess(int position) {

        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_FOLLOW_OWNER_FROM_ROOM, "语音房-关注房主");

        this.messageView.markFollowed(position);
        if (roomListener != null) {
            roomListener.hideOwnerAttentionBtn(null);
        }
    }

    /**
     * A failed follow shows a fixed retry toast; the server response is not shown.
     */
    @Override
    public void onPraiseFail(String resp) {
        toast("关注失败，请稍后重试");
    }

    public void mentionUser(String nick) {
        inputLayout.setVisibility(View.VISIBLE);
        if (inputHintHelper != null) {
            if (TextUtils.isEmpty(inputHintHelper.getText())) {
                inputSend.setEnabled(true);
                inputSend.setText(R.string.input_edit_send);
            } else {
                inputSend.setEnabled(false);
                inputSend.setText(inputHintHelper.getText());
            }
        } else {
            inputSend.setEnabled(true);
            inputSend.setText(R.string.input_edit_send);
        }
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.setText(inputEdit.getText() + "@" + nick + " ");
        SoftKeyboardUtils.showKeyboard(mContext, inputEdit);
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    public void onLuckyMicLoaded(LuckMicInfo luckMicInfo) {

    }
}
