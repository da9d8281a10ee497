/*
 * Gives typed access to the views of one team member row. The constructor maps the root
 * LinearLayout and twelve child views into fields. These include the avatar, name, gender icon,
 * several AppCompat level, badge, charm, office position and head-wear icons, the tvErbanId text,
 * an operation button and a divider. Every child is found by id, and executeBindings only consumes
 * the dirty flags. A TeamMemberInfo can be stored through setTeamMemberInfo or through variable id
 * 14.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class TeamMemberItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids 1 to 12 give each child its slot in the bindings array. The noble_head_wear id lands
        // in slot 2 and is exposed as ivNobleHeadWear.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.noble_head_wear, 2);
        sViewsWithIds.put(R.id.iv_user_office_position, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.iv_user_badge, 5);
        sViewsWithIds.put(R.id.iv_noble_level, 6);
        sViewsWithIds.put(R.id.iv_gender, 7);
        sViewsWithIds.put(R.id.iv_user_level, 8);
        sViewsWithIds.put(R.id.iv_user_charm, 9);
        sViewsWithIds.put(R.id.tv_erban_id, 10);
        sViewsWithIds.put(R.id.btn_member_operation, 11);
        sViewsWithIds.put(R.id.diver, 12);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnMemberOperation;
    @NonNull
    public final android.view.View diver;
    @NonNull
    public final com.netease.nim.uikit.common.ui.imageview.HeadImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivGender;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivNobleLevel;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserBadge;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserCharm;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserLevel;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserOfficePosition;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivNobleHeadWear;
    @NonNull
    public final android.widget.TextView tvErbanId;
    @NonNull
    public final android.widget.TextView tvName;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.team.bean.TeamMemberInfo teamMemberInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public TeamMemberItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: one per id above, plus slot 0 for the root. The casts below read up to
        // index 12, so the count and the id table must grow together.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnMemberOperation = (android.widget.ImageButton) bindings[11];
        this.diver = (android.view.View) bindings[12];
        // Slot 1 is cast to HeadImageView, so the layout must use that view type at iv_avatar or
        // the cast throws ClassCastException.
        this.ivAvatar = (com.netease.nim.uikit.common.ui.imageview.HeadImageView) bindings[1];
        this.ivGender = (android.widget.ImageView) bindings[7];
        this.ivNobleLevel = (android.support.v7.widget.AppCompatImageView) bindings[6];
        this.ivUserBadge = (android.support.v7.widget.AppCompatImageView) bindings[5];
        this.ivUserCharm = (android.support.v7.widget.AppCompatImageView) bindings[9];
        this.ivUserLevel = (android.support.v7.widget.AppCompatImageView) bindings[8];
        this.ivUserOfficePosition = (android.support.v7.widget.AppCompatImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root's binding tag is cleared. The twelve children were matched by id, and
        // setTag is not called on them.
        this.rootLayout.setTag(null);
        this.ivNobleHeadWear = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.tvErbanId = (android.widget.TextView) bindings[10];
        this.tvName = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 0x2 makes hasPendingBindings report true until the next executeBindings
                // clears the flags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag value counts as pending work, including the initial -1 that is set
            // before the constructor runs invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the only variable id accepted. Other ids return false, and a value of another type
        // fails the cast.
        if (14 == variableId) {
            setTeamMemberInfo((com.dratavan.xchat_android_core.team.bean.TeamMemberInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamMemberInfo(@Nullable com.dratavan.xchat_android_core.team.bean.TeamMemberInfo TeamMemberInfo) {
        // Only the field is assigned. No dirty bit is set and no rebind is requested, so
        // hasPendingBindings is unaffected.
        this.teamMemberInfo = TeamMemberInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock is the whole pass. The local copy is not
        // inspected afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
