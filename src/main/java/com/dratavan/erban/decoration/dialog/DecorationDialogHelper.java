/*
 * Builds and shows a confirm dialog for buying or gifting a decoration, then sends the matching
 * request when OK is pressed. Options carries the decoration, an int type (1 buy headwear, 2 buy
 * car, 3 gift headwear, 4 gift car), and the recipient's nick and uid. show inflates the price
 * view, and DecorationDialogListener routes the OK click to onConfirm, which calls purchase.
 * ResultHandler then closes the dialog, shows a toast and calls the matching Callback method, or
 * opens an insufficient-funds dialog. createView must run before purchase, because it stores the
 * radish button that getPayType reads.
 */
package com.dratavan.erban.decoration.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.InsufficientFundsDialogs;
import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;
import com.dratavan.xchat_android_core.utils.ActivityUtil;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RadishNotEnoughException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import lombok.Data;

/**
 * 购买头饰、座驾，赠送头饰的弹窗统一
 */
public class DecorationDialogHelper {

    private Context context;
    // confirm dialog
    private CommonDialog dialog;
    /**
     * Required; the constructor rejects null, so later methods read it without checking.
     */
    private Options options;
    // result callback
    private Callback callback;
    /**
     * Set by createView and read by getPayType to tell whether radish was chosen over gold; it
     * stays null until show has built the view.
     */
    private RadioButton radishButton;

    /**
     * A null dialog is replaced by a new CommonDialog, so purchase and ResultHandler can call it
     * without null checks; a null options throws IllegalArgumentException.
     */
    public DecorationDialogHelper(Context context, CommonDialog dialog, Options options) {
        this.context = context;
        this.options = options;
        if (this.options == null) {
            throw new IllegalArgumentException("option is null");
        }
        this.dialog = dialog;
        if (this.dialog == null) {
            this.dialog = new CommonDialog(context);
        }
    }

    public void show() {
        // Returns without showing anything when ActivityUtil rejects the context.
        if (!ActivityUtil.isValidContext(context)) return;
        if (dialog == null) {
            dialog = new CommonDialog(context);
        }
        View view = createView();
        // A null view means the decoration matches none of the sale modes; nothing is shown, so
        // purchase is never reached.
        if (view == null) {
            return;
        }
        dialog.showCustomViewDialog(view,
                "确定", "取消",
                false, new DecorationDialogListener(this));
    }

    /**
     * Fills in the title, message and price for the type, testing only-gold, then only-radish,
     * then both, in that order; returns null when none of the three holds.
     */
    private View createView() {
        int type = options.getType();
        BaseDecoration decoration = options.getDecoration();
        String nick = options.getNick();

        View v = View.inflate(context, R.layout.custom_view_gold_radish, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_buy_title);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_buy_content);
        RadioGroup rgUnit = (RadioGroup) v.findViewById(R.id.rg_buy_unit);
        TextView tvSingleUnit = (TextView) v.findViewById(R.id.tv_single_unit);
        RadioButton goldButton = (RadioButton) v.findViewById(R.id.rb_gold);
        radishButton = (RadioButton) v.findViewById(R.id.rb_radish);

        // Stays empty for a type outside 1 to 4, and the title then falls back to the buy text.
        String content = "";
        if (type == 1) {
            // Renew and buy texts take the same arguments, the name and the day count as a string,
            // so a 30-day item passes "30".
            int tipTextId = decoration.isRenew() ? R.string.renew_decoration_info_text : R.string.buy_decoration_info_text;
            content = context.getResources().getString(tipTextId, decoration.getName(), String.valueOf(decoration.getDays()));
        } else if (type == 2) {
            int tipTextId = decoration.isRenew() ? R.string.renew_decoration_info_text : R.string.buy_decoration_info_text;
            content = context.getResources().getString(tipTextId, decoration.getName(), String.valueOf(decoration.getDays()));
        } else if (type == 3) {
            // The nick is shortened first, so a six-character nick such as "abcdef" shows as
            // "abcd…".
            content = context.getResources().getString(R.string.donate_decoration_info_text,
                    EllipsizeUtils.ellipsize(nick),
                    decoration.getName(),
                    String.valueOf(decoration.getDays()));
        } else if (type == 4) {
            content = context.getResources().getString(R.string.donate_decoration_info_text,
                    EllipsizeUtils.ellipsize(nick),
                    decoration.getName(),
                    String.valueOf(decoration.getDays()));
        }
        tvTitle.setText(type == 4 || type == 3 ?
                R.string.donate_tips_text : R.string.buy_tips_text);

        tvContent.setText(content);
        int price, radishPrice;
        if (type == 4 || type == 3) {
            // 送礼用原价
            price = decoration.getPrice();
            radishPrice = decoration.getRadishPrice();
        } else {
            // 购买用实际价位
            price = decoration.getRealPrice();
            radishPrice = decoration.getRealRadishPrice();
        }
        // With a single unit the radio group is hidden and one label shows that price; with both
        // units the two radio buttons carry the prices, and the checked one decides the unit.
        if (decoration.isOnlyGoldSale()) {
            rgUnit.setVisibility(View.GONE);
            tvSingleUnit.setVisibility(View.VISIBLE);

            tvSingleUnit.setText(context.getResources().getString(R.string.how_much_gold, price));
        } else if (decoration.isOnlyRadishSale()) {
            rgUnit.setVisibility(View.GONE);
            tvSingleUnit.setVisibility(View.VISIBLE);
            tvSingleUnit.setText(context.getResources().getString(R.string.how_much_radish, radishPrice));
        } else if (decoration.isGoldAndRadishSale()) {
            rgUnit.setVisibility(View.VISIBLE);
            tvSingleUnit.setVisibility(View.GONE);

            goldButton.setText(context.getResources().getString(R.string.how_much_gold, price));
            radishButton.setText(context.getResources().getString(R.string.how_much_radish, radishPrice));
        } else {
            return null;
        }
        return v;
    }

    /**
     * Returns 1 for radish and 0 for gold, the pay type passed to the model calls. With both units
     * it follows the radish button's checked state and falls back to 0 if the view was never
     * built; radish-only gives 1, and everything else gives 0.
     */
    private int getPayType() {
        BaseDecoration decoration = options.getDecoration();
        if (decoration == null) return 0;
        if (decoration.isGoldAndRadishSale()) {
            if (radishButton != null) {
                return radishButton.isChecked() ? 1 : 0;
            }
        } else if (decoration.isOnlyRadishSale()) {
            return 1;
        }
        return 0;
    }

    /**
     * Starts the request for the type, and any type outside 1 to 4 does nothing. Each branch sets
     * the static InsufficientFundsDialogs.scene before the call, maps the response to the toast
     * text and binds the stream to the context through RxHelper.
     */
    private void purchase() {
        switch (options.getType()) {
            case 1:
                // 购买头饰
                dialog.showProgressDialog(context, "", true);
                // scene is static, so it holds the value from whichever request ran last.
                InsufficientFundsDialogs.scene = "买头饰";
                HeadwearModel.get()
                        .buyHeadWearV2(options.getDecoration().getDecorationId(), getPayType())
                        .compose(RxHelper.<String>bindContext(context))
                        .map(s -> {
                            // The response string is discarded; the toast text depends only on
                            // whether the decoration is a renewal.
                            if (options.getDecoration().isRenew()) return "续费成功";
                            return "购买成功";
                        })
                        .subscribe(new DecorationDialogHelper.ResultHandler());
                break;

            case 3:
                // 送头饰
                InsufficientFundsDialogs.scene = "买头饰";
                // sendHeadWearV2 takes the pay type first, then the decoration id and the target
                // uid as strings.
                HeadwearModel.get()
                        .sendHeadWearV2(getPayType(),
                                String.valueOf(options.getDecoration().getDecorationId()),
                                String.valueOf(options.getTargetUid()))
                        .compose(RxHelper.<String>bindContext(context))
                        .map(s -> {
                            return "赠送成功";
                        })
                        .subscribe(new DecorationDialogHelper.ResultHandler());
                break;

            case 2:
                // 购买座驾
                InsufficientFundsDialogs.scene = "买座驾";
                dialog.showProgressDialog(context, "", true);
                CarModel.get()
                        .buyThisCarV2(options.getDecoration().getDecorationId(), getPayType())
                        .compose(RxHelper.<String>bindContext(context))
                        .map(s -> {
                            if (options.getDecoration().isRenew()) return "续费成功";
                            return "购买成功";
                        })
                        .subscribe(new DecorationDialogHelper.ResultHandler());
                break;

            case 4:
                // 送座驾
                InsufficientFundsDialogs.scene = "买座驾";
                // Here the target uid comes first and the pay type last, the reverse of the
                // headwear gift call.
                CarModel.get()
                        .sendCarV2(String.valueOf(options.getTargetUid()),
                                String.valueOf(options.getDecoration().getDecorationId()),
                                getPayType())
                        .compose(RxHelper.<String>bindContext(context))
                        .map(s -> {
                            return "赠送成功";
                        })
                        .subscribe(new DecorationDialogHelper.ResultHandler());
                break;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives either outcome of the request: a result string with a null throwable on success, or
     * a throwable on failure.
     */
    public class ResultHandler implements io.reactivex.functions.BiConsumer<String, Throwable> {
        @Override
        public void accept(String o, Throwable throwable) throws Exception {
            handleResult(o, throwable);
        }

        public void handleResult(String o, Throwable throwable) throws Exception {
            // Skips all UI work when the context is no longer valid, so neither the toast nor the
            // callback runs.
            if (!ActivityUtil.isValidContext(context)) return;
            if (dialog.isDialogShowing()) {
                dialog.dismissDialog();
            }
            // 处理异常
            if (throwable == null) {
                // 处理成功提示
                if (!options.isCustomSuccessCallback()) {
                    // Skipped when customSuccessCallback is true, so the caller can show its own
                    // message; OptionsBuilder has no setter for it, so it must be set on Options
                    // directly.
                    dialog.toast(o);
                }
                if (callback != null) {
                    // Only one callback runs, chosen by type; a type outside 1 to 4 calls none.
                    if (options.getType() == 1) {
                        callback.onHeadwearBought();
                    } else if (options.getType() == 2) {
                        callback.onCarBought();
                    } else if (options.getType() == 4) {
                        callback.onCarSent();
                    } else if (options.getType() == 3) {
                        callback.onHeadwearSent();
                    }
                }
            } else if (throwable instanceof BalanceNotEnoughExeption) {
                // Balance and radish shortages each get their own dialog built on this dialog; any
                // other error shows its message as a toast.
                InsufficientFundsDialogs.showBalanceNotEnoughDialog(context, dialog);
            } else if (throwable instanceof RadishNotEnoughException) {
                InsufficientFundsDialogs.showRadishNotEnoughDialog(context, dialog);
            } else {
                ToastUtils.showToast(throwable.getMessage());
            }
        }
    }

    /**
     * 处理确认弹窗的确定按钮点击回调
     */
    final void onConfirm() {
        // Called from DecorationDialogListener.onOk; package-private access limits it to this
        // package.
        purchase();
    }

    @Data
    public static class Options {
        private BaseDecoration decoration;
        /**
         * Any value outside 1 to 4 produces an empty message and a purchase that does nothing.
         */
        private int type;
        private String nick;
        /**
         * Recipient uid, read only by the gift types 3 and 4 and sent as a string.
         */
        private long targetUid;
        // 为 true 时成功后不显示默认提示，默认是false
        private boolean customSuccessCallback;

        /**
         * Stores an empty string in place of null, so createView never formats a null nick.
         */
        public String getNick() {
            if (nick == null) {
                nick = "";
            }
            return nick;
        }
    }

    /**
     * Fills one Options instance in place, and build returns that same object each time it is
     * called.
     */
    public static class OptionsBuilder {
        private Options options = new Options();

        public OptionsBuilder setDecoration(BaseDecoration decoration) {
            options.setDecoration(decoration);
            return this;
        }

        public OptionsBuilder setType(int type) {
            options.setType(type);
            return this;
        }

        public OptionsBuilder setNick(String nick) {
            options.setNick(nick);
            return this;
        }

        public OptionsBuilder setTargetUid(long targetUid) {
            options.setTargetUid(targetUid);
            return this;
        }

        public Options build() {
            return options;
        }
    }

    /**
     * Each method has an empty default, so a subclass overrides only the outcomes it needs.
     */
    public abstract static class Callback {
        public void onHeadwearBought() {}
        public void onHeadwearSent() {}
        public void onCarBought() {}
        public void onCarSent() {}
    }
}
