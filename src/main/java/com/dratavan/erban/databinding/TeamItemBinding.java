/*
 * Holds typed references to the views of one team row. The constructor maps the root, a divider
 * line, the avatar and the team name out of the inflated tree by id and then schedules a first
 * binding pass. A TeamInfo can be stored through setTeamInfo or through setVariable with id 22.
 * executeBindings only copies and clears mDirtyFlags, so the public view fields keep the state
 * that the layout and any code holding them give them.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class TeamItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // All three child views are found by id and take slots 1 to 3, while slot 0 is the root
        // layout.
        sViewsWithIds.put(R.id.view_line, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_team_name, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvTeamName;
    @Nullable
    public final android.view.View viewLine;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.team.bean.TeamInfo teamInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public TeamItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots cover the root plus the three ids. The highest index read below is 3, so the
        // count must stay at least 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivAvatar = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root's binding tag is cleared, because the children were matched by id.
        this.rootLayout.setTag(null);
        this.tvTeamName = (android.widget.TextView) bindings[3];
        this.viewLine = (android.view.View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 makes hasPendingBindings report true until the next executeBindings
                // zeroes the flags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 22 is the only id recognised. Anything else returns false, and a value of
        // another type fails the cast.
        if (22 == variableId) {
            setTeamInfo((com.dratavan.xchat_android_core.team.bean.TeamInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamInfo(@Nullable com.dratavan.xchat_android_core.team.bean.TeamInfo TeamInfo) {
        // Only the field changes. No dirty bit is set and no rebind is requested, so
        // hasPendingBindings is unaffected by this call.
        this.teamInfo = TeamInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags is all this pass does. Afterwards hasPendingBindings
        // returns false until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
