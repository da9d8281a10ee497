/*
 * Chat panel button that opens a gift dialog aimed at the session's account and records a
 * statistic on each tap. The dialog is built once and reused until it is dismissed.
 */
package com.dratavan.erban.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.gift.callback.OnGiftDialogBtnClickListenerWrapper;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

public class GiftAction extends BaseAction {
    /**
     * Cached dialog. transient keeps it out of any Java serialization of the action.
     */
    private transient GiftDialog giftDialog;

    public GiftAction() {
        super(R.drawable.icon_gift_action, R.string.gift_action);
    }

    @Override
    public void onClick() {
        // Built lazily. The dismiss listener sets this field back to null, so the next click after
        // a dismiss builds a fresh dialog.
        if (giftDialog == null) {
            GiftDialog.sourceTag = "";
            OnGiftDialogBtnClickListenerWrapper listener = new OnGiftDialogBtnClickListenerWrapper(getActivity());
            // getAccount() must be a decimal number: Long.valueOf throws NumberFormatException
            // otherwise.
            giftDialog = new GiftDialog(getActivity(),  Long.valueOf(getAccount()), false, false, true);
            giftDialog.setListener(listener);
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }
        // A repeated tap while the dialog is open does not show it again, but the statistic is
        // still logged.
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MESSAGE_TALK_GIFT, "消息_私聊页面_礼物");
    }
}
