package com.dratavan.xchat_android_core.gift.toolbox;

import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiver;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * The gift message forms, and gifts sent outside a room as chat messages.
 */
public class GiftToolbox {
    /** A gift message of a private or team chat (family 3, second 31). */
    private static final int FIRST_GIFT = 3;
    private static final int SECOND_GIFT = 31;

    /**
     * The gift, as the server accepted it, as a private message to its receiver.
     */
    public static Single<IMMessage> sendGiftPrivateChatMessage(GiftMultiReceiverInfo info) {
        GiftReceiveInfo receiveInfo = toGiftReceiveInfo(info);
        return send(String.valueOf(receiveInfo.getTargetUid()), SessionTypeEnum.P2P, receiveInfo);
    }

    /**
     * The gift, as the server accepted it, as a message of the team tid.
     */
    public static Single<IMMessage> sendGiftTeamMessage(String tid, GiftMultiReceiverInfo info) {
        return send(tid, SessionTypeEnum.Team, toGiftReceiveInfo(info));
    }

    /**
     * The one-receiver form: the sender and gift, and the first receiver.
     */
    public static GiftReceiveInfo toGiftReceiveInfo(GiftMultiReceiverInfo info) {
        GiftReceiveInfo receiveInfo = new GiftReceiveInfo();
        receiveInfo.setUid(info.getUid());
        receiveInfo.setNick(info.getNick());
        receiveInfo.setAvatar(info.getAvatar());
        receiveInfo.setRoomUid(info.getRoomUid());
        receiveInfo.setGiftId(info.getGiftId());
        receiveInfo.setGiftNum(info.getGiftNum());
        receiveInfo.setGift(info.getGift());
        if (info.getTargetUsers() != null && !info.getTargetUsers().isEmpty()) {
            GiftReceiver receiver = info.getTargetUsers().get(0);
            receiveInfo.setTargetUid(receiver.getUid());
            receiveInfo.setTargetNick(receiver.getNick());
            receiveInfo.setTargetAvatar(receiver.getAvatar());
        }
        return receiveInfo;
    }

    /**
     * The everyone-on-the-seats form: the sender and gift, the receivers as uids.
     */
    public static MultiGiftReceiveInfo toMultiGiftReceiveInfo(GiftMultiReceiverInfo info) {
        MultiGiftReceiveInfo multiInfo = new MultiGiftReceiveInfo();
        multiInfo.setUid(info.getUid());
        multiInfo.setNick(info.getNick());
        multiInfo.setAvatar(info.getAvatar());
        multiInfo.setRoomUid(info.getRoomUid());
        multiInfo.setGiftId(info.getGiftId());
        multiInfo.setGiftNum(info.getGiftNum());
        multiInfo.setGift(info.getGift());
        List<Long> uids = new ArrayList<>();
        if (info.getTargetUsers() != null) {
            for (GiftReceiver receiver : info.getTargetUsers()) {
                uids.add(receiver.getUid());
            }
        }
        multiInfo.setTargetUids(uids);
        return multiInfo;
    }

    private static Single<IMMessage> send(String sessionId, SessionTypeEnum sessionType, GiftReceiveInfo receiveInfo) {
        GiftAttachment attachment = new GiftAttachment(FIRST_GIFT, SECOND_GIFT);
        attachment.setGiftReceiveInfo(receiveInfo);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
        return IMNetEaseManager.get().sendMessageSingle(message);
    }
}
