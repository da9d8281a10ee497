/*
 * Gives typed access to a layout's image, skip container, two text views and a line view, all
 * found by resource id. Construction fills a 6-slot array from viewIdMap, casts each slot, then
 * marks the binding dirty. Since there are no variables, each later binding pass only clears that
 * flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class SplashAdBinding extends ViewDataBinding {

	@Nullable
	private static final IncludedLayouts includedLayouts = null;

	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put(R.id.iv_activity, 1);
		viewIdMap.put(R.id.ll_skip, 2);
		viewIdMap.put(R.id.tv_time, 3);
		viewIdMap.put(R.id.view_line, 4);
		viewIdMap.put(R.id.tv_skip, 5);
	}
	@NonNull
	public final LinearLayout skipLayout;
	@NonNull
	public final TextView skipText;
	@NonNull
	public final TextView timeText;
	@NonNull
	public final ImageView activityImage;
	@NonNull
	public final View lineView;

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	// Dirty Flag
	private  long dirtyFlags = -1L;
	/**
	 * Slot 0, the root. Its tag is cleared after mapping, while the id-found views are left as
	 * they are.
	 */
	@NonNull
	private final FrameLayout rootFrame;

	public SplashAdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// 6 is one past the highest slot in viewIdMap (5), with slot 0 reserved for the root.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
		this.activityImage = (ImageView) bindings[1];
		this.skipLayout = (LinearLayout) bindings[2];
		this.rootFrame = (FrameLayout) bindings[0];
		this.rootFrame.setTag(null);
		this.skipText = (TextView) bindings[5];
		this.timeText = (TextView) bindings[3];
		this.lineView = (View) bindings[4];
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Sets 0x1 and requests a rebind. The pass that follows applies nothing and only zeroes the
	 * flag.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
			return variableSet;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
