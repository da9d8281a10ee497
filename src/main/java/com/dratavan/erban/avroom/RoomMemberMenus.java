/*
 * Builds the action menus for a user's card in a voice room, in the public chat hall and on a
 * personal page, plus the factories for their entries. buildRoomMemberMenu weighs the no-argument
 * isRoomOwner, isRoomAdmin and isSuperAdmin results against the same checks made on the target's
 * account to pick moderation entries, then appends common ones. The hall and basic builders return
 * fixed lists. Most actions log a StatisticManager event, then open a screen, show a dialog or
 * call IMNetEaseManager, ManagerModel or BlackListManager, reading room state from
 * AvRoomDataManager at click time. Room blacklisting goes from createBlacklistItem through
 * BlacklistConfirmListener back into blacklistMember.
 */
package com.dratavan.erban.avroom;

import android.annotation.SuppressLint;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.public_chat_hall.dialog.BanWordDialog;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.avtivity.BlackListManager;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.tutu.room_chat.activity.RoomMsgActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.kick.KickModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.ManagerModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RoomMemberMenus {

    /**
     * Returns null for a non-positive userId, and a one-item homepage list when the target is the
     * current user. It returns an empty list when there is no current room info. Otherwise
     * moderation entries come first, in the order mute or unmute, set or remove manager,
     * blacklist, kick. They are followed by follow, private chat, homepage and, when
     * isScreenCardUnderGuard is true, a gift entry.
     */
    public static List<RoomMenuItem> buildRoomMemberMenu(Context context, long userId, boolean isScreenCardUnderGuard, boolean isMarkBlack, boolean opRoomChat) {
        if (userId <= 0) {
            return null;
        }

        // Each flag starts false and is only ever set to true by the role blocks below, so an
        // entry selected by several blocks is still added once.
        boolean shouldKick = false;
        boolean shouldBlacklist = false;
        boolean shouldMute = false;
        boolean shouldUnMute = false;
        boolean shouldAddManager = false;
        boolean shouldRemoveManager = false;
        List<RoomMenuItem> menus = new ArrayList<>();
        String destAccount = String.valueOf(userId);

        // One's own card only offers the homepage entry
        if (Objects.equals(AuthModel.get().getCurrentUid(), userId)) {
            RoomMenuItem homePageItem = createHomepageItem(context, userId);
            menus.add(homePageItem);
            return menus;
        }
        // These three checks are made on the target's account; the branches below choose by the
        // no-argument forms of isRoomOwner and isRoomAdmin.
        boolean isSuperAdmin = SuperAdminUtil.isSuperAdmin(userId);
        boolean isAdmin = AvRoomDataManager.get().isRoomAdmin(destAccount);
        boolean isRoomOwner = AvRoomDataManager.get().isRoomOwner(destAccount);
        // Room-owner branch, used only when isMarkBlack is true and the target is not a super
        // admin. An admin target gets remove-manager and no mute entry. Any other target gets
        // set-manager plus mute or unmute, chosen by its current screen-mute state. For example,
        // an unmuted ordinary member yields mute, set manager, blacklist and kick.
        if (AvRoomDataManager.get().isRoomOwner()) {
            if (isMarkBlack && !isSuperAdmin) {
                shouldAddManager = !isAdmin;
                if (isAdmin) {
                    shouldRemoveManager = isAdmin;
                } else if (!AvRoomDataManager.get().isRoomMemberScreenMute(destAccount)) {
                    shouldMute = true;
                } else {
                    shouldUnMute = true;
                }
                shouldBlacklist = true;
                shouldKick = true;
            }
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            if (!isAdmin && !isRoomOwner && !isSuperAdmin && isMarkBlack) {
                if (!AvRoomDataManager.get().isRoomMemberScreenMute(destAccount)) {
                    shouldMute = true;
                } else {
                    shouldUnMute = true;
                }
                shouldBlacklist = true;
                shouldKick = true;
            }
        }

        // Checked after the role flags, so with no current room info none of them is used and the
        // list returned is empty rather than null.
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return menus;
        }
        // When the no-argument SuperAdminUtil.isSuperAdmin() is true, an ordinary target gets
        // blacklist, kick and, in the next block, mute or unmute. This happens whatever
        // isMarkBlack is and whichever branch above ran.
        if (!isAdmin && !isRoomOwner && !isSuperAdmin && SuperAdminUtil.isSuperAdmin()) {
            shouldBlacklist = true;
            shouldKick = true;
        }
        if (!isRoomOwner && SuperAdminUtil.isSuperAdmin() && !isAdmin && !isSuperAdmin) {
            if (AvRoomDataManager.get().isRoomMemberScreenMute(destAccount)) {
                shouldUnMute = true;
            } else {
                shouldMute = true;
            }
        }
        // The mute and unmute items take the room id as a string, while the blacklist and kick
        // items below take it as a long.
        if (shouldMute) {
            menus.add(createScreenMuteItem(String.valueOf(roomInfo.getRoomId()), destAccount, true));
        }
        if (shouldUnMute) {
            menus.add(createScreenMuteItem(String.valueOf(roomInfo.getRoomId()), destAccount, false));
        }
        if (shouldAddManager) {
            menus.add(createSetManagerItem(userId, true));
        }
        if (shouldRemoveManager) {
            menus.add(createSetManagerItem(userId, false));
        }
        if (shouldBlacklist) {
            menus.add(createBlacklistItem(context, roomInfo.getRoomId(), userId));
        }
        if (shouldKick) {
            menus.add(createKickOutItem(context, roomInfo.getRoomId(), userId));
        }
        // Follow, private chat and homepage are appended for every target that passed the self and
        // room-info checks.
        menus.add(createFollowItem());
        RoomMenuItem privateChatItem = createPrivateChatItem(context, destAccount, opRoomChat);
        menus.add(privateChatItem);
        RoomMenuItem homePageItem = createHomepageItem(context, userId);
        menus.add(homePageItem);
        // opRoomChat is passed on as the showBagTabCustom argument, and createGiftItemDefault
        // fixes showMyNoble to false.
        if (isScreenCardUnderGuard) {
            RoomMenuItem sendGiftItem = createGiftItemDefault(context, userId, opRoomChat, new OnGiftDialogBtnClickListenerWrapper(context, true));
            menus.add(sendGiftItem);
        }
        return menus;
    }
    
    /**
     * Returns null for a non-positive userId or for the current user. Otherwise it returns gift,
     * private chat, decoration, follow and FindTa entries in that order, plus a ban-word entry
     * when PublicChatHallDataManager reports room admin.
     */
    public static List<RoomMenuItem> buildPublicHallMenu(Context context, long userId, boolean opRoomChat, GiftDialog.GiftSendListener giftSendListener) {
        if (userId <= 0) {
            return null;
        }
        List<RoomMenuItem> menus;
        // The ids are compared as strings here, and unlike buildRoomMemberMenu the self case
        // yields null instead of a homepage-only list.
        String myUid = String.valueOf(AuthModel.get().getCurrentUid());
        String destAccount = String.valueOf(userId);
        if (Objects.equals(myUid, destAccount)) {
            return null;
        } else {
            menus = new ArrayList<>();
        }

        // Both the bag tab and the noble option are shown, and the caller's listener is attached
        // when it is not null.
        RoomMenuItem giftItem = createGiftItem(context, userId, true, true, giftSendListener);
        menus.add(giftItem);

        RoomMenuItem privateChatItem = createPrivateChatItem(context, destAccount, opRoomChat);
        menus.add(privateChatItem);

        RoomMenuItem decorationItem = createDecorationItem(context, userId);
        menus.add(decorationItem);

        menus.add(createFollowItem());

        RoomMenuItem findTaItem = createFindTaItem();
        menus.add(findTaItem);

        boolean admin = PublicChatHallDataManager.get().isRoomAdmin();
        if (admin) {
            RoomMenuItem banWordItem = createBanWordItem(context, userId);
            menus.add(banWordItem);
        }
        return menus;
    }


    /**
     * Same list as buildPublicHallMenu but without the admin-only ban-word entry; returns null for
     * a non-positive userId or the current user.
     */
    public static List<RoomMenuItem> buildBasicMenu(Context context, long userId, boolean opRoomChat, GiftDialog.GiftSendListener giftSendListener) {
        if (userId <= 0) {
            return null;
        }
        List<RoomMenuItem> menus;
        String myUid = String.valueOf(AuthModel.get().getCurrentUid());
        String destAccount = String.valueOf(userId);
        if (Objects.equals(myUid, destAccount)) {
            return null;
        } else {
            menus = new ArrayList<>();
        }

        RoomMenuItem giftItem = createGiftItem(context, userId, true, true, giftSendListener);
        menus.add(giftItem);

        RoomMenuItem privateChatItem = createPrivateChatItem(context, destAccount, opRoomChat);
        menus.add(privateChatItem);

        RoomMenuItem decorationItem = createDecorationItem(context, userId);
        menus.add(decorationItem);

        menus.add(createFollowItem());

        RoomMenuItem findTaItem = createFindTaItem();
        menus.add(findTaItem);
        return menus;
    }


    /**
     * Highlighted entry whose click opens UserInfoActivity for userId and then logs the homepage
     * event.
     */
    private static RoomMenuItem createHomepageItem(Context context, long userId) {
        RoomMenuItem homePageItem = new RoomMenuItem("主页", 0, 2, () -> {
            UserInfoActivity.Launcher.start(context, userId);
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_CARD_HOMEPAGE, "房间_资料卡_主页");
        });
        homePageItem.isHighlight = true;
        return homePageItem;
    }

    /**
     * opRoomChat picks the screen: RoomMsgActivity's private chat when true, NimP2PMessageActivity
     * otherwise. The same chat event is logged either way, after the launch.
     */
    public static RoomMenuItem createPrivateChatItem(Context context, String destAccount, boolean opRoomChat) {
        return new RoomMenuItem("私信", 0, 2, () -> {
            if (opRoomChat) {
                RoomMsgActivity.startForPrivateChat(context, destAccount);
            } else {
                NimP2PMessageActivity.start(context, destAccount);
            }
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_CARD_CHAT, "房间_资料卡_私聊");
        });
    }

    private static RoomMenuItem createFindTaItem() {
        RoomMenuItem findTaItem = new RoomMenuItem("踩Ta", R.drawable.icon_dialog_find_ta, null);
        findTaItem.isHighlight = true;
        return findTaItem;
    }

    /**
     * Like the FindTa entry, this one is built with a null action; it is flagged with isFollow
     * instead.
     */
    public static RoomMenuItem createFollowItem() {
        RoomMenuItem followItem = new RoomMenuItem("关注", R.mipmap.ic_attention_out_dialog, 2, null);
        followItem.isFollow = true;
        return followItem;
    }

    /**
     * Every click logs the gift event and builds a new GiftDialog whose third argument is always
     * false. setListener is skipped when giftSendListener is null.
     */
    public static RoomMenuItem createGiftItem(Context context, long userId, boolean showBagTabCustom, boolean showMyNoble, GiftDialog.GiftSendListener giftSendListener) {
        return new RoomMenuItem("送礼", 0, 2, () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_CARD_GIFT, "房间_资料卡_送礼");
            GiftDialog giftDialog = new GiftDialog(context, userId, showBagTabCustom, false, showMyNoble);
            if (giftSendListener != null) {
                giftDialog.setListener(giftSendListener);
            }
            giftDialog.show();
        });
    }

    /**
     * Same as createGiftItem with showMyNoble fixed to false.
     */
    public static RoomMenuItem createGiftItemDefault(Context context, long userId, boolean showBagTabCustom, GiftDialog.GiftSendListener giftSendListener) {
        return createGiftItem(context, userId, showBagTabCustom, false, giftSendListener);
    }

    public static RoomMenuItem createDecorationItem(Context context, long userId) {
        return new RoomMenuItem("送装扮", R.drawable.icon_dialog_send_decaration, () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.data_card_decoration_send_click, "资料卡片-送装扮");
            DecorationStoreActivity.start(context, userId);
        });
    }

    /**
     * The countdown, mic and clear-gift factories only pair a label and icon with the caller's
     * action, which alone decides what a click does.
     */
    public static RoomMenuItem createCountdownItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem("倒计时", R.mipmap.ic_item_count_down, action);
    }

    public static RoomMenuItem createCancelCountdownItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem("取消倒计时", R.mipmap.ic_item_count_down_cancel, action);
    }

    /**
     * Labels come from string resources through the application context held by BasicConfig, not
     * from a passed context.
     */
    public static RoomMenuItem createDownMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.down_mic_text), R.mipmap.ic_down_mic, action);
    }

    public static RoomMenuItem createEmbraceUpMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.embrace_up_mic), R.mipmap.ic_invite_up_mic, action);
    }

    public static RoomMenuItem createEmbraceDownMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.embrace_down_mic), R.mipmap.ic_t_down_mic, action);
    }

    public static RoomMenuItem createClearGiftItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.clear_gift_var), R.mipmap.ic_clear_giftvar, action);
    }

    /**
     * A click logs the kick event and asks for confirmation. On confirm the member is fetched
     * first, so its nick is available for the notice sent after a successful kick.
     */
    public static RoomMenuItem createKickOutItem(Context context, long roomId, long userId) {
        return new RoomMenuItem("踢出房间", R.mipmap.ic_kickout_room, () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.data_card_kickout_room_click, "资料卡片-踢出房间");
            CommonDialog commonDialog = new CommonDialog(context);
            commonDialog.showConfirm("是否要将此用户踢出房间？", true, new CommonDialog.OkListener() {
                // CheckResult is suppressed because the Disposables returned by the subscribe
                // calls below are not kept.
                @SuppressLint("CheckResult")
                @Override
                public void onOk() {
                    AvRoomDataManager.get().getChatRoomMember(userId).subscribe((member, e) -> {
                        if (e == null) {
                            // ext travels with the kick request: the reason and the current user's
                            // uid as handleUid. It also carries a role value of 1 when
                            // SuperAdminUtil.isSuperAdmin() is true and 2 otherwise, plus the seat
                            // and account when the target is on a mic.
                            Map<String, String> ext = new HashMap<>();
                            ext.put("reason", "kick");

                            // A member on a mic seat is taken off it first
                            if (AvRoomDataManager.get().isOnMic(userId)) {
                                // The seat is read before downMicroPhoneBySdk runs, and that call
                                // gets a null callback, so its outcome is not awaited before the
                                // kick request is sent.
                                int micPosition = AvRoomDataManager.get().getMicPosition(userId);
                                ext.put("micPosition", String.valueOf(micPosition));
                                ext.put("account", String.valueOf(userId));
                                IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, null);
                            }
                            ext.put("handleUid", String.valueOf(AuthModel.get().getCurrentUid()));
                            ext.put("role", String.valueOf(SuperAdminUtil.isSuperAdmin() ? 1 : 2));
                            IMNetEaseManager.get().kickMemberFromRoomBySdk(roomId, userId, ext).subscribe((s, e1) -> {
                                if (e1 != null) {
                                    // The 404 text check runs before the type check, so such an
                                    // error shows the not-in-room toast even when it is a
                                    // FailReasonException.
                                    if (e1.getMessage() != null && e1.getMessage().contains("404")) {
                                        ToastUtil.show(BasicConfig.INSTANCE.getAppContext().getString(R.string.tips_member_not_in_room));
                                        return;
                                    }

                                    if (e1 instanceof FailReasonException) {
                                        int code = ((FailReasonException) e1).getCode();
                                        // Code 200100013 shows the same not-in-room toast as the
                                        // 404 case, and 200100014 shows its own fixed toast. Any
                                        // other code shows nothing.
                                        switch (code) {
                                            case 200100013:
                                                ToastUtil.show(BasicConfig.INSTANCE.getAppContext().getString(R.string.tips_member_not_in_room));
                                                break;
                                            case 200100014:
                                                ToastUtil.show(BasicConfig.INSTANCE.getAppContext(), "该用户无法踢出房间");
                                                break;
                                        }
                                    } else {
                                        ToastUtil.show(BasicConfig.INSTANCE.getAppContext(), e1.getMessage());
                                    }
                                } else {
                                    // The notice is built with the member's nick and handed to
                                    // KickModel.sendMessage; a failure there is only printed.
                                    // noticeKickOutChatMember and the log run without waiting for
                                    // it.
                                    IMNetEaseManager.get().sendKickMemberFromRoomMsg(roomId, userId, member.getNick()).subscribe(message -> {
                                        KickModel.get().sendMessage(message);
                                    }, Throwable::printStackTrace);
                                    IMNetEaseManager.get().noticeKickOutChatMember(null, String.valueOf(userId));
                                    Logger.e("kick out mic and room: " + s);
                                }
                            });
                        } else {
                            // A failed member lookup ends here, so neither the mic nor the kick
                            // request is made.
                            ToastUtil.show("操作失败 error:" + e.getMessage());
                        }
                    });
                }
            });
        });
    }

    /**
     * isSet chooses the title, icon and direction; markManager is called with a null callback in
     * both directions.
     */
    private static RoomMenuItem createSetManagerItem(long userId, boolean isSet) {
        String title = BasicConfig.INSTANCE.getAppContext().getString(isSet ? R.string.set_manager : R.string.remove_manager);
        int imageRes = isSet ? R.mipmap.ic_set_manager : R.mipmap.ic_un_manager;
        return new RoomMenuItem(title, imageRes, () -> {
            if (isSet) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.data_card_set_admin_click, "资料卡片-设置管理员");
                // A muted member is unmuted before being made a manager
                if (AvRoomDataManager.get().isRoomMemberScreenMute(String.valueOf(userId))) {
                    // Without current room info the lambda returns here, which also skips
                    // markManager, so a muted member is not promoted in that case.
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (roomInfo == null) {
                        return;
                    }
                    // The unmute request and the markManager call below start one after the other
                    // without waiting for each other. The unmute callbacks only log.
                    IMNetEaseManager.get().SetMemberScreenMuteBySdk(String.valueOf(roomInfo.getRoomId()),
                            userId, false,
                            new HttpCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    Logger.i("设置管理员的时候，他被禁言了，自动解禁成功");
                                }

                                @Override
                                public void onFail(int code, String error) {
                                    Logger.i("设置管理员的时候，他被禁言了，自动解禁失败");
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    ImCallbackHelper.onSubscribe(this, d);
                                }
                            });
                }
            }
            ManagerModel.get().markManager(userId, isSet, null);
        });
    }

    /**
     * The member is fetched before the prompt so its nick can appear in the message and be handed
     * to BlacklistConfirmListener, which runs blacklistMember on confirm. A failed lookup shows an
     * error toast and no prompt.
     */
    @SuppressLint("CheckResult")
    private static RoomMenuItem createBlacklistItem(Context context, long roomId, long userId) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.set_blacklist),
                R.mipmap.ic_set_blacklist, () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.data_dard_join_blacklist_click, "资料卡片-加入黑名单");
            AvRoomDataManager.get().getChatRoomMember(userId).subscribe((member, e) -> {
                if (e == null) {
                    CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.showConfirm("是否将" + member.getNick() + "加入黑名单？加入后他将无法进入此房间",
                            true, new BlacklistConfirmListener(roomId, userId, member));
                } else {
                    ToastUtil.show("操作失败 error:" + e.getMessage());
                }
            });
        });
    }

    // Blacklists the member, announces it in the room, then takes the member off the mic
    static final void blacklistMember(long roomId, long userId, ChatRoomMember member) {
        // Each step starts only after the previous one succeeds: mark the blacklist, send the
        // notice with the member's nick, and report it to KickModel.onSendRoomMessageSuccess. Only
        // then is the seat looked up and downMicroBySdk called. The first error skips the
        // remaining steps and is only printed.
        IMNetEaseManager.get().markBlackListBySdk(roomId, userId, true)
                .flatMap(s -> {
                    return IMNetEaseManager.get()
                            .sendMarkBlackListMsg(roomId, userId, true, member.getNick());
                })
                .doOnSuccess(message -> {KickModel.get().onSendRoomMessageSuccess(message);})
                .flatMap(message -> {
                            int micPosition = AvRoomDataManager.get().getMicPosition(userId);
                            return IMNetEaseManager.get().downMicroBySdk(micPosition);
                        }
                ).subscribe(s -> {}, Throwable::printStackTrace);

    }


    /**
     * The title, icon and request direction follow mute, and so does the success toast. Failure
     * code 200100013 gets its own toast, while other failures show the error text and the code.
     */
    public static RoomMenuItem createScreenMuteItem(String roomId, String destAccount, boolean mute) {
        String title = BasicConfig.INSTANCE.getAppContext().getString(mute ? R.string.set_screen_ban : R.string.set_screen_not_ban);
        int imageRes = mute ? R.mipmap.ic_screen_untalk : R.mipmap.ic_screen_talk;
        return new RoomMenuItem(title, imageRes, new RoomMenuItem.CardMenuAction() {
            @Override
            public void onClick() {
                // destAccount is parsed back to a long at click time. From buildRoomMemberMenu it
                // is String.valueOf(userId), so 1024 becomes "1024" and parses back to 1024; a
                // non-numeric string would make parseLong throw.
                IMNetEaseManager.get().SetMemberScreenMuteBySdk(roomId, Long.parseLong(destAccount), mute, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.show(mute ? "禁言成功" : "操作成功");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        if (code == 200100013) {
                            ToastUtil.show("该用户已离开房间");
                        } else {
                            ToastUtil.show(error + "," + code);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        ImCallbackHelper.onSubscribe(this, d);
                    }
                });
            }
        });
    }

    /**
     * The mic mute and seat lock factories, like the countdown ones, only wrap the caller's action
     * with a label and icon.
     */
    public static RoomMenuItem createForbidMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.forbid_mic), R.mipmap.ic_mute_mic, action);
    }

    public static RoomMenuItem createUnforbidMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem(BasicConfig.INSTANCE.getAppContext().getString(R.string.no_forbid_mic), R.mipmap.ic_open_mic, action);
    }

    public static RoomMenuItem createLockMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem("锁麦位", R.mipmap.ic_lock_mic, action);
    }

    public static RoomMenuItem createUnlockMicItem(RoomMenuItem.CardMenuAction action) {
        return new RoomMenuItem("开麦位", R.mipmap.ic_unlock_mic, action);
    }


    /**
     * Opens a BanWordDialog for userId after logging; buildPublicHallMenu adds this item only for
     * hall admins.
     */
    public static RoomMenuItem createBanWordItem(Context context, long userId) {
        return new RoomMenuItem("禁言", R.drawable.icon_shut_up, () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_banword, "公聊大厅禁言");
            new BanWordDialog(context, userId).showDialog();
        });
    }


    /**
     * Personal-page blacklist, separate from the room one. The click shows a confirm on the
     * supplied dialog, and confirming logs the event and calls BlackListManager.addToBlackList
     * with the string id. It then toasts success or failure depending on whether the throwable is
     * null.
     */
    public static ActionSheetItem createPullBlacklistItem(CommonDialog dialog, final String userId) {
        return new ActionSheetItem("拉黑", () -> dialog.showConfirm("加入黑名单,你将不再收到对方的信息", true, new CommonDialog.OkListener() {
            @Override
            public void onOk() {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_BLACKLIST, "个人主页_拉黑");
                BlackListManager.get().addToBlackList(userId).subscribe((result, throwable) -> ToastUtil.showTip(throwable == null ? "已经成功将对方加入黑名单" : "加入黑名单失败"));
            }
        }));
    }

    /**
     * 个人主页的拉黑项，同 createPullBlacklistItem
     */
    public static ActionSheetItem createBlacklistItem(CommonDialog dialog, final String userId) {
        return createPullBlacklistItem(dialog, userId);
    }

    /**
     * 举报该用户，from 为入口（如 personal）
     */
    public static ActionSheetItem createUserItem(Context context, long userId, String from) {
        return new ActionSheetItem("举报", () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_REPORT, "个人主页_举报");
            UserNavigator.startReport(context, userId, from);
        });
    }

    /**
     * createItem and createPopupItem both build a plain ActionSheetItem from the caller's title
     * and action.
     */
    public static ActionSheetItem createItem(String menuTitle, ActionSheetItem.ActionListener action) {
        return new ActionSheetItem(menuTitle, action);
    }

    /**
     * Logs the same report event as createUserItem but opens the report page through
     * openReportPage with destAccount instead of a from value.
     */
    public static ActionSheetItem createReportItem(Context context, long userId, String destAccount) {
        return new ActionSheetItem("举报", () -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_REPORT, "个人主页_举报");
            UserNavigator.openReportPage(context, userId, destAccount);
        });
    }

    public static ActionSheetItem createRemarkItem(Context context, long userId, ActionSheetItem.ActionListener action) {
        return new ActionSheetItem("设置备注名", action);
    }

    public static ActionSheetItem createPopupItem(String menuTitle, ActionSheetItem.ActionListener action) {
        return new ActionSheetItem(menuTitle, action);
    }
}
