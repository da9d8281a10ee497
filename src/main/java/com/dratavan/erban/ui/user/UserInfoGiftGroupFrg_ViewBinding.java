/*
 * Wires UserInfoGiftGroupFrg's gift container field for ButterKnife: the constructor finds
 * fl_gift_container as a FrameLayout and assigns it, and unbind sets it back to null. Unbind works
 * once, because a second call finds the target cleared and throws IllegalStateException.
 */
package com.dratavan.erban.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class UserInfoGiftGroupFrg_ViewBinding implements Unbinder {
    private UserInfoGiftGroupFrg target;

    @UiThread
    public UserInfoGiftGroupFrg_ViewBinding(UserInfoGiftGroupFrg target, View source) {
        this.target = target;

        target.flGiftContainer = Utils.findRequiredViewAsType(source, R.id.fl_gift_container, "field 'flGiftContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoGiftGroupFrg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flGiftContainer = null;
    }
}
