/*
 * Shows a dialog where the user picks a key quantity and buys it: purchase type 1 through
 * BoxApi.buyKey, or type 2 through buyHonourKey with the current uid and ticket. The EditText
 * holds the count. The +/- buttons write into it, and the TextWatcher callbacks cap its length,
 * rewrite it to the parsed count and refresh the price as count times unit price. getBuyCount
 * reads the count back. The result is posted on EventBus as a BoxBuyKeyEvent or
 * HonourBoxBuyKeyEvent with keyDeficiency false, and the pending subscription is disposed when the
 * dialog leaves the window.
 */
package com.dratavan.erban.treasure_box.widget.keydialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.KeyBuyItemBinding;
import com.dratavan.treasure_box.event.BoxBuyKeyEvent;
import com.dratavan.treasure_box.event.HonourBoxBuyKeyEvent;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * 购买钥匙的Dialog
 */

@ContentLayout(value = R.layout.dialog_buy_key)
public class BuyKeyDialog extends BaseBindingDialog<KeyBuyItemBinding> implements TextWatcher, View.OnClickListener {

    //单价
    private int unitPrice;
    //最大购买数量
    private int maxCount;
    //输入框
    private EditText keyInput;
    /**
     * Assigned on each buy tap with a non-zero count and disposed in onDetachedFromWindow, so
     * purchase callbacks stop once the dialog is gone.
     */
    private volatile Disposable purchaseDisposable;
    /**
     * 购买类型: 1 普通钥匙, 2 荣誉钥匙
     */
    private int purchaseType;

    public BuyKeyDialog(Context context, int unitPrice) {
        // Defaults the purchase type to 1, the normal key.
        this(context, unitPrice, 1);
    }

    public BuyKeyDialog(Context context, int unitPrice, int purchaseType) {
        super(context);
        this.unitPrice = unitPrice;
        this.purchaseType = purchaseType;
        // Upper bound that getBuyCount and the add button clamp to; it has eight digits, matching
        // the eight-character cap in onTextChanged.
        this.maxCount = 99999999;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);
        keyInput = binding.etInput;
        keyInput.setCursorVisible(false);
        // Price shown before any typing is for 50 keys, e.g. unit price 20 shows 1000 followed by
        // the currency suffix.
        binding.tvPrice.setText(Math.min(maxCount, 50) * unitPrice + "D币");
        keyInput.addTextChangedListener(this);
        // Turning off long press keeps the text-selection menu, including paste, from opening on
        // the field.
        keyInput.setLongClickable(false);

        // Any other type leaves the title and icon as the layout defines them.
        if (purchaseType == 1) {
            binding.tvBuyKey.setText(context.getResources().getString(R.string.tips_to_buy_a_normal_key));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_key_large);
            // setCompoundDrawables draws with the drawable's current bounds, so they must be set
            // here; both sides use the minimum width, giving a square icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            binding.tvBuyKey.setCompoundDrawables(drawable, null, null, null);
        }else if (purchaseType == 2) {
            binding.tvBuyKey.setText(context.getResources().getString(R.string.tips_to_buy_a_key));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_honour_key_large);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            binding.tvBuyKey.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //减少
            case R.id.btn_sub:
                int buyCount = getBuyCount(); // 十减少法
                // Steps down by 10 but never below 1: 25 becomes 15, and anything from 0 to 10
                // becomes 1.
                int sumBuyCount = (buyCount > 10 ? buyCount - 10 : 1);
                // Writing the field fires the TextWatcher, which normalises the text and repaints
                // the price.
                keyInput.setText(sumBuyCount + "");
                break;
            //增加
            case R.id.btn_add:  //十增加法
                int add = getBuyCount() + 10;
                // Steps up by 10, clamped to maxCount: 5 becomes 15.
                int sumBuyCounts = Math.min(maxCount, add);
                keyInput.setText(sumBuyCounts + "");
                break;
            case R.id.edt_num:
                // The cursor, hidden in initView, is shown only after a click on this view.
                keyInput.setCursorVisible(true);
                break;
            case R.id.stv_buy:
                // A zero count is rejected with a toast and no request is sent.
                if (getBuyCount() == 0) {
                    ToastUtils.show("购买锤子数量不能为0,请重新输入!");
                } else {
                    if (purchaseType == 1) {
                        // doOnError posts the failure event before the error reaches subscribe,
                        // whose empty error consumer only keeps RxJava from treating the error as
                        // unhandled.
                        purchaseDisposable = BoxApi.get().buyKey(getBuyCount())
                                .doOnError(t -> {
                                    // Only BalanceNotEnoughExeption gets a distinct code; any
                                    // other failure is reported as -1.
                                    int code = -1;
                                    if (t instanceof BalanceNotEnoughExeption)
                                        code = RxHelper.CODE_BALANCE_NOT_ENOUGH;
                                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), t.getMessage());
                                    EventBus.getDefault().post(new BoxBuyKeyEvent()
                                            .setSuccess(false)
                                            .setCode(code)
                                            .setKeyDeficiency(false));
                                })
                                .subscribe(keyInfo -> {
                                    // The dialog closes before the success event, which carries
                                    // the returned keyInfo.
                                    dismiss();
                                    EventBus.getDefault().post(new BoxBuyKeyEvent()
                                            .setSuccess(true)
                                            .setKeyDeficiency(false)
                                            .setKeyInfo(keyInfo));
                                }, t -> {});
                    }else if (purchaseType == 2) {
                        // The honour purchase also sends the current user's uid and ticket from
                        // AuthModel.
                        purchaseDisposable = BoxApi.get().buyHonourKey(AuthModel.get().getCurrentUid(), getBuyCount(), AuthModel.get().getTicket())
                                .doOnError(t -> {
                                    int code = -1;
                                    if (t instanceof BalanceNotEnoughExeption)
                                        code = RxHelper.CODE_BALANCE_NOT_ENOUGH;
                                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), t.getMessage());
                                    EventBus.getDefault().post(new HonourBoxBuyKeyEvent()
                                            .setSuccess(false)
                                            .setCode(code)
                                            .setKeyDeficiency(false));
                                })
                                .subscribe(keyInfo -> {
                                    dismiss();
                                    EventBus.getDefault().post(new HonourBoxBuyKeyEvent()
                                            .setSuccess(true)
                                            .setKeyDeficiency(false)
                                            .setKeyInfo(keyInfo));
                                }, t -> {});
                    }
                }
                break;
            case R.id.stv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    //购买数量
    private int getBuyCount() {
        // Parses the field with 0 as the fallback and clamps to maxCount; onClick and the
        // TextWatcher read the count only through here.
        return Math.min(StringUtils.toInt(keyInput.getText().toString(), 0), maxCount);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing a purchase still in flight keeps the toast, the event and dismiss from running
        // after detach.
        if (purchaseDisposable != null && !purchaseDisposable.isDisposed())
            purchaseDisposable.dispose();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = (Editable) s;
        // start + count is the end of the inserted text; anything past character 8 is cut, e.g.
        // typing a ninth digit at the end gives start 8, count 1, and deletes that digit.
        start += count;
        if (start > 8) editable.delete(8, start);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Longer text, such as nine digits typed in the middle, passes the length cap but is
        // clamped here to maxCount.
        int buyCount = getBuyCount();
        //防止输入数字不规范，重置
        String editTextInput = buyCount + "";
        // setText re-enters this watcher, but on that pass the text already equals the parsed
        // count, so the rewriting stops.
        if (!editTextInput.equals(s.toString()))
            keyInput.setText(editTextInput);
        // Keeps the cursor at the end after a rewrite.
        keyInput.setSelection(editTextInput.length());

        // Price is count times unitPrice in int arithmetic, e.g. 30 keys at 20 shows 600 followed
        // by the currency suffix.
        binding.tvPrice.setText(getBuyCount() * unitPrice + "D币");
    }
}
