/*
 * Holds typed references to a title bar, a tab indicator and a pager, all found by resource id in
 * a layout with no binding variables or expressions. The constructor maps the view tree into a
 * 4-slot array and casts each slot. invalidateAll and executeBindings only set and clear the dirty
 * flag, so a binding pass changes no view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class MainTabsBinding extends ViewDataBinding {

	@Nullable
	private static final IncludedLayouts includedLayouts = null;

	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put(R.id.title_bar, 1);
		viewIdMap.put(R.id.view_indicator, 2);
		viewIdMap.put(R.id.viewpager, 3);
	}
	@NonNull
	public final TitleBar titleBar;
	@NonNull
	public final MagicIndicator viewIndicator;
	@NonNull
	public final ViewPager viewPager;
	/** The same view as viewIndicator, by the name SelectFriendActivity reads. */
	@NonNull
	public final MagicIndicator magicIndicator;

	/**
	 * The super constructor is given a field count of 0, so nothing is observed and no change is
	 * ever handled.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	// Dirty Flag
	private  long dirtyFlags = -1L;

	@NonNull
	private final LinearLayout rootLayout;

	public MainTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Slots 1 to 3 come from viewIdMap and slot 0 is the root, so a size of 4 covers every
		// index read below.
		final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.titleBar = (TitleBar) bindings[1];
		this.viewIndicator = (MagicIndicator) bindings[2];
		this.viewPager = (ViewPager) bindings[3];
		this.magicIndicator = this.viewIndicator;
		setRootTag(root);
		invalidateAll();
	}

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

	/**
	 * Only resets the flag under the lock, which makes hasPendingBindings return false after the
	 * first pass.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
