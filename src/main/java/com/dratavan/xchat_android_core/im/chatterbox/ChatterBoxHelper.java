package com.dratavan.xchat_android_core.im.chatterbox;

import android.text.TextUtils;

import com.dratavan.erban.ui.im.actions.ChatterBoxAction;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.ChatterBoxAttachment;
import com.dratavan.xchat_android_library.utils.SingleToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.reactivex.Single;

/**
 * Starts a chatter box in the private chat on screen (ChatterBoxAction.sessionId): when the server
 * lets this user send one to that user, the topic list goes to the chat as a 44/441 message;
 * otherwise the server's word is shown.
 */
public class ChatterBoxHelper {

    public static void topicBoxCanSend() {
        String sessionId = ChatterBoxAction.sessionId;
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ChatterBoxModel.get().topicBoxMsgCanSend(AuthModel.get().getCurrentUid(), Long.parseLong(sessionId))
                .flatMap(info -> info.isCanSend()
                        ? ChatterBoxModel.get().topicBoxItemList()
                        : Single.error(new Throwable(info.getMsg())))
                .subscribe((topics, throwable) -> {
                    if (throwable != null) {
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            SingleToastUtil.showToast(throwable.getMessage());
                        }
                        return;
                    }
                    ChatterBoxAttachment attachment = new ChatterBoxAttachment();
                    attachment.listArray = topics;
                    NIMClient.getService(MsgService.class).sendMessage(
                            MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment), false);
                });
    }
}
