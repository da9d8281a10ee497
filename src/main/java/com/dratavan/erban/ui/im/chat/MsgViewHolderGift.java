/*
 * Binds a sent or received gift into the card: the gift's picture, a title naming who it went to
 * and which gift, and a count line built from the gift number.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A gift sent in a private chat (GiftAttachment): the gift's picture, its name and how many.
 */
public class MsgViewHolderGift extends MsgViewHolderCard {

    public MsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        if (!(message.getAttachment() instanceof GiftAttachment)) {
            return;
        }
        GiftReceiveInfo info = ((GiftAttachment) message.getAttachment()).getGiftReceiveInfo();
        if (info == null) {
            return;
        }
        GiftInfo gift = info.getGift();
        // A missing gift or gift name gives an empty name in the title, never a null in the
        // formatted string.
        String giftName = gift == null || gift.getGiftName() == null ? "" : gift.getGiftName();
        if (gift != null) {
            showImage(gift.getGiftUrl());
        }
        // the receiver reads "送给你", the sender "送给" the receiver's nick
        String target = isReceivedMessage() ? context.getString(R.string.msg_holder_gift_you)
                : (info.getTargetNick() == null ? "" : info.getTargetNick());
        // No action is set, so a gift card has no tap. E.g. a message sending 3 of a gift puts the
        // target and the gift's name in the title and 3 in the count line.
        showText(context.getString(R.string.msg_holder_gift_title, target, giftName),
                context.getString(R.string.msg_holder_gift_num, info.getGiftNum()));
    }
}
