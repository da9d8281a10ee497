/*
 * Exposes the views of a two-player panel: a name line, a left avatar, nick and follow text, and a
 * right block with the same three. The constructor resolves eight views through the id table and
 * then points a second set of public fields at those same objects, mapping left to player 1 and
 * right to player 2. Setting text or a listener through either name therefore affects one view. No
 * variables are declared, so rebinds only clear the dirty flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class PairUserBinding extends ViewDataBinding {
	@Nullable
	private static final IncludedLayouts includedLayouts;
	@Nullable
	private static final SparseIntArray viewIds;
	@NonNull
	public final CircleImageView avatarLeft;
	@NonNull
	public final CircleImageView avatarRight;
	@NonNull
	public final LinearLayout rightLayout;
	@NonNull
	public final TextView attentionText;
	@NonNull
	public final TextView rightAttentionText;
	@NonNull
	public final TextView nameText;
	@NonNull
	public final TextView leftNickText;
	@NonNull
	public final TextView rightNickText;
	// The same views under the names the game panel uses: player 1 on the left, player 2 on the right with their follow buttons.
	@NonNull
	public final TextView tvGameName;
	@NonNull
	public final CircleImageView ivPlayer1Avatar;
	@NonNull
	public final CircleImageView ivPlayer2Avatar;
	@NonNull
	public final TextView tvPlayer1Nick;
	@NonNull
	public final TextView tvPlayer2Nick;
	@NonNull
	public final LinearLayout player2Layout;
	@NonNull
	public final TextView btnFollowPlayer1;
	@NonNull
	public final TextView btnFollowPlayer2;

	@NonNull
	private final FrameLayout rootLayout;
	private long dirtyFlags = -1L;

	public PairUserBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Nine slots are the root at 0 plus the eight ids in the static table.
		Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);
		this.avatarLeft = (CircleImageView) bindings[2];
		this.avatarRight = (CircleImageView) bindings[6];
		// The right-hand LinearLayout is slot 5, which holds the right avatar, nick and follow
		// text in slots 6 to 8.
		this.rightLayout = (LinearLayout) bindings[5];
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.attentionText = (TextView) bindings[4];
		this.rightAttentionText = (TextView) bindings[8];
		this.nameText = (TextView) bindings[1];
		this.leftNickText = (TextView) bindings[3];
		this.rightNickText = (TextView) bindings[7];
		// References are copied, not views, and the copies must follow the casts above because
		// their source fields have to be assigned first.
		this.tvGameName = nameText;
		this.ivPlayer1Avatar = avatarLeft;
		this.ivPlayer2Avatar = avatarRight;
		this.tvPlayer1Nick = leftNickText;
		this.tvPlayer2Nick = rightNickText;
		// Showing or hiding player2Layout acts on the same layout as rightLayout.
		this.player2Layout = rightLayout;
		this.btnFollowPlayer1 = attentionText;
		this.btnFollowPlayer2 = rightAttentionText;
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
	 * Every id gets true and nothing is kept, since the layout declares no variable.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return true;
	}

	protected void executeBindings() {

		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// The flag is cleared under the lock, so hasPendingBindings reports false after this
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
		// Left-side ids take slots 2 to 4 and right-side ids take 5 to 8, and the constructor's
		// casts depend on these numbers.
		viewIds.put(R.id.tv_name, 1);
		viewIds.put(R.id.iv_avatar_left, 2);
		viewIds.put(R.id.tv_nick_left, 3);
		viewIds.put(R.id.tv_attention, 4);
		viewIds.put(R.id.ll_right, 5);
		viewIds.put(R.id.iv_avatar_right, 6);
		viewIds.put(R.id.tv_nick_right, 7);
		viewIds.put(R.id.tv_attention_right, 8);
	}
}
