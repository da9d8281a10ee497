/*
 * Exposes the views of a game-result panel: a winner area holding an avatar with an image over it,
 * a draw area with two avatars, a name line and two action texts. The constructor resolves nine
 * views through the id table and then points a second set of public fields at the very same
 * objects. Either name therefore reaches the same view, and a change made through one shows
 * through the other. No variables are declared, so rebinds just clear the dirty flag and callers
 * set all content.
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
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class GameResultBinding2 extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	public final FrameLayout avatarLayout;
	@NonNull
	public final FrameLayout drawLayout;
	@NonNull
	public final CircleImageView avatarImage;
	@NonNull
	public final CircleImageView avatarLeft;
	@NonNull
	public final CircleImageView avatarRight;
	@NonNull
	public final ImageView headWear;
	@NonNull
	public final TextView againText;
	@NonNull
	public final TextView changeGameText;
	@NonNull
	public final TextView nameText;
	// The same views under the names the game panel uses: the winner layout (avatar, win mark), the draw avatars and the two buttons.
	@NonNull
	public final TextView tvGameName;
	@NonNull
	public final CircleImageView ivMyAvatar;
	@NonNull
	public final ImageView ivWin;
	@NonNull
	public final FrameLayout notDrawLayout;
	@NonNull
	public final CircleImageView ivDrawAvatar1;
	@NonNull
	public final CircleImageView ivDrawAvatar2;
	@NonNull
	public final TextView btnChangeGame;
	@NonNull
	public final TextView btnPlayAgain;

	@NonNull
	private final FrameLayout rootLayout;
	private long dirtyFlags = -1L;

	public GameResultBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Ten slots are the root at 0 plus the nine ids in the static table, indexed 1 to 9.
		Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIds);
		this.avatarLayout = (FrameLayout) bindings[2];
		this.drawLayout = (FrameLayout) bindings[5];
		this.avatarImage = (CircleImageView) bindings[4];
		this.avatarLeft = (CircleImageView) bindings[6];
		this.avatarRight = (CircleImageView) bindings[7];
		this.headWear = (ImageView) bindings[3];
		// Only the root carries a binding tag to clear; every other view is found by its id.
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.againText = (TextView) bindings[9];
		this.changeGameText = (TextView) bindings[8];
		this.nameText = (TextView) bindings[1];
		// These lines copy references, not views, and they must come after the casts above because
		// the source fields have to be assigned first.
		this.tvGameName = nameText;
		this.ivMyAvatar = avatarImage;
		this.ivWin = headWear;
		this.notDrawLayout = avatarLayout;
		this.ivDrawAvatar1 = avatarLeft;
		this.ivDrawAvatar2 = avatarRight;
		this.btnChangeGame = changeGameText;
		this.btnPlayAgain = againText;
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
	 * Every id gets true and nothing is stored, since this layout has no variable.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// The flag is cleared under the lock, which makes hasPendingBindings return false
			// until invalidateAll sets it again.
			this.dirtyFlags = 0L;
		}

	}

	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	static {
		includedLayouts = null;
		// Each number is the slot that view lands in, so changing one here means changing the
		// matching cast in the constructor.
		viewIds = new SparseIntArray();
		viewIds.put(R.id.tv_name, 1);
		viewIds.put(R.id.fl_avatar_layout, 2);
		viewIds.put(R.id.iv_head_wear, 3);
		viewIds.put(R.id.iv_avatar, 4);
		viewIds.put(R.id.fl_draw, 5);
		viewIds.put(R.id.iv_avatar_left, 6);
		viewIds.put(R.id.iv_avatar_right, 7);
		viewIds.put(R.id.tv_change_game, 8);
		viewIds.put(R.id.tv_again, 9);
	}
}
