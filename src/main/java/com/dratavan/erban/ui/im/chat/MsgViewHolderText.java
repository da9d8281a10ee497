package com.dratavan.erban.ui.im.chat;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.xchat_android_core.im.custom.bean.AssistantAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarveUpGoldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.VoiceBottleShakeHeartAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A chat message shown as one line of text: the noble, car and assistant notices (their msg), a
 * shake-heart hello of the voice bottles and a gold carve-up result. An assistant notice with a
 * router opens its target when tapped. The other plain-text holders of the chat extend it and give
 * their own text.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView tvText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_holder_text;
    }

    @Override
    protected void inflateContentView() {
        tvText = findViewById(R.id.tv_msg_holder_text);
        // a reused row keeps no tap of the message it showed before
        tvText.setOnClickListener(null);
        tvText.setClickable(false);
    }

    @Override
    protected void bindContentView() {
        CharSequence text = getDisplayText(message.getAttachment());
        tvText.setText(text == null ? "" : text);
    }

    /** The text this message shows. */
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (attachment instanceof NobleAttachment) {
            return ((NobleAttachment) attachment).msg;
        }
        if (attachment instanceof CarAttachment) {
            return ((CarAttachment) attachment).msg;
        }
        if (attachment instanceof AssistantAttachment) {
            AssistantAttachment assistant = (AssistantAttachment) attachment;
            if (assistant.routerType > 0) {
                tvText.setOnClickListener(v -> ImActionRouter.route(context, assistant.routerType, assistant.routerValue));
            }
            return assistant.msg;
        }
        if (attachment instanceof CarveUpGoldAttachment) {
            CarveUpGoldAttachment carveUp = (CarveUpGoldAttachment) attachment;
            return context.getString(R.string.msg_holder_carve_up_gold, nonNull(carveUp.getNick()), carveUp.getGoldNum());
        }
        if (attachment instanceof VoiceBottleShakeHeartAttachment) {
            return dataText((CustomAttachment) attachment, context.getString(R.string.msg_holder_shake_heart));
        }
        if (attachment instanceof CustomAttachment) {
            return dataText((CustomAttachment) attachment, "");
        }
        return "";
    }

    /**
     * The data an attachment keeps as it came (the types that read no field of it), or an empty
     * object.
     */
    protected static JSONObject dataOf(CustomAttachment attachment) {
        try {
            JSONObject data = JSON.parseObject(attachment.toJson(false)).getJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The text of a kept data ("msg", else "content", else "tips"), or the fallback. */
    protected static String dataText(CustomAttachment attachment, String fallback) {
        JSONObject data = dataOf(attachment);
        for (String key : new String[]{"msg", "content", "tips"}) {
            String text = data.getString(key);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return fallback;
    }

    protected static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
