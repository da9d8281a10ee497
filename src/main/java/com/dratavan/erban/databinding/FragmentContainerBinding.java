/*
 * Holds typed references to the views of a layout made of a frame container, an SVGA image, a
 * title bar and a divider, and runs the data binding rebind cycle for a layout that binds no
 * values. The constructor maps the view tree once into a slot array and copies the slots into the
 * fields. It then marks the binding dirty so the first scheduled pass clears the flag, after which
 * hasPendingBindings reports false.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class FragmentContainerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final SVGAImageView svgaImage;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final View dividerView;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with the single
     * bit 1 before any pass can run.
     */
    private long dirtyFlags = -1;

    static {
        // Views found by id; each slot number must match the index cast in the constructor, while
        // slot 0, the root, is found through its layout tag instead.
        viewIdMap.put(R.id.svga_image_view_bg, 1);
        viewIdMap.put(R.id.view, 2);
        viewIdMap.put(R.id.title_bar, 3);
        viewIdMap.put(R.id.fragment_container, 4);
    }

    public FragmentContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, so onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.fragmentContainer = (FrameLayout) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.svgaImage = (SVGAImageView) bindings[1];
        this.titleBar = (TitleBar) bindings[3];
        this.dividerView = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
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
    protected void executeBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variable fields, so the value is dropped, yet any id is reported as
        // accepted.
        return true;
    }
}
