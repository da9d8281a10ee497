package com.dratavan.erban.common.widget.dialog;

import android.content.Context;

import com.dratavan.erban.radish.task.activity.TaskCenterActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

/**
 * The dialogs shown when a purchase fails for lack of gold (D币) or radish (D豆): each offers
 * the screen where more can be had. {@link #scene} names the purchase for the statistics.
 */
public final class InsufficientFundsDialogs {

    /**
     * The purchase under way, e.g. "买头饰"; callers set it before the request.
     */
    public static String scene = "";

    private InsufficientFundsDialogs() {
    }

    /**
     * The radish dialog, as {@link #showRadishNotEnoughDialog}.
     */
    public static void show(Context context, CommonDialog dialog) {
        showRadishNotEnoughDialog(context, dialog);
    }

    /**
     * "余额不足，是否充值": ok opens the charge screen.
     */
    public static void showBalanceNotEnoughDialog(final Context context, CommonDialog dialog) {
        dialog.showOkCancelDialog("余额不足，是否充值", true, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NOT_ENOUGH_TO_RECHARGE,
                        "余额不足_去充值:" + scene);
                ChargeActivity.start(context);
            }
        });
    }

    /**
     * "D豆不足": ok opens the task center, where radish is earned.
     */
    public static void showRadishNotEnoughDialog(final Context context, CommonDialog dialog) {
        dialog.showOkCancelDialog("D豆不足，是否去任务中心获取", true, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                TaskCenterActivity.start(context, scene);
            }
        });
    }
}
