/*
 * Holds the views of the decoration store layout and binds two variables to them: a click listener
 * shared by five buttons, and a flag that switches between the edit and send buttons. Each setter
 * stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears the bits under the lock and updates only the views whose bits are set. The
 * constructor fills the view fields from the inflated tree and marks everything dirty, so the
 * first pass sets both the listeners and the visibility.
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
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.widgets.CarInView;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The decoration store: the avatar with its head wear and the car animation over the tabs and
 * pages, and the bottom bar with price, validity and the use, buy, send and link buttons. click
 * (variable 3) goes to the back, send, buy, go-send and edit buttons; isSelf (variable 11) shows
 * the edit entry on one's own store and the send button on another's.
 */
public class DecorationStoreBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression are found through this map; each value
        // is the view's slot in the array that mapBindings returns, so slots 6 to 20 here match
        // the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_view, 6);
        sViewsWithIds.put(R.id.svga_image_view, 7);
        sViewsWithIds.put(R.id.car_tip_view, 8);
        sViewsWithIds.put(R.id.magic_indicator, 9);
        sViewsWithIds.put(R.id.view_pager, 10);
        sViewsWithIds.put(R.id.bottom_layout, 11);
        sViewsWithIds.put(R.id.head_wear_layout, 12);
        sViewsWithIds.put(R.id.tv_price, 13);
        sViewsWithIds.put(R.id.tv_validity, 14);
        sViewsWithIds.put(R.id.car_layout, 15);
        sViewsWithIds.put(R.id.tv_limit_desc, 16);
        sViewsWithIds.put(R.id.activity_layout, 17);
        sViewsWithIds.put(R.id.tv_link, 18);
        sViewsWithIds.put(R.id.tv_activity_use, 19);
        sViewsWithIds.put(R.id.tv_use, 20);
    }

    @NonNull
    public final UserAvatarWithHeadDressView avatarView;
    @NonNull
    public final SVGAImageView svgaImageView;
    @NonNull
    public final CarInView carTipView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final LinearLayout headWearLayout;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvValidity;
    @NonNull
    public final LinearLayout carLayout;
    @NonNull
    public final TextView tvLimitDesc;
    @NonNull
    public final LinearLayout activityLayout;
    @NonNull
    public final TextView tvLink;
    @NonNull
    public final TextView tvActivityUse;
    @NonNull
    public final TextView tvUse;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final TextView tvGoSend;
    @NonNull
    public final TextView tvBuy;
    @Nullable
    private View.OnClickListener click;
    private boolean isSelf;
    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 0x4 before the
     * first pass. Bit 0x1 marks click, 0x2 marks isSelf and 0x4 a full rebind.
     */
    private long mDirtyFlags = -1L;

    public DecorationStoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 21 slots: 0 for the root, 1 to 5 for the views that carry binding
        // expressions, and 6 to 20 for the views in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.avatarView = (UserAvatarWithHeadDressView) bindings[6];
        this.svgaImageView = (SVGAImageView) bindings[7];
        this.carTipView = (CarInView) bindings[8];
        this.ivBack = (ImageView) bindings[1];
        // Clears the tag the layout put on a bound view; the same is done for each of slots 1 to
        // 5.
        this.ivBack.setTag(null);
        this.tvEdit = (TextView) bindings[2];
        this.tvEdit.setTag(null);
        this.magicIndicator = (MagicIndicator) bindings[9];
        this.viewPager = (ViewPager) bindings[10];
        this.bottomLayout = (LinearLayout) bindings[11];
        this.headWearLayout = (LinearLayout) bindings[12];
        this.tvPrice = (TextView) bindings[13];
        this.tvValidity = (TextView) bindings[14];
        this.carLayout = (LinearLayout) bindings[15];
        this.tvLimitDesc = (TextView) bindings[16];
        this.activityLayout = (LinearLayout) bindings[17];
        this.tvLink = (TextView) bindings[18];
        this.tvActivityUse = (TextView) bindings[19];
        this.tvUse = (TextView) bindings[20];
        this.tvSend = (TextView) bindings[3];
        this.tvSend.setTag(null);
        this.tvGoSend = (TextView) bindings[4];
        this.tvGoSend.setTag(null);
        this.tvBuy = (TextView) bindings[5];
        this.tvBuy.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is in both masks used by executeBindings (0x5 and 0x6), so one pass after this
            // sets both the listeners and the visibility.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setIsSelf((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        // The field is written outside the lock and only the flag update is synchronized;
        // executeBindings reads the field after it has taken the flags.
        this.click = click;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means that a setter called during the
        // pass sets a fresh bit and causes another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener click = this.click;
        boolean isSelf = this.isSelf;
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivBack.setOnClickListener(click);
            this.tvEdit.setOnClickListener(click);
            this.tvSend.setOnClickListener(click);
            this.tvGoSend.setOnClickListener(click);
            this.tvBuy.setOnClickListener(click);
        }
        // Example: after setIsSelf(false) only 0x2 is set. 0x2 & 0x5 is 0, so the listeners stay
        // as they were; 0x2 & 0x6 is not 0, so tvEdit becomes GONE and tvSend VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            // One's own store has the edit entry; another's has the send button.
            this.tvEdit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            this.tvSend.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        }
    }
}
