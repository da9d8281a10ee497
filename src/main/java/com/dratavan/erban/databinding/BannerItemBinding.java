/*
 * Binds a banner entry to its picture and title views. setBannerInfo, or setVariable with id 2,
 * stores the item, sets dirty bit 1 and requests a rebind, while invalidateAll sets bit 2.
 * executeBindings copies the banner's picture string and name into the views whenever either bit
 * is set. The views are private, so the only way to change their content through this class is the
 * banner variable.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;

public class BannerItemBinding extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	private final FrameLayout bannerLayout;
	@NonNull
	private final ImageView picView;
	@NonNull
	private final TextView nameView;
	private long dirtyFlags = -1L;

	public BannerItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// No id table is given, so the three slots are the views the layout itself tags for
		// binding; their tags are cleared right after each cast.
		Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
		this.bannerLayout = (FrameLayout) bindings[0];
		this.bannerLayout.setTag(null);
		this.picView = (ImageView) bindings[1];
		this.picView.setTag(null);
		this.nameView = (TextView) bindings[2];
		this.nameView.setTag(null);
		// Links the root view to this binding so it can later be looked up from the view.
		this.setRootTag(root);
		this.invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 2L;
		}

		this.requestRebind();
	}

	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.dirtyFlags != 0L;
		}
	}

	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Any other id returns false, which tells the caller this variable does not belong to this
		// layout.
		if (2 == variableId) {
			this.setBannerInfo((BannerInfo) variable);
		} else {
			variableSet = false;
		}

		return variableSet;
	}

	public void setBannerInfo(@Nullable BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
		// The bit is set under the lock so that a pass running at the same time either sees it or
		// leaves it for the next pass.
		synchronized (this) {
			this.dirtyFlags |= 1L;
		}

		this.notifyPropertyChanged(2);
		super.requestRebind();
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			// Flags are read and reset together under the lock; a setter that runs after this
			// point sets its bit again and requests another pass, so no change is lost.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}

		BannerInfo bannerInfo = this.bannerInfo;
		String bannerPic = null;
		String name = null;
		// A null banner leaves both strings null, so the views are still written with empty values
		// rather than keeping the previous banner. Example: after invalidateAll the flags are 2,
		// and 2 & 3 = 2, so the copy runs.
		if ((dirtyFlags & 3L) != 0L && bannerInfo != null) {
			name = bannerInfo.getBannerName();
			bannerPic = bannerInfo.getBannerPic();
		}

		if ((dirtyFlags & 3L) != 0L) {
			ViewAdapter.setNomalUrl(this.picView, bannerPic);
			TextViewBindingAdapter.setText(this.nameView, name);
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		viewIds = null;
	}

	@Nullable
	private BannerInfo bannerInfo;
}
