/*
 * Gives direct references to the parts of an empty-state panel: an image, a tip line and two
 * option texts inside a relative layout. mapBindings resolves them through the id table into slots
 * 1 to 4, with the root in slot 0. The layout declares no variables, so binding passes only reset
 * the dirty flag and callers fill every view themselves.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class EmptyViewBinding extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	public final RelativeLayout rootLayout;
	@NonNull
	public final ImageView emptyImage;
	@NonNull
	public final TextView emptyOption;
	@NonNull
	public final TextView shareMusicOption;
	@NonNull
	public final TextView tipsText;
	private long dirtyFlags = -1L;

	public EmptyViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Five slots cover the root plus the four ids registered in the static table.
		Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIds);
		this.rootLayout = (RelativeLayout) bindings[0];
		// Only the root carries a binding tag to clear; the other four are found by their ids.
		this.rootLayout.setTag(null);
		this.emptyImage = (ImageView) bindings[1];
		// Slot order follows the id table, not field order: slot 2 is the tip text, and slots 3
		// and 4 are the two options.
		this.emptyOption = (TextView) bindings[3];
		this.shareMusicOption = (TextView) bindings[4];
		this.tipsText = (TextView) bindings[2];
		this.setRootTag(root);
		this.invalidateAll();
	}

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
	 * Every id gets true and nothing is kept, since there is no variable to set.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// The flag is cleared under the lock, which makes hasPendingBindings return false
			// after this pass.
			this.dirtyFlags = 0L;
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		viewIds = new SparseIntArray();
		viewIds.put(R.id.iv_empty_img, 1);
		viewIds.put(R.id.tv_tips_empty, 2);
		viewIds.put(R.id.tv_empty_option, 3);
		viewIds.put(R.id.tv_share_music_option, 4);
	}
}
