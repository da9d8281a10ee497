/*
 * Holds references to the about screen's views and passes one click listener to its eight tappable
 * views. The constructor finds every view once through mapBindings: the id table fills slots 9 to
 * 19, and binding tags fill slots 1 to 8 for the clickable views. setClickListener and
 * invalidateAll set dirty bits and request a rebind. The data binding runtime later calls
 * executeBindings, which takes and clears the bits under the lock and gives the listener to the
 * logo and the seven rows.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class AboutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 9);
        sViewsWithIds.put(R.id.app_name, 10);
        sViewsWithIds.put(R.id.tv_slogan, 11);
        sViewsWithIds.put(R.id.content_ll, 12);
        sViewsWithIds.put(R.id.versions, 13);
        sViewsWithIds.put(R.id.version_right, 14);
        sViewsWithIds.put(R.id.setting_plat, 15);
        sViewsWithIds.put(R.id.setting_right1, 16);
        sViewsWithIds.put(R.id.setting_officer, 17);
        sViewsWithIds.put(R.id.divider_content, 18);
        sViewsWithIds.put(R.id.copy_right, 19);
    }

    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final TextView appName;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView copyRight;
    @NonNull
    public final View dividerContent;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final ImageView ivSettingOfficer;
    @NonNull
    public final ImageView ivSettingPlat;
    @NonNull
    public final ImageView ivSettingRight1;
    @NonNull
    public final ImageView ivVersionRight;
    /**
     * Bit 0x1 means the click listener changed and bit 0x2 means a full invalidation; -1 sets
     * every bit, so hasPendingBindings is true until the constructor narrows it to 2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final RelativeLayout rlItem1;
    @NonNull
    public final RelativeLayout rlItem2;
    @NonNull
    public final RelativeLayout rlItem3;
    @NonNull
    public final RelativeLayout rlItem4;
    @NonNull
    public final RelativeLayout rlItem5;
    @NonNull
    public final RelativeLayout rlItem6;
    @NonNull
    public final RelativeLayout rlItem7;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvSlogan;
    @NonNull
    public final TextView tvVersions;

    public AboutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Length 20 covers slots 0 to 19. Slots follow the layout tree, not item numbers, so
        // rlItem2 is slot 5 and rlItem5 is slot 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.appName = (TextView) bindings[10];
        this.contentLayout = (LinearLayout) bindings[12];
        this.copyRight = (TextView) bindings[19];
        this.dividerContent = (View) bindings[18];
        this.ivLogo = (ImageView) bindings[1];
        // Clearing the tag removes the binding marker that mapBindings used to find this view;
        // each tagged slot below gets the same step.
        this.ivLogo.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlItem1 = (RelativeLayout) bindings[2];
        this.rlItem1.setTag(null);
        this.rlItem2 = (RelativeLayout) bindings[5];
        this.rlItem2.setTag(null);
        this.rlItem3 = (RelativeLayout) bindings[4];
        this.rlItem3.setTag(null);
        this.rlItem4 = (RelativeLayout) bindings[6];
        this.rlItem4.setTag(null);
        this.rlItem5 = (RelativeLayout) bindings[3];
        this.rlItem5.setTag(null);
        this.rlItem6 = (RelativeLayout) bindings[8];
        this.rlItem6.setTag(null);
        this.rlItem7 = (RelativeLayout) bindings[7];
        this.rlItem7.setTag(null);
        this.ivSettingOfficer = (ImageView) bindings[17];
        this.ivSettingPlat = (ImageView) bindings[15];
        this.ivSettingRight1 = (ImageView) bindings[16];
        this.titleBar = (TitleBar) bindings[9];
        this.tvSlogan = (TextView) bindings[11];
        this.ivVersionRight = (ImageView) bindings[14];
        this.tvVersions = (TextView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, which still passes the 0x3 mask in executeBindings, so the
            // listener is applied again even if it never changed.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 4 is the only variable id this binding takes; for any other id it stores nothing and
        // returns false.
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
            dirtyFlags |= 0x1L;
        }
        // A null listener goes down the same path and removes the listener from all eight views on
        // the next pass.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and zeroing the bits in one locked step means a change made during the pass
            // sets new bits for the next rebind.
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // Example: right after construction plus setClickListener the flags are 2 | 1 = 3, and 3 &
        // 3 is nonzero, so all eight views get the listener.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivLogo.setOnClickListener(clickListener);
            this.rlItem1.setOnClickListener(clickListener);
            this.rlItem2.setOnClickListener(clickListener);
            this.rlItem3.setOnClickListener(clickListener);
            this.rlItem4.setOnClickListener(clickListener);
            this.rlItem5.setOnClickListener(clickListener);
            this.rlItem6.setOnClickListener(clickListener);
            this.rlItem7.setOnClickListener(clickListener);
        }
    }
}
