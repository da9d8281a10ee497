package com.dratavan.xchat_android_core.public_chat_hall.attachment;

import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/** Friends @-mentioned in the public chat hall (28/282); its data is kept as it came. */
public class AitFriendsAttachment extends CustomAttachment {

    public AitFriendsAttachment() {
        super(28, 282);
    }
}
