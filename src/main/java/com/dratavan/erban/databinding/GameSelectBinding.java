/*
 * Holds the game list, the start and invite buttons and the waiting tip of the room game picker
 * for the caller to fill and wire. The layout declares no variables, so setVariable refuses every
 * id and a bind pass only clears the flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Views of the game picker in the room: the game gallery, the start and invite buttons and the
 * tip shown to those who wait. It has no variables.
 */
public class GameSelectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The number given to each id is the view's slot in the bindings array, and the
        // constructor casts the same slots.
        sViewsWithIds.put(R.id.rv_game_list, 1);
        sViewsWithIds.put(R.id.btn_start, 2);
        sViewsWithIds.put(R.id.btn_invite, 3);
        sViewsWithIds.put(R.id.tv_wait_tip, 4);
    }

    @NonNull
    public final RecyclerView rvGameList;
    @NonNull
    public final TextView btnStart;
    @NonNull
    public final TextView btnInvite;
    @NonNull
    public final TextView tvWaitTip;
    private long mDirtyFlags = -1L;

    public GameSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 for the root and 1 to 4 for the views found by id. None of them carries an
        // expression, so no tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rvGameList = (RecyclerView) bindings[1];
        this.btnStart = (TextView) bindings[2];
        this.btnInvite = (TextView) bindings[3];
        this.tvWaitTip = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks one pass as due; executeBindings clears it, and hasPendingBindings then
            // returns false.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
