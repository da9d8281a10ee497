/*
 * Attaches the three view fields of a `SendFlowerDialogHelper` to views looked up by id in a
 * source view, and releases them again in `unbind`. The binding holds its target until `unbind` is
 * called.
 */
package com.dratavan.erban.community.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class SendFlowerDialogHelper_ViewBinding implements Unbinder {
    private SendFlowerDialogHelper target;

    @UiThread
    public SendFlowerDialogHelper_ViewBinding(SendFlowerDialogHelper target, View source) {
        this.target = target;

        // `findRequiredViewAsType` throws when the id is missing or the view has another type; the
        // quoted field name goes into that message.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.sendTips = Utils.findRequiredViewAsType(source, R.id.send_tips, "field 'sendTips'", TextView.class);
        target.llConsumerTips = Utils.findRequiredViewAsType(source, R.id.ll_consumer_tips, "field 'llConsumerTips'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SendFlowerDialogHelper target = this.target;
        // A second `unbind` throws, because the target reference is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.sendTips = null;
        target.llConsumerTips = null;
    }
}
