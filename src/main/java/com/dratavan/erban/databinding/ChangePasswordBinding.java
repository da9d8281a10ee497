/*
 * Binds the change-password layout, whose only variable is one click listener. The constructor
 * takes eight views from the inflated root through mapBindings. setClickListener, or setVariable
 * with id 4, stores the listener, sets a dirty bit and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and attaches the listener to the submit button and the
 * forget-password text. The title bar, the three password fields and the tip text are only exposed
 * for direct use; the binding never writes to them.
 */
package com.dratavan.erban.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class ChangePasswordBinding extends android.databinding.ViewDataBinding {

	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
        // Views reached only by id take fixed slots 3 to 7 of the bindings array. Slots 0 to 2
        // hold the root layout, the forget-password text and the submit button, the views this
        // binding writes to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.ed_current_pwd, 4);
        sViewsWithIds.put(R.id.ed_pwd, 5);
        sViewsWithIds.put(R.id.ed_sure_pwd, 6);
        sViewsWithIds.put(R.id.tv_password_tip, 7);
    }
	@NonNull
	public final android.widget.Button btnSubmit;
	@NonNull
	public final android.widget.TextView tvForgetPwd;

	@NonNull
	public final com.dratavan.erban.ui.widget.SuperEditText edCurrentPwd;
	@NonNull
	public final com.dratavan.erban.ui.widget.SuperEditText edPwd;
	@NonNull
	public final com.dratavan.erban.ui.widget.SuperEditText edSurePwd;
	@NonNull
	private final android.widget.LinearLayout llRoot;
	@NonNull
	public final com.dratavan.erban.base.TitleBar titleBar;
	@NonNull
	public final android.widget.TextView tvPasswordTip;
	// variables
	@Nullable
    private android.view.View.OnClickListener mClickListener;
	// dirty flags: 0x1 clickListener, 0x2 rebind everything
    private long mDirtyFlags = -1L;

	public ChangePasswordBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 is the total number of slots, so every index read below must stay under 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnSubmit = (android.widget.Button) bindings[2];
        this.btnSubmit.setTag(null);
        this.tvForgetPwd = (android.widget.TextView) bindings[1];
        this.tvForgetPwd.setTag(null);
        this.edCurrentPwd = (com.dratavan.erban.ui.widget.SuperEditText) bindings[4];
        this.edPwd = (com.dratavan.erban.ui.widget.SuperEditText) bindings[5];
        this.edSurePwd = (com.dratavan.erban.ui.widget.SuperEditText) bindings[6];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[3];
        this.tvPasswordTip = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Starts with the full-rebind bit set, so the first executeBindings applies the listener
        // even if none was ever set, which leaves both views with a null listener.
        invalidateAll();
    }

	@Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: the 0x2 bit alone already covers every view, so any
                // pending bits can be dropped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

	@Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4 is accepted. Any other id returns false and changes nothing; a value that is
        // not an OnClickListener fails the cast with a ClassCastException.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

	public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of id 4 first, then schedules the pass that actually attaches the
        // listener.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The super call passes 0 observable fields, so nothing is registered here and there are
		// no field changes to react to.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Snapshotting and clearing under the same lock means a setter that runs during binding
		// sets fresh bits for the next pass instead of having them wiped.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		android.view.View.OnClickListener clickListener = mClickListener;

		// 0x3 is the listener bit 0x1 plus the full-rebind bit 0x2. After invalidateAll the flags
		// are 0x2, and 0x2 & 0x3 is nonzero, so both views get the listener. A null listener
		// clears them.
		if ((dirtyFlags & 0x3L) != 0) {
			this.btnSubmit.setOnClickListener(clickListener);
			this.tvForgetPwd.setOnClickListener(clickListener);
		}
	}
}
