/*
 * Holds references to the golden egg page's views for a data-binding layout that has no
 * expressions. The constructor has mapBindings fill a 19-slot array by looking up each id in
 * sViewsWithIds, then casts slots 1 to 18 into the public fields; slot 0 is not read. The dirty
 * flags start with every bit set, invalidateAll narrows them to one bit and asks for a rebind, and
 * executeBindings only clears them. Once that first scheduled pass has run, hasPendingBindings
 * reports false until invalidateAll is called again.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.treasure_box.widget.PrizeCover;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The golden egg page: the egg and hit animations, the prize cover, the two egg tabs, the key
 * count and price tip, the count choices, the start and recharge buttons and the top icons. It
 * has no variables.
 */
public class ActivityGoldNewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id in the layout to its slot in the array mapBindings returns.
        // These slot numbers must match the indexes the constructor casts from, or a field gets
        // the wrong view or the cast throws ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.svga_box, 1);
        sViewsWithIds.put(R.id.svga_hit_effect, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.iv_activity, 4);
        sViewsWithIds.put(R.id.iv_rank, 5);
        sViewsWithIds.put(R.id.iv_prize, 6);
        sViewsWithIds.put(R.id.iv_tab1, 7);
        sViewsWithIds.put(R.id.iv_tab2, 8);
        sViewsWithIds.put(R.id.tv_user_key, 9);
        sViewsWithIds.put(R.id.tv_price_tips, 10);
        sViewsWithIds.put(R.id.rb_auto, 11);
        sViewsWithIds.put(R.id.rb_one, 12);
        sViewsWithIds.put(R.id.rb_ten, 13);
        sViewsWithIds.put(R.id.rb_hundred, 14);
        sViewsWithIds.put(R.id.iv_start, 15);
        sViewsWithIds.put(R.id.btn_recharge, 16);
        sViewsWithIds.put(R.id.tv_recharge, 17);
        sViewsWithIds.put(R.id.prize_view, 18);
    }

    @NonNull
    public final SVGAImageView svgaBox;
    @NonNull
    public final SVGAImageView svgaHitEffect;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivActivity;
    @NonNull
    public final ImageView ivRank;
    @NonNull
    public final ImageView ivPrize;
    @NonNull
    public final ImageView ivTab1;
    @NonNull
    public final ImageView ivTab2;
    @NonNull
    public final TextView tvUserKey;
    @NonNull
    public final TextView tvPriceTips;
    @NonNull
    public final RadioButton rbAuto;
    @NonNull
    public final RadioButton rbOne;
    @NonNull
    public final RadioButton rbTen;
    @NonNull
    public final RadioButton rbHundred;
    @NonNull
    public final ImageView ivStart;
    @NonNull
    public final LinearLayout btnRecharge;
    @NonNull
    public final TextView tvRecharge;
    @NonNull
    public final PrizeCover prizeView;
    /**
     * Every bit is set, so a pending rebind is reported from construction on.
     */
    private long mDirtyFlags = -1L;

    public ActivityGoldNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields this binding watches; there are none, which is
        // why onFieldChange returns false.
        super(bindingComponent, root, 0);
        // There are 19 slots, and slots 1 to 18 hold the views mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.svgaBox = (SVGAImageView) bindings[1];
        this.svgaHitEffect = (SVGAImageView) bindings[2];
        this.ivBack = (ImageView) bindings[3];
        this.ivActivity = (ImageView) bindings[4];
        this.ivRank = (ImageView) bindings[5];
        this.ivPrize = (ImageView) bindings[6];
        this.ivTab1 = (ImageView) bindings[7];
        this.ivTab2 = (ImageView) bindings[8];
        this.tvUserKey = (TextView) bindings[9];
        this.tvPriceTips = (TextView) bindings[10];
        this.rbAuto = (RadioButton) bindings[11];
        this.rbOne = (RadioButton) bindings[12];
        this.rbTen = (RadioButton) bindings[13];
        this.rbHundred = (RadioButton) bindings[14];
        this.ivStart = (ImageView) bindings[15];
        this.btnRecharge = (LinearLayout) bindings[16];
        this.tvRecharge = (TextView) bindings[17];
        this.prizeView = (PrizeCover) bindings[18];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than ORed: one bit is enough to mark a full rebind,
            // since the layout has nothing finer to track.
            mDirtyFlags = 0x1L;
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
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are taken and cleared under the lock, so a flag set during the pass is kept
        // for the next one. With no expressions in the layout, nothing is applied to the views.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
