/*
 * Shows a level-up as one line: the levelName read from the attachment's kept JSON data, formatted
 * into the level-up string; else the data's msg, content or tips text; else a default line.
 */
package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.LevelUpAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A level up (LevelUpAttachment): the new level's name from its data, else its text.
 */
public class MsgViewHolderLevel extends MsgViewHolderText {

    public MsgViewHolderLevel(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof LevelUpAttachment)) {
            return "";
        }
        // dataOf gives an empty object when parsing fails, so a missing levelName just falls
        // through to dataText.
        String levelName = dataOf((LevelUpAttachment) attachment).getString("levelName");
        if (!TextUtils.isEmpty(levelName)) {
            return context.getString(R.string.msg_holder_level_up, levelName);
        }
        return dataText((LevelUpAttachment) attachment, context.getString(R.string.msg_holder_level_up_default));
    }
}
