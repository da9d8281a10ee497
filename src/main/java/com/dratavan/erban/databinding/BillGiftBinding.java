package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The gift income bills page: its title bar, the gold amount and the back-to-top icon. Like
 * {@link BillBinding} it has no variables, for its own layout (activity_bills_gift).
 */
public class BillGiftBinding extends BillBinding {

    public BillGiftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
