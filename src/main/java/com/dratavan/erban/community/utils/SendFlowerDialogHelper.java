/*
 * Builds and shows the send-flower confirmation dialog in two variants, one for a BaseMvpActivity
 * and one for a BaseActivity, and `show` adapts the first to the square's `Callback`. Each variant
 * inflates `dialog_send_flower_layout`, fills in the needed and remaining flower counts, and wires
 * the buttons. Confirm and other-gift log a statistics event and pass the checkbox state to the
 * listener; cancel logs and dismisses. The checkbox state is saved through `DemoCache` on every
 * toggle and again when the dialog is cancelled. The BaseActivity variant also asks `PayModel` for
 * the wallet and overwrites the remaining count if the dialog is still up.
 */
package com.dratavan.erban.community.utils;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class SendFlowerDialogHelper {

    /**
     * Variant for BaseMvpActivity pages, logging the `EVENT_NEW_EVENT_FLOWERS_*` events; the
     * remaining count shown is only the value passed in.
     */
    public static void showSendFlowerDialog(BaseMvpActivity activity, int needFlowerNum, int remainFlower, SendFlowerListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_send_flower_layout, null);
        CheckBox notToSure = view.findViewById(R.id.not_to_sure);
        TextView btnOk = view.findViewById(R.id.btn_ok);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView needComsume = view.findViewById(R.id.need_consume);
        TextView remain = view.findViewById(R.id.remain);
        TextView tvSendOtherGift = view.findViewById(R.id.send_other_gift);
        // Concatenating with "" makes the int into text; `TextView.setText(int)` would instead
        // treat the number as a string resource id.
        needComsume.setText("" + needFlowerNum);
        remain.setText("" + remainFlower);
        tvSendOtherGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_FLOWERS_GIFT, "新鲜事页面_送花_其他礼物");
                if (listener != null) {
                    // The listener gets the box state at click time; neither this handler nor the
                    // confirm handler dismisses the dialog, so that is left to the listener.
                    listener.onOtherGift(notToSure.isChecked());
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_FLOWERS_CONFIRM, "新鲜事页面_送花_确认");
                if (listener != null) {
                    listener.onConfirm(notToSure.isChecked());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_FLOWERS_CANCEL, "新鲜事页面_送花_取消");

                // Cancel only logs and dismisses; the listener is not called, so nothing is sent.
                if (activity != null) {
                    activity.getDialogManager().dismissDialog();
                }
            }
        });

        notToSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_FLOWERS_NOTIPS, "新鲜事页面_送花_不再确认");
                // Saves on every toggle, so the choice is kept even if the dialog is then closed
                // without pressing a button.
                DemoCache.saveSendFlowerConfirmInfo(notToSure.isChecked());
            }
        });

        // Closing by back or by touching outside skips the cancel button, so the box state is
        // saved here as well; the listener is put on the manager's dialog before the view is
        // shown.
        activity.getDialogManager().getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DemoCache.saveSendFlowerConfirmInfo(notToSure.isChecked());
            }
        });

        activity.getDialogManager().showCustomViewDialog(view);
    }

    /**
     * The square's send-flower dialog: like showSendFlowerDialog, with the square's callback.
     */
    public static void show(BaseMvpActivity activity, int needFlowerNum, int remainFlower, Callback callback) {
        // Maps `onConfirm` to `onSendFlower` and `onOtherGift` to `onSendGift`; with a null
        // callback, clicks are only logged.
        showSendFlowerDialog(activity, needFlowerNum, remainFlower, new SendFlowerListener() {
            @Override
            public void onConfirm(boolean notToConfirm) {
                if (callback != null) {
                    callback.onSendFlower(notToConfirm);
                }
            }

            @Override
            public void onOtherGift(boolean notToConfirm) {
                if (callback != null) {
                    callback.onSendGift(notToConfirm);
                }
            }
        });
    }

    /**
     * The square's callbacks of the send-flower dialog: send the flower, or pick another gift; the
     * flag is the state of the "don't confirm again" box.
     */
    public interface Callback {
        void onSendFlower(boolean isConfirmed);

        void onSendGift(boolean isConfirmed);
    }

    /**
     * Callbacks of the send-flower dialog; the flag is the state of the "don't confirm again" box.
     */
    public interface SendFlowerListener {
        void onConfirm(boolean notToConfirm);

        void onOtherGift(boolean notToConfirm);
    }

    /**
     * Variant for BaseActivity pages, logging the `EVENT_NEW_EVENT_DETAILS_FLOWERS_*` events and
     * refreshing the remaining count from the wallet.
     */
    public static void showSendFlowerDialog(BaseActivity activity, int needFlowerNum, int remainFlower, SendFlowerListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_send_flower_layout, null);
        CheckBox notToSure = view.findViewById(R.id.not_to_sure);
        TextView btnOk = view.findViewById(R.id.btn_ok);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView needComsume = view.findViewById(R.id.need_consume);
        TextView remain = view.findViewById(R.id.remain);
        TextView tvSendOtherGift = view.findViewById(R.id.send_other_gift);
        needComsume.setText("" + needFlowerNum);
        // The passed-in count is shown first and stays on screen if the wallet request fails or
        // arrives too late.
        remain.setText("" + remainFlower);
        tvSendOtherGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FLOWERS_GIFT, "动态详情页_送花_其他礼物");
                if (listener != null) {
                    listener.onOtherGift(notToSure.isChecked());
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FLOWERS_CONFIRM, "动态详情页_送花_确认");
                if (listener != null) {
                    listener.onConfirm(notToSure.isChecked());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FLOWERS_CANCEL, "动态详情页_送花_取消");
                if (activity != null) {
                    activity.getDialogManager().dismissDialog();
                }
            }
        });

        // refresh the remaining balance from the server while the dialog is still shown
        PayModel.get().getMyRemoteWalletInfo()
                .compose(RxHelper.bindContext(activity))
                .subscribe(new SingleObserver<WalletInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(WalletInfo walletInfo) {
                        updateRemain(walletInfo);
                    }

                    // Errors are ignored, so the caller's `remainFlower` value remains the one
                    // displayed.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // The request starts before `showCustomViewDialog` at the end of this method,
                    // and the showing check drops a reply that comes before the dialog appears or
                    // after it closes. The int cast drops any fraction, so a gold number of 12.9
                    // would show as 12.
                    public void updateRemain(WalletInfo walletInfo) {
                        if (activity.getDialogManager().isDialogShowing()) {
                            remain.setText("" + (int) walletInfo.getGoldNum());
                        }
                    }
                });
        notToSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_DETAILS_FLOWERS_NOTIPS, "动态详情页_送花_不再确认");
                DemoCache.saveSendFlowerConfirmInfo(notToSure.isChecked());
            }
        });
        activity.getDialogManager().getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DemoCache.saveSendFlowerConfirmInfo(notToSure.isChecked());
            }
        });

        activity.getDialogManager().showCustomViewDialog(view);

    }

    /**
     * These views are filled only when `SendFlowerDialogHelper_ViewBinding` is built on a view
     * containing these ids; the static methods above do not read them.
     */
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.send_tips)
    TextView sendTips;
    @BindView(R.id.ll_consumer_tips)
    LinearLayout llConsumerTips;

}
