/*
 * Shows a MentoringMissionTipsAttachment as plain text by handing its tip to the display that
 * MsgViewHolderText provides.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringMissionTipsAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A tip between master and apprentice (MentoringMissionTipsAttachment): its text.
 */
public class MentoringTipsViewHolder extends MsgViewHolderText {

    public MentoringTipsViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // A message with any other attachment shows an empty string instead of failing the cast.
        if (!(attachment instanceof MentoringMissionTipsAttachment)) {
            return "";
        }
        return nonNull(((MentoringMissionTipsAttachment) attachment).getTips());
    }
}
