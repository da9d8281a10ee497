/*
 * getDisplayText reads the attachment's JSON data through dataOf and turns it into the dice text.
 */
package com.dratavan.erban.ui.im.chat;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.DiceThrowAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A dice thrown in a private chat (DiceThrowAttachment): the points its data carries.
 */
public class MVHDiceThrow extends MsgViewHolderText {

    public MVHDiceThrow(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof DiceThrowAttachment)) {
            return "";
        }
        JSONObject data = dataOf((DiceThrowAttachment) attachment);
        // Keys are tried in the order point, number, num, and the first one holding an integer
        // wins, so data with number 3 and num 5 shows 3. When none of them is present, the default
        // dice text is shown.
        for (String key : new String[]{"point", "number", "num"}) {
            Integer point = data.getInteger(key);
            if (point != null) {
                return context.getString(R.string.msg_holder_dice, point);
            }
        }
        return context.getString(R.string.msg_holder_dice_default);
    }
}
