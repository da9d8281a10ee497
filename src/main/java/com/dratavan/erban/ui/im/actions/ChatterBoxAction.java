/*
 * Chat panel button that starts a chatter box topic. An accepted click logs a statistic, posts an
 * event asking the input area to hide, and marks the topic box as sendable. On the first use it
 * also posts a one-time guide dialog to the handler.
 */
package com.dratavan.erban.ui.im.actions;

import android.os.Handler;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.guide.GuideDialog;
import com.dratavan.xchat_android_core.im.chatterbox.ChatterBoxHelper;
import com.dratavan.xchat_android_core.im.chatterbox.HideInputEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天消息窗功能按钮
 */

public class ChatterBoxAction extends BaseAction {
    public static String sessionId;

    /**
     * Per-instance time of the last accepted click, used for a 1000 ms throttle.
     */
    private long lastClick = 0l;

    public ChatterBoxAction() {
        super(R.drawable.chat_icon_say, R.string.chat_action);
    }

    @Override
    public void onClick() {
        long current = System.currentTimeMillis();
        // A click is accepted only if more than 1000 ms have passed. The first click always
        // passes, since lastClick starts at 0.
        if (current - lastClick > 1000) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MESSAGE_START_CHATTER_BOX, "消息-发起话匣子");
            EventBus.getDefault().post(new HideInputEvent());
            lastClick = current;
            if (GuideDialog.needShow("key_guide_chatter_box")) {
                // The dialog is built in a later message on the current looper, not inside the
                // click. The key is marked shown at that point, so later clicks skip the guide.
                new Handler().post(() -> {
                    GuideDialog dialog = new GuideDialog(getActivity());
                    dialog.showGuide(() -> {
                        dialog.dismissGuide();
                    });
                    GuideDialog.setShown("key_guide_chatter_box");
                });
            }
            // Runs on every accepted click, whether or not the guide was shown.
            ChatterBoxHelper.topicBoxCanSend();
        }

    }
}
