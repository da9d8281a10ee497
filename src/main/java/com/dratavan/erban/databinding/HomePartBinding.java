/*
 * Binds a form layout with name, description and title inputs, an avatar, a label list, a type
 * radio group, an SVGA background and a confirm button, and wires one click listener to six of
 * those views. setVariable with id 4 or setClickListener stores the listener and sets dirty bit 1,
 * while invalidateAll sets bit 2. Both then call requestRebind to schedule executeBindings, which
 * copies and clears the bits under the lock and applies the listener when either bit is set. Views
 * without bindings are exposed only as fields for callers to drive directly.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class HomePartBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final ImageView bgArrow;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final EditText descEdit;
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final CircleImageView avatarView;
    @NonNull
    public final LabelsView labelsView;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final RadioButton homePartRadio;
    @NonNull
    public final RadioGroup typeRadioGroup;
    @NonNull
    public final SVGAImageView svgaImage;
    @NonNull
    public final TextView bgNameText;
    @NonNull
    public final View dividerView;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Bit 1 means the listener changed and bit 2 means a full rebind; -1 is replaced by 2 in the
     * constructor.
     */
    private long dirtyFlags = -1;

    static {
        // Slots 7 to 13 are found by id; slots 0 to 6 come from binding tags in the layout, and
        // each of those views has its tag cleared after mapping.
        viewIdMap.put(R.id.svga_image_view_bg, 7);
        viewIdMap.put(R.id.iv_avatar, 8);
        viewIdMap.put(R.id.labels_view, 9);
        viewIdMap.put(R.id.rg_type, 10);
        viewIdMap.put(R.id.rb_type_homepart, 11);
        viewIdMap.put(R.id.tv_bg_name, 12);
        viewIdMap.put(R.id.bg_arrow, 13);
    }

    public HomePartBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIdMap);
        this.bgArrow = (ImageView) bindings[13];
        this.confirmButton = (Button) bindings[6];
        this.confirmButton.setTag(null);
        this.titleEdit = (EditText) bindings[5];
        this.titleEdit.setTag(null);
        this.descEdit = (EditText) bindings[3];
        this.descEdit.setTag(null);
        this.nameEdit = (EditText) bindings[2];
        this.nameEdit.setTag(null);
        this.avatarView = (CircleImageView) bindings[8];
        this.labelsView = (LabelsView) bindings[9];
        this.contentLayout = (RelativeLayout) bindings[4];
        this.contentLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.homePartRadio = (RadioButton) bindings[11];
        this.typeRadioGroup = (RadioGroup) bindings[10];
        this.svgaImage = (SVGAImageView) bindings[7];
        this.bgNameText = (TextView) bindings[12];
        this.dividerView = (View) bindings[1];
        this.dividerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit, which executeBindings treats like a listener change,
            // so the current listener, possibly null, is reapplied to all six views.
            this.dirtyFlags = 2;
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
        // Id 4 is the listener variable; any other id returns false so the caller knows the
        // variable does not belong here, and a non-listener value under id 4 fails the cast with
        // ClassCastException.
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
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
        // Tells registered property callbacks that id 4 changed, before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Read and clear share one lock, so a bit set by a setter on another thread after this
            // point is kept for the next pass.
            this.dirtyFlags = 0;
        }
        View.OnClickListener listener = this.clickListener;
        // Mask 3 covers both bits: after setClickListener flags is 1, after invalidateAll it is 2,
        // and either way the listener lands on all six views; a null listener removes their click
        // listener.
        if ((flags & 3) != 0) {
            this.confirmButton.setOnClickListener(listener);
            this.titleEdit.setOnClickListener(listener);
            this.descEdit.setOnClickListener(listener);
            this.nameEdit.setOnClickListener(listener);
            this.contentLayout.setOnClickListener(listener);
            this.dividerView.setOnClickListener(listener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
