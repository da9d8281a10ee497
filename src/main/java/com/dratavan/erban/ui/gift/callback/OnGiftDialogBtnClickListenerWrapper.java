/*
 * Each send entry point runs one model call (GiftModel, LuckybagModel or MagicModel) and reports
 * back to the dialog's SendCallback: onSuccess when the call succeeds, onFailure on an early
 * rejection or an error. All errors go through onSendError, which either offers a recharge or
 * shows a toast before reporting failure. The inRoom flag, fixed at construction, chooses between
 * the room gift path and the private gift path. The callback may be null at every step.
 */
package com.dratavan.erban.ui.gift.callback;

import android.content.Context;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.dialog.NobleGiftDialog;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.toolbox.GiftToolbox;
import com.dratavan.xchat_android_core.luckybag.LuckybagModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift dialog's default send handling: in a room the gift goes to the chosen members of the
 * room (all the mic when every one is chosen), outside a room to the one user of the private chat,
 * whose chat then shows the gift. A noble gift above the sender's noble level opens the noble
 * dialog instead; a too-short balance offers the recharge screen. Screens with their own sending
 * override onSendGiftBtnClick.
 */
public class OnGiftDialogBtnClickListenerWrapper implements GiftDialog.GiftSendListener {

    /**
     * Used to build the noble and confirm dialogs and to start the charge screen; protected so
     * subclasses can reach it.
     */
    protected final Context context;
    /**
     * Fixed for the life of the instance; onSendGiftBtnClick reads it to choose the room path or
     * the private path.
     */
    private final boolean inRoom;

    /**
     * Defaults to the private-chat path, so a gift goes to a single user.
     */
    public OnGiftDialogBtnClickListenerWrapper(Context context) {
        this(context, false);
    }

    /**
     * @param inRoom whether the gifts are sent in the current room
     */
    public OnGiftDialogBtnClickListenerWrapper(Context context, boolean inRoom) {
        this.context = context;
        this.inRoom = inRoom;
    }

    /**
     * isCheckAll is passed on only in the room path; the private path never reads it.
     */
    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> micMemberInfo, int sendGiftNum, String sendAccessionNum,
                                   boolean bCharge, boolean isCheckAll, GiftDialog.SendCallback sendCallback) {
        // With no gift or no receiver, no request is made and the dialog is told the send failed.
        if (giftInfo == null || micMemberInfo == null || micMemberInfo.isEmpty()) {
            failed(sendCallback);
            return;
        }
        // A noble gift the sender may not use is refused here: the noble dialog opens, onFailure
        // is called, and no request is sent.
        if (!GiftModel.get().canUseNobleGiftOrNot(giftInfo)) {
            showNobleDialog(giftInfo);
            failed(sendCallback);
            return;
        }
        if (inRoom) {
            // Only the uids of the chosen members are sent, in the dialog's order; three chosen
            // members give a list of three uids.
            List<Long> uids = new ArrayList<>();
            for (MicMemberInfo member : micMemberInfo) {
                uids.add(member.getUid());
            }
            GiftModel.get().sendRoomGift(giftInfo, uids, sendGiftNum, sendAccessionNum, bCharge, isCheckAll)
                    .subscribe(message -> succeeded(sendCallback), throwable -> onSendError(throwable, sendCallback));
        } else {
            // Only the first member receives the gift; any others in the list are ignored. The
            // server's result data is then sent as a private-chat gift message, and success is
            // reported only after that message is sent too, so a failure at either step reaches
            // onSendError.
            GiftModel.get().sendPersonalGift(giftInfo.getGiftId(), micMemberInfo.get(0).getUid(), sendGiftNum,
                    sendAccessionNum, bCharge)
                    .flatMap(result -> GiftToolbox.sendGiftPrivateChatMessage(result.getData()))
                    .subscribe(message -> {
                        // Adds the sent message to the open chat list so it shows without a
                        // reload.
                        MessageListPanelHelper.getInstance().notifyAddMessage(message);
                        succeeded(sendCallback);
                    }, throwable -> onSendError(throwable, sendCallback));
        }
    }

    @Override
    public void onSendLuckybagBtnClick(GiftInfo giftInfo, long[] uid, int sendGiftNum, GiftDialog.SendCallback sendCallback) {
        // The room id always comes from AvRoomDataManager's current room, whatever inRoom says.
        LuckybagModel.get().sendLuckybag(uid, AvRoomDataManager.get().getRoomId(), giftInfo.getGiftId(), sendGiftNum)
                .subscribe(data -> succeeded(sendCallback), throwable -> onSendError(throwable, sendCallback));
    }

    @Override
    public void onSendMagicBtnClick(MagicInfo magicInfo, long uid, GiftDialog.SendCallback callback) {
        MagicModel.get().sendMagic(magicInfo.getMagicId(), uid)
                .subscribe(info -> succeeded(callback), throwable -> onSendError(throwable, callback));
    }

    @Override
    public void onDestory() {
    }

    /**
     * Noble level 0 is used when there is no cached login user or no noble info, so the dialog
     * compares the gift's level against 0.
     */
    private void showNobleDialog(GiftInfo giftInfo) {
        int nobleLevel = 0;
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo != null && userInfo.getNobleInfo() != null) {
            nobleLevel = userInfo.getNobleInfo().getLevel();
        }
        new NobleGiftDialog(context, nobleLevel, giftInfo.getLevel(), "送该礼物").show();
    }

    private void onSendError(Throwable throwable, GiftDialog.SendCallback sendCallback) {
        // A low balance asks whether to recharge. Only OK logs the statistic event and opens
        // ChargeActivity.
        if (throwable instanceof BalanceNotEnoughExeption) {
            new CommonDialog(context).showOkCancelDialog("余额不足，是否充值", true, new CommonDialog.DialogOkListener() {
                @Override
                public void onOk() {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NOT_ENOUGH_TO_RECHARGE, "余额不足_去充值:送礼物");
                    ChargeActivity.start(context);
                }
            });
        } else {
            // Any other error shows its message as a toast.
            ToastUtils.show(throwable.getMessage());
        }
        // Runs after either branch, so every error is reported to the dialog as a failure.
        failed(sendCallback);
    }

    /**
     * When the callback is null, the outcome is dropped.
     */
    private static void succeeded(GiftDialog.SendCallback sendCallback) {
        if (sendCallback != null) {
            sendCallback.onSuccess();
        }
    }

    private static void failed(GiftDialog.SendCallback sendCallback) {
        if (sendCallback != null) {
            sendCallback.onFailure();
        }
    }
}
