/*
 * Binds a pager screen with a back image, two tab labels in a selector bar, an SVGA background and
 * a ViewPager, and derives which tab looks selected from an Integer position. Two setters, reached
 * directly or through setVariable ids 4 and 16, store a value, set their own dirty bit, notify
 * property callbacks and schedule executeBindings. That pass reads and clears the bits under the
 * lock, then updates only the views whose inputs changed. The listener goes to the back image and
 * both tabs, the selection goes to the tabs, and the selector background is set only on a full
 * rebind.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;

public class RoomPagerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final SVGAImageView svgaImage;
    @NonNull
    public final TextView leftTab;
    @NonNull
    public final TextView rightTab;
    @NonNull
    public final View dividerView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final RelativeLayout topLayout;
    @NonNull
    private final LinearLayout selectorLayout;
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private Integer position;
    /**
     * Bit 1 is the listener, bit 2 the position and bit 4 a full rebind; the constructor's
     * invalidateAll replaces -1 with 4.
     */
    private long dirtyFlags = -1;

    static {
        // Slots 5 to 8 are found by id; slots 0 to 4 come from layout binding tags and are
        // untagged in the constructor.
        viewIdMap.put(R.id.svga_image_view_bg, 5);
        viewIdMap.put(R.id.view, 6);
        viewIdMap.put(R.id.rl_top, 7);
        viewIdMap.put(R.id.view_pager, 8);
    }

    public RoomPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap);
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag(null);
        this.topLayout = (RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.selectorLayout = (LinearLayout) bindings[2];
        this.selectorLayout.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[7];
        this.svgaImage = (SVGAImageView) bindings[5];
        this.leftTab = (TextView) bindings[3];
        this.leftTab.setTag(null);
        this.rightTab = (TextView) bindings[4];
        this.rightTab.setTag(null);
        this.dividerView = (View) bindings[6];
        this.viewPager = (ViewPager) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is included in every mask in executeBindings, so a full rebind runs all three
            // groups of updates.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 4 and 16 are the only ones handled; any other id returns false, and a value of the
        // wrong type fails its cast with ClassCastException.
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (16 == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * A null position is allowed; executeBindings unboxes it to 0 through safeUnbox, which selects
     * the left tab.
     */
    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Callbacks hear id 16, the same id setVariable matches, before the rebind is scheduled.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener listener = this.clickListener;
        Integer currentPosition = this.position;
        boolean leftSelected = false;
        boolean rightSelected = false;
        // Example: setPosition(1) sets bit 2, so flags is 2. Then 2 & 6 is nonzero, positionValue
        // is 1, leftSelected is false and rightSelected is true, while 2 & 5 and 2 & 4 are zero
        // and leave the listeners and background untouched. Any value other than 0 or 1 deselects
        // both tabs.
        if ((flags & 6) != 0) {
            int positionValue = ViewDataBinding.safeUnbox(currentPosition);
            leftSelected = positionValue == 0;
            rightSelected = positionValue == 1;
        }
        if ((flags & 5) != 0) {
            this.backImage.setOnClickListener(listener);
            this.leftTab.setOnClickListener(listener);
            this.rightTab.setOnClickListener(listener);
        }
        if ((flags & 4) != 0) {
            // No variable feeds this, so it runs only on a full rebind; the colour is resolved
            // from the selector layout's context and passed with the fixed arguments shown.
            ViewAdapter.setViewBackground(this.selectorLayout, getColorFromResource(this.selectorLayout, R.color.white_tran_10), 50, 0.0f, 0);
        }
        if ((flags & 6) != 0) {
            // Both tabs are set on every position change, so moving from 0 to 1 selects the right
            // tab and also deselects the left.
            ViewAdapter.setViewSelected(this.leftTab, leftSelected);
            ViewAdapter.setViewSelected(this.rightTab, rightSelected);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
