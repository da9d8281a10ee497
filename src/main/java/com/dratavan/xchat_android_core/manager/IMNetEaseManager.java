/*
 * Routes chat-room IM traffic between the WJSDK chat-room service, the shared room state in
 * AvRoomDataManager and the UI. The private constructor subscribes once to incoming messages,
 * kick-outs, online-status changes, in-room id lists and friend-list changes. Incoming messages
 * are filtered by room, then dispatched by session type, message type and the custom attachment's
 * first and second codes into state updates and published events. Results leave through three
 * streams: RoomEvent objects keyed by an integer event code, chat-room messages for the public
 * screen, and relationship events. Outgoing chat-room messages funnel through sendChatRoomMessage,
 * which turns SDK callbacks into RxJava Singles, while sharing and lucky-money cards go through
 * NIM MsgService wrappers.
 */
package com.dratavan.xchat_android_core.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.antispam.AntiSpamEvent;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberOption;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomNotification;
import com.evveza.im.business.chatroom.entity.ChatRoomStatusChangeData;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.constant.SessionType;
import com.evveza.im.business.message.entity.MsgAttachment;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.exception.ErrorThrowable;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.RoomBoxPrize;
import com.dratavan.xchat_android_core.im.custom.bean.ActivityTimerAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.AssistantAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GameRespondAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftBatchAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingMiniWorldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicBatchAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAttackAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RobotAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomGiftValueAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomHelperAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomPopularValueAttachment;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.toolbox.MagicToolbox;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfoWithCurrentMember;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.retry.ImRetryManager;
import com.dratavan.xchat_android_core.retry.ReconnectListener;
import com.dratavan.xchat_android_core.retry.RetryChatRoomMessage;
import com.dratavan.xchat_android_core.room.activitytimer.ActivityTimerEvent;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMember;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMessage;
import com.dratavan.xchat_android_core.room.bean.LeaveModeAttachment;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RobotInfo;
import com.dratavan.xchat_android_core.room.bean.RoomHelper;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.exception.AntiSpamHitException;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.game.GameEvent;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameRespondEvent;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.helper.AppChatRoomExtensionHelper;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.MicQueueModel;
import com.dratavan.xchat_android_core.room.pk.attachment.RoomPkAttachment;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.room.queuing_mic.attachment.QueuingMicAttachment;
import com.dratavan.xchat_android_core.room.queuing_mic.event.QueuingMicEmptyEvent;
import com.dratavan.xchat_android_core.room.queuing_mic.event.QueuingMicNotEmptyEvent;
import com.dratavan.xchat_android_core.room.util.WuJieAntiSpamUtil;
import com.dratavan.xchat_android_core.share.bean.InAppSharingFamilyInfo;
import com.dratavan.xchat_android_core.share.bean.InAppSharingMiniWorldInfo;
import com.dratavan.xchat_android_core.share.bean.InAppSharingRoomInfo;
import com.dratavan.xchat_android_core.share.bean.InAppSharingTeamInfo;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.attachment.SuperAdminOpAttachment;
import com.dratavan.xchat_android_core.super_admin.bean.SaOpInfo;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.union.UnionMemberVo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.BaseInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.json.JsonParser;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

/**
 *  netease Im Manager
 */
public final class IMNetEaseManager {

    /**
     * Key prefix for the per-user record of rooms entered today. The current uid is appended to
     * the key, and the stored value is a day number followed by comma-separated ids, for example
     * "19675,42,57".
     */
    private static final String ROOM_ENTER_DAY = "current_day_room_id";

    /**
     * Snapshot of the current user's own mic slot, taken when entering fails or the connection is
     * lost. It rides on the re-login event (code 24) so listeners can restore that slot. Nothing
     * in this class clears it, so a later re-login can carry an older snapshot.
     */
    public RoomQueueInfo mCacheRoomQueueInfo;
    /**
     * Static but assigned in the instance constructor, so it stays null until get() has run once.
     * Every notice method except noticeReceiverMessage publishes here, and callers subscribe
     * through getChatRoomEventObservable.
     */
    private static PublishProcessor<RoomEvent> roomProcessor;
    /**
     * Carries friend-list changes; only registerFriendChanged publishes to it.
     */
    private static PublishProcessor<RelationShipEvent> relationShipProcessor;
    /**
     * Public-screen messages from addMessages and addCloseScreenMessages. Because it is a
     * PublishSubject, a subscriber only receives messages published after it subscribed.
     */
    private static PublishSubject<ChatRoomMessage> msgProcessor;

    /**
     * Wall-clock millis of the last re-login notice, set by noticeImNetReLogin. SERVER_KICKED and
     * IN_ROOM act only when at least 3000 ms have passed since then, and the initial 0 lets the
     * first status change through.
     */
    private long retryTime = 0;

    /**
     * The processors are created before the registrations because the observer callbacks publish
     * into them. Each register call subscribes for the lifetime of the process and keeps no
     * Disposable.
     */
    private IMNetEaseManager() {

        roomProcessor = PublishProcessor.create();
        relationShipProcessor = PublishProcessor.create();
        msgProcessor = PublishSubject.create();

        registerInComingRoomMessage();
        registerKickoutEvent();
        registerOnlineStatusChange();
        registerHasInRoomIds();
        registerFriendChanged();
    }

    // 好友列表变化: RelationShipEvent 2 with the friends' accounts
    private void registerFriendChanged() {
        // Additions, updates and deletions all publish RelationShipEvent type 2 carrying the
        // complete friend account list read from IMFriendModel, not the accounts handed to the
        // callback. Blacklist changes are ignored, and the trailing true is the register flag.
        NimUIKit.getContactChangedObservable().registerObserver(new ContactChangedObserver() {
            @Override
            public void onAddedOrUpdatedFriends(List<String> accounts) {
                relationShipProcessor.onNext(new RelationShipEvent(2, IMFriendModel.get().getMyFriendsAccounts()));
            }

            @Override
            public void onDeletedFriends(List<String> accounts) {
                // Deletions reuse the add path, so both produce an identical event and listeners
                // only learn the new full list, not what changed.
                onAddedOrUpdatedFriends(accounts);
            }

            @Override
            public void onAddUserToBlackList(List<String> account) {
            }

            @Override
            public void onRemoveUserFromBlackList(List<String> account) {
            }
        }, true);
    }

    /**
     * Holder class: the JVM initializes it on the first get(), so the constructor and all of its
     * observer registrations run exactly once, lazily, without explicit locking.
     */
    private static final class Helper {
        private static final IMNetEaseManager INSTANCE = new IMNetEaseManager();
    }

    /**
     * Returns the single instance; the first call also triggers every SDK and contact registration
     * made in the constructor.
     */
    public static IMNetEaseManager get() {
        return Helper.INSTANCE;
    }

    // 注册聊天室消息通知
    private void registerInComingRoomMessage() {
        // Bridges the SDK callback into an Observable: each received message is pushed to the
        // emitter, and handling is moved to the main thread, so every handler reached from
        // notifyInComingRoomMessage runs there.
        Observable.create((ObservableOnSubscribe<ChatRoomMessage>) emitter -> {
            WJSDK.getService(ChatRoomServiceObserver.class).observeReceiveMessage(emitter::onNext, true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    notifyInComingRoomMessage(message);
                });

    }

    /**
     * Dispatch order matters here. System-session messages are handled before the other-room
     * filter, so they are processed whatever room id they carry. Every other message must belong
     * to the current room, or arrive while no room is known, before it is split by message type
     * into text, notification and custom handling.
     */
    private void notifyInComingRoomMessage(ChatRoomMessage msg) {
        if (msg == null) {
            Logger.e("notifyInComingRoomMessage msg is null.");
            return;
        }
        // 1、系统消息
        if (msg.getSessionType() == SessionType.SYSTEM) {
            dealSystemMessage(msg);
            return;
        }
        // 2、其他房间消息
        if (filterAnotherChatRoom(msg)) return;

        // 3、文本消息
        if (msg.getMsgType() == MsgTypeEnum.text) {
            Logger.d("deal text msg, text=" + msg.getText());
            // Plain text goes straight to the public-screen stream; it still passes the
            // closed-screen check and checkNoNeedMsg inside addMessages.
            addMessages(msg);
        }
        // 4、通知消息
        else if (msg.getMsgType() == MsgTypeEnum.notification) {
            dealNotificationMessage(msg);
        }
        // 5、自定义消息
        else if (msg.getMsgType() == MsgTypeEnum.custom) {
            dealCustomMessage(msg);
        }
        // 6、其他消息类型
        else {
            Logger.e("notifyInComingRoomMessage no deal msgType=" + msg.getMsgType());
        }
    }

    // 处理系统消息
    private void dealSystemMessage(ChatRoomMessage msg) {
        // Only custom system messages are handled, and the attachment is assumed to be a
        // CustomAttachment. First code 66 becomes a red-packet room event (code 61), the pair
        // 68/680 is shown at once through the immediate path, and every other code or message type
        // is dropped.
        if (msg.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();
            int first = customAttachment.getFirst();
            int second = customAttachment.getSecond();
            if (first == 66) {     //新的红包
                NewRedPacketAttachment newRedPacketAttachment = (NewRedPacketAttachment) msg.getAttachment();
                if (newRedPacketAttachment != null) {
                    noticeRoomRedPacket(newRedPacketAttachment);
                }

            } else if (first == 68 && 680 == second) {
                addMessagesImmediately(msg);
            }
        }
    }

    // 处理通知消息
    private void dealNotificationMessage(ChatRoomMessage msg) {
        // A missing notification is logged and skipped. Notify types not listed in the switch
        // below fall through without any effect.
        ChatRoomNotification notification = msg.getNotification();
        if (notification == null) {
            Logger.e("dealNotificationMessage notification is null");
            return;
        }
        Logger.d("deal notification msg, type=" + notification.getNotifyType());
        ChatRoomMember chatRoomMember;
        switch (notification.getNotifyType()) {
            // Both mic status changes and mic member changes are handled by the same
            // slot-rewriting method.
            case MICRO_STATUS_CHANGE:// 麦位变化通知
            case MICRO_MEMBER_CHANGE:
                microQueueChangeNotice(msg);
                break;
            case CHAT_ROOM_INFO_UPDATED:// 房间信息更新
                // A room-info update rebuilds mCurrentRoomInfo from the chat room's remote
                // extension. The update event (code 10) is posted only when a RoomInfo was
                // produced and stored, and a missing ChatRoomInfo returns from the whole handler.
                ChatRoomInfo chatRoomInfo = notification.getChatRoomInfo();
                if (chatRoomInfo == null) {
                    return;
                }
                if(makeRoomInfoFromChatRoomInfo(chatRoomInfo)){
                    noticeRoomInfoUpdate();
                }
                break;
            case ENTER://有成员进入
                // Order on ENTER: the day record is written first, then the enter notice is shown
                // unless hidden (passing null makes addMessagesImmediately log and return), then
                // the member is fetched and classified even when hidden. Only the welcome text is
                // suppressed for hidden entries.
                sendDescMessage(msg);
                //判断是否需要隐藏进入提示消息
                boolean isHide = needToHideEnterMessage(msg);
                addMessagesImmediately(isHide ? null : msg);
                chatRoomMember = notification.getSource();
                if (chatRoomMember == null) break;
                chatRoomMemberIn(String.valueOf(chatRoomMember.getUserId()));
                if (!isHide) {
                    helperSendWelcomeMessage(chatRoomMember.getNick(), chatRoomMember.getUserId(), false);
                }
                break;
            case EXIT: // 成员离开
                ChatRoomMember source = notification.getSource();
                // Assumes an EXIT notification always carries a source member.
                chatRoomMemberExit(source.getUserId());
                break;
            case ADD_BLACK: // 列入黑名单
                // Only the first target of a blacklist notification is reported, as event code 8.
                List<ChatRoomMember> targets = notification.getTargets();
                if (!ListUtils.isListEmpty(targets)) {
                    noticeChatMemberBlackAdd(String.valueOf(targets.get(0).getUserId()));
                }
                break;
            case MEMBER_INFO_UPDATED: // 用户数据更新
                // Member data held in mic slots is refreshed from the notification targets before
                // listeners are told to redraw with code 32.
                AvRoomDataManager.get().updateMicQueueChatRoomMember(notification.getTargets());
                noticeQueueMemberInfoUpdate();
                break;
            case MEMBER_ROLE_UPDATE: // 角色变化通知
                // Each target is reclassified. Administrators are added and announced as code 11,
                // members that fell back to normal are removed and announced as code 12, and any
                // other member type is left untouched.
                List<ChatRoomMember> tarts = notification.getTargets();
                if (ListUtils.isListEmpty(tarts))
                    break;
                for (ChatRoomMember member : tarts) {
                    switch (AppChatRoomMember.getAppMemberType(member)) {
                        case MANGER:
                            addManagerMember(member);
                            noticeManagerChange(true, String.valueOf(member.getUserId()));
                            break;
                        case NORMAL:
                            AvRoomDataManager.get().removeManagerMember(member.getUserId());
                            noticeManagerChange(false, String.valueOf(member.getUserId()));
                            break;
                    }
                }
                break;
            case ADD_MUTE: // 房间禁言
                // The mute notice is shown first. Then only the first target joins the screen-ban
                // list and is announced as code 63; a notification with no targets is only logged.
                addMessagesImmediately(msg);
                List<ChatRoomMember> chatRoomMembers = msg.getNotification().getTargets();
                if (chatRoomMembers != null && chatRoomMembers.size() > 0) {
                    AvRoomDataManager.get().addScreenBanMemeber(chatRoomMembers.get(0));
                    noticeMemberScreenBan(String.valueOf(chatRoomMembers.get(0).getUserId()));
                    Logger.i("ADD_MUTE_no chatRoomMember List" + chatRoomMembers.get(0).getMutedEndTime());
                    Logger.i("ADD_MUTE_no chatRoomMember List" + chatRoomMembers.get(0).isMuted());
                } else {
                    Logger.i("ADD_MUTE_no chatRoomMember List");
                }

                break;
            case REMOVE_MUTE: // 房间解除禁言
                // Mirror of ADD_MUTE: the notice is shown, the first target leaves the screen-ban
                // list and code 64 is posted.
                addMessagesImmediately(msg);
                List<ChatRoomMember> chatRoomMember1 = msg.getNotification().getTargets();
                if (chatRoomMember1 != null && chatRoomMember1.size() > 0) {
                    AvRoomDataManager.get().removeScreenBanMemeber(chatRoomMember1.get(0));
                    noticeMemberScreenRemoveBan(String.valueOf(chatRoomMember1.get(0).getUserId()));
                    Logger.i("EMOVE_MUTE_no chatRoomMember List" + chatRoomMember1.get(0).getMutedEndTime());
                    Logger.i("EMOVE_MUTE_no chatRoomMember List" + chatRoomMember1.get(0).isMuted());
                } else {
                    Logger.i("REMOVE_MUTE_no chatRoomMember List");
                }
                break;
        }
    }

    // 处理自定义消息
    private void dealCustomMessage(ChatRoomMessage msg) {
        // Each first code selects a case and its second code picks the action within it. The
        // attachment is assumed to be a CustomAttachment once it is non-null.
        MsgAttachment attachment = msg.getAttachment();
        if (attachment == null) {
            Logger.e("dealCustomMessage attachment is null.");
            return;
        }

        // Gift and dynamic-face messages are collected here and handed to their models in one call
        // after the switch. Each case adds at most one message and sets only one of the two flags.
        boolean isDynamicFace = false;
        boolean isGift = false;
        ArrayList<ChatRoomMessage> messages = new ArrayList<>();
        CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();
        // 这些类型的消息直接显示到公屏
        if (customAttachment.getFirst() == 1
                || customAttachment.getFirst() == 2
                || customAttachment.getFirst() == 16
                || customAttachment.getFirst() == 18
                || customAttachment.getFirst() == 17
                || customAttachment.getFirst() == 67) {
            // Messages with these first codes reach the screen before the switch, so their cases
            // below (16, 17 and 18) do not add them a second time. checkNoNeedMsg still drops some
            // of them, for example monster seconds 172 and 174.
            addMessages(msg);
        }

        int first = customAttachment.getFirst();
        int second = customAttachment.getSecond();
        Logger.d("deal custom msg, type=" + first + " secondType=" + second);
        switch (first) {
            case 8: // 麦序
                // First code 8. Second 81 is an invitation: code 5 is posted, and the message is
                // shown only in queuing mode and when a target nick is present. Second 82 is a
                // kick-down: the targeted user clears its own slot locally, and the message is
                // then shown to everyone.
                RoomQueueMsgAttachment roomQueueAttachment = (RoomQueueMsgAttachment) attachment;
                if (customAttachment.getSecond() == 81) { // 邀请上麦
                    noticeInviteUpMic(roomQueueAttachment.micPosition, roomQueueAttachment.uid);
                    if (AvRoomDataManager.get().isQueuingMicro() && !TextUtils.isEmpty(roomQueueAttachment.targetNick)) {
                        addMessages(msg);
                    }
                } else if (customAttachment.getSecond() == 82) { // 踢下麦
                    long myUid = AuthModel.get().getCurrentUid();
                    if (Objects.equals(roomQueueAttachment.uid, String.valueOf(myUid))) {
                        // The position from getMicPosition is passed straight through; a negative
                        // value makes updateQueueInKickDownMicro do nothing.
                        updateQueueInKickDownMicro(AvRoomDataManager.get().getMicPosition(myUid), false, null);
                    }
                    addMessages(msg);
                }
                break;
            case 9: // 动态表情
                messages.add(msg);
                isDynamicFace = true;
                break;
            case 14: // 貴族
                // First code 14. When the attachment carries no noble info it is rebuilt from the
                // message's remote extension and written back, so later readers of the attachment
                // see it. Seconds 142 and 143 are shown immediately; 141 posts code 30, and 142
                // also posts code 31 when the noble level needs the open-effect animation.
                NobleAttachment nobleAttachment = (NobleAttachment) attachment;
                NobleInfo nobleInfo = nobleAttachment.nobleInfo;
                Map<String, String> ext = msg.getRemoteExt();
                if (nobleInfo == null && ext != null) {
                    nobleInfo = new NobleInfo();
                    nobleInfo.setNobleInfo(ext);
                }
                nobleAttachment.nobleInfo = nobleInfo;
                if (second == 142 || second == 143) {
                    addMessagesImmediately(msg);
                }

                if (second == 141) {
                    noticeNobleMemberIn(nobleAttachment);   //通知贵族进房间
                }else if(second == 142 && nobleInfo != null && NobleUtil.needShowSvgaOpenEffect(nobleInfo.getLevel())){
                    noticeOpenNoble(nobleAttachment);
                }
                break;
            case 15:// 座驾
                // Only second 159 is acted on: it posts code 33 for the car entrance.
                CarAttachment carAttachment = (CarAttachment) attachment;
                if (second == 159) {
                    noticeCarMemberIn(carAttachment);
                }
                break;
            case 16: // 魔法表情
                // The local magic list is refreshed, fire-and-forget, on every first-16 message. A
                // single magic posts code 39, an all-mic magic posts code 40, and a batch magic is
                // converted into the all-mic form so it also arrives as code 40.
                MagicModel.get().getLocalMagicList().subscribe();
                if (second == 161) { // 单人魔法表情
                    MagicAttachment magicAttachment = (MagicAttachment) attachment;
                    noticeReceivedSingleMagic(magicAttachment);
                } else if (second == 162) { // 全麦魔法表情
                    MagicAllMicAttachment allMicAttachment = (MagicAllMicAttachment) attachment;
                    noticeReceivedAllMicMagic(allMicAttachment);
                } else if (second == 163) { // 多人魔法表情
                    MagicBatchAttachment batchAttachment = (MagicBatchAttachment) attachment;
                    MagicAllMicAttachment allMicAttachment = new MagicAllMicAttachment();
                    allMicAttachment.setMultiMagicReceivedInfo(MagicToolbox.transformToMultiMagicReceivedInfo(batchAttachment.getMagicMultiReceiverInfo()));
                    noticeReceivedAllMicMagic(allMicAttachment);
                }
                break;
            case 17: // 怪兽小游戏
                // Monster seconds 171 and 172 post code 43, 173 posts code 44 and 174 posts code
                // 41; any other second does nothing here.
                switch (second) {
                    case 171:
                    case 172:
                        MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) attachment;
                        Logger.d("dealChatMessage: " + monsterStatusAttachment);
                        noticeReceivedMonsterStatus(monsterStatusAttachment);
                        break;
                    case 173:
                        MonsterHuntingResultAttachment resultAttachment = (MonsterHuntingResultAttachment) attachment;
                        Logger.d("dealChatMessage: " + resultAttachment);
                        noticeReceivedMonsterResult(resultAttachment);
                        break;
                    case 174:
                        MonsterAttackAttachment attackAttachment = (MonsterAttackAttachment) attachment;
                        noticeReceivedMonsterHuntingAttack(attackAttachment);
                        break;
                }
                break;
            case 18: // 踢出房间、拉黑
                // Kick (181, code 55) and blacklist (182, code 56) both pass the target uid as the
                // account. The screen copy was already added before the switch.
                RoomQueueMsgAttachment blackAttachment = (RoomQueueMsgAttachment) attachment;
                if (second == 181) {
                    noticeReceivedKickRoom(blackAttachment);
                } else if (second == 182) {
                    noticeReceivedAddBlack(blackAttachment);
                }
                break;
            case 19:
                // The award reuses event code 41, the same code a monster attack uses, with a
                // different payload set on the RoomEvent.
                if (second == 191) {
                    noticeReceivedMonsterAward((AssistantAttachment) attachment);
                }
                break;
            case 20: // 房间音频改变，房间礼物特效开关。
                // Checks run in this order: 202 is shown only when the current room's audio
                // quality is 2; 201 is shown only while mIsNeedGiftEffect is false; 204 is always
                // shown. Everything else, including a 202 while quality is not 2, falls to the
                // room-info update event (code 3 with the attachment). A 201 with gift effects
                // enabled does nothing.
                if (second == 202 && AvRoomDataManager.get().mCurrentRoomInfo != null
                        && AvRoomDataManager.get().mCurrentRoomInfo.getAudioQuality() == 2) {
                    addMessages(msg);
                } else if (second == 201) { // 礼物特效
                    if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
                        addMessages(msg);
                    }
                } else if (second == 204) {
                    addMessages(msg);
                } else {
                    noticeUpdateRoomInfo(((CustomAttachment) attachment));
                }
                break;
            case 25:
                // Second code maps to the room event: 251 posts 45 without a screen copy, while
                // 252 posts 46, 253 posts 48 and 254 posts 45, each after being added to the
                // screen.
                if (second == 251) {
                    noticeDragonBarStart(msg, 45);
                } else if (second == 252) {
                    addMessages(msg);
                    noticeDragonBarStart(msg, 46);
                } else if (second == 253) {
                    addMessages(msg);
                    noticeDragonBarStart(msg, 48);
                } else if (second == 254) {
                    addMessages(msg);
                    noticeDragonBarStart(msg, 45);
                }
                break;
            case 26:    // 宝箱中奖
                // Box prizes. 261 is shown only to the winner. 262 and 263 are shown to everyone
                // unless pure mode is on, in which case only the winner sees them; 264 follows the
                // same rule and, outside pure mode, also posts code 49. Example: current uid 100
                // and prize uid 200 in pure mode means nothing is shown.
                if (second == 261) {
                    RoomBoxPrizeAttachment attachment1 = (RoomBoxPrizeAttachment) msg.getAttachment();
                    RoomBoxPrize prize = null;
                    if (attachment1 != null) {
                        prize = attachment1.getRoomBoxPrize();
                    }

                    //中奖的用户是自己才显示公屏消息
                    if (prize != null && AuthModel.get().getCurrentUid() == prize.getUid()) {
                        addMessages(msg);
                    }
                } else if (second == 263 || second == 262) {
                    // 纯净模式下只显示自己的中奖消息
                    if (AvRoomDataManager.get().isOpenPureMode()) {
                        RoomBoxPrizeAttachment attachment1 = (RoomBoxPrizeAttachment) msg.getAttachment();
                        RoomBoxPrize prize = null;
                        if (attachment1 != null) {
                            prize = attachment1.getRoomBoxPrize();
                        }

                        //中奖的用户是自己才显示公屏消息
                        if (prize != null && AuthModel.get().getCurrentUid() == prize.getUid()) {
                            addMessages(msg);
                        }
                    } else {
                        addMessages(msg);
                    }
                } else if (second == 264) {
                    // 纯净模式下只显示自己的中奖消息
                    if (AvRoomDataManager.get().isOpenPureMode()) {
                        RoomBoxPrizeAttachment attachment1 = (RoomBoxPrizeAttachment) msg.getAttachment();
                        RoomBoxPrize prize = null;
                        if (attachment1 != null) {
                            prize = attachment1.getRoomBoxPrize();
                        }
                        //中奖的用户是自己才显示公屏消息
                        if (prize != null && AuthModel.get().getCurrentUid() == prize.getUid()) {
                            addMessages(msg);
                        }
                    } else {
                        addMessages(msg);
                        noticeBox(msg);
                    }
                }
                break;
            case 30: // 排麦
                // Seconds 301 and 302 post the not-empty and empty EventBus events, 303 and 304
                // are shown, and 305 and 306 are shown unless the queued mic position is the
                // string "-1".
                switch (second) {
                    case 301:
                        EventBus.getDefault().post(new QueuingMicNotEmptyEvent());
                        break;
                    case 302:
                        EventBus.getDefault().post(new QueuingMicEmptyEvent());
                        break;
                    case 303:
                    case 304:
                        addMessages(msg);
                        break;
                    case 305:
                    case 306:
                        if (!Objects.equals(((QueuingMicAttachment) attachment).getQueuingMicInfo().getMicPos(), "-1"))
                            addMessages(msg);
                        break;
                }
                break;
            case 31: // PK 房间消息
                // Seconds 311 and 312 reuse the queuing EventBus events; 313 and 317 create the PK
                // in PkModel and post code 50; 314 closes it; 315 starts it; 316 records the
                // result; 318 handles team invitations. Every other second is ignored.
                switch (second) {
                    case 311:
                        EventBus.getDefault().post(new QueuingMicNotEmptyEvent());
                        break;
                    case 312:
                        EventBus.getDefault().post(new QueuingMicEmptyEvent());
                        break;
                    case 313: // PK 创建
                        Logger.e("PK 创建消息-> msgUuid：" + msg.getMsgID()
                                + " account:" + msg.getFrom()
                                + "  ClientType:" + msg.getSenderClientType()
                                + "接受到的时间：" + msg.getTimestamp()
                        );
                        Logger.e("PK 创建消息-> attr:" + ((CustomAttachment) msg.getAttachment()).toJson(false));
                        PkModel.get().onReceivePKCreate(((RoomPkAttachment) msg.getAttachment()).getRoomPkData());
                        noticePKInfo();
                        addMessages(msg);
                        break;
                    case 314:  // PK 关闭
                        PkModel.get().onClosePk();
                        // After the close, the user's own mic slot is rewritten with group type 0
                        // when the user is on mic.
                        pkCloseUpdateSelfMicInfo();
                        addMessages(msg);
                        break;
                    case 315:  // PK 开始
                        Logger.e("PK 开始消息->  msgUuid：" + msg.getMsgID()
                                + " account:" + msg.getFrom()
                                + "  ClientType:" + msg.getSenderClientType()
                                + "接受到的时间：" + msg.getTimestamp()
                        );
                        Logger.e("PK 开始消息-> attr:" + ((CustomAttachment) msg.getAttachment()).toJson(false));

                        RoomPkData curPkInfo = ((RoomPkAttachment) msg.getAttachment()).getRoomPkData();
                        // The remaining time is set to the full duration before PkModel sees the
                        // start, so the countdown begins from the configured length. Codes 50 and
                        // then 52 follow.
                        curPkInfo.setCurPkTimeUntilEnd(curPkInfo.getDuration());
                        PkModel.get().onReceivePKBegin(curPkInfo);
                        noticePKInfo();
                        noticePKStart();
                        addMessages(msg);
                        break;
                    case 316: // PK 结果
                        Logger.e("PK 结果消息->  msgUuid：" + msg.getMsgID()
                                + " account:" + msg.getFrom()
                                + "  ClientType:" + msg.getSenderClientType()
                                + "接受到的时间：" + msg.getTimestamp()
                        );
                        Logger.e("PK 结果消息-> attr:" + ((CustomAttachment) msg.getAttachment()).toJson(false));
                        // A result that arrives while the stored PK already has status 3 is
                        // dropped entirely, neither recorded nor shown.
                        if (PkModel.get().getCurPkInfo() != null && PkModel.get().getCurPkInfo().getPkStatus() == 3)
                            break;
                        PkModel.get().onReceivePKResult(((RoomPkAttachment) msg.getAttachment()).getRoomPkData());
                        addMessages(msg);
                        break;
                    case 317:
                        RoomPkData ppkInfo = ((RoomPkAttachment) msg.getAttachment()).getRoomPkData();
                        PkModel.get().onReceivePKCreate(ppkInfo);
                        noticePKInfo();
                        addMessages(msg);
                        break;
                    case 318: // 邀请进入 PK 队伍
                        // The invitation is shown immediately when at least one invited member has
                        // a non-zero group type but is not yet in any PK team (team id 0 or less).
                        // inviteInPKTeam runs afterwards for every entry regardless.
                        Map<String, RoomPKInvitedUpMicMember> inviteMap = ((RoomPkAttachment) msg.getAttachment()).getRoomPKInvitedUpMicMemberMap();
                        boolean isDelay = false;
                        for (Map.Entry<String, RoomPKInvitedUpMicMember> entry : inviteMap.entrySet()) {
                            RoomPKInvitedUpMicMember member = entry.getValue();
                            if (PkModel.get().getTeamIdInPKMemberList(member.getUid()) <= 0 && member.getGroupType() != 0)
                                isDelay = true;

                        }
                        if (isDelay) {
                            addMessagesImmediately(msg);
                        }
                        inviteInPKTeam(inviteMap);
                        break;
                    default:
                        break;

                }

                break;

            case 33: // 小游戏
                // The game info is read before the second code is checked. Seconds map to
                // GameEvent types: 331 to 1, 335 to 2, 336 to 3, 337 to 4, 333 to 5 and 334 to 6
                // with the result bean. 338 is only shown, and 335 is the only posted event
                // without a screen copy.
                GameAttachment gameAttachment = (GameAttachment) msg.getAttachment();
                GameInfo gameInfo = gameAttachment.getGameInfo().getGameInfo();
                if (second == 331) {
                    RxBus.get().post(new GameEvent().setType(1).setGameInfo(gameInfo));
                    addMessages(msg);
                } else if (second == 335) {
                    RxBus.get().post(new GameEvent().setType(2).setGameInfo(gameInfo));
                } else if (second == 336) {
                    addMessages(msg);
                    RxBus.get().post(new GameEvent().setType(3).setGameInfo(gameInfo));
                } else if (second == 337) {
                    addMessages(msg);
                    RxBus.get().post(new GameEvent().setType(4).setGameInfo(gameInfo));
                } else if (second == 333) {
                    RxBus.get().post(new GameEvent().setType(5).setGameInfo(gameInfo));
                    addMessages(msg);
                } else if (second == 338) {
                    addMessages(msg);
                } else if (second == 334) {
                    GameResultInfo.ResultBean resultBean = gameAttachment.getGameInfo().getGameResultInfo();
                    RxBus.get().post(new GameEvent().setType(6).setResultInfo(resultBean));
                    addMessages(msg);
                }
                break;
            case 35:
                addMessages(msg);
                break;
            case 37:
                // The response event carries the raw second code and the sender id, so listeners
                // tell responses apart by the second code.
                GameRespondAttachment gameRespondAttachment = (GameRespondAttachment) msg.getAttachment();
                RxBus.get().post(
                        new GameRespondEvent(
                                gameRespondAttachment.getImGameInfo()
                                , second, String.valueOf(msg.getFrom()))
                );
                break;
            case 41:
                if (second == 412) {
                    addMessages(msg);
                }
                break;
            case 42: // 房间礼物值
                // The instanceof check guards the cast, and the stored gift value is replaced only
                // when the attachment actually carries one.
                if (second == 421 && msg.getAttachment() instanceof RoomGiftValueAttachment) {
                    RoomGiftValueAttachment roomGiftValueAttachment = (RoomGiftValueAttachment) msg.getAttachment();
                    if (roomGiftValueAttachment.getRoomGiftValue() != null) {
                        GiftValueMrg.get().updateRoomGiftValue(roomGiftValueAttachment.getRoomGiftValue(), true);
                    }
                }
                break;
            case 43: // 离开模式
                if (second == 431) {
                    // Receivers store the leaving user's nick, gender and avatar and post code 57,
                    // the same local handling the sender performs in leaveModeMessage.
                    LeaveModeAttachment leaveModeAttachment = (LeaveModeAttachment) msg.getAttachment();
                    sendLeaveModeEvent(leaveModeAttachment.nick, leaveModeAttachment.gender, leaveModeAttachment.avatar);
                }
                break;
            case 50: // 超管操作
                // A wrong attachment type returns from the whole method. Then 505 clears the
                // target's own slot on the target's device (code 58) and is shown; 501 to 504 are
                // only shown; 506 and 507 are shown and post code 59; 508 posts 59, is shown and,
                // on the target's device, also posts 60.
                if (!(attachment instanceof SuperAdminOpAttachment)) {
                    return;
                }
                SuperAdminOpAttachment superAdminOpAttachment = (SuperAdminOpAttachment) attachment;
                long currentUid = AuthModel.get().getCurrentUid();
                String saTargetUid = null;
                if (superAdminOpAttachment.getInfo() != null) {
                    saTargetUid = superAdminOpAttachment.getInfo().getTargetUid();
                }
                if (second == 505) {
                    if (Objects.equals(String.valueOf(currentUid), saTargetUid)) {
                        updateQueueInKickDownMicro(AvRoomDataManager.get().getMicPosition(currentUid), true, saTargetUid);
                    }
                    addMessages(msg);
                } else if (second == 504 || second == 503) {
                    addMessages(msg);
                } else if (second == 507 || second == 506) {
                    addMessages(msg);
                    noticeReceivedKickOrBlackBySAdmin(superAdminOpAttachment);
                } else if (second == 508) {
                    noticeReceivedKickOrBlackBySAdmin(superAdminOpAttachment);
                    addMessages(msg);
                    if (Objects.equals(String.valueOf(currentUid), saTargetUid)) {
                        noticeMyselfKickOutBySAdmin(superAdminOpAttachment);
                    }
                } else if (second == 501 || second == 502) {
                    addMessages(msg);
                }
                break;
            case 53:    // 活动倒计时
                // A countdown message without a timer returns from the method; otherwise the
                // TimerBean is posted on EventBus.
                if (second == 531) {
                    ActivityTimerAttachment timerAttachment = (ActivityTimerAttachment) msg.getAttachment();
                    TimerBean timerBean = timerAttachment.getTimerBean();
                    if (timerBean == null) {
                        LogUtil.e("暴走倒计时房间消息出错了...");
                        return;
                    }
                    LogUtil.print("暴走倒计时:" + timerBean.getLimitTime());
                    EventBus.getDefault().post(new ActivityTimerEvent(timerBean));
                }
                break;
            case 55: // 礼物
                // Single gift (551): lucky-bag gifts stay off the screen but are still registered,
                // and a missing GiftInfo is looked up locally by gift id and written back so
                // GiftModel receives a complete message. Batch (553) and multi (552) gifts are
                // always shown, with 552 doing the same local lookup.
                if (second == 551) {
                    GiftAttachment giftAttachment = (GiftAttachment) attachment;
                    if (giftAttachment.getGiftReceiveInfo().getLuckybagId() > 0) {
                        // 福袋礼物消息不需要在聊天室内显示
                    } else {
                        addMessages(msg);
                    }
                    GiftInfo giftInfo = giftAttachment.getGiftReceiveInfo().getGift();
                    if (giftInfo == null) {  //消息不包含礼物信息时从本地查找
                        giftInfo = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
                    }
                    giftAttachment.getGiftReceiveInfo().setGift(giftInfo);
                    GiftModel.get().addNewGift(giftInfo);
                    messages.add(msg);
                    isGift = true;
                } else if (second == 553) { // 批量礼物
                    GiftBatchAttachment giftBatchAttachment = (GiftBatchAttachment) attachment;
                    GiftModel.get().addNewGift(giftBatchAttachment.getGiftMultiReceiverInfo().getGift());
                    addMessages(msg);
                    messages.add(msg);
                    isGift = true;
                } else if (second == 552) { // 多人礼物
                    MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) attachment;
                    GiftInfo multiGiftInfo = multiGiftAttachment.getMultiGiftReceiveInfo().getGift();
                    if (multiGiftInfo == null) {
                        multiGiftInfo = GiftModel.get().findGiftInfoById(multiGiftAttachment.getMultiGiftReceiveInfo().getGiftId());
                    }
                    multiGiftAttachment.getMultiGiftReceiveInfo().setGift(multiGiftInfo);
                    GiftModel.get().addNewGift(multiGiftInfo);
                    addMessages(msg);
                    messages.add(msg);
                    isGift = true;
                }
                break;
            case 60:
                if (second == 601) {
                    // Posts code 65 carrying the whole message; nothing is added to the screen
                    // here.
                    noticeGuildTicketScreen(msg);
                }
                break;
            case 63: // 幸运麦
                // Posts code 70 only when the attachment carries lucky-mic info.
                if (second == 630) {
                    LuckyMicAttachment luckyMicAttachment = (LuckyMicAttachment) attachment;
                    LuckMicInfo luckMicInfo = luckyMicAttachment.getInfo();
                    if (luckMicInfo != null) {
                        noticeLuckyMic(luckMicInfo);
                    }
                }
                break;
            case 66: // 新的红包
                // Same handling as first code 66 in system messages, so red packets arrive through
                // either path.
                NewRedPacketAttachment newRedPacketAttachment = (NewRedPacketAttachment) msg.getAttachment();
                if (newRedPacketAttachment != null) {
                    noticeRoomRedPacket(newRedPacketAttachment);
                }
                break;
            case 79: // 机器人进房
                // The robot info is read before the second code is checked. Only 791 shows the
                // entry immediately and triggers the 500 ms delayed helper welcome for the robot.
                RobotInfo robotInfo = ((RobotAttachment) attachment).getRobotInfo();
                if (second != 791) {
                    break;
                }
                addMessagesImmediately(msg);
                helperSendWelcomeMessage(robotInfo.getNick(), robotInfo.getUid(), false);
                break;
            case 89: // 人气值
                // The popularity value is stored on AvRoomDataManager and then posted as code 62.
                if (second == 891) {
                    noticePopularValueRoom((RoomPopularValueAttachment) attachment);
                }
                break;
            default:
                break;
        }

        // Dynamic faces and gifts are handed over as one-element lists after all screen and event
        // work for the message is done.
        if (isDynamicFace) {
            DynamicFaceModel.get().onReceiveChatRoomMessages(messages);
        } else if (isGift) {
            GiftModel.get().onReceiveChatRoomMessages(messages);
        }
    }


    // 注册踢人通知
    private void registerKickoutEvent() {
        // Kick-out events are delivered on the main thread; unlike incoming messages there is no
        // subscribeOn, so subscription happens on the thread that first calls get().
        Observable.create((ObservableOnSubscribe<ChatRoomKickOutEvent>) emitter -> {
            WJSDK.getService(ChatRoomServiceObserver.class).observeKickOutEvent(emitter::onNext, true);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(kickOutEvent -> {
                    notifyKickOutEvent(kickOutEvent);
                });
    }


    /**
     * Handles a kick from the current room. It reads "account" and "handleUid" from the event's
     * remote extension (both null when absent), logs them with the room id, cancels a pending
     * queuing application, posts code 2 and only then releases the room data, so the log and the
     * queuing check still see the current room.
     */
    private void notifyKickOutEvent(ChatRoomKickOutEvent event) {
        //是否还在原聊天室？
        if (filterAnotherChatRoom(event)) return;

        Logger.i("收到踢人信息");
        String account = null;
        String handleUid = null;
        Map<String, String> ext = event.getRemoteExt();
        if (ext != null) {
            account = ext.get("account");
            handleUid = ext.get("handleUid");
        }
        //记录被踢日志
        StatisticManager.Instance().logToLocalFileAndSendAliyun(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_KICKED)
                .append("room_id", AvRoomDataManager.get().mCurrentRoomInfo != null ? String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()) : "")
                .append("handleUid", handleUid)
                .append("uid", account));

        // 正在排麦时取消排麦
        if (AvRoomDataManager.get().mCurrentRoomInfo != null)
            if (AvRoomDataManager.get().isQueuingMicro() && AvRoomDataManager.get().myIsInQueue)
                MicQueueModel.get().cancelApplyForQueuing().subscribe();
        // 通知踢人
        noticeKickOutChatMember(event, account);
        // 清除数据
        AvRoomDataManager.get().release();
    }


    // 注册在线状态变化事件
    private void registerOnlineStatusChange() {
        // Online-status changes are delivered on the main thread, in the same way as kick-outs.
        Observable.create((ObservableOnSubscribe<ChatRoomStatusChangeData>) emitter -> {
            WJSDK.getService(ChatRoomServiceObserver.class).observeOnlineStatus(emitter::onNext, true);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    notifyChatRoomOnlineStatus(data);
                });
    }

    /**
     * Reacts to connection states of the current room; states not listed are ignored. The 3000 ms
     * gate on retryTime keeps SERVER_KICKED and IN_ROOM from issuing re-login work twice in quick
     * succession: with retryTime at 10000, a status at 12000 (2000 ms later) is skipped.
     */
    private void notifyChatRoomOnlineStatus(ChatRoomStatusChangeData data) {

        //是否还在原聊天室？
        if (filterAnotherChatRoom(data)) return;

        long currentUid = AuthModel.get().getCurrentUid();
        Logger.i("notifyChatRoomOnlineStatus: " + data.getChatRoomStatus());
        switch (data.getChatRoomStatus()) {
            case SERVER_KICKED:
                if (System.currentTimeMillis() - retryTime >= 3000) {
                    // Re-enters the current room, passing 3 through to enterRoom. Only on success,
                    // and only when the audio engine is not connected, does it restart RTC for the
                    // current uid and post the re-login event, which also resets retryTime.
                    AvRoomModel.get().enterRoom(AvRoomDataManager.get().mCurrentRoomInfo, 3)
                            .subscribe((ignoredData, e) -> {
                                if (e == null) {
                                    // 重新进入房间后重连音频
                                    if (!AudioEngineManager.get().isConnect) {
                                        long myUid = AuthModel.get().getCurrentUid();
                                        AudioEngineManager.get().startRtcEngine(myUid);
                                        noticeImNetReLogin(mCacheRoomQueueInfo);
                                    }
                                }
                            });
                }
                break;
            case ENTER_FAILED: // 缓存自己的麦位信息
                // Stores a new RoomQueueInfo built from the own slot's mic info, member and
                // gift-value data. A missing slot returns early, skipping the rest of the handler.
                if (AvRoomDataManager.get().isOnMic(currentUid)) {
                    RoomQueueInfo mine = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(currentUid);
                    if (mine == null)
                        return;
                    mCacheRoomQueueInfo = new RoomQueueInfo(mine.mRoomMicInfo, mine.mChatRoomMember);
                    mCacheRoomQueueInfo.giftValueData = mine.giftValueData;
                }
                break;
            case LOSE_CONNECTION:   // 断开连接，缓存自己的麦位信息
                // Same snapshot as ENTER_FAILED, followed by a lost-network statistics event.
                // is_on_mic is "0" when off mic and "2" when on mic with a slot.
                if (AvRoomDataManager.get().isOnMic(currentUid)) {
                    RoomQueueInfo mine = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(currentUid);
                    if (mine == null)
                        return;
                    mCacheRoomQueueInfo = new RoomQueueInfo(mine.mRoomMicInfo, mine.mChatRoomMember);
                    mCacheRoomQueueInfo.giftValueData = mine.giftValueData;
                }
                // 记录断网信息
                Map<String, String> map = new HashMap<>(4);
                map.put("user_id", String.valueOf(currentUid));
                map.put("net_type", NetworkUtils.getNetworkTypeName(BasicConfig.INSTANCE.getAppContext()));
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    map.put("room_id", String.valueOf(roomInfo.getRoomId()));
                }
                if (AvRoomDataManager.get().isOnMic(currentUid)) {
                    RoomQueueInfo mine = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(currentUid);
                    if (mine == null) {
                        map.put("is_on_mic", "1");
                        return;
                    } else {
                        map.put("is_on_mic", "2");
                    }
                } else {
                    map.put("is_on_mic", "0");
                }
                StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_LOST_NETWORK, "断网事件", map);

                break;
            case IN_ROOM:
                // The re-login notice is gated by the 3000 ms window, but the reconnection
                // statistic and the IM channel log (type "3") are sent on every IN_ROOM.
                if (System.currentTimeMillis() - retryTime >= 3000) {
                    noticeImNetReLogin(mCacheRoomQueueInfo);
                }

                Map<String, String> map1 = new HashMap<>(3);
                map1.put("user_id", String.valueOf(currentUid));
                map1.put("net_type", NetworkUtils.getNetworkTypeName(BasicConfig.INSTANCE.getAppContext()));
                RoomInfo roomInfo1 = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo1 != null) {
                    map1.put("room_id", String.valueOf(roomInfo1.getRoomId()));
                }
                StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_RECONNECTION_ROOM_CHAT,
                        "重连聊天室事", map1);
                StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                        .append("roomUid", roomInfo1 != null ? String.valueOf(roomInfo1.getUid()) : "")
                        .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                        .append("type", "3"));
                break;
        }
    }

    /**
     * Only logs when the current room id is missing from the server's list of rooms the user is
     * in; no state changes.
     */
    private void registerHasInRoomIds() {
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            WJSDK.getService(ChatRoomServiceObserver.class).observeHasInRoomIds(emitter::onNext, true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(roomIds -> {
            if (!roomIds.contains(AvRoomDataManager.get().getRoomId())) {
                Logger.e("已经被服务端踢出房间");
            }
        });
    }

    /**
     * 通知自己房间角色
     */
    public void notifyMyRoomRole() {
        // Publishes the user's decorations as the chat-room role extension. Fresh user info from
        // the server is flattened into one map (user fields, noble, level, car, headwear with
        // status 1), stored under the uid key and sent with updateMyRoomRole. Does nothing for a
        // uid of 0 or below.
        long currentUid = AuthModel.get().getCurrentUid();
        if (currentUid <= 0)
            return;
        UserModel.get().getUserInfoFromServer(currentUid).flatMap(userInfo -> {
            if (userInfo == null) return Single.error(new Exception("获取用户的信息字段为空"));

            return Single.create((SingleOnSubscribe<Object>) emitter -> {
                RoomInfo currentRoomInfoRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                // Room state is read when the inner Single subscribes, after the user-info
                // request, so a room left in the meantime ends in an error instead of an update.
                if (currentRoomInfoRoomInfo == null || currentRoomInfoRoomInfo.getRoomId() == 0) {
                    emitter.onError(new Exception("不在房间内或房间信息为空"));
                    return;
                }
                long roomId = currentRoomInfoRoomInfo.getRoomId();

                NobleInfo nobleInfo = userInfo.getNobleInfo();
                UserLevelVo userLevelVo = userInfo.getUserLevelVo();
                HeadWearInfo headWearInfo = userInfo.getUserHeadwear();
                CarInfo carInfo = userInfo.getCarInfo();
                ChatRoomMemberUpdate update = new ChatRoomMemberUpdate();
                Map<String, Object> extension = new HashMap<>(1);
                Map<String, Object> map = userInfo.toMap(null, userInfo);
                // 貴族
                if (userLevelVo != null) {
                    // Noble data is merged only inside the level check and only for a noble level
                    // above 0, so a user with a noble but no level record gets no noble fields.
                    if (nobleInfo != null && nobleInfo.getLevel() > 0) {
                        map = nobleInfo.toMap(map);
                    }
                    map = userLevelVo.toMap(map);
                }
                // 座騎
                if (carInfo != null) {
                    map = carInfo.toMap(map, carInfo);
                }
                // 頭飾
                if (headWearInfo != null && headWearInfo.getStatus() == 1) {
                    map = headWearInfo.toMap(map);
                }

                // An empty or null map leaves the extension empty, and the update is still sent
                // with it.
                if (map != null && map.size() > 0) {
                    extension.put(String.valueOf(userInfo.getUid()), map);
                }
                update.setExtension(extension);
                NIMChatRoomSDK.getChatRoomService().updateMyRoomRole(String.valueOf(roomId), update, true, extension);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }).subscribe();
    }

    /**
     * 判断隐藏用户进入文案
     *
     * @return
     */
    private boolean needToHideEnterMessage(ChatRoomMessage msg) {
        //超管不提示进房
        if (SuperAdminUtil.isSuperAdmin(msg)) {
            return true;
        }

        // The noble resource "enterHide" decides: "1" hides the entry, while "0" or any other
        // value shows it. The value is assumed non-null.
        String value = NobleUtil.getResource("enterHide", msg);
        //显示
        if (value.toLowerCase().equals("0"))
            return false;
        //隐藏
        if (value.toLowerCase().equals("1"))
            return true;

        return false;
    }

    /**
     * 是否是另外一个聊天室的消息？
     */
    private boolean filterAnotherChatRoom(ChatRoomStatusChangeData data) {
        if (data != null) return filterAnotherChatRoomInternal(data.getChatRoomId());
        else return false;
    }

    private boolean filterAnotherChatRoom(ChatRoomKickOutEvent data) {
        if (data != null) return filterAnotherChatRoomInternal(data.getRoomId());
        else return false;
    }

    private boolean filterAnotherChatRoom(ChatRoomMessage data) {
        if (data != null) return filterAnotherChatRoomInternal(data.getSessionId());
        return false;
    }

    /**
     * Public chat hall ids are dropped without leaving them. With no current room everything
     * passes. A different id makes the client exit that chat room, but the event is dropped only
     * when both ids are positive. Example: current 500, incoming 600 leads to exiting 600 and
     * dropping the event.
     */
    private boolean filterAnotherChatRoomInternal(long chatRoomId) {
        long hallId = PublicChatHallDataManager.get().getPublicChatHallId();
        if (chatRoomId == hallId)
            return true;

        RoomInfo currRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currRoom == null) return false;
        long roomId = currRoom.getRoomId();
        boolean isAnotherRoom = roomId != chatRoomId;
        if (isAnotherRoom) {
            // The exit happens for every mismatch, including when the positivity test below lets
            // the event through.
            NIMChatRoomSDK.getChatRoomService().exitChatRoom(String.valueOf(chatRoomId));
        }

        return chatRoomId > 0 && roomId > 0 && isAnotherRoom;
    }


    /**
     * PK 关闭后更新自己的麦位信息
     */
    private void pkCloseUpdateSelfMicInfo() {
        // Assumes a cached login user and a current room. The cached user object itself is set to
        // group type 0 before it is written to the own mic slot.
        long currentUid = AuthModel.get().getCurrentUid();
        if (AvRoomDataManager.get().isOnMic(currentUid)) {
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            userInfo.setGroupType(0);
            AvRoomModel.get().updateMyMicQueue(AvRoomDataManager.get().getMicPosition(currentUid),
                    String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()),
                    userInfo)
                    .subscribe();
        }
    }

    //将受邀请用户主动入队
    private void inviteInPKTeam(Map<String, RoomPKInvitedUpMicMember> inviteMap) {
        // For each invitation, the current user, if invited, updates or takes its own mic
        // automatically. Separately, while the owner is off mic, code 51 is posted for every
        // invited uid, not only the current user.
        for (Map.Entry<String, RoomPKInvitedUpMicMember> entry : inviteMap.entrySet()) {
            RoomPKInvitedUpMicMember value = entry.getValue();
            if (String.valueOf(AuthModel.get().getCurrentUid()).equals(value.getUid()))
                //自动入队
                AvRoomModel.get().updateOrUpMic(value).subscribe();

            //房主没有上麦时通知邀请上麦
            if (!AvRoomDataManager.get().isOwnerOnMic()) {
                noticePKInviteUpMic(value.getUid());
            }
        }

    }

    //人气值变化消息
    private void noticePopularValueRoom(RoomPopularValueAttachment roomPopularValueAttachment) {
        // The value is stored before posting, so listeners reading AvRoomDataManager.value already
        // see the new number.
        AvRoomDataManager.get().value = roomPopularValueAttachment.value;
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(62).setRoomPopularValueAttachment(roomPopularValueAttachment));
    }

    private void noticePKInviteUpMic(String uid) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(51).setAccount(uid));
    }

    private void noticeReceivedMonsterAward(AssistantAttachment assistantAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(41).setMonsterAwardAttachment(assistantAttachment));
    }

    private void noticeReceivedKickRoom(RoomQueueMsgAttachment blackAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(55).setAccount(blackAttachment.uid));
    }

    /**
     * A missing info object or target uid becomes "", so the account on code 59 is never null.
     */
    private void noticeReceivedKickOrBlackBySAdmin(SuperAdminOpAttachment superAdminOpAttachment) {
        String uid = superAdminOpAttachment.getInfo() != null ? superAdminOpAttachment.getInfo().getTargetUid() : null;
        if (uid == null) {
            uid = "";
        }
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(59).setAccount(uid));
    }

    /**
     * Posted only on the targeted user's device for second 508, with the same empty-string
     * fallback, as code 60.
     */
    private void noticeMyselfKickOutBySAdmin(SuperAdminOpAttachment superAdminOpAttachment) {
        String uid = superAdminOpAttachment.getInfo() != null ? superAdminOpAttachment.getInfo().getTargetUid() : null;
        if (uid == null) {
            uid = "";
        }
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(60).setAccount(uid));
    }

    private void noticeReceivedAddBlack(RoomQueueMsgAttachment blackAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(56).setAccount(blackAttachment.uid));

    }

    /**
     * 有成员进入
     */
    private void chatRoomMemberIn(String account) {

        // Fetches the entering member to classify it: administrators are recorded as managers,
        // otherwise super admins as super admins, and muted members join the screen-ban list. Code
        // 22 is posted only after the fetch yields at least one member.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts).subscribe((chatRoomMembers, throwable) -> {
            if (ListUtils.isListEmpty(chatRoomMembers)) return;

            ChatRoomMember member = chatRoomMembers.get(0);
            if (AppChatRoomMember.isChatRoomAdmin(member)) {
                addManagerMember(member); //添加到管理员数据
            } else if (SuperAdminUtil.isSuperAdmin(member)) {
                AvRoomDataManager.get().addSuperAdmin(member);  //添加到超管数据
            }

            if (member.isMuted()) {
                AvRoomDataManager.get().addScreenBanMemeber(member);
            }

            noticeRoomMemberChange(true, account);
        });
    }

    /**
     * 有成员退出
     */
    private void chatRoomMemberExit(long uid) {
        // Code 23 is posted before any room check, so it fires even without a current room. Then
        // the first slot held by the user is cleared locally (member, gender and group, leaving
        // the slot's mic info) and announced as code 6. The user leaves the manager and
        // super-admin lists, and PK data is refreshed with code 50.
        noticeRoomMemberChange(false, String.valueOf(uid));

        if (AvRoomDataManager.get().mCurrentRoomInfo == null)
            return;

        if (AvRoomDataManager.get().isOnMic(uid)) {
            SparseArray<RoomQueueInfo> micQueue = AvRoomDataManager.get().mMicQueueMemberMap;
            int micSize = micQueue.size();
            for (int i = 0; i < micSize; i++) {
                RoomQueueInfo item = micQueue.valueAt(i);
                if (item.mChatRoomMember != null)
                    if (Objects.equals(item.mChatRoomMember.getUserId(), uid)) {
                        item.mChatRoomMember = null;
                        item.gender = 0;
                        item.groupType = 0;
                        noticeDownMic(micQueue.keyAt(i), String.valueOf(uid));
                        break;
                    }
            }
        }

        // 移除管理员
        AvRoomDataManager.get().removeManagerMember(uid);

        // 移除超管
        AvRoomDataManager.get().removeSuperAdmin(uid);

        ///如果是Pk房间的状态需要刷新PK信息
        PkModel.get().onTeamMemberExitRoom(uid);
        noticePKInfo();
    }

    /**
     * 房间助手发送欢迎词
     */
    private void helperSendWelcomeMessage(String nick, long uid, boolean isMicSpeech) {
        // Needs a current room with a helper whose switch is on. Mic welcomes also need the
        // mic-speech switch to be exactly TRUE, so a null switch counts as off. Entry welcomes are
        // delayed 500 ms and mic welcomes are shown at once, because the delay flag is the
        // negation of isMicSpeech.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null)
            return;
        RoomHelper roomHelper = roomInfo.getRoomHelper();
        if (roomHelper == null)
            return;

        if (!roomHelper.getHelperSwitch())
            return;
        if (isMicSpeech && !Boolean.TRUE.equals(roomHelper.getMicSpeechSwitch()))
            return;

        RoomHelperAttachment roomHelperAttachment = new RoomHelperAttachment(1001);
        roomHelperAttachment.setHelperName(roomHelper.getHelperNick());
        roomHelperAttachment.setHelperContent(isMicSpeech ? roomHelper.getMicWelcomingSpeech() : roomHelper.getWelcomingSpeech());
        roomHelperAttachment.setTargetName(nick);
        roomHelperAttachment.setTargetUid(uid);

        sendRoomHelperMsg(roomHelperAttachment,!isMicSpeech);
    }

    /**
     * 发送助手消息
     * @param roomHelper
     * @param isDelay
     */
    public void sendRoomHelperMsg(RoomHelperAttachment roomHelper,boolean isDelay){
        // Builds a local-only message that is never sent through the SDK and shows it on the
        // screen, after the same closed-screen and filter checks as incoming messages.
        AppChatRoomMessage appChatRoomMessage = new AppChatRoomMessage();
        appChatRoomMessage.setMsgType(MsgTypeEnum.custom);
        appChatRoomMessage.setAttachment(roomHelper);
        if(isDelay) {
            addMessagesDelay(appChatRoomMessage,500);   //延时发送
        }
        else{
            addMessagesImmediately(appChatRoomMessage);
        }
    }


    /**
     * 处理麦序变化
     */
    private void microQueueChangeNotice(ChatRoomMessage msg) {
        // Rewrites each listed slot from the notification and then derives the user's own
        // transition. Slots missing from mMicQueueMemberMap are skipped. Example: the user sits on
        // slot 3 and the notification empties it, so lastIsOnMicro is true and currentIsOnMicro
        // false; the role becomes 2 and code 6 is posted with position 3.
        ChatRoomNotification chatRoomNotification = msg.getNotification();
        if (chatRoomNotification == null) {
            return;
        }
        List<MicroInfo> microInfo = chatRoomNotification.getMicros();
        if (microInfo == null || microInfo.isEmpty())
            return;

        boolean hadWelcome = false;
        String targetNick = null;
        long targetUid = 0;
        //处理麦序
        long currentUid = AuthModel.get().getCurrentUid();
        // Own mic state and position are captured before the loop overwrites the slots, so the
        // comparison after the loop can detect an up or down transition. lastPos is the pre-update
        // position and is reported in the down notice.
        boolean lastIsOnMicro = AvRoomDataManager.get().isOnMic(currentUid);
        int lastPos = AvRoomDataManager.get().getMicPosition(currentUid);
        for (MicroInfo item : microInfo) {
            //更新数据
            int position = item.getPosition();
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(position);
            if (roomQueueInfo == null) continue;

            // 7号麦有人上麦时发送欢迎词
            if(position==7){
                // The old member is read before the overwrite below, so only an empty-to-occupied
                // change on slot 7 triggers the mic welcome, which is sent after the loop.
                if(roomQueueInfo.mChatRoomMember==null) {
                    if (item.getChatRoomMember() != null) {
                        targetNick = item.getChatRoomMember().getNick();
                        targetUid = item.getChatRoomMember().getUserId();
                        hadWelcome = true;
                    }
                }
            }

            // Position, member, mic state, position state and ext are set field by field on the
            // slot's existing RoomMicInfo.
            roomQueueInfo.mRoomMicInfo.setPosition(position);
            roomQueueInfo.mRoomMicInfo.setChatRoomMember(item.getChatRoomMember());
            roomQueueInfo.mRoomMicInfo.setMicState(item.getMicStatus());
            roomQueueInfo.mRoomMicInfo.setPosState(item.getPositionStatus());
            roomQueueInfo.mRoomMicInfo.setExt(item.getExt());

            roomQueueInfo.mChatRoomMember = item.getChatRoomMember();
            if (roomQueueInfo.mChatRoomMember != null) {
                // Gender comes from the member's custom info. For the user's own slot the audio
                // role follows the mic mute flag: 2 when muted, 1 otherwise.
                roomQueueInfo.setGender(IdConverter.toInt(AppChatRoomExtensionHelper.getGender(roomQueueInfo.mChatRoomMember.getCustomInfo())));
                if (Objects.equals(roomQueueInfo.mChatRoomMember.getUserId(), AuthModel.get().getCurrentUid()))
                    AudioEngineManager.get().setRole(roomQueueInfo.mRoomMicInfo.isMicMute() ? 2 : 1);
            } else {
                // A slot that becomes empty resets its gift value with an empty account; position
                // -1 is excluded.
                if (position != -1) GiftValueMrg.get().handleDownMic(position, "");
            }
        }

        //更新UI
        noticeMicPosStateChange();

        //是否上下麦
        boolean currentIsOnMicro = AvRoomDataManager.get().isOnMic(currentUid);
        if (lastIsOnMicro != currentIsOnMicro) { //状态已改变
            RoomQueueInfo myRoomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(currentUid);
            // When going up, the role follows the slot's mute flag and code 9 reports the new
            // position. When going down, the role becomes 2 and code 6 reports the position held
            // before the update. When the state did not change, the role is re-synced from the own
            // slot's mute flag.
            if (currentIsOnMicro) { //上麦了
                if (myRoomQueueInfo != null) {
                    if (!myRoomQueueInfo.mRoomMicInfo.isMicMute()) {
                        AudioEngineManager.get().setRole(1);
                        if (AvRoomDataManager.get().mIsNeedOpenMic) {
                            AudioEngineManager.get().setMute(true);
                            AvRoomDataManager.get().mIsNeedOpenMic = true;
                        }
                    } else {
                        AudioEngineManager.get().setRole(2);
                    }
                }
                //通知上麦
                noticeUpMic(AvRoomDataManager.get().getMicPosition(currentUid), String.valueOf(currentUid));
            } else { //下麦了
                AudioEngineManager.get().setRole(2);
                //通知下麦
                noticeDownMic(lastPos, String.valueOf(currentUid));
            }
        } else { //状态未变
            RoomQueueInfo mySelf = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(currentUid);
            if (mySelf != null)
                AudioEngineManager.get().setRole(mySelf.mRoomMicInfo.isMicMute() ? 2 : 1);

        }

        //发送欢迎词
        if(hadWelcome){
            // The welcome goes out only after the slot rewrite and the UI update event.
            helperSendWelcomeMessage(targetNick,targetUid,true);
        }

    }

    /**
     * 进入房间
     */
    public void notifyJoinAvRoom() {
        // The enter event (code 1) is posted before any statistics. The open-room timer starts
        // only when the current user owns the room, and the enter count reports roomUid "0" when
        // no room is set.
        RoomInfo currentRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        //发送入房消息
        noticeEnterMessages();
        if (currentRoom != null) {
            //是房主，开始开房计时
            long myUid = AuthModel.get().getCurrentUid();
            if (currentRoom.getUid() == myUid) {
                StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_OPENROOM, "开房");
            }
            //房间标签
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_LABEL, "区分房间标签:" + currentRoom.getRoomTag());
        }
        StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_ROOM_LENGTH_OF_STAY_TIME, "在房间内停留时长");

        Map<String, String> map = new HashMap<>(2);
        map.put("userUid", "" + AuthModel.get().getCurrentUid());
        map.put("roomUid", currentRoom != null ? "" + currentRoom.getUid() : "0");
        StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_ENTER_ROOM_COUNT, "进入房间", map);
    }

    public ChatRoomMessage getFirstMessageContent() {
        // Builds a local tip message (with 0 passed to createTipMessage) holding the fixed
        // community-rules text; it is returned, not sent.
        ChatRoomMessage msg = ChatRoomMessageBuilder.createTipMessage(0);
        msg.setText("聊天室封面、背景、文字等内容严禁涉及违法违规信息及交易行为，发现者一律封号处理，详情点击《平台社区规范》");
        return msg;
    }

    // 过滤不需要显示的消息
    private boolean checkNoNeedMsg(ChatRoomMessage data) {
        // Returns true for messages the screen skips. Only second codes are checked, whatever the
        // first code: 172 and 174 always; 171 when the monster status is 1 and it appears in more
        // than 15 seconds (20 is dropped, 15 kept); 82, 181 and 182 when the target nick is
        // exactly the empty string, while a null nick still shows.
        if (data == null) return true;

        if (data.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) data.getAttachment();
            if (attachment.getSecond() == 174
                    || attachment.getSecond() == 172) {
                return true;
            } else if (attachment.getSecond() == 171) {
                MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) attachment;
                MonsterProtocol.DataBean dataBean = monsterStatusAttachment.getDataBean();
                if (dataBean.getMonsterStatus() == 1 && dataBean.getBeforeAppearSeconds() > 15)
                    return true;
            } else if (attachment.getSecond() == 82
                    || attachment.getSecond() == 181
                    || attachment.getSecond() == 182) {
                RoomQueueMsgAttachment roomQueueMsgAttachment = (RoomQueueMsgAttachment) attachment;
                if (Objects.equals("", roomQueueMsgAttachment.targetNick)) {
                    return true;
                }
            }
        }
        return false;
    }

    // region IM数据源
    /**
     * 立即显示消息
     */
    public void addMessagesImmediately(ChatRoomMessage data) {

        // The closed-screen check comes before the null check. The immediate path then publishes
        // on the room-event processor as code 3 rather than on the message subject.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) return;
        if (data == null) {
            Logger.e("addMessages fail, msg is null.");
            return;
        }

        if(checkNoNeedMsg(data)) return;

        noticeReceiverMessageImmediately(data);
    }

    /**
     * 延时显示消息
     * @param data
     * @param delay 显示延时
     */
    private void addMessagesDelay(ChatRoomMessage data,long delay ) {

        // All checks run at call time; the timer then publishes on the main thread after the
        // delay, even if the screen was closed in the meantime.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) return;
        if (data == null) {
            Logger.e("addMessages fail, msg is null.");
            return;
        }
        if(checkNoNeedMsg(data)) return;

        Single.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe((aLong, throwable) -> noticeReceiverMessageImmediately(data));
    }

    // 添加公屏消息
    public void addMessages(ChatRoomMessage data) {
        // The regular path to the public screen: it makes the same checks as the immediate path,
        // but publishes on msgProcessor, which subscribers see through getChatRoomMsgFlowable.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) return;
        if (data == null) {
            Logger.e("addMessages fail, msg is null.");
            return;
        }

        if(checkNoNeedMsg(data)) return;

        noticeReceiverMessage(data);
    }

    public void addCloseScreenMessages(ChatRoomMessage data) {
        // Bypasses the closed-screen, null and filter checks, so messages still reach the stream
        // while the screen is closed.
        noticeReceiverMessage(data);
    }

    Observable<ChatRoomMessage> getChatRoomMsgFlowable() {
        // Each call builds a new chain over the shared subject: buffered, subscribed on the
        // computation scheduler and delivered on the main thread.
        return getChatRoomMsgPublisher().toFlowable(BackpressureStrategy.BUFFER).toObservable().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    private PublishSubject<ChatRoomMessage> getChatRoomMsgPublisher() {
        return msgProcessor;
    }

    public PublishProcessor<RoomEvent> getChatRoomEventObservable() {
        return roomProcessor;
    }

    public PublishProcessor<RelationShipEvent> getRelationShipEventObservable() {
        return relationShipProcessor;
    }

    public Single<ChatRoomMessage> sendTextMsg(long roomId, String msg) {
        // Blank or whitespace-only text fails with ErrorThrowable, for example "   " trims to
        // empty. A local sensitive-word hit posts AntiSpamEvent and fails with
        // AntiSpamHitException before anything is sent.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())) {
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createTextMessage(roomId, msg);

            if (WuJieAntiSpamUtil.checkLocalAntiSpam(chatRoomMessage)) {
                EventBus.getDefault().post(new AntiSpamEvent());
                return Single.error(new AntiSpamHitException("检测到敏感词，需要过滤，不能发送"));
            } else {
                return sendChatRoomMessage(chatRoomMessage, false);
            }
        }
        return Single.error(new ErrorThrowable("message == null !!!"));
    }
    // endregion

    public Single<List<ChatRoomMember>> fetchRoomMembersByIds(List<String> accounts) {
        // Runs on subscription and needs a current room and a non-empty account list, otherwise it
        // fails with IllegalArgumentException. Accounts are parsed with Long.valueOf, and an
        // exception thrown there becomes onError through Single.create. A null SDK result becomes
        // an empty list; failures carry the SDK message and code.
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null || ListUtils.isListEmpty(accounts)) {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
                return;
            }
            List<Long> chatRoomMembers = new ArrayList<>();
            for (String account : accounts)
                chatRoomMembers.add(Long.valueOf(account));
            WJSDK.getService(ChatRoomService.class).fetchRoomMembersByIds(roomInfo.getRoomId(), chatRoomMembers, FetchSortType.ASC, new CallBack<List<ChatRoomMemberWrapper>,ErrorResult>() {
                @Override
                public void onSuccess(List<ChatRoomMemberWrapper> param) {
                    List<ChatRoomMember> chatRoomMembers = new ArrayList<>();
                    if (param != null){
                        for (ChatRoomMemberWrapper chatRoomMember : param){
                            chatRoomMembers.add(chatRoomMember.getChatRoomMember());
                        }
                    }
                    emitter.onSuccess(chatRoomMembers);
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                }
            });
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }


    // region 被踢下麦，更新列表数据
    private void updateQueueInKickDownMicro(int targetMicroPos, boolean isSuperAdmin, String superAdminTargetUid) {
        // Clears a slot locally after a kick-down. A negative position or a missing map, slot or
        // member makes it a no-op. During a PK with status 1 the target is first synced into the
        // PK list with group 0 (code 50), and a kicked owner gets audio role 2 with mIsNeedOpenMic
        // false. Code 58 (super admin, target uid) or code 4 (position) follows.
        SparseArray<RoomQueueInfo> sparseArray = AvRoomDataManager.get().mMicQueueMemberMap;

        if (targetMicroPos >= 0 && sparseArray != null) {
            RoomQueueInfo roomQueueInfo = sparseArray.get(targetMicroPos);
            if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null)
                return;
            ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
            //PK进行中时同步PK信息
            if (PkModel.get().getCurPkInfo() != null) {
                if (PkModel.get().getCurPkInfo().getPkStatus() == 1) {
                    final UserInfo userInfo = new UserInfo();
                    userInfo.setUid(chatRoomMember.getUserId());
                    userInfo.setNick(chatRoomMember.getNick());
                    userInfo.setAvatar(chatRoomMember.getAvatar());
                    userInfo.setGender(roomQueueInfo.gender);
                    PkModel.get().syncPkList(userInfo, 0);
                    noticePKInfo();
                }

            }
            // 更新数据
            String targetUid = String.valueOf(roomQueueInfo.mChatRoomMember.getUserId());
            if (AvRoomDataManager.get().isOwner(targetUid)) {
                AudioEngineManager.get().setRole(2);
                AvRoomDataManager.get().mIsNeedOpenMic = false;
            }
            roomQueueInfo.mChatRoomMember = null;
            roomQueueInfo.groupType = 0;
            roomQueueInfo.gender = 0;
            if (isSuperAdmin) {
                noticeKickDownMicBySAdmin(superAdminTargetUid);
            } else {
                // 通知被踢下麦
                noticeKickDownMic(targetMicroPos);
            }

        }
    }

    public void downMicroPhoneBySdk(int pos, HttpCallback<String> httpCallback) {
        // Adapts downMicroBySdk to a callback: success forwards the returned text, and any error
        // is reported with code -1 and the throwable's message.
        downMicroBySdk(pos).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {
                if (httpCallback != null) httpCallback.onSuccess(s);
            }

            @Override
            public void onError(Throwable e) {
                if (httpCallback != null) httpCallback.onFail(-1,e.getMessage());
            }
        });
    }

    public Single<String> downMicroBySdk(int pos) {
        // Returns null instead of a Single when there is no current room. The slot's uid is read
        // at call time, before the SDK request, so the gift-value update on success targets
        // whoever held the slot then. Nothing is sent until subscription.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return null;
        String targetUid = AvRoomDataManager.get().getRoomQueueMemberUidByMicPosition(pos);

        Logger.d("execute downMicroBySdk micPos=" + pos + " uid=" + targetUid);
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            WJSDK.getService(ChatRoomService.class).downMic(roomInfo.getRoomId(), pos, new CallBack<Void,ErrorResult>() {
                @Override
                public void onSuccess(Void param) {
                    Logger.d("downMicroBySdk onSuccess");
                    // 下麦处理
                    GiftValueMrg.get().requestDownMic(pos, targetUid);
                    emitter.onSuccess("下麦成功");
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.e("downMicroBySdk onFail, pos=" + pos + " err=" + errorResult);
                    emitter.onError(new Throwable("下麦失败，错误码：" + (errorResult != null ? errorResult.getErrorCode() : -1)));
                }
            });
        });
    }

    @SuppressLint("CheckResult")
    public void kickDownMicroBySdk(long uid, HttpCallback<String> httpCallback) {
        // Returns without calling back when there is no current room. The slot position is looked
        // up from the uid before the request and used both for the SDK call and for the gift-value
        // update on success; failures report -1 with a fixed text.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;
        int pos = AvRoomDataManager.get().getMicPosition(uid);
        Logger.d("execute kickDownMicroBySdk pos=" + pos + " uid=" + uid);
        WJSDK.getService(ChatRoomService.class).kickChatRoomMic(roomInfo.getRoomId(), uid, pos, new CallBack<Void,ErrorResult>() {
            @Override
            public void onSuccess(Void param) {
                String targetUid = String.valueOf(uid);
                GiftValueMrg.get().requestDownMic(pos, targetUid);
                Logger.d("kickDownMicroBySdk onSuccess");
                if (httpCallback != null) httpCallback.onSuccess("抱TA下麦成功");
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                Logger.e("kickDownMicroBySdk onFail, pos=" + pos + " uid=" + uid + " errCode=" + errorResult.getErrorCode() + " errMsg=" + errorResult.getErrorMsg());
                if (httpCallback != null)
                    httpCallback.onFail(-1, "抱TA下麦失败");
            }
        });
    }

    // 设置用户禁言
    public void SetMemberScreenMuteBySdk(String roomId, long uid, boolean isMute, HttpCallback<String> httpCallback) {
        // Mutes or unmutes with a duration of Integer.MAX_VALUE. Without a current room it returns
        // and never calls back, and a non-numeric roomId throws NumberFormatException straight to
        // the caller because parsing happens outside any Rx chain. Failures pass the SDK error
        // code through.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null)
            return;

        Logger.d("execute SetMemberScreenMuteBySdk uid=" + uid);
        ChatRoomMemberOption option = new ChatRoomMemberOption(Long.parseLong(roomId), uid);
        option.setEnable(isMute);
        WJSDK.getService(ChatRoomService.class).markChatRoomMuted(option, Integer.MAX_VALUE, new CallBack<Void,ErrorResult>() {
            @Override
            public void onSuccess(Void param) {
                Logger.d("SetMemberScreenMuteBySdk onSuccess");
                if (httpCallback != null) httpCallback.onSuccess("禁言成功");
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                Logger.e("SetMemberScreenMuteBySdk onFail,  uid=" + uid + " errCode=" + errorResult.getErrorCode() + " errMsg=" + errorResult.getErrorMsg());
                if (httpCallback != null)
                    httpCallback.onFail(errorResult.getErrorCode(), "禁言失败");
            }
        });
    }


    private void addManagerMember(ChatRoomMember serverMember) {
        AvRoomDataManager.get().addManagerMember(serverMember);
    }



    public Single<String> markBlackListBySdk(long roomId, long uid, boolean isBlack) {
        // The option's enable flag chooses adding or removing; the SDK request starts only when
        // the returned Single is subscribed.
        ChatRoomMemberOption option = new ChatRoomMemberOption(roomId, uid);
        option.setEnable(isBlack);
        Logger.d("execute markBlackListBySdk uid=" + uid);
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            WJSDK.getService(ChatRoomService.class).markChatRoomBlack(option, new CallBack<Void,ErrorResult>() {
                @Override
                public void onSuccess(Void param) {
                    Logger.d("markBlackListBySdk onSuccess");
                    emitter.onSuccess("黑名单处理成功");
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.e("markBlackListBySdk onFail, errCode=" + errorResult.getErrorCode() + " errMsg=" + errorResult.getErrorMsg());
                    emitter.onError(new Exception("黑名单处理失败，错误码：" + errorResult.getErrorCode()));
                }
            });
        });

    }


    public Single<ChatRoomMessage> sendMarkBlackListMsg(long roomId, long uid, boolean isBlack, String targetNick){
        // Announces the blacklist as 18/182. Receivers post code 56, and with an empty targetNick
        // checkNoNeedMsg keeps the notice off their screen while the event still fires.
        RoomQueueMsgAttachment roomQueueMsgAttachment = new RoomQueueMsgAttachment(18, 182);
        roomQueueMsgAttachment.uid = String.valueOf(uid);
        roomQueueMsgAttachment.handleUid = AuthModel.get().getCurrentUid();
        roomQueueMsgAttachment.targetNick = targetNick; //如果是空的则发送该消息不提示
        roomQueueMsgAttachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, roomQueueMsgAttachment);
        return sendChatRoomMessage(msg, false);
    }

    public Single<String> kickMemberFromRoomBySdk(long roomId, long uid, Map<String, String> ext) {
        // The ext map rides along as the kick notification's extension; the success text comes
        // from string resources.
        ChatRoomMemberOption option = new ChatRoomMemberOption(roomId, uid);
        option.setNotifyExt(ext);
        Logger.d("execute kickMemberFromRoomBySdk uid=" + uid);
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            WJSDK.getService(ChatRoomService.class).kickMember(option, 0,new CallBack<Void,ErrorResult>() {
                @Override
                public void onSuccess(Void param) {
                    Logger.d("kickMemberFromRoomBySdk onSuccess");
                    emitter.onSuccess(BasicConfig.INSTANCE.getString(com.dratavan.xchat_android_core.R.string.mark_black_success));
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.e("kickMemberFromRoomBySdk onFail errCode=" + errorResult.getErrorCode() + " errMsg=" + errorResult.getErrorMsg());
                    emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                }
            });
        });
    }

    public Single<ChatRoomMessage> sendKickMemberFromRoomMsg(long roomId, long uid, String targetNick) {
        // Announces a kick as 18/181. Receivers post code 55 and hide the screen copy when
        // targetNick is empty.
        RoomQueueMsgAttachment attachment = new RoomQueueMsgAttachment(18, 181);
        attachment.uid = String.valueOf(uid);
        attachment.handleUid = AuthModel.get().getCurrentUid();
        attachment.targetNick = targetNick; //如果是空的则发送该消息不提示
        attachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        return sendChatRoomMessage(msg, false);
    }

    // 房间音质更新
    public Single<ChatRoomMessage> updateAudiouality(long roomId) {
        // Sent as 20/202 with the current room. Receivers show it only when the room's audio
        // quality is 2 and otherwise treat it as a room-info update.
        RoomInfoAttachment attachment = new RoomInfoAttachment(20, 202);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        return sendChatRoomMessage(msg, false);
    }

    // 关闭/开启公屏
    public Single<ChatRoomMessage> closeOpenScreen(long roomId, RoomInfo roomInfo) {
        // Sent as 20/203 with the given room, which receivers pass on as a room-info update (code
        // 3 with the attachment).
        RoomInfoAttachment attachment = new RoomInfoAttachment(20, 203);
        attachment.roomInfo = roomInfo;
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        return sendChatRoomMessage(msg, false);
    }

    /**
     * Sent as 20/201 with the current room; receivers show it only while their mIsNeedGiftEffect
     * is false.
     */
    public Single<ChatRoomMessage> updateGiftEffect(long roomId) {
        // 礼物特效开关
        RoomInfoAttachment attachment = new RoomInfoAttachment(20, 201);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        return sendChatRoomMessage(msg, false);
    }


    public Single<ChatRoomMessage> sendInviteMicroMsg(BaseInfo baseInfo, int position) {

        // Fails fast with ErrorThrowable("50012") without a room. The filter passes only when the
        // target is off mic or the sender is owner or admin, and the position is not
        // Integer.MIN_VALUE; otherwise toSingle fails with NoSuchElementException and nothing is
        // sent. In queuing mode the sender also shows its own invitation.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return Single.error(new ErrorThrowable("50012"));
        long targetUid = baseInfo.getUid();
        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            RoomQueueMsgAttachment roomQueueMsgAttachment = new RoomQueueMsgAttachment(8, 81);
            roomQueueMsgAttachment.uid = String.valueOf(targetUid);
            roomQueueMsgAttachment.micPosition = position;
            roomQueueMsgAttachment.handleUid = AuthModel.get().getCurrentUid();
            // handleNick becomes "" for a null nick and stays unset when there is no cached user.
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            if (userInfo != null) {
                roomQueueMsgAttachment.handleNick = userInfo.getNick() == null ? "" : userInfo.getNick();
            }
            roomQueueMsgAttachment.targetNick = baseInfo.getNick();
            // The group type is copied only when non-zero, leaving the attachment's default
            // otherwise.
            if (baseInfo.getGroupType() != 0) {
                roomQueueMsgAttachment.groupType = baseInfo.getGroupType();
            }
            emitter.onSuccess(ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), roomQueueMsgAttachment));
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(msg -> {
                    // 目标用户不在麦上，或自己是房主/管理员
                    return (!AvRoomDataManager.get().isOnMic(targetUid)
                            || AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin())
                            && position != Integer.MIN_VALUE;
                })
                .toSingle()
                .flatMap(msg -> sendChatRoomMessage(msg, false))
                .doOnSuccess(msg -> {
                    if (AvRoomDataManager.get().isQueuingMicro()) {
                        addMessages(msg);
                    }
                });
    }

    /**
     * 发送踢下麦消息
     * @param targetUid   目标用户
     * @param targetNick 目标昵称
     * @param roomId    房间id
     * @return
     */
    public Single<ChatRoomMessage> sendKickMicroMsg(long targetUid, String targetNick, long roomId) {
        // The attachment is built as 8/82 before the noble check. If the target holds a slot, its
        // noble level from the member data decides whether kicking is allowed, and a refusal fails
        // with the noble name without sending. A target whose position has no slot skips the
        // check.
        RoomQueueMsgAttachment kickAttachment = new RoomQueueMsgAttachment(8, 82);
        kickAttachment.uid = String.valueOf(targetUid);
        kickAttachment.handleUid = AuthModel.get().getCurrentUid();
        kickAttachment.targetNick = targetNick; //如果是空的则发送该消息不提示
        kickAttachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();

        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createCustomMessage(roomId, kickAttachment);
        int micPosition = AvRoomDataManager.get().getMicPosition(targetUid);
        RoomQueueInfo item=AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
        if (item != null){
            String level = (String) NobleUtil.getResource("level", item.mChatRoomMember);
            String nobleName = NobleUtil.getNobleName(level);

            if (!NobleUtil.canKickMicroOrNot(level)) {
                return Single.error(new Exception(nobleName+"不能被踢下麦"));
            }
        }

        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * Sends 50/505. On the target's device dealCustomMessage compares the target uid stored here
     * as a string with its own uid, clears its own slot and posts code 58.
     */
    public Single<ChatRoomMessage> sendKickMicroBySAdminMsg(long targetUid, String targetNick, long roomId) {
        //发送下麦信息
        SuperAdminOpAttachment superAdminOpAttachment = new SuperAdminOpAttachment(50, 505);
        //超管操作相关信息
        SaOpInfo saOpInfo = new SaOpInfo();
        saOpInfo.setTargetNick(targetNick);
        saOpInfo.setTargetUid(String.valueOf(targetUid));
        saOpInfo.setHandleUid(String.valueOf(AuthModel.get().getCurrentUid()));
        saOpInfo.setHandleNick(UserModel.get().getNick());
        superAdminOpAttachment.setInfo(saOpInfo);

        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, superAdminOpAttachment);
        return sendChatRoomMessage(msg, false);
    }

    /**
     * Announces a noble entrance as 14/141 (code 30 on receivers). Missing noble info, an empty
     * nick or a uid of 0 empties the filter, so toSingle fails with NoSuchElementException and
     * nothing is sent.
     */
    public Single<ChatRoomMessage> sendNobleInRoomMsgBySdk(NobleInfo nobleInfo, String nick, long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return Single.error(new ErrorThrowable("50012"));
        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            NobleAttachment nobleMsgAttachment = new NobleAttachment(14, 141);
            nobleMsgAttachment.uid = uid;
            nobleMsgAttachment.nick = nick;
            nobleMsgAttachment.nobleInfo = nobleInfo;
            emitter.onSuccess(ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), nobleMsgAttachment));
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(msg -> nobleInfo != null && !TextUtils.isEmpty(nick) && uid != 0)
                .toSingle()
                .flatMap(msg -> sendChatRoomMessage(msg, false));

    }

    /**
     * Works like sendNobleInRoomMsgBySdk, but the caller picks the second code; receivers show 142
     * and 143 immediately and play the open effect for 142 when the level calls for it.
     */
    public Single<ChatRoomMessage> sendOpenNobleInRoomMsgBySdk(NobleInfo nobleInfo, String nick, long uid,int sub) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return Single.error(new ErrorThrowable("50012"));

        Logger.t("sendOpenNobleInRoomMsgBySdk").d("roomInfo is not null");
        Logger.t("sendOpenNobleInRoomMsgBySdk").d("nobleMsgAttachment;" + uid + ";" + nick + ";" + (nobleInfo == null ? "noble null" : "not null") + ";" + roomInfo.getRoomId());
        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            NobleAttachment nobleMsgAttachment = new NobleAttachment(14, sub);
            nobleMsgAttachment.uid = uid;
            nobleMsgAttachment.nick = nick;
            nobleMsgAttachment.nobleInfo = nobleInfo;
            emitter.onSuccess(ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), nobleMsgAttachment));
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(msg -> nobleInfo != null && !TextUtils.isEmpty(nick) && uid != 0)
                .toSingle()
                .flatMap(msg -> sendChatRoomMessage(msg, false));
    }

    /**
     * Announces a car entrance as 15/159 (code 33 on receivers). isNew is 1 for new users and 0
     * otherwise, and the noble badge is added only when the user has noble info. The filter
     * requires car info, a nick and a non-zero uid.
     */
    public Single<ChatRoomMessage> sendCarPlayRoomMsgBySdk(CarInfo carInfo, UserInfo userInfo){
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return Single.error(new ErrorThrowable("50012"));
        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            CarAttachment carAttachment = new CarAttachment(15, 159);
            carAttachment.uid = userInfo.getUid();
            carAttachment.nick = userInfo.getNick();
            carAttachment.effect = carInfo.getEffect();
            carAttachment.animalTip = carInfo.getAnimationTip();
            carAttachment.avatar = userInfo.getAvatar();
            carAttachment.defUser = userInfo.getDefUser();
            carAttachment.isNew = userInfo.isNewUser() ? 1 : 0;
            if(userInfo.getNobleInfo()!=null){
                carAttachment.nobleBadge=userInfo.getNobleInfo().getBadge();
            }
            emitter.onSuccess(ChatRoomMessageBuilder.createCustomMessage(roomInfo.getRoomId(), carAttachment));
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(msg -> carInfo != null && !TextUtils.isEmpty(userInfo.getNick()) && userInfo.getUid() != 0)
                .toSingle()
                .flatMap(msg -> sendChatRoomMessage(msg, false));
    }

    /**
     * 发送消息
     */
    public Single<ChatRoomMessage> sendChatRoomMessage(ChatRoomMessage msg, boolean saveToDb) {
        // A null message throws at call time. The chain then runs three stages: collect the sender
        // and, for custom messages, every mic holder, keeping members that have a remote extension
        // and listing the ids of the others; fetch those others from the server when any were
        // listed; finally attach the cached login user and send.
        if (msg == null)
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        // Created once per call and filled during subscription, so every subscription to the
        // returned Single appends to the same list.
        List<String> selectedIds = new ArrayList<>();
        // An error while loading the sender's member is replaced by an empty AppChatRoomMember, so
        // sending continues.
        return AvRoomDataManager.get().getChatRoomMember(AuthModel.get().getCurrentUid()).onErrorReturnItem(new AppChatRoomMember()).flatMap(member -> {
            List<ChatRoomMember> chatRoomMembers = new ArrayList<>();
            if (member.getRemoteExt() != null) {
                chatRoomMembers.add(member);
            } else {
                selectedIds.add(String.valueOf(AuthModel.get().getCurrentUid()));
            }
            if (msg.getMsgType() == MsgTypeEnum.custom) {
                SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
                for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(mMicQueueMemberMap.keyAt(i));
                    if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                        if (roomQueueInfo.mChatRoomMember.getRemoteExt() != null) {
                            chatRoomMembers.add(roomQueueInfo.mChatRoomMember);
                        } else {
                            selectedIds.add(String.valueOf(roomQueueInfo.mChatRoomMember.getUserId()));
                        }
                    }
                }
            }
            return Single.just(chatRoomMembers);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(selectedMembers -> {
            // Fetches only when some member lacked an extension; otherwise the members collected
            // in the first stage pass straight on.
            if (!ListUtils.isListEmpty(selectedIds)) {
                return fetchRoomMembersByIds(selectedIds);
            }
            return Single.just(selectedMembers);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(selectedMembers -> {
            Map<String, String> ext;
            ext = new HashMap<>();
            // The whole cached login user is serialized with fastjson into the local extension
            // under "userInfo" right before sending.
            ext.put("userInfo", JSON.toJSONString(UserModel.get().getCacheLoginUserInfo()));
            msg.setLocalExt(ext);

            return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                WJSDK.getService(ChatRoomService.class).sendMessage(msg, new CallBack<Void,ErrorResult>() {
                    @Override
                    public void onSuccess(Void param) {
                        emitter.onSuccess(msg);
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        // The error is emitted first. For code 200100017 a toast is also shown
                        // unless the attachment is a noble, batch gift, multi gift or single gift
                        // type.
                        emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                        // 被禁言时提示，贵族和礼物消息除外
                        if (errorResult.getErrorCode() == 200100017
                                && !(msg.getAttachment() instanceof NobleAttachment)
                                && !(msg.getAttachment() instanceof GiftBatchAttachment)
                                && !(msg.getAttachment() instanceof MultiGiftAttachment)
                                && !(msg.getAttachment() instanceof GiftAttachment)) {
                            ToastUtils.show("你已被禁止公屏发言");
                        }
                    }
                });
            });

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    public Single<RetryChatRoomMessage> sendChatRoomMessageWithRetry(RetryChatRoomMessage retryChatRoomMessage, int retryCount, long delayTime, ReconnectListener listener) {
        // Each attempt raises the stored retry count and aborts if the room was left or changed.
        // retryWhen reports every failure to the listener, stops when the room was left or
        // changed, and otherwise retries after delayTime while the count is at most retryCount.
        // Example: retryCount 2 gives attempts 1, 2 and 3; after the third failure the count 3
        // exceeds 2 and the error passes through.
        return Single.create((SingleOnSubscribe<RetryChatRoomMessage>) emitter -> {
            retryChatRoomMessage.setRetryCount(retryChatRoomMessage.getRetryCount() + 1);
            ImRetryManager.logIde("start send im msg :" + retryChatRoomMessage.getRetryCount());
            //不在房间就不发送
            if (isExitRoom()) {
                emitter.onError(new Throwable("exite room when send msg"));
                return;
            }
            // 如果已切换房间，不重新发送
            if (isChangeRoom(retryChatRoomMessage.getMessage())) {
                emitter.onError(new Throwable("changed room when send msg"));
                return;
            }

            sendChatRoomMessage(retryChatRoomMessage.getMessage(), false)
                    .subscribe((chatRoomMessage, throwable) -> {
                        // A successful send stores the returned message in the wrapper before
                        // emitting it; a failure goes to retryWhen below.
                        if (throwable == null) {
                            retryChatRoomMessage.setMessage(chatRoomMessage);
                            emitter.onSuccess(retryChatRoomMessage);
                        } else {
                            emitter.onError(throwable);
                        }
                    });
        }).retryWhen(flow -> flow.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                String msg = throwable.getMessage();

                if (TextUtils.isEmpty(msg)) {
                    msg = "未知错误";
                }

                //处理回调
                if (listener != null) {
                    listener.onFailed(retryChatRoomMessage.getRetryCount(), msg);
                }

                //不在房间就不发送
                if (isExitRoom()) {
                    msg += ", exited room when ready retry, retryCount:" + retryChatRoomMessage.getRetryCount();
                    return Flowable.error(new Throwable(msg));
                }

                // 如果已切换房间，不重新发送
                if (isChangeRoom(retryChatRoomMessage.getMessage())) {
                    msg += ", changed room when ready retry, retryCount:" + retryChatRoomMessage.getRetryCount();
                    return Flowable.error(new Throwable(msg));
                }

                if (retryChatRoomMessage.getRetryCount() <= retryCount) {
                    return Flowable.timer(delayTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
                } else {
                    return Flowable.error(throwable);
                }
            }
        })).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }


    public boolean isExitRoom() {
        // The user counts as out of any room exactly when mCurrentRoomInfo is null.
        return AvRoomDataManager.get().mCurrentRoomInfo == null;
    }

    /**
     * 判断消息所属房间是否已不是当前房间
     */
    private boolean isChangeRoom(ChatRoomMessage msg) {
        // Treats the message as belonging elsewhere unless both ids are positive and equal: no
        // room, a zero id on either side or different ids all return true and log the reason.
        // Example: room 500 and session 500 returns false.
        RoomInfo currentRoomInfoRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfoRoomInfo == null) {
            ImRetryManager.log("isChangeRoom:roomInfo == null");
            return true;
        }
        long sessionId = msg.getSessionId();
        long roomId = currentRoomInfoRoomInfo.getRoomId();
        if (roomId > 0 && sessionId > 0) {
            boolean isSameRoom = Objects.equals(roomId, sessionId);
            if (!isSameRoom) {
                ImRetryManager.log("isChangeRoom: currRoomId:" + roomId + ", sessionId:" + sessionId);
                return true;
            }
        } else {
            ImRetryManager.log("isChangeRoom: empty roomId or sessionId");
            return true;
        }
        return false;
    }


    public Single<IMMessage> sendMessageSingle(IMMessage imMessage) {
        // Wraps the asynchronous NIM send. Success emits the same message, onFailed becomes an
        // Exception carrying the code, and exceptions pass through unchanged. Each subscription
        // sends again.
        return Single.create((SingleOnSubscribe<IMMessage>) emitter -> {
            NIMClient.getService(MsgService.class).sendMessage(imMessage, true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    emitter.onSuccess(imMessage);
                }

                @Override
                public void onFailed(int code) {
                    emitter.onError(new Exception("错误码: " + code));
                }

                @Override
                public void onException(Throwable exception) {
                    emitter.onError(exception);
                }
            });
        });
    }

    public Single<Boolean> sendMessage(IMMessage imMessage) {
        // Same as sendMessageSingle, but it emits true instead of the message.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            NIMClient.getService(MsgService.class).sendMessage(imMessage, true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    emitter.onSuccess(true);
                }

                @Override
                public void onFailed(int code) {
                    emitter.onError(new Exception("错误码: " + code));
                }

                @Override
                public void onException(Throwable exception) {
                    emitter.onError(exception);
                }
            });
        });
    }


    public void sendChatRoomMessage(ChatRoomMessage chatRoomMessage, HttpCallback<ChatRoomMessage> httpCallback) {
        // Callback form: success returns the argument message rather than the value emitted by the
        // send, and errors report code 0 with the throwable's message. A null callback still
        // sends.
        sendChatRoomMessage(chatRoomMessage, false).subscribe((chatRoomMessage1, throwable) -> {
            if (httpCallback != null) {
                if (throwable == null) {
                    httpCallback.onSuccess(chatRoomMessage);
                } else {
                    httpCallback.onFail(0, throwable.getMessage());
                }
            }
        });

    }

    public IMMessage queryMessageByUuid(String uuid) {
        // Uses the blocking NIM query on the caller's thread and returns the first match or null.
        List<String> uuids = new ArrayList<>();
        uuids.add(uuid);

        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    public void saveMessageToLocal(IMMessage imMessage) {
        // Saves without requesting an ack.
        saveMessageToLocal(imMessage, false);
    }

    public void saveMessageToLocal(IMMessage imMessage, boolean needMsgAck) {
        // The message's own time is used as the stored timestamp.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(imMessage, needMsgAck, imMessage.getTime());
    }

    public void updateMessageToLocal(IMMessage imMessage) {
        NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
    }

    public void sendSharingRoomMessage(int sessionTypeId, String sessionId) {
        // Shares the current room into a chat session. Nothing is sent without a room; the router
        // value is the room owner's uid with router type 1, and the session type is mapped from
        // sessionTypeId. The send is fire-and-forget.
        InAppSharingRoomInfo inAppSharingRoomInfo = new InAppSharingRoomInfo();

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        inAppSharingRoomInfo.setInfo(roomInfo);
        inAppSharingRoomInfo.setTitle(String.format("我想邀请你进入：%1$s, 和我一起愉快的玩耍~", roomInfo.getTitle()));
        inAppSharingRoomInfo.setAvatar(roomInfo.getAvatar() != null ? roomInfo.getAvatar() : "");
        inAppSharingRoomInfo.setActionName("立即进入");
        inAppSharingRoomInfo.setRouterType(1);
        inAppSharingRoomInfo.setRouterValue(String.valueOf(roomInfo.getUid()));
        InAppSharingRoomAttachment attachment = new InAppSharingRoomAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingRoomInfo);

        sendMessage(MessageBuilder.createCustomMessage(sessionId
                , com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId)
                , attachment))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


    /**
     * 发送分享家族消息
     *
     * @param sessionTypeId  分享到类型
     * @param sessionId      分享到id
     * @param familyInfo     分享的家族内容
     */
    public void sendSharingFamilyMessage(int sessionTypeId, String sessionId, FamilyInfo familyInfo) {
        //create familyInfo clone object
        FamilyInfo familyInfoClone = (new Gson()).fromJson((new Gson()).toJson(familyInfo), FamilyInfo.class);
        // The Gson round trip produced a separate object, so clearing groups, games and members
        // here leaves the caller's FamilyInfo untouched while the shared card omits those lists.
        // The router type is 10 with the family id.
        familyInfoClone.setGroups(new ArrayList<>());
        familyInfoClone.setGames(new ArrayList<>());
        familyInfoClone.setMembers(new ArrayList<>());
        //create share attachment
        InAppSharingFamilyInfo inAppSharingFamilyInfo = new InAppSharingFamilyInfo();
        UserModel.get().getCacheLoginUserInfo();
        inAppSharingFamilyInfo.setInfo(familyInfoClone);
        inAppSharingFamilyInfo.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", familyInfoClone.getFamilyName()));
        inAppSharingFamilyInfo.setAvatar(familyInfoClone.getFamilyIcon() != null ? familyInfoClone.getFamilyIcon() : "");
        inAppSharingFamilyInfo.setActionName("立即加入");
        inAppSharingFamilyInfo.setRouterType(10);
        inAppSharingFamilyInfo.setRouterValue(familyInfoClone.getFamilyId());
        InAppSharingFamilyAttachment attachment = new InAppSharingFamilyAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingFamilyInfo);
        sendMessage(MessageBuilder.createCustomMessage(sessionId
                , com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId)
                , attachment))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void sendSharingMiniWorldMessage(int sessionTypeId, String sessionId, MiniWorldDetailInfo miniWorldDetailInfo) {
        // A null world returns silently. The title names the world and the member's number only
        // when the user is in the world and member data exists (member 12 gets the longer text);
        // otherwise a generic line is used. The router type is 49 with the world id.
        if (miniWorldDetailInfo == null) return;

        InAppSharingMiniWorldInfo inAppSharingWorldInfo = new InAppSharingMiniWorldInfo();
        inAppSharingWorldInfo.setInfo(miniWorldDetailInfo);
        MiniWorldDetailInfoWithCurrentMember currentMember = miniWorldDetailInfo.getCurrentMember();
        inAppSharingWorldInfo.setTitle((miniWorldDetailInfo.isInWorld() && currentMember != null)
                ? "作为“" + (TextUtils.isEmpty(miniWorldDetailInfo.getName()) ? "" : miniWorldDetailInfo.getName()) + "”的第" + currentMember.getMemberNo() + "位成员，世界那么大，我想带你一起去看看~"
                : "世界那么大，我想带你一起去看看~");
        inAppSharingWorldInfo.setAvatar(TextUtils.isEmpty(miniWorldDetailInfo.getIcon()) ? "" : miniWorldDetailInfo.getIcon());
        inAppSharingWorldInfo.setActionName("立即加入");
        inAppSharingWorldInfo.setRouterType(49);
        inAppSharingWorldInfo.setRouterValue(String.valueOf(miniWorldDetailInfo.getId()));

        InAppSharingMiniWorldAttachment attachment = new InAppSharingMiniWorldAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingWorldInfo);

        sendMessage(MessageBuilder.createCustomMessage(sessionId
                , com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId)
                , attachment))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void sendSharingTeamMessage(int sessionTypeId, String sessionId, TeamInfo teamInfo) {
        //create share attachment
        InAppSharingTeamInfo inAppSharingTeamInfo = new InAppSharingTeamInfo();
        // The card's avatar is the sharer's own avatar, or empty when no cached user exists; the
        // router type is 11 with the team id.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        inAppSharingTeamInfo.setInfo(teamInfo);
        inAppSharingTeamInfo.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", teamInfo.getName()));
        inAppSharingTeamInfo.setAvatar(userInfo != null ? userInfo.getAvatar() : "");
        inAppSharingTeamInfo.setActionName("立即加入");
        inAppSharingTeamInfo.setRouterType(11);
        inAppSharingTeamInfo.setRouterValue(teamInfo.getId());
        InAppSharingTeamAttachment attachment = new InAppSharingTeamAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingTeamInfo);
        sendMessage(MessageBuilder.createCustomMessage(sessionId
                , com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId)
                , attachment))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Marks the caller's LuckyMoneyInfo with claim status 1 before attaching it, and the
     * attachment's uid field holds the lucky-money id. The message is added to the message list
     * panel right away, without waiting for the send result.
     */
    public void sendLuckyMoneyMessage(int sessionTypeId, String sessionId, String luckyMoneyId, LuckyMoneyInfo luckyMoneyInfo) {
        //create share attachment
        luckyMoneyInfo.setClaimStatus(1);
        LuckyMoneyAttachment luckyMoneyAttachment = new LuckyMoneyAttachment();
        luckyMoneyAttachment.setUid(luckyMoneyId);
        luckyMoneyAttachment.setLuckyMoneyInfo(luckyMoneyInfo);
        IMMessage luckyMoneyMessage = MessageBuilder.createCustomMessage(sessionId, com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId), luckyMoneyAttachment);
        sendMessage(luckyMoneyMessage)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        MessageListPanelHelper.getInstance().notifyAddMessage(luckyMoneyMessage);
    }

    public void receiveLuckyMoneyMessage(int sessionTypeId, String sessionId, String luckyMoneyId, LuckyMoneyInfo luckyMoneyInfo) {
        // Sends a tips card for received lucky money and, as in sendLuckyMoneyMessage, adds it to
        // the list panel immediately.
        LuckyMoneyTipsAttachment luckyMoneyAttachment = new LuckyMoneyTipsAttachment();
        luckyMoneyAttachment.setUid(luckyMoneyId);
        luckyMoneyAttachment.setLuckyMoneyInfo(luckyMoneyInfo);
        IMMessage luckyMoneyMessage = MessageBuilder.createCustomMessage(sessionId,
                com.dratavan.xchat_android_core.share.bean.SessionType.get(sessionTypeId),
                luckyMoneyAttachment);
        sendMessage(luckyMoneyMessage)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        MessageListPanelHelper.getInstance().notifyAddMessage(luckyMoneyMessage);
    }

    // updateMessageToLocal
    public void updateLuckyMoneyMessage(String uuid, LuckyMoneyInfo luckyMoneyInfo) {
        // Replaces the stored message's local extension with the lucky-money map; nothing happens
        // when the uuid is not found locally.
        IMMessage imMessage = queryMessageByUuid(uuid);
        if (imMessage != null) {
            imMessage.setLocalExtension(LuckyMoneyInfo.convertToMap(luckyMoneyInfo));
            NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
        }
    }

    // updateMessageToLocal
    public void updateErbanSysMsgInfoMessage(String uuid, ErbanSysMsgInfo msgInfo) {
        // Same as updateLuckyMoneyMessage, but with the system-message info map.
        IMMessage imMessage = queryMessageByUuid(uuid);
        if (imMessage != null) {
            imMessage.setLocalExtension(ErbanSysMsgInfo.convertToMap(msgInfo));
            NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
        }
    }

    // region 怪兽小游戏
    // 具体结果
    private void noticeReceivedMonsterResult(MonsterHuntingResultAttachment huntingResultAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(44).setMonsterHuntingResultAttachment(huntingResultAttachment));
    }

    // 怪兽动态
    private void noticeReceivedMonsterStatus(MonsterStatusAttachment attachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(43).setMonsterStatusAttachment(attachment));
    }

    // 通知怪兽小游戏相关信息
    private void noticeReceivedMonsterHuntingAttack(MonsterAttackAttachment attackAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(41).setMonsterAttackReceiveInfo(attackAttachment.getMonsterAttackReceiveInfo()));
    }
    // endregion

    // 通知收到魔法表情信息
    private void noticeReceivedAllMicMagic(MagicAllMicAttachment allMicAttachment) {

        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(40).setMultiMagicReceivedInfo(allMicAttachment.getMultiMagicReceivedInfo()));
    }

    // 通知收到魔法表情信息
    private void noticeReceivedSingleMagic(MagicAttachment magicAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(39).setMagicReceivedInfo(magicAttachment.getMagicReceivedInfo()));
    }


    // 通知IM重连信息
    private void noticeImNetReLogin(RoomQueueInfo roomQueueInfo) {
        // Resets retryTime, which starts the 3000 ms window the online-status handler checks.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(24).setRoomQueueInfo(roomQueueInfo));
        retryTime = System.currentTimeMillis();
    }


    private void noticeRoomMemberChange(boolean enter, String account) {
        // Entering members post code 22 and leaving members code 23, both with the account.
        getChatRoomEventObservable().onNext(new RoomEvent().setAccount(account).setEvent(enter ? 22 : 23));
    }


    private void noticeManagerChange(boolean isAddAdmin, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(isAddAdmin ? 11 : 12)
                .setAccount(account)
        );
    }

    /**
     * Public variant that posts code 11 without an account, as a general manager-list refresh.
     */
    public void noticeManagerChange() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(11));
    }

    private void noticeReceiverMessageImmediately(ChatRoomMessage chatRoomMessage) {
        // Code 3 is shared with noticeUpdateRoomInfo; the two are told apart by whether a message
        // or an attachment is set on the event.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setChatRoomMessage(chatRoomMessage));
    }


    private void noticeReceiverMessage(ChatRoomMessage chatRoomMessage) {
        getChatRoomMsgPublisher().onNext(chatRoomMessage);
    }

    private void noticeEnterMessages() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(1));
    }


    public void noticeKickOutChatMember(ChatRoomKickOutEvent reason, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(2).setReason(reason).setAccount(account));
    }

    private void noticeKickDownMic(int micPos) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(4).setMicPosition(micPos));
    }

    private void noticeKickDownMicBySAdmin(String uid) {
        getChatRoomEventObservable().onNext(new RoomEvent().setAccount(uid).setEvent(58));
    }

    private void noticeDownMic(int pos, String account) {
        // Besides posting the event, it resets the gift value for that position and account.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(6).setAccount(account).setMicPosition(pos));
        GiftValueMrg.get().handleDownMic(pos, account);
    }

    // 通知被邀请上麦
    private void noticeInviteUpMic(int pos, String account) {
        // After code 5 is posted, when the invited account is the room owner in a mini room, the
        // current user's queuing application is cancelled and myIsInQueue is cleared once that
        // succeeds.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(5).setAccount(account).setMicPosition(pos));
        if (AvRoomDataManager.get().isOwner(account)) {
            if (AvRoomDataManager.get().isMiniRoom) {
                // 取消排麦
                MicQueueModel.get().cancelApplyForQueuing(
                        AvRoomDataManager.get().getRoomUid(),
                        AuthModel.get().getCurrentUid())
                        .subscribe(result -> {
                            AvRoomDataManager.get().myIsInQueue = false;
                        })
                ;
            }
        }
    }

    private void noticeMicPosStateChange() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(7));
    }

    private void noticeChatMemberBlackAdd(String uid) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(8).setAccount(uid));
    }

    private void noticeUpdateRoomInfo(CustomAttachment roomInfoAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setCustomAttachment(roomInfoAttachment));
    }

    private void noticeUpMic(int pos, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(9).setMicPosition(pos).setAccount(account));
    }

    //  通知公屏禁言
    private void noticeMemberScreenBan(String targetUid) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(63).setAccount(targetUid));
    }

    //  通知解除公屏禁言
    private void noticeMemberScreenRemoveBan(String targetUid) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(64).setAccount(targetUid));
    }

    private void noticeRoomInfoUpdate() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(10));
    }

    //通知座骑进房
    private void noticeCarMemberIn(CarAttachment carAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(33).setRoomCarMsgAttachment(carAttachment));
    }


    //通知贵族进房
    private void noticeNobleMemberIn(NobleAttachment nobleAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(30).setRoomNobleMsgAttachment(nobleAttachment));
    }

    //通知贵族开通特效
    private void noticeOpenNoble(NobleAttachment nobleAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(31).setRoomNobleMsgAttachment(nobleAttachment));
    }

    private void noticeQueueMemberInfoUpdate() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(32));
    }

    private void noticeDragonBarStart(ChatRoomMessage chatRoomMessage, int event) {
        // The event code is chosen by the caller: 45, 46 or 48 in dealCustomMessage.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(event).setChatRoomMessage(chatRoomMessage));
    }

    private void noticeBox(ChatRoomMessage chatRoomMessage) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(49).setChatRoomMessage(chatRoomMessage));
    }

    private void noticeGuildTicketScreen(ChatRoomMessage chatRoomMessage) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(65).setChatRoomMessage(chatRoomMessage));
    }

    private void noticeRoomRedPacket(NewRedPacketAttachment newRedPacketAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(61).setNewRedPacketAttachment(newRedPacketAttachment));
    }

    private void noticePKInfo() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(50));
    }

    private void noticePKStart() {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(52));
    }

    private void noticeLuckyMic(LuckMicInfo luckMicInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(70).setLuckMicInfo(luckMicInfo));
    }

    private void saveCurrentDayRoomId(long roomId) {
        // The day number is epoch millis divided down to whole UTC days, for example 1700000000000
        // ms gives 19675. A stored record for the same day gets the id appended unless it is
        // already present; a record from another day, or no record at all, is reset.
        String lastRoomIdStr = (String) SharedPreferenceUtils.get(ROOM_ENTER_DAY + AuthModel.get().getCurrentUid(), "");
        if (!TextUtils.isEmpty(lastRoomIdStr)) {
            String data[] = lastRoomIdStr.split(",");
            if (data[0].equals(String.valueOf((System.currentTimeMillis() / 1000 / 60 / 60 / 24)))) {
                String newRoomId = String.valueOf(roomId);
                for (String id : data) {
                    if (id.equals(newRoomId)) return;
                }
                SharedPreferenceUtils.put(ROOM_ENTER_DAY + AuthModel.get().getCurrentUid(), lastRoomIdStr + "," + roomId);
            } else {
                resetCurrentDayRoomId(roomId);
            }
        } else {
            resetCurrentDayRoomId(roomId);
        }
    }

    private void resetCurrentDayRoomId(long roomId) {
        // Starts a fresh record holding only today's day number and this id.
        String defaultStr = (System.currentTimeMillis() / 1000 / 60 / 60 / 24) + "," + roomId;
        SharedPreferenceUtils.put(ROOM_ENTER_DAY + AuthModel.get().getCurrentUid(), defaultStr);
    }

    public static void postRoomEvent(RoomEvent roomEvent) {
        // Static shortcut that lets other classes publish on the room-event processor.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(roomEvent);
    }

    private void sendDescMessage(ChatRoomMessage msg){
        // Room owners skip this. Only the current user's own entry writes the record, and the
        // value stored is the room's uid (getUid), not its room id.
        if(AvRoomDataManager.get().isRoomOwner()) return;

        ChatRoomNotification notification = msg.getNotification();
        if (notification == null) return;

        ChatRoomMember source = notification.getSource();
        if(source==null) return;

        long uid = source.getUserId();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        if (Objects.equals(uid, AuthModel.get().getCurrentUid())) {
            saveCurrentDayRoomId(roomInfo.getUid());
        }
    }

    public Single<ChatRoomMessage> leaveModeMessage(long roomId, String nick, int gender, String avatar) {
        // Local state is updated and code 57 is posted before the message is sent, so the local
        // change happens even if sending fails. String.valueOf turns a null nick into "null" in
        // the sent attachment.
        sendLeaveModeEvent(nick,gender,avatar);
        LeaveModeAttachment leaveModeAttachment = new LeaveModeAttachment();
        leaveModeAttachment.nick = String.valueOf(nick);
        leaveModeAttachment.gender = gender;
        leaveModeAttachment.avatar = avatar;


        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(roomId, leaveModeAttachment);
        return sendChatRoomMessage(msg, false);
    }

    private void sendLeaveModeEvent(String nick, int gender, String avatar) {
        // Stored on AvRoomDataManager so listeners of code 57 can read them.
        AvRoomDataManager.get().nick = nick;
        AvRoomDataManager.get().gender = gender;
        AvRoomDataManager.get().avatar = avatar;
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(57));
    }

    /**
     * 根据聊天室扩展信息生成房间信息
     */
    public boolean makeRoomInfoFromChatRoomInfo(ChatRoomInfo chatRoomInfo){
        // Returns false when the chat room has no remote extension. "unionVo" and "roomHelper" are
        // removed from the copy and parsed separately; the rest is turned into JSON and parsed as
        // RoomInfo, taking room id and online count from the chat room. The union record is set or
        // cleared, and the helper is kept only when its room uid equals the room's uid. A produced
        // RoomInfo replaces mCurrentRoomInfo.
        if (chatRoomInfo.getRemoteExt() == null) {
            return false;
        }
        Map<String, Object> serverExtension = new HashMap<>(chatRoomInfo.getRemoteExt());
        // 公会信息和房间助手单独解析
        String unionVo = (String) serverExtension.remove("unionVo");
        String roomHelper = (String) serverExtension.remove("roomHelper");
        String json = JsonParser.toJson(serverExtension);
        RoomInfo roomInfo = null;
        if (!TextUtils.isEmpty(json)) {
            roomInfo = JsonParser.fromJson(json, RoomInfo.class);
            roomInfo.setRoomId(chatRoomInfo.getRoomId());
            roomInfo.onlineNum = chatRoomInfo.getOnlineCount();
        }
        if (!TextUtils.isEmpty(unionVo)) {
            UnionMemberVo unionMemberVo = JsonParser.fromJson(unionVo, UnionMemberVo.class);
            if (roomInfo != null) {
                roomInfo.setUnionVo(unionMemberVo);
            }
        } else {
            if (roomInfo != null) {
                roomInfo.setUnionVo(null);
            }
        }
        if (!TextUtils.isEmpty(roomHelper)) {
            RoomHelper helper = JsonParser.fromJson(roomHelper, RoomHelper.class);
            if(roomInfo != null) {
                if(helper != null && (helper.getRoomUid()==roomInfo.getUid())){
                    //导入房间助手数据
                    roomInfo.setRoomHelper(helper);
                }else {
                    roomInfo.setRoomHelper(null);
                }
            }
        } else {
            if (roomInfo != null) {
                roomInfo.setRoomHelper(null);
            }
        }

        if(roomInfo!=null) {
            AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
            return true;
        }

        return false;
    }
}
