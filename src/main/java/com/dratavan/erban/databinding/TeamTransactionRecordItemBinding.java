/*
 * Gives typed access to one transaction record row. The constructor pulls the root LinearLayout
 * and six children out of the inflated tree by id: the civImg circle image, the tvNick, tvFrom,
 * tvData and tvTime texts, and a divider. A TeamTransactionRecordInfo can be handed in through
 * setTeamTransactionRecordInfo or through variable id 24, but only the field changes.
 * executeBindings just takes and clears the dirty flags and writes to no view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class TeamTransactionRecordItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id fixes the slot its view takes in the bindings array, and the constructor casts
        // use the same slot numbers.
        sViewsWithIds.put(R.id.civ_img, 1);
        sViewsWithIds.put(R.id.tv_nick, 2);
        sViewsWithIds.put(R.id.tv_from, 3);
        sViewsWithIds.put(R.id.tv_data, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.diver, 6);
    }
    // views
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView civImg;
    @NonNull
    public final android.view.View diver;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvData;
    @NonNull
    public final android.widget.TextView tvFrom;
    @NonNull
    public final android.widget.TextView tvNick;
    @NonNull
    public final android.widget.TextView tvTime;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo teamTransactionRecordInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public TeamTransactionRecordItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the six ids above plus the root at 0. The casts below read up to index 6,
        // so the count must stay at least 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // The layout must use a CircleImageView at civ_img, or this cast throws
        // ClassCastException.
        this.civImg = (com.dratavan.erban.common.widget.CircleImageView) bindings[1];
        this.diver = (android.view.View) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root's binding tag is cleared, because the six children were matched by id.
        this.rootLayout.setTag(null);
        this.tvData = (android.widget.TextView) bindings[4];
        this.tvFrom = (android.widget.TextView) bindings[3];
        this.tvNick = (android.widget.TextView) bindings[2];
        this.tvTime = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks that a pass is owed, and it keeps hasPendingBindings true until
                // executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 24 is the only id handled. Any other id returns false, and a value of
        // another type fails the cast.
        if (24 == variableId) {
            setTeamTransactionRecordInfo((com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamTransactionRecordInfo(@Nullable com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo TeamTransactionRecordInfo) {
        // Assigning the field sets no dirty bit and requests no rebind.
        this.teamTransactionRecordInfo = TeamTransactionRecordInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass ends after zeroing the flags, which is what makes hasPendingBindings return
        // false again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
