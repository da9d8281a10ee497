/*
 * Gives the mic seats area its topic row views, found by id, and keeps a RoomInfo handed in
 * through setVariable or setRoomInfo. Nothing is bound: setRoomInfo neither sets a dirty bit nor
 * requests a pass, and executeBindings only takes and clears the bits that invalidateAll set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

/**
 * Views of the mic seats area: the room topic row (tag, description, edit icon) and the seats
 * list. roomInfo (variable 18) is kept only; MicroView fills the texts itself.
 */
public class RoomContainerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three row views are mapped by id to slots 1 to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_room_tag, 1);
        sViewsWithIds.put(R.id.tv_room_desc, 2);
        sViewsWithIds.put(R.id.iv_edit_desc, 3);
    }

    @NonNull
    public final TextView tvRoomTag;
    @NonNull
    public final TextView tvRoomDesc;
    @NonNull
    public final ImageView ivEditDesc;
    @Nullable
    private RoomInfo roomInfo;
    private long mDirtyFlags = -1L;

    public RoomContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots; since every view is found by id, no view tag is cleared here.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.tvRoomTag = (TextView) bindings[1];
        this.tvRoomDesc = (TextView) bindings[2];
        this.ivEditDesc = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only this method sets a bit, so hasPendingBindings is true only between an
            // invalidateAll and the next pass.
            mDirtyFlags = 0x2L;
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
        // Any other id is refused with false and leaves roomInfo as it is.
        if (18 == variableId) {
            setRoomInfo((RoomInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRoomInfo(@Nullable RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // Kept only: no view of this layout reads it, so nothing is rebound.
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
            // Clearing the bits is the whole pass: the views keep whatever their owner put in
            // them.
            mDirtyFlags = 0;
        }
    }
}
