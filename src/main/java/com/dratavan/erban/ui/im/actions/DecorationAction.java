/*
 * Chat panel button that opens the decoration store for the session's account and records a
 * statistic for the tap.
 */
package com.dratavan.erban.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.utils.IdConverter;

public class DecorationAction extends BaseAction {

    public DecorationAction() {
        super(R.drawable.icon_decoration_action, R.string.decoration_action);
    }

    @Override
    public void onClick() {
        // getAccount() is converted to a long user id by IdConverter before the store is opened.
        DecorationStoreActivity.start(getActivity(), IdConverter.toLong(getAccount()));
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MESSAGE_TALK_DRESS,"消息_私聊页面_个性装扮");
    }
}
