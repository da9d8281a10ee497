/*
 * Binds a skill tile, a FrameLayout with an icon and a label, to a
 * LiveTagInfo.LiveSkillVoListBean. setSkill sets dirty bit 0x1 and invalidateAll sets bit 0x2.
 * Either bit makes executeBindings load the skill picture into the icon and pass whether hasUse
 * equals 1 to ViewAdapter.setAvatarUrl for the label. The label's background and stroke colors
 * come from resources and are applied only under bit 0x2, so they are set at creation and after
 * invalidateAll but not on a plain skill change.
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
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;

public class LiveSkillBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = null;

    @NonNull
    private final FrameLayout root;
    @NonNull
    private final ImageView icon;
    @NonNull
    private final TextView label;
    /**
     * The initial -1 marks everything pending until the constructor's invalidateAll narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private LiveTagInfo.LiveSkillVoListBean skill;

    public LiveSkillBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, SPARSE_VIEW_IDS);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.label = (TextView) bindings[2];
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 21 is the skill variable, the same id setSkill notifies.
        if (21 == variableId) {
            setSkill((LiveTagInfo.LiveSkillVoListBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSkill(@Nullable LiveTagInfo.LiveSkillVoListBean skill) {
        this.skill = skill;
        // The bit is set under the lock shared with executeBindings, so a snapshot taken at the
        // same moment cannot wipe it.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveTagInfo.LiveSkillVoListBean skill = this.skill;

        String skillPicture = null;
        boolean useSkillHasUseOne = false;
        // With a null skill, hasUse stays 0 and the flag comes out false.
        int skillHasUse = 0;
        if ((dirtyFlags & 0x3L) != 0) {


            if (skill != null) {
                // read skill.skillPicture
                skillPicture = skill.getSkillPicture();
                // read skill.hasUse
                skillHasUse = skill.getHasUse();
            }


            // read skill.hasUse == 1
            useSkillHasUseOne = (skillHasUse) == (1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewAdapter.setNomalUrl(this.icon, skillPicture);
            ViewAdapter.setAvatarUrl(this.label, useSkillHasUseOne);
        }

        // The mask here is 0x2 alone rather than 0x3, so setting a new skill does not reapply the
        // background.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewAdapter.setViewBackground(this.label, getColorFromResource(label, R.color.appColor),
                    20, 2, getColorFromResource(label, R.color.white));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
