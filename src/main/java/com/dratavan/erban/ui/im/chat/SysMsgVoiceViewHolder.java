/*
 * Shows the voice-review rejection as one line, with the reason put into the rejection string, or
 * a default line when the notice has no info or no reason.
 */
package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgVoiceAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The system notice that the user's voice did not pass review (SysMsgVoiceAttachment), with the reason.
 */
public class SysMsgVoiceViewHolder extends MsgViewHolderText {

    public SysMsgVoiceViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof SysMsgVoiceAttachment)) {
            return "";
        }
        SysMsgVoiceAttachment.VoiceInfo info = ((SysMsgVoiceAttachment) attachment).getVoiceInfo();
        // An empty reason counts as missing, so the formatted string never shows a blank reason.
        if (info == null || TextUtils.isEmpty(info.getReason())) {
            return context.getString(R.string.msg_holder_voice_rejected_default);
        }
        return context.getString(R.string.msg_holder_voice_rejected, info.getReason());
    }
}
