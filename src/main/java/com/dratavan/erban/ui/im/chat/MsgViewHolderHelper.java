/*
 * Shows a helper message as one line of text: the content of its HelperMsgInfo, or an empty line
 * when the attachment type, its info or its content is missing.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.xchat_android_core.im.custom.bean.HelperAttachment;
import com.dratavan.xchat_android_core.msg.sys.HelperMsgInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A message of the in-app new-user helper (HelperAttachment): its content.
 */
public class MsgViewHolderHelper extends MsgViewHolderText {

    public MsgViewHolderHelper(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof HelperAttachment)) {
            return "";
        }
        HelperMsgInfo info = ((HelperAttachment) attachment).getHelperMsgInfo();
        // nonNull turns a null content into an empty string before it reaches the TextView.
        return info == null ? "" : nonNull(info.getContent());
    }
}
