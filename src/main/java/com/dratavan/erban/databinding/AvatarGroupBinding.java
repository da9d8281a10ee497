/*
 * Holds direct references to three circular avatar views inside a frame layout, so callers can
 * reach them without repeated view lookups. The constructor finds the views once through
 * mapBindings and the static id table, then marks the binding dirty. The layout declares no
 * variables, so a rebind only clears the dirty flag and never touches a view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class AvatarGroupBinding extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	public final CircleImageView avatarOne;
	@NonNull
	public final CircleImageView avatarTwo;
	@NonNull
	public final CircleImageView avatarThree;
	@NonNull
	public final FrameLayout rootLayout;
	private long dirtyFlags = -1L;

	public AvatarGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Slot 0 is the tagged root and slots 1 to 3 come from the id table below, so the count of
		// 4 is the highest index plus one.
		Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIds);
		this.avatarOne = (CircleImageView) bindings[3];
		this.avatarTwo = (CircleImageView) bindings[2];
		this.avatarThree = (CircleImageView) bindings[1];
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
	}

	/**
	 * Bit 1 is the only flag this class uses; setting it makes the first scheduled pass run
	 * executeBindings once.
	 */
	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 1L;
		}

		this.requestRebind();
	}

	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.dirtyFlags != 0L;
		}
	}

	/**
	 * With no variables, every id is reported as accepted and nothing is stored.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		// Each number is the slot that view lands in, so iv_avatar1 ends up in avatarOne at slot
		// 3.
		viewIds = new SparseIntArray();
		viewIds.put(R.id.iv_avatar3, 1);
		viewIds.put(R.id.iv_avatar2, 2);
		viewIds.put(R.id.iv_avatar1, 3);
	}
}
