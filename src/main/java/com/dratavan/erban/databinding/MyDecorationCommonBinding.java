package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The list of one's own decorations: the same views and BaseListViewModel variable (26) as
 * {@link FragmentRecyclerBinding}, for its own layout (frg_my_decoration_common).
 */
public class MyDecorationCommonBinding extends FragmentRecyclerBinding {

    public MyDecorationCommonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
