/*
 * Shows a team chat session linked to a mini-world group chat and lets members start a voice party
 * from it. onCreate binds views, registers listeners and observers, and loads both the team (from
 * the IM kit) and the group-chat details (through the presenter, which calls back
 * groupChatGetSuccess). Starting a party is a chain: a dialog choice runs certification, then
 * requestCurrentRoomInfo, a room-name dialog and checkRoomForParty. That leads to either presenter
 * room requests or updateRoomBeforeParty, then openPartyRoom, an AudioPartyOpenEvent,
 * createWorldRoom and finally a custom chat message. The steps share roomUid, audioPartyRequested
 * and pendingAudioPartyOpen, and resetAudioPartyState clears them along with the per-account
 * listeners.
 */
package com.dratavan.erban.miniworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.team.AudioPartyOpenListener;
import com.netease.nim.uikit.api.model.team.AvatarClickListener;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.business.session.event.ActiveEvent;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.widget.RoomInputDialog;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.miniworld.presenter.MiniWorldRoomOpener;
import com.dratavan.erban.miniworld.view.MiniWorldRoomView;
import com.dratavan.erban.team.view.TeamMessageFragment;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.im.avtivity.BaseMessageActivity;
import com.dratavan.erban.ui.patriarch.helper.LimitEnterRoomHelper;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.erban.ui.widget.dialog.NobleGiftDialog;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.utils.CertificationPrompt;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.toolbox.GiftToolbox;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.initial.bean.InitInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.miniworld.bean.MWChatInfo;
import com.dratavan.xchat_android_core.miniworld.bean.OpenAudioPartyAttachment;
import com.dratavan.xchat_android_core.miniworld.event.AudioPartyOpenEvent;
import com.dratavan.xchat_android_core.miniworld.event.MWChatTopicEvent;
import com.dratavan.xchat_android_core.miniworld.event.MWGroupChatMemberEvent;
import com.dratavan.xchat_android_core.miniworld.event.MiniWorldTeamExitEvent;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldHelper;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.team.bean.TeamEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.ActivityUtil;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides showing the chat, it acts as the AudioPartyDialog listener and as the view the
 * MiniWorldRoomOpener presenter reports room and group-chat results to.
 */
public class MiniWorldTeamMessageActivity extends BaseMessageActivity implements AudioPartyDialog.AudioPartyDialogListener, MiniWorldRoomView {

    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.invalid_team_tip_text)
    TextView invalidTeamTipText;
    @BindView(R.id.invalid_team_tip)
    View invalidTeamTipView;
    @BindView(R.id.rl_tips_party)
    RelativeLayout rlTipsParty;
    @BindView(R.id.tv_count_party)
    TextView tvCountParty;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.tv_mini_world_group_theme)
    TextView tvTheme;
    @BindView(R.id.tv_mini_world_group_theme_edit)
    TextView tvThemeEdit;
    @BindView(R.id.vs_start_tips)
    ViewStub vsStartTips;
    @BindView(R.id.tv_topic) TextView tvTitle;
    /**
     * Holds the activity itself, set in onCreate, and is used as the context for the dialogs built
     * from listener callbacks.
     */
    private Context activityContext;
    private CharSequence title;
    private Unbinder unbinder;
    /**
     * Stays null until groupChatGetSuccess stores it; owner checks, party dialogs, reports and
     * theme editing all test it first, so they do nothing before the group chat has loaded.
     */
    private MWChatInfo chatInfo;
    /**
     * Created in onCreate and set to null in onDestroy after detach, which is why
     * requestOpenRoomResult returns early when it is null.
     */
    private MiniWorldRoomOpener presenter;

    private long lastPartyClickTime;//上次开启派对响应的时间
    /**
     * Set to true only when the user's own current room already has the requested type, so that
     * openPartyRoom posts AudioPartyOpenEvent itself; audioPartyOpen clears it.
     */
    private boolean pendingAudioPartyOpen;
    /**
     * Uid of the room the party is held in, recorded by updateRoomBeforeParty and read later by
     * audioPartyOpen and worldRoomCreateSuccess; resetAudioPartyState sets it back to 0.
     */
    private long roomUid;

    private String groupAccount;//群账号
    /**
     * Created in onCreate and disposed then nulled in onDestroy, so every add is guarded by a null
     * check in case an async callback arrives after destruction.
     */
    private CompositeDisposable rxDisposables;

    /**
     * 开启语音派对监听
     */
    private AudioPartyOpenListener audioPartyOpenListener = new AudioPartyOpenListener() {
        @Override
        public void openAudioParty() {
            // This listener is registered with the IM kit under this session's account in onCreate
            // and onResume, and it is unregistered again in resetAudioPartyState.
            MiniWorldTeamMessageActivity.this.showAudioPartyDialog();
        }
    };

    /**
     * 点击头像的监听
     */
    private AvatarClickListener avatarClickListener = new AvatarClickListener() {
        @Override
        public void avatarClick(String uid) {
            // An empty uid is ignored; otherwise the uid is parsed with Long.valueOf, so a
            // non-numeric uid throws here.
            if (!TextUtils.isEmpty(uid)) {
                // Builds the basic member menu for the tapped user, and the gift handler attached
                // to it sends gifts into this team session instead of a room.
                List<RoomMenuItem> menuItems = RoomMemberMenus.buildBasicMenu(activityContext,
                        Long.valueOf(uid),
                        false,
                        new OnGiftDialogBtnClickListenerWrapper(activityContext) {
                            @Override
                            public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> checkedMicMemberList, int giftNum, String message, boolean isBlindGift, boolean isQuick, GiftDialog.SendCallback callback) {
                                // A null gift stops here, before any report is made or any
                                // callback is called.
                                if (giftInfo == null) {
                                    return;
                                }
                                // Reports this world with code 2 before the send starts; the
                                // active report uses 1 and the party message uses 3.
                                if (chatInfo != null) {
                                    MiniWorldHelper.report(chatInfo.getWorldId(), 2);
                                }
                                // Blind gifts skip the noble check. Any other gift needs GiftModel
                                // to allow it for the current user, otherwise the noble prompt in
                                // the else branch is shown.
                                boolean giftCanUse = isBlindGift || GiftModel.get().canUseNobleGiftOrNot(giftInfo);
                                if (giftCanUse) {
                                    // Sends the gift to the first checked member only, so the list
                                    // must have at least one entry. A failure goes to
                                    // callback.onFailure through doOnError. A success becomes a
                                    // team gift message through flatMap, and that message is added
                                    // to the visible list before callback.onSuccess.
                                    Disposable d =
                                            GiftModel.get()
                                                    .sendTeamGift(giftInfo.getGiftId(), checkedMicMemberList.get(0).getUid(), giftNum, message, isBlindGift, MiniWorldTeamMessageActivity.this.account)
                                                    .doOnError(new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable error) throws Exception {
                                                            if (callback != null) {
                                                                callback.onFailure();
                                                            }
                                                        }
                                                    })
                                                    .flatMap(new Function<ServiceResult<GiftMultiReceiverInfo>, SingleSource<IMMessage>>() {
                                                        @Override
                                                        public SingleSource<IMMessage> apply(ServiceResult<GiftMultiReceiverInfo> serviceResult) throws Exception {
                                                            // Casts the response data to GiftMultiReceiverInfo
                                                            // and builds a gift message for this team account
                                                            // from it.
                                                            return GiftToolbox.sendGiftTeamMessage(MiniWorldTeamMessageActivity.this.account, (GiftMultiReceiverInfo) serviceResult.getData());
                                                        }
                                                    })
                                                    .subscribe(new Consumer<IMMessage>() {
                                                        @Override
                                                        public void accept(IMMessage message) throws Exception {
                                                            // Pushes the sent message into the visible message
                                                            // list right away.
                                                            MessageListPanelHelper.getInstance().notifyAddMessage(message);
                                                            if (callback != null) {
                                                                callback.onSuccess();
                                                            }
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable error) throws Exception {
                                                            // Already reported to the callback in doOnError.
                                                        }
                                                    });
                                    // The subscription is kept so that onDestroy can dispose it;
                                    // once the activity has been destroyed the set is null and the
                                    // disposable is not kept.
                                    if(MiniWorldTeamMessageActivity.this.rxDisposables != null){
                                        MiniWorldTeamMessageActivity.this.rxDisposables.add(d);
                                    }
                                } else {
                                    // The noble level defaults to 0 when the cached login user or
                                    // its noble info is missing; the dialog compares it with the
                                    // gift's required level.
                                    int currentUserNobleLevel = 0;
                                    UserInfo cacheUserInfo = UserModel.get().getCacheLoginUserInfo();
                                    if(cacheUserInfo != null && cacheUserInfo.getNobleInfo() != null){
                                        currentUserNobleLevel = cacheUserInfo.getNobleInfo().getLevel();
                                    }
                                    new NobleGiftDialog(activityContext, currentUserNobleLevel, giftInfo.getLevel(), "送该礼物").show();
                                    callback.onFailure();
                                }
                            }
                        });
                // Sets the static source label just before the profile dialog opens; because it is
                // static, the value stays until another screen overwrites it.
                GiftDialog.sourceTag = "小世界群聊";
                // The profile dialog gets the menu built above, so its gift action uses the
                // team-gift handler.
                UserInfoDialog dialog = new UserInfoDialog(activityContext, Long.valueOf(uid), menuItems, false);
                dialog.show();
            }
        }
    };
    boolean audioPartyRequested = false;
    long pendingRoomUid = 0;

    // 是否还在群里
    private boolean isInTeam = false;

    // 群信息变化通知
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        // Reacts to team updates only once the team is known, and refreshes from the first entry
        // whose id matches this session's team.
        @Override
        public void onUpdateTeams(List<Team> teams) {

            // Updates that arrive before loadTeamInfo has stored a team are dropped.
            if (team == null) {
                return;
            }

            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    refreshTeam(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team2) {
            // When the current team is removed, refreshTeam is still called with the removed team,
            // so its isMyTeam result decides whether the not-in-team tip and the hidden settings
            // icon appear.
            if (team2 == null || MiniWorldTeamMessageActivity.this.team == null) {
                return;
            }

            if (team2.getId().equals(MiniWorldTeamMessageActivity.this.team.getId())) {
                refreshTeam(team2);
            }
        }
    };

    // 群成员信息变化通知
    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Any member change redraws the whole message list so names and avatars stay current;
            // refreshMessageList skips it once the activity is finishing.
            refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
            Log.e("MiniWorldTeamMessage", "onRemoveTeamMember() called with: member = [" + member + "]");
        }
    };

    // 联系人信息变化通知
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Friend and blacklist changes all lead to a full message-list redraw.
            refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessageList();
        }
    };
    /**
     * Turned off when the user closes the party tip; countInParty and onChatMemberCount then keep
     * the tip hidden for the rest of this activity's life.
     */
    private boolean tipsEnabled = true;
    /**
     * Latest number of people in the party, from groupChatGetSuccess, countInParty or a
     * member-count event. For example, 3 gives the tip text "3人正在派对".
     */
    private int partyCount = 0;
    private Team team;
    private TeamMessageFragment teamMessageFragment;
    /**
     * Room type asked for when a party is created; requestCurrentRoomInfo sets it to 3 and passes
     * it on to checkRoomForParty.
     */
    private int roomType;

    /**
     * 打开群聊窗口
     *
     * @param context     上下文
     * @param teamAccount 群的账号
     * @param withInTeam  是否仍在群内
     */
    public static void start(Context context, String teamAccount, boolean withInTeam) {
        // The extras written here are read back in onCreate ("account", "isInTeam") and handed
        // whole to the message fragment as its arguments.
        Intent intent = new Intent();
        // The same value is read as groupAccount in onCreate and passed to
        // presenter.loadGroupChat.
        intent.putExtra("account", teamAccount);
        intent.putExtra("customization", NimUIKitImpl.commonTeamSessionCustomization);
        intent.putExtra("isInTeam", withInTeam);
        intent.setClass(context, MiniWorldTeamMessageActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an instance already on the task stack is reused and the
        // activities above it are cleared, instead of a second chat window being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 选择开语音派对
     */
    private void showAudioPartyDialog() {
        // Guards against callbacks that arrive after the window is closing, since a dialog cannot
        // be shown on a finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Taps closer than 500 ms apart are ignored, and nothing happens before chatInfo loads.
        // With a last stamp of 1000, a tap at 1400 (400 ms later) is dropped, while a tap at 1600
        // shows the dialog and moves the stamp to 1600. The first tap always passes because the
        // stamp starts at 0.
        if (now - lastPartyClickTime > 500 && chatInfo != null) {
            lastPartyClickTime = now;
            // isInTeam starts from the intent extra and is later replaced by refreshTeam. Users
            // who have left only get a toast.
            if (isInTeam) {
                // The dialog gets the group owner's uid and the world id, and it reports its
                // choice back through openAudioParty on this activity.
                AudioPartyDialog dialog = AudioPartyDialog.newInstance(chatInfo.getUid(), chatInfo.getWorldId());
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "dialog_audio_party");
            } else {
                toast("已退群，无法开启语音派对");
            }
        }
    }

    /**
     * 创建房间
     */
    private void showCreateRoomDialog(String defaultName) {
        // Without loaded group-chat info the name dialog is not shown at all.
        if (null != chatInfo) {
            if (!ActivityUtil.isValidContext(activityContext)) {
                return;
            }
            try {
                // Mode 4 of the input dialog is used, with defaultName filled in; the mode value
                // is passed through as is.
                RoomInputDialog roomInputDialog = new RoomInputDialog(activityContext, 4, defaultName);
                roomInputDialog.show();
                roomInputDialog.setRoomNameInputListener(new RoomInputDialog.RoomNameInputListener() {
                    @Override
                    public void onCreateRoomName(String name) {
                        // The chosen name is stored in the presenter first, because
                        // updateRoomBeforeParty compares it with the room's current title before
                        // the room is opened.
                        MiniWorldTeamMessageActivity.this.presenter.setRoomName(name);
                        MiniWorldTeamMessageActivity.this.checkRoomForParty(roomType);
                    }
                });
                roomInputDialog.setRoomActionListener(new RoomInputDialog.RoomActionListener() {
                    @Override
                    public void onAction() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前用户房间信息
     */
    private void requestCurrentRoomInfo() {
        // This is the only place roomType is assigned, and the value is read again in the success
        // callback and when the room name is confirmed.
        roomType = 3;
        // Looks up the current user's own room on the server to decide whether creating a party
        // must first warn that the existing room will be closed.
        AvRoomModel.get()
                .requestRoomInfoFromService(
                        AuthModel.get().getCurrentUid(),
                        new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                RoomInfo info = (RoomInfo) o;
                                if (MiniWorldTeamMessageActivity.this.isFinishing() || MiniWorldTeamMessageActivity.this.isDestroyed()) {
                                    return;
                                }
                                // No warning is shown when the user's room has type 0, already has
                                // the requested type, or is not valid; the naming dialog opens
                                // directly with the room's current title.
                                if (info.getType() == 0 || info.getType() == MiniWorldTeamMessageActivity.this.roomType || !info.isValid()) {
                                    showCreateRoomDialog(info.getTitle());
                                    return;
                                }

                                String tipMsg;
                                // A roomType of 5 picks the companion-room warning, and any other
                                // value picks the voice-party warning.
                                if (MiniWorldTeamMessageActivity.this.roomType == 5) {
                                    tipMsg = "创建陪伴房，将关闭当前房间并解散房间内的用户";
                                } else {
                                    tipMsg = "创建语音派对，将关闭当前房间并解散房间内的用户";
                                }
                                // The room is named only after the user confirms; cancelling
                                // leaves everything unchanged.
                                MiniWorldTeamMessageActivity.this.getDialogManager()
                                        .showOkCancelDialog(tipMsg, "确认", "取消", new CommonDialog.DialogListener() {
                                            @Override
                                            public void onOk() {
                                                showCreateRoomDialog(info.getTitle());
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                DialogHelper.onDismiss(this);
                                            }
                                        });
                            }

                            @Override
                            public void onFail(int code, String error) {
                                if (MiniWorldTeamMessageActivity.this.isFinishing() || MiniWorldTeamMessageActivity.this.isDestroyed()) {
                                    return;
                                }
                                // When the lookup fails, the default name is the cached nickname
                                // followed by "的房间", so this needs a cached login user.
                                showCreateRoomDialog(UserModel.get().getCacheLoginUserInfo().getNick() + "的房间");
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registers the request's disposable so that onDestroy can cancel
                                // it.
                                if (MiniWorldTeamMessageActivity.this.rxDisposables != null) {
                                    MiniWorldTeamMessageActivity.this.rxDisposables.add(d);
                                }
                            }
                        });
    }

    /**
     * 发起者自己的room是否属于最新
     */
    private void checkRoomForParty(int requestType) {
        // Whatever room the user is currently in decides which of three paths is taken.
        RoomInfo currentRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        if (null != currentRoom) {
            // The user already owns and sits in a room of the requested type: no server open
            // request is needed, only a possible rename, and openPartyRoom is told to post
            // AudioPartyOpenEvent itself.
            if (currentRoom.getUid() == AuthModel.get().getCurrentUid() && currentRoom.getType() == requestType) {
                //处理是否更新
                pendingAudioPartyOpen = true;
                updateRoomBeforeParty(currentRoom);//派对
            } else {
                // In another room, or in a room of a different type: the presenter is told the
                // current room type and asked to open one of the requested type. The result comes
                // back through requestOpenRoomResult, which closes the progress dialog.
                getDialogManager().showProgressDialog(MiniWorldTeamMessageActivity.this, getString(R.string.waiting_text));
                presenter.setCurrentRoomType(currentRoom.getType());
                presenter.requestOpenRoom(requestType);

            }
        } else {
            //创建
            getDialogManager().showProgressDialog(MiniWorldTeamMessageActivity.this, getString(R.string.waiting_text));
            // Not in any room: the presenter creates one, and its result also arrives in
            // requestOpenRoomResult.
            presenter.requestCreateRoom(requestType);
        }
    }

    /**
     * 处理是否更新房间信息
     */
    private void updateRoomBeforeParty(final RoomInfo roomInfo) {
        // Records the room uid before any async work, because audioPartyOpen and
        // worldRoomCreateSuccess read it later.
        roomUid = roomInfo.getUid();
        // An empty chosen name, or one equal to the room's title, needs no update. For example,
        // the name "My Room" on a room titled "My Room" opens it straight away.
        if (TextUtils.isEmpty(presenter.getRoomName()) || presenter.getRoomName().equals(roomInfo.getTitle())) {
            openPartyRoom(roomInfo.getUid());
        } else {
            // Renames the room and copies every other setting from roomInfo, so only the name
            // changes. The room is opened with the uid from the server's reply, and the request is
            // tied to this activity's lifecycle.
            new RoomSettingModel()
                    .updateRoomInfo(presenter.getRoomName(),
                            roomInfo.getRoomDesc(),
                            roomInfo.getIntroduction(),
                            roomInfo.roomPwd,
                            roomInfo.getRoomTypeLable(),
                            roomInfo.tagId,
                            AuthModel.get().getCurrentUid(),
                            AuthModel.get().getTicket(),
                            roomInfo.isHasAnimationEffect(),
                            roomInfo.getAudioQuality(),
                            roomInfo.getLimitType(),
                            roomInfo.isPureMode())
                    .compose(bindToLifecycle())
                    .subscribe(new BeanObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            RoomInfo info = (RoomInfo) o;
                            openPartyRoom(info.getUid());
                        }

                        @Override
                        public void onErrorMsg(String message) {
                            // On failure the progress dialog is closed and the server message is
                            // shown; the party is not opened and no flags change.
                            getDialogManager().dismissDialog();
                            MiniWorldTeamMessageActivity.this.toast(message);
                        }
                    });
        }
    }


    /**
     * 开启语音派对
     */
    private void openPartyRoom(long roomUid) {
        // Closes any progress dialog left open by checkRoomForParty or requestOpenRoomResult
        // before leaving for the room screen.
        getDialogManager().dismissDialog();
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MINI_WORLD_CREATE_PARTY, "世界客态页-群聊-创建语音派对");
        // Marks that a party was asked for here; audioPartyOpen acts on an AudioPartyOpenEvent
        // only while this flag is true.
        audioPartyRequested = true;
        pendingRoomUid = roomUid;
        AVRoomActivity.start(MiniWorldTeamMessageActivity.this, roomUid);//开启语音派对房间
        // The event is posted here only when pendingAudioPartyOpen was set in checkRoomForParty;
        // on the other paths this method posts nothing.
        if (pendingAudioPartyOpen) {
            EventBus.getDefault().post(new AudioPartyOpenEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first; the fields below are set after it, so base-class code run
        // from super.onCreate cannot use them.
        super.onCreate(savedInstanceState);
        // Created before any subscription is added, because the RxBus subscription below and the
        // later async requests all add to it.
        this.rxDisposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        activityContext = this;
        presenter = new MiniWorldRoomOpener(this, this);
        groupAccount = getIntent().getStringExtra("account");
        // Takes the caller's membership flag as the starting value until refreshTeam recomputes it
        // from the loaded team.
        isInTeam = getIntent().getBooleanExtra("isInTeam", false);
        // Both listeners are registered with the IM kit under this session's account and cleared
        // again in resetAudioPartyState.
        NimUIKitImpl.setAudioPartyOpenListener(account, audioPartyOpenListener);
        NimUIKitImpl.setAvatarClickListener(account, avatarClickListener);
        // Views are bound before loadTeamInfo and loadGroupChat run, so the callbacks those start
        // can reach the bound views.
        unbinder = ButterKnife.bind(this);
        registerObservers(true);
        // Listens for team events on the main thread until DESTROY. Operations 1 and 2 reload the
        // team info. Operation 3 redraws only the message row whose uuid matches the event. Other
        // operations are ignored.
        Disposable d = RxBus.get().toObservable(TeamEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeamEvent>() {
                    @Override
                    public void accept(TeamEvent event) throws Exception {
                        switch (event.getOperation()) {
                            case 1:
                            case 2:
                                loadTeamInfo();
                                break;
                            case 3:
                                // Looks up the row by message uuid in the fragment's list panel
                                // and redraws just that view holder, without reloading the list.
                                MessageListPanelEx msgListPanel = teamMessageFragment.getMessageListPanel();
                                int index = msgListPanel.getItemIndex(event.getMsgUuid());
                                msgListPanel.refreshViewHolderByIndex(index);
                                break;
                        }
                    }
                });
        // Adding the disposable as well as binding it to DESTROY means onDestroy's dispose also
        // ends the subscription.
        this.rxDisposables.add(d);
        // Team info and group-chat info load independently; either may arrive first.
        loadTeamInfo();
        presenter.loadGroupChat(groupAccount);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored even when the view is missing, because showModifyNameDialog reads it
        // as the default name. The null check covers calls made before views are bound.
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Applies a team snapshot to the UI. Snapshots that are null or arrive while the activity is
     * finishing are ignored.
     */
    private void refreshTeam(Team t) {
        if(t == null){
            return;
        }
        if(this.isFinishing() || this.isDestroyed()){
            return;
        }

        // Stores the team and passes it to the fragment; the other handlers use this stored team
        // for id matching and mute state.
        this.team = t;
        teamMessageFragment.setTeam(team);

        // Membership is recomputed from the team itself, replacing the intent extra, and it
        // decides whether the party entry, the not-in-team tip and the settings icon are shown.
        isInTeam = team != null && team.isMyTeam();
        teamMessageFragment.setmAudioPartyOpenVisible(isInTeam);
        setTitle(team == null ? account : team.getName());

        if (invalidTeamTipText != null) {
            // Normal teams get their own invalid-team text; every other team type shares the other
            // string.
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ?
                    R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
        }

        if (invalidTeamTipView != null) {
            // The not-in-team tip and the settings icon are opposites: members see settings, and
            // people who have left see the tip.
            invalidTeamTipView.setVisibility(isInTeam ? View.GONE : View.VISIBLE);
        }

        if (ivSetting != null) {
            ivSetting.setVisibility(isInTeam ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses the kit's cached team when there is one; otherwise it fetches the team asynchronously
     * and shows a toast when that fails or returns no team.
     */
    private void loadTeamInfo() {
        Team team2 = NimUIKit.getTeamProvider().getTeamById(account);
        if (team2 != null) {
            refreshTeam(team2);
        } else {
            // The fetch callback arrives later, and refreshTeam itself drops the result if the
            // activity has begun finishing.
            NimUIKit.getTeamProvider().fetchTeamById(account, (success, team1, code) -> {
                if (success && team1 != null) {
                    refreshTeam(team1);
                } else {
                    showLoadTeamFailed();
                }
            });
        }
    }

    private void showLoadTeamFailed() {
        toast("获取群组信息失败!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches and clears the presenter so that late presenter callbacks see null in
        // requestOpenRoomResult.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (rxDisposables != null) {
            rxDisposables.dispose();
            rxDisposables = null;
        }
        EventBus.getDefault().unregister(this);
        // Also unregisters the IM observers and clears the per-account listeners; this can run
        // more than once, because back presses call it too.
        resetAudioPartyState();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * One flag adds or removes all three observers: team data, team members and contacts.
     */
    private void registerObservers(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    /**
     * Skips the redraw once the activity is finishing, since observer callbacks can still arrive
     * at that point.
     */
    private void refreshMessageList() {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        teamMessageFragment.refreshMessageList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_mini_world_group_message;
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // Reuses the launch intent's extras as the fragment arguments, so the "account" and
        // "isInTeam" extras written by start reach the fragment.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            arguments.putSerializable("type", SessionTypeEnum.Team);
            arguments.putBoolean("isTextAudioSwitchShow", false);
        }
        // With no extras an empty bundle is used, and the session type and input switch set above
        // are missing from it.
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The fragment is kept in a field because team refreshes, message redraws and custom
        // message sending all go through it.
        teamMessageFragment = new TeamMessageFragment();
        teamMessageFragment.setArguments(arguments);
        teamMessageFragment.setContainerId(R.id.message_fragment_container);
        teamMessageFragment.setMoreCustom(R.drawable.selector_mw_img_click, R.string.input_panel_photo);
        // The user's experience level and the group-chat level limit are passed only when both
        // caches have values; otherwise the fragment keeps its own defaults.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo != null) {
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            if (userLevelVo != null) {
                teamMessageFragment.setCurrentLevel(userLevelVo.experLevelSeq);
            }
        }
        InitInfo initInfo = InitialModel.get().getCacheInitInfo();
        if (initInfo != null) {
            teamMessageFragment.setLimitLevel(initInfo.getWorldGroupChatLevelNo());
        }
        return teamMessageFragment;
    }

    @Override
    protected void initViews() {
    }

    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.iv_tips_close, R.id.rl_tips_party, R.id.tv_mini_world_group_theme_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clears the party state and unregisters everything before finishing, the same as a
            // system back press.
            case R.id.iv_back:
                resetAudioPartyState();
                finish();
                break;
            case R.id.iv_setting:
                // The group owner gets rename and mute options, and other members get mute and
                // leave; the mute item is missing while the team has not loaded.
                if (isGroupOwner()) {
                    ActionSheetItem muteMenuItem = createMuteMenuItem();
                    ActionSheetItem modifyName = new ActionSheetItem("修改群名", () -> showModifyNameDialog());
                    List<ActionSheetItem> list = new ArrayList<>();
                    if (muteMenuItem != null) {
                        list.add(muteMenuItem);
                    }
                    list.add(modifyName);
                    getDialogManager().showCommonPopupDialog("", list, "取消", false);
                } else {
                    ActionSheetItem muteMenuItem = createMuteMenuItem();
                    ActionSheetItem leaveGroup = new ActionSheetItem("退出群聊", () -> showLeaveGroupDialog());
                    List<ActionSheetItem> list = new ArrayList<>();
                    if (muteMenuItem != null) {
                        list.add(muteMenuItem);
                    }
                    list.add(leaveGroup);
                    getDialogManager().showCommonPopupDialog("", list, "取消", false);
                }
                break;
            case R.id.iv_tips_close:
                // Closing the tip turns tipsEnabled off, so later party-count updates no longer
                // show the tip.
                tipsEnabled = false;
                rlTipsParty.setVisibility(View.GONE);
                break;
            case R.id.rl_tips_party:
                showAudioPartyDialog();
                break;
            case R.id.tv_mini_world_group_theme_edit:
                // The theme editor opens only after both the team and the group-chat info have
                // loaded, because it needs the chat id.
                if (team != null && chatInfo != null) {
                    MiniWorldGroupThemeActivity.start(this, chatInfo.getChatId());
                }
                break;
        }
    }

    /**
     * 修改派对名
     */
    private void showModifyNameDialog() {
        // Without chatInfo there is no chat id to rename, so the dialog is not shown.
        if (chatInfo != null) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MINI_WORLD_MODIFY_PARTY_NAME, "世界客态页-群聊-修改派对名称");
            if (!ActivityUtil.isValidContext(activityContext)) {
                return;
            }
            try {
                // Mode 3 of the input dialog is used, with the current title filled in as the
                // default name.
                RoomInputDialog roomInputDialog = new RoomInputDialog(activityContext, 3, title.toString());
                roomInputDialog.show();
                roomInputDialog.setRoomNameInputListener(new RoomInputDialog.RoomNameInputListener() {
                    @Override
                    public void onRenameRoom(String name) {
                        // The rename goes to the server through the presenter; its result arrives
                        // in updateSuccess or updateFail.
                        MiniWorldTeamMessageActivity.this.presenter.updateGroupChatName(chatInfo.getChatId(), name);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭群消息
     */
    private ActionSheetItem createMuteMenuItem() {
        // The label and flag follow the team's current notify type; while the team is not loaded
        // it returns null and callers leave the item out.
        if (team != null) {
            boolean isMute = team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
            // When the team is already muted, the item reads as turning no-disturb off and passes
            // true; otherwise it passes false.
            if (isMute) {
                return new ActionSheetItem(getResources().getString(R.string.mini_world_guest_page_message_no_disturbing_close), () -> muteGroupChat2(true));
            } else {
                return new ActionSheetItem(getResources().getString(R.string.mini_world_guest_page_message_no_disturbing), () -> {
                    muteGroupChat2(false);
                });
            }

        }
        return null;
    }

    /**
     * 是否群主
     */
    private boolean isGroupOwner() {
        // Ownership compares the group chat's uid with the logged-in uid, so it is false until
        // chatInfo loads.
        if (chatInfo != null) {
            return chatInfo.getUid() == AuthModel.get().getCurrentUid();
        }
        return false;
    }

    /**
     * 关闭群消息
     */
    private void muteGroupChat2(boolean isMute) {
        // Sends the mute setting for this chat to the server and only toasts the outcome; the
        // local team notify type is not changed here.
        MiniWorldModel.getInstance()
                .muteGroupChat(chatInfo.getChatId(), AuthModel.get().getCurrentUid(), isMute)
                .compose((bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new DontWarnObserver() {
                    @Override
                    public void accept(Object o, String errorMsg) {
                        super.accept(o, errorMsg);
                        // DontWarnObserver passes a null errorMsg on success.
                        if (errorMsg == null) {
                            ToastUtils.show("设置成功");
                        } else {
                            ToastUtils.show("设置失败");
                        }
                    }
                });
    }

    /**
     * 退出群聊
     */
    private void showLeaveGroupDialog() {
        // Leaving happens only after the user confirms in the dialog.
        getDialogManager().showOkCancelWithTitleDialog("提示", "退出群聊就能不和朋友们谈天说地了，确认退出吗？", "确定", "取消", new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                leaveGroupChat();
            }

            @Override
            public void onCancel() {
                DialogHelper.onCancel(this);
            }

            @Override
            public void onDismiss() {
                DialogHelper.onDismiss(this);
            }
        });
    }

    /**
     * 退出群聊
     */
    private void leaveGroupChat() {
        // Leaving is skipped until chatInfo is loaded, because both the request and the exit event
        // need its ids.
        if (chatInfo != null) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_LEAVE_GROUP_CHAT, "退出群聊:世界id:" + chatInfo.getWorldId());
            Disposable disposable = MiniWorldModel.getInstance()
                    .worldGroupChatExit(chatInfo.getChatId(), AuthModel.get().getCurrentUid())
                    .subscribe(new BiConsumer() {
                        @Override
                        public void accept(Object o, Object o2) throws Exception {
                            // The second argument is the error, so null means the exit request
                            // succeeded.
                            Throwable e = (Throwable) o2;
                            if (e == null) {
                                MiniWorldTeamExitEvent event = new MiniWorldTeamExitEvent();
                                event.setWorldId(chatInfo.getWorldId());
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
            // Kept so that onDestroy can cancel the exit request if it is still running.
            if (rxDisposables != null) {
                rxDisposables.add(disposable);
            }
        }
    }

    @Override
    public void requestOpenRoomResult(int type, Object... info) {
        // Closes the progress dialog shown before the request, whatever the result type.
        getDialogManager().dismissDialog();
        // A null presenter means onDestroy has already run, so late results are dropped.
        if (presenter == null) {
            return;
        }
        // Types 1 and 4 both carry a RoomInfo and continue to the rename-or-open step.
        if (type == 1) {
            updateRoomBeforeParty((RoomInfo) info[0]);
        } else if (type == 2) {
            // Type 2 asks the presenter to open a room again, using the type of the returned
            // RoomInfo, and shows progress in the meantime.
            RoomInfo roomInfo = (RoomInfo) info[0];
            getDialogManager().showProgressDialog(MiniWorldTeamMessageActivity.this, "请稍后...");
            presenter.requestOpenRoom(roomInfo.getType());
        } else if (type == 3) {
            toast((String) info[0]);
        } else if (type == 4) {
            updateRoomBeforeParty((RoomInfo) info[0]);
        } else if (type == 5) {
            String msg = (String) info[0];
            // Type 5 carries a message string and shows the room-entry limit dialog with it.
            new LimitEnterRoomHelper().showLimitDialog(context, msg, false, null);
        }
    }

    @Override
    public void groupChatGetSuccess(MWChatInfo chatInfo) {
        // Keeps the group-chat info that owner checks, party dialogs, theme editing and reports
        // all depend on.
        this.chatInfo = chatInfo;
        // The enter-chat statistic is recorded only when the user is still counted as a member.
        if (isInTeam) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PAGE_ENTER_GROUP_CHAT_B, "进入群聊-区分世界:世界id:" + this.chatInfo.getWorldId());
        }
        tvTheme.setText(this.chatInfo.getTopic() + "");
        partyCount = this.chatInfo.getCount();
        // The party tip is shown for any count above zero; this path does not check tipsEnabled.
        rlTipsParty.setVisibility(partyCount > 0 ? View.VISIBLE : View.GONE);
        tvCountParty.setText(partyCount + "人正在派对");
        // Only the owner sees the theme edit button.
        boolean isOwner = isGroupOwner();
        tvThemeEdit.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // 上报
        MiniWorldHelper.getReportMap(this.chatInfo.getWorldId());
    }

    @Override
    public void groupChatGetFail() {
        // On failure the theme text is cleared and editing is hidden, so the user cannot edit a
        // theme that never loaded.
        tvTheme.setText("");
        tvThemeEdit.setVisibility(View.GONE);
    }

    @Override
    public void updateFail(String msg) {
        toast(msg);
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public void worldRoomCreateSuccess(String message) {
        if (!TextUtils.isEmpty(message)) {
            toast("" + message);
        }
        // Sends the party message for the recorded room. The owner flag is true only when the
        // group owner's uid equals the room uid: for example, chatInfo uid 1001 and roomUid 1001
        // give true.
        sendAudioPartyMessage(roomUid, chatInfo.getUid() == roomUid, chatInfo.getWorldId());
    }

    @Override
    public void worldRoomCreateFail(String message) {
        toast(message);
    }

    /**
     * 打开语音派对
     */
    private void openAudioPartyWithPermission() {
        // The room lookup starts only after the certification prompt reports the user as
        // certified.
        new CertificationPrompt(this, new CertificationPrompt.CertificationCallback() {
            @Override
            public void onCertified() {
                requestCurrentRoomInfo();
            }
        }).promptCertification(false);
    }

    @Override
    public void openAudioParty() {
        // This is where the AudioPartyDialog hands control back to start the room-creation chain.
        openAudioPartyWithPermission();
    }

    @Override
    public void countInParty(int count) {
        // With a nonzero count, the stored partyCount takes this count and the tip follows it.
        if (count == 0 || !tipsEnabled) {
            // A count of zero hides the tip without storing it, so partyCount keeps its previous
            // value.
            rlTipsParty.setVisibility(View.GONE);
        } else {
            partyCount = count;
            rlTipsParty.setVisibility(partyCount > 0 ? View.VISIBLE : View.GONE);
            tvCountParty.setText(partyCount + "人正在派对");
        }
    }

    /**
     * 小世界群聊派对人数变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMemberCount(MWGroupChatMemberEvent event) {
        // Once the user has closed the tip, count updates are ignored completely.
        if (!tipsEnabled) {
            return;
        }
        // Counts for other worlds are ignored, and none are applied until chatInfo has loaded.
        if (chatInfo != null && event.getWorldId() == chatInfo.getWorldId() && tvCountParty != null) {
            partyCount = event.getCount();
            rlTipsParty.setVisibility(partyCount > 0 ? View.VISIBLE : View.GONE);
            Log.i("mCount", partyCount + "");
            tvCountParty.setText(partyCount + "人正在派对");
        }
    }

    /**
     * 群聊话题变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatTopic(MWChatTopicEvent event) {
        // Only topic changes for this world are shown, and only after chatInfo has loaded.
        if (chatInfo != null && event.getWorldId() == chatInfo.getWorldId() && tvTheme != null) {
            tvTheme.setText("" + event.getTopic());
        }
    }

    /**
     * 是否打开语音派对
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioPartyOpen(AudioPartyOpenEvent event) {
        // Acts only if this window asked for the party in openPartyRoom; it then creates the world
        // room with the recorded roomUid.
        if (audioPartyRequested) {
            presenter.createWorldRoom(chatInfo.getWorldId(), roomUid);
        }
        // Both flags are cleared even when nothing was requested, so one event is used up at most
        // once.
        audioPartyRequested = false;
        pendingAudioPartyOpen = false;
    }

    /**
     * 活跃上报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activeReport(ActiveEvent event) {
        // Reports this world with code 1 whenever an active event arrives after chatInfo has
        // loaded.
        if (chatInfo != null) {
            MiniWorldHelper.report(chatInfo.getWorldId(), 1);
        }
    }

    /**
     * 自定义消息，将ROOMUID和roomOpenFlag一起发送过去
     */
    private void sendAudioPartyMessage(long roomUid, boolean roomOpenFlag, final long worldId) {
        // Reports this world with code 3 before the message is built.
        if (chatInfo != null) {
            MiniWorldHelper.report(chatInfo.getWorldId(), 3);
        }
        OpenAudioPartyAttachment attachment = new OpenAudioPartyAttachment();
        attachment.setRoomUid(roomUid);
        attachment.setOwnerFlag(roomOpenFlag);
        attachment.setWorldId(worldId);
        // The custom message is addressed to the team id from chatInfo, so chatInfo must be loaded
        // before this is called.
        IMMessage message = MessageBuilder.createCustomMessage(chatInfo.getTid(), SessionTypeEnum.Team, attachment);
        teamMessageFragment.getCustomMessageSender().sendCustomMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installs the two listeners again on each resume, so they are back in place after
        // resetAudioPartyState has cleared them; the observers are not registered again here.
        NimUIKitImpl.setAudioPartyOpenListener(account, audioPartyOpenListener);
        NimUIKitImpl.setAvatarClickListener(account, avatarClickListener);
    }

    @Override
    public void onBackPressed() {
        // Clears the party state after the base class has handled the back press.
        super.onBackPressed();
        resetAudioPartyState();
    }

    /**
     * 恢复初始状态
     */
    private void resetAudioPartyState() {
        // roomUid and audioPartyRequested are reset, but pendingAudioPartyOpen is left as it is.
        audioPartyRequested = false;
        roomUid = 0;
        NimUIKitImpl.setAudioPartyOpenListener(account, null);
        NimUIKitImpl.setAvatarClickListener(account, null);
        // Unregisters all three IM observers; onResume does not register them again.
        registerObservers(false);
    }

}
