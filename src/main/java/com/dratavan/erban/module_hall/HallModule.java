package com.dratavan.erban.module_hall;

import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.netease.nim.uikit.api.NimUIKit;

/**
 * The hall part's hooks into the chat screens: how its own custom messages are shown.
 */
public class HallModule {
    private static final HallModule INSTANCE = new HallModule();

    public static HallModule get() {
        return INSTANCE;
    }

    private HallModule() {
    }

    /**
     * The friends @-mentioned in the hall show as a text message.
     */
    public void registerMsgViewHolders() {
        NimUIKit.registerMsgItemViewHolder(AitFriendsAttachment.class, MsgViewHolderText.class);
    }
}
