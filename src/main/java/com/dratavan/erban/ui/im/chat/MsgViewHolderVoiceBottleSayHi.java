/*
 * Shows a voice-bottle hello as one line: the first non-empty of msg, content and tips in its kept
 * data, else the default hello string.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.VoiceBottleSayHiAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A hello sent from a voice bottle (VoiceBottleSayHiAttachment): the text its data carries.
 */
public class MsgViewHolderVoiceBottleSayHi extends MsgViewHolderText {

    public MsgViewHolderVoiceBottleSayHi(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // Any other attachment type shows an empty line instead of text.
        if (!(attachment instanceof VoiceBottleSayHiAttachment)) {
            return "";
        }
        return dataText((VoiceBottleSayHiAttachment) attachment, context.getString(R.string.msg_holder_say_hi));
    }
}
