/*
 * Connects PrivacySettingActivity's three switch fields to views inside the given root view and
 * clears them again. The constructor finds each view by id and type with findRequiredViewAsType,
 * which throws if a view is missing or has another type. unbind nulls the fields and the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.dratavan.erban.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.TutuSwitchView;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
    private PrivacySettingActivity target;

    @UiThread
    public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target, View source) {
        this.target = target;

        target.switchLocation = Utils.findRequiredViewAsType(source, R.id.switch_location, "field 'switchLocation'", TutuSwitchView.class);
        target.switchAge = Utils.findRequiredViewAsType(source, R.id.switch_age, "field 'switchAge'", TutuSwitchView.class);
        target.switchMatchChat = Utils.findRequiredViewAsType(source, R.id.switch_match_chat, "field 'switchMatchChat'", TutuSwitchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacySettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchLocation = null;
        target.switchAge = null;
        target.switchMatchChat = null;
    }
}
