/*
 * Looks up each of the exchange fragment's eight view fields in the given root view and fails with
 * a message naming the field if one is missing or has the wrong type. unbind clears all of them.
 * No click listeners are set here, since the fragment installs its own.
 */
package com.dratavan.erban.ui.withdraw.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class ExchangeGoldFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; it is null after unbind.
     */
    private ExchangeGoldFragment target;

    @UiThread
    public ExchangeGoldFragment_ViewBinding(ExchangeGoldFragment target, View source) {
        this.target = target;

        target.gewNumber = Utils.findRequiredViewAsType(source, R.id.gew_number, "field 'gewNumber'", TextView.class);
        target.goldNumber = Utils.findRequiredViewAsType(source, R.id.gold_number, "field 'goldNumber'", TextView.class);
        target.exchangeJewNumber = Utils.findRequiredViewAsType(source, R.id.gew_exchange_number, "field 'exchangeJewNumber'", EditText.class);
        target.willGetGold = Utils.findRequiredViewAsType(source, R.id.will_get_gold, "field 'willGetGold'", TextView.class);
        target.exchangeGoldTips = Utils.findRequiredViewAsType(source, R.id.tv_exchange_gold_tips, "field 'exchangeGoldTips'", TextView.class);
        target.doExchange = Utils.findRequiredViewAsType(source, R.id.do_exchange, "field 'doExchange'", TextView.class);
        target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tv_input_tip, "field 'tvInputTip'", TextView.class);
        target.changeRecord = Utils.findRequiredViewAsType(source, R.id.change_record, "field 'changeRecord'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeGoldFragment target = this.target;
        // Calling unbind twice throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gewNumber = null;
        target.goldNumber = null;
        target.exchangeJewNumber = null;
        target.willGetGold = null;
        target.exchangeGoldTips = null;
        target.doExchange = null;
        target.tvInputTip = null;
        target.changeRecord = null;
    }
}
