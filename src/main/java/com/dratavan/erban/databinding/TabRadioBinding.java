/*
 * Exposes the views of a layout holding two RadioGroups, five RadioButtons and a ViewPager under a
 * LinearLayout root as fields. No view value is bound: setClickListener only stores the listener,
 * and executeBindings only clears dirtyFlags, so a pass leaves every view as inflated. Every view
 * but the root is located through the id table in the static block.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratavan.erban.R;

public class TabRadioBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RadioButton rbOne;
    @NonNull
    public final RadioButton rbTwo;
    @NonNull
    public final RadioButton rbThree;
    @NonNull
    public final RadioButton rbTime;
    @NonNull
    public final RadioButton rbWorth;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RadioGroup radioGroup2;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ViewPager viewPager;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Only bit 2, set by invalidateAll, is ever placed here; executeBindings clears it.
     */
    private long dirtyFlags;

    public TabRadioBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Nine views at indices 0 to 8: the root at 0, the rest placed by the static table.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, sViewsWithIds);
        // rbOne to rbThree take indices 2 to 4, and rbTime and rbWorth take 6 and 7, matching rb_1
        // to rb_3, rb_time and rb_worth in the static table.
        this.rbOne = (RadioButton) bindings[2];
        this.rbTwo = (RadioButton) bindings[3];
        this.rbThree = (RadioButton) bindings[4];
        this.rbTime = (RadioButton) bindings[6];
        this.rbWorth = (RadioButton) bindings[7];
        this.radioGroup = (RadioGroup) bindings[1];
        this.radioGroup2 = (RadioGroup) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.viewPager = (ViewPager) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 4 is accepted; any other returns false, and a value that is not a
        // listener fails at the cast.
        if (4 != variableId) {
            return false;
        }
        setClickListener((View.OnClickListener) variable);
        return true;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void executeBindings() {
        // Clearing the flags is the whole pass; afterwards hasPendingBindings returns false.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Resource ids map to indices 1 to 8. Each index must match a cast in the constructor and
        // stay below 9, the size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rg, 1);
        sViewsWithIds.put(R.id.rb_1, 2);
        sViewsWithIds.put(R.id.rb_2, 3);
        sViewsWithIds.put(R.id.rb_3, 4);
        sViewsWithIds.put(R.id.rg2, 5);
        sViewsWithIds.put(R.id.rb_time, 6);
        sViewsWithIds.put(R.id.rb_worth, 7);
        sViewsWithIds.put(R.id.viewpager, 8);
    }
}
