/*
 * Checks that inflating dialog_filtrate through data binding gives a RadioGroupBinding whose
 * fields point at the layout's views and whose clickListener variable receives the clicks. It also
 * checks that a view inflated with a plain LayoutInflater can be bound afterwards through
 * DataBindingUtil.bind, and that binding the same view twice gives the same object.
 */
package com.dratavan.erban.databinding;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutTest {

    @Test
    public void layoutGivesItsBindingWithItsViewsAndBoundListener() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.dialog_filtrate, null, false);
        assertTrue(inflated instanceof RadioGroupBinding);
        RadioGroupBinding binding = (RadioGroupBinding) inflated;
        View root = binding.getRoot();
        // layoutRoot is the root view itself, not one of its children.
        assertSame(root, binding.layoutRoot);
        assertSame(root.findViewById(R.id.rb_boy), binding.rbFirst);
        assertSame(root.findViewById(R.id.rb_girl), binding.rbSecond);
        assertSame(root.findViewById(R.id.rb_no), binding.rbThird);
        // The field names do not follow the view ids: rbFirst, rbSecond and rbThird stand for
        // rb_boy, rb_girl and rb_no, and tvConfirm stands for tv_cancel.
        assertSame(root.findViewById(R.id.tv_cancel), binding.tvConfirm);

        List<View> clicked = new ArrayList<>();
        // setVariable returns true only when the layout declares the variable; the method
        // reference records each view that is clicked.
        assertTrue(binding.setVariable(BR.clickListener, (View.OnClickListener) clicked::add));
        // Bindings are applied lazily, so they are executed here to set the listener before the
        // click.
        binding.executePendingBindings();
        binding.rbSecond.performClick();
        assertEquals(Collections.singletonList(binding.rbSecond), clicked);

        // A view inflated without data binding is bound through its root tag, as adapters do.
        View plain = inflater.inflate(R.layout.dialog_filtrate, null, false);
        RadioGroupBinding bound = DataBindingUtil.bind(plain);
        assertSame(plain.findViewById(R.id.tv_cancel), bound.tvConfirm);
        // A second bind of the same root gives back the binding already stored in its tag rather
        // than a new one.
        assertSame(bound, DataBindingUtil.bind(plain));
    }
}
