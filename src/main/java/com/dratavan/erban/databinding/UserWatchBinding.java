/*
 * Exposes the views of a watch invitation: a name line, two circular avatars and a watch text
 * inside a linear layout. The constructor resolves four views through the id table and then
 * aliases them as game name, owner avatar, invitee avatar and watch button, so both names refer to
 * one object. The layout declares no variables, so rebinds only clear the dirty flag and callers
 * fill every view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class UserWatchBinding extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	public final CircleImageView avatarLeft;
	@NonNull
	public final CircleImageView avatarRight;
	@NonNull
	public final TextView nameText;
	@NonNull
	public final TextView watchText;
	// The same views under the names the game panel uses: game name, owner and invitee avatars, watch button.
	@NonNull
	public final TextView tvGameName;
	@NonNull
	public final CircleImageView ivOwnerAvatar;
	@NonNull
	public final CircleImageView ivInviteAvatar;
	@NonNull
	public final TextView btnWatch;

	@NonNull
	private final LinearLayout rootLayout;
	private long dirtyFlags = -1L;

	public UserWatchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Five slots are the root at 0 plus the four ids in the static table.
		Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIds);
		// Left is slot 3 and right is slot 2, as the id table lists the right avatar first.
		this.avatarLeft = (CircleImageView) bindings[3];
		this.avatarRight = (CircleImageView) bindings[2];
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.nameText = (TextView) bindings[1];
		this.watchText = (TextView) bindings[4];
		// The owner takes the left avatar and the invitee the right; these copies must come after
		// the casts above.
		this.tvGameName = nameText;
		this.ivOwnerAvatar = avatarLeft;
		this.ivInviteAvatar = avatarRight;
		this.btnWatch = watchText;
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
	 * Every id gets true and nothing is stored, since there is no variable.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// The flag is cleared under the lock, which makes hasPendingBindings false after this
			// pass.
			this.dirtyFlags = 0L;
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		viewIds = new SparseIntArray();
		// Each number is the slot its view lands in and must match the constructor's casts.
		viewIds.put(R.id.tv_name, 1);
		viewIds.put(R.id.iv_avatar_right, 2);
		viewIds.put(R.id.iv_avatar_left, 3);
		viewIds.put(R.id.tv_watch, 4);
	}
}
