/*
 * Holds references to the views of a room user row: an avatar; image views for head wear, office
 * position, badge and noble level; texts for name, timestamp, luckiest, member amount and coin
 * name; and a divider. Eleven views are located by id through SPARSE_VIEW_IDS and the root by tag,
 * then exposed as fields. No values are bound to them here: invalidateAll sets bit 0x1 and
 * executeBindings only clears the flags, so each rebind pass leaves the views unchanged.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.dratavan.erban.R;

public class RoomUserItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();

    static {
        SPARSE_VIEW_IDS.put(R.id.iv_avatar, 1);
        SPARSE_VIEW_IDS.put(R.id.noble_head_wear, 2);
        SPARSE_VIEW_IDS.put(R.id.iv_user_office_position, 3);
        SPARSE_VIEW_IDS.put(R.id.tv_name, 4);
        SPARSE_VIEW_IDS.put(R.id.iv_user_badge, 5);
        SPARSE_VIEW_IDS.put(R.id.iv_noble_level, 6);
        SPARSE_VIEW_IDS.put(R.id.tv_timestamp, 7);
        SPARSE_VIEW_IDS.put(R.id.tv_luckiest, 8);
        SPARSE_VIEW_IDS.put(R.id.tv_member_amount, 9);
        SPARSE_VIEW_IDS.put(R.id.tv_coin_name, 10);
        SPARSE_VIEW_IDS.put(R.id.diver, 11);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final HeadImageView avatar;
    @NonNull
    public final AppCompatImageView nobleLevel;
    @NonNull
    public final AppCompatImageView userBadge;
    @NonNull
    public final AppCompatImageView officePosition;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final AppCompatImageView nobleHeadWear;
    @NonNull
    public final TextView coinName;
    @NonNull
    public final TextView luckiestText;
    @NonNull
    public final TextView memberAmount;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timestampText;
    /**
     * Starts at -1 and is set to 0x1 by invalidateAll; any nonzero value counts as pending.
     */
    private long mDirtyFlags = -1;

    public RoomUserItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root plus the eleven ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, INCLUDES, SPARSE_VIEW_IDS);
        this.divider = (View) bindings[11];
        this.avatar = (HeadImageView) bindings[1];
        this.nobleLevel = (AppCompatImageView) bindings[6];
        this.userBadge = (AppCompatImageView) bindings[5];
        this.officePosition = (AppCompatImageView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the id-mapped views are not touched.
        this.root.setTag(null);
        this.nobleHeadWear = (AppCompatImageView) bindings[2];
        this.coinName = (TextView) bindings[10];
        this.luckiestText = (TextView) bindings[8];
        this.memberAmount = (TextView) bindings[9];
        this.nameText = (TextView) bindings[4];
        this.timestampText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are kept, so the id and value are ignored and true is returned.
        boolean variableSet = true;

        return variableSet;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is all a pass does, which makes hasPendingBindings report false after
        // the first bind.
        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
