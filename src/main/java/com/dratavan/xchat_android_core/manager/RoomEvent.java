package com.dratavan.xchat_android_core.manager;

import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.AssistantAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomPopularValueAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An event of the current room, posted on IMNetEaseManager's chat-room event observable. The event
 * code tells what happened (1 entered, 2 kicked out, 3 message, 4 kicked down a seat, 5 invited to a
 * seat, 6 down a seat, 7 seat state changed, 8 black-listed, 9 up a seat, 11/12 manager added /
 * removed, 13 speakers, 20 room info, 22/23 member in / out, 24 IM re-login, ...); the other fields
 * carry what that event needs. Setters return this.
 */
@Data
@Accessors(chain = true)
public class RoomEvent {
    private int event;
    private String account;
    private int micPosition;
    private List<Integer> micPositionList;
    private ChatRoomKickOutEvent reason;
    private ChatRoomMessage chatRoomMessage;
    private CustomAttachment customAttachment;
    private RoomInfo roomInfo;
    private boolean success;
    private String message;
    private GiftReceiveInfo giftReceiveInfo;
    private MultiGiftReceiveInfo multiGiftReceiveInfo;
    private GiftMultiReceiverInfo giftMultiReceiverInfo;
    private MagicReceivedInfo magicReceivedInfo;
    private MultiMagicReceivedInfo multiMagicReceivedInfo;
    /** What MonsterAttackAttachment.getMonsterAttackReceiveInfo() hands on; nothing reads it back. */
    private Object monsterAttackReceiveInfo;
    private AssistantAttachment monsterAwardAttachment;
    private MonsterHuntingResultAttachment monsterHuntingResultAttachment;
    private MonsterStatusAttachment monsterStatusAttachment;
    private NewRedPacketAttachment newRedPacketAttachment;
    private RoomPopularValueAttachment roomPopularValueAttachment;
    private LuckMicInfo luckMicInfo;

    public RoomQueueInfo roomQueueInfo;
    public NobleAttachment mRoomNobleMsgAttachment;
    public CarAttachment mRoomCarMsgAttachment;

    public RoomEvent setRoomQueueInfo(RoomQueueInfo roomQueueInfo) {
        this.roomQueueInfo = roomQueueInfo;
        return this;
    }

    public RoomEvent setRoomNobleMsgAttachment(NobleAttachment attachment) {
        this.mRoomNobleMsgAttachment = attachment;
        return this;
    }

    public RoomEvent setRoomCarMsgAttachment(CarAttachment attachment) {
        this.mRoomCarMsgAttachment = attachment;
        return this;
    }
}
