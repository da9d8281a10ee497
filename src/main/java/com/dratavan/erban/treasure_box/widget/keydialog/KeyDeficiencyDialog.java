/*
 * Offers to buy the missing keys when the user has too few for a box, and names that count in the
 * message with the number coloured. The buy button purchases exactly count keys: type 1 through
 * BoxApi.buyKey, type 2 through buyHonourKey with the current uid and ticket. Either outcome is
 * posted on EventBus as a BoxBuyKeyEvent or HonourBoxBuyKeyEvent with keyDeficiency true and the
 * boxId, so listeners can tell it apart from BuyKeyDialog's purchases. The subscription is
 * disposed when the dialog leaves the window.
 */
package com.dratavan.erban.treasure_box.widget.keydialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.KeyDeficiencyBinding;
import com.dratavan.treasure_box.event.BoxBuyKeyEvent;
import com.dratavan.treasure_box.event.HonourBoxBuyKeyEvent;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

@ContentLayout(value = R.layout.dialog_key_deficiency)
public class KeyDeficiencyDialog extends BaseBindingDialog<KeyDeficiencyBinding> implements View.OnClickListener {

    /**
     * Keys to buy; shown in the message and sent unchanged as the purchase quantity.
     */
    private int count;
    /**
     * Not sent to the API; it only travels in the posted events.
     */
    private int boxId;
    private volatile Disposable purchaseDisposable;

    /**
     * 购买类型: 1 普通钥匙, 2 荣誉钥匙
     */
    private int purchaseType;

    public KeyDeficiencyDialog(Context context, int boxId, int count) {
        this(context, boxId, count, 1);
    }

    public KeyDeficiencyDialog(Context context, int boxId, int count, int purchaseType) {
        // Unlike BuyKeyDialog, this passes the MyAlertDialogStyle theme to the base dialog.
        super(context, R.style.MyAlertDialogStyle);
        this.boxId = boxId;
        this.count = count;
        this.purchaseType = purchaseType;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);
        String message = "您剩余锤子不足以砸开这些金蛋,是否补购其余" + count + "个锤子并砸开金蛋?";
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // The span starts right after the fixed prefix and covers as many characters as count has
        // digits; count 12 colours the two characters after the prefix. The prefix literal must
        // match the start of message exactly, or the coloured range shifts.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.roomTextNick)), "您剩余锤子不足以砸开这些金蛋,是否补购其余".length(),
                "您剩余锤子不足以砸开这些金蛋,是否补购其余".length() + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvMessage.setText(ssb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stv_buy:
                if (purchaseType == 1) {
                    // Same flow as BuyKeyDialog: doOnError posts the failure event, the empty
                    // error consumer in subscribe only absorbs the error, and success dismisses
                    // then posts. Here both events also carry boxId.
                    purchaseDisposable = BoxApi.get().buyKey(count)
                            .doOnError(t -> {
                                // Only BalanceNotEnoughExeption gets a distinct code; any other
                                // failure is reported as -1.
                                int code = -1;
                                if (t instanceof BalanceNotEnoughExeption)
                                    code = RxHelper.CODE_BALANCE_NOT_ENOUGH;
                                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), t.getMessage());
                                EventBus.getDefault().post(new BoxBuyKeyEvent()
                                        .setSuccess(false)
                                        .setCode(code)
                                        .setKeyDeficiency(true)
                                        .setBoxId(boxId));
                            })
                            .subscribe(keyInfo -> {
                                dismiss();
                                EventBus.getDefault().post(new BoxBuyKeyEvent()
                                        .setSuccess(true)
                                        .setKeyDeficiency(true)
                                        .setBoxId(boxId)
                                        .setKeyInfo(keyInfo));
                            }, t -> {});
                } else if (purchaseType == 2) {
                    // The honour purchase also sends the current user's uid and ticket from
                    // AuthModel alongside count.
                    purchaseDisposable = BoxApi.get().buyHonourKey(AuthModel.get().getCurrentUid(), count, AuthModel.get().getTicket())
                            .doOnError(t -> {
                                int code = -1;
                                if (t instanceof BalanceNotEnoughExeption)
                                    code = RxHelper.CODE_BALANCE_NOT_ENOUGH;
                                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), t.getMessage());
                                EventBus.getDefault().post(new HonourBoxBuyKeyEvent()
                                        .setSuccess(false)
                                        .setCode(code)
                                        .setKeyDeficiency(true)
                                        .setBoxId(boxId));
                            })
                            .subscribe(keyInfo -> {
                                // The dialog closes before the success event, which carries the
                                // returned keyInfo and boxId.
                                dismiss();
                                EventBus.getDefault().post(new HonourBoxBuyKeyEvent()
                                        .setSuccess(true)
                                        .setKeyDeficiency(true)
                                        .setBoxId(boxId)
                                        .setKeyInfo(keyInfo));
                            }, t -> {});
                }
                break;
            case R.id.stv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing a purchase still in flight keeps its toast, event and dismiss from running
        // after detach.
        if (purchaseDisposable != null && !purchaseDisposable.isDisposed())
            purchaseDisposable.dispose();
    }

}
