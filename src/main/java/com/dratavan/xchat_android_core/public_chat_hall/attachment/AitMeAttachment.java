package com.dratavan.xchat_android_core.public_chat_hall.attachment;

import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;

/** Someone @-mentioned me in the public chat hall (28/284); its data is kept as it came. */
public class AitMeAttachment extends CustomAttachment {

    public AitMeAttachment() {
        super(28, 284);
    }
}
