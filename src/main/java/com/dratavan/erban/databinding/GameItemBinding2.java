/*
 * Binds a game tile, with the icon and name taken from a GameInfo and the prepare text exposed for
 * the caller. setGameInfo, or setVariable with id 5, stores the info, sets dirty bit 1 and
 * requests a rebind; invalidateAll sets bit 2. executeBindings reads the flags under the lock and
 * copies the icon string and name when either bit is set. The prepare text is never written here.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.room.game.GameInfo;

public class GameItemBinding2 extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	private final ImageView iconView;
	@NonNull
	private final TextView nameText;
	@NonNull
	public final TextView prepareText;
	private long dirtyFlags = -1L;

	public GameItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Slots 1 and 2 are the views tagged in the layout; slot 3, the prepare text, is the only
		// view resolved through the id table.
		Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIds);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.iconView = (ImageView) bindings[1];
		this.iconView.setTag(null);
		this.nameText = (TextView) bindings[2];
		this.nameText.setTag(null);
		this.prepareText = (TextView) bindings[3];
		this.setRootTag(root);
		this.invalidateAll();
	}

	/**
	 * Bit 2 stands for a full refresh, separate from the variable bit 1, so one mask of 3 catches
	 * both.
	 */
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
		// Any other id returns false and leaves the stored info unchanged.
		if (5 == variableId) {
			this.setGameInfo((GameInfo) variable);
		} else {
			variableSet = false;
		}

		return variableSet;
	}

	public void setGameInfo(@Nullable GameInfo gameInfo) {
		this.gameInfo = gameInfo;
		synchronized (this) {
			// The bit is set under the lock, so a pass running at the same time either sees it or
			// leaves it for the rebind requested below.
			this.dirtyFlags |= 1L;
		}

		this.notifyPropertyChanged(5);
		super.requestRebind();
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			// Reading and clearing in one locked step keeps a later setter's bit for the next
			// pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}

		GameInfo gameInfo = this.gameInfo;
		String gameName = null;
		String gameIcon = null;
		// A null info leaves both strings null, so the views are cleared instead of keeping the
		// previous game. Example: the first pass after construction sees flags 2, and 2 & 3 = 2,
		// so it writes the views.
		if ((dirtyFlags & 3L) != 0L && gameInfo != null) {
			gameName = gameInfo.getGameName();
			gameIcon = gameInfo.getGameIcon();
		}

		if ((dirtyFlags & 3L) != 0L) {
			ViewAdapter.setNomalUrl(this.iconView, gameIcon);
			TextViewBindingAdapter.setText(this.nameText, gameName);
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		viewIds = new SparseIntArray();
		viewIds.put(R.id.tv_prepare, 3);
	}

	@Nullable
	private GameInfo gameInfo;
}
