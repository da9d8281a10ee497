/*
 * Binds a selectable skill tile to a LiveTagInfo.LiveSkillVoListBean and shows the skill picture
 * in one ImageView through ViewAdapter.setNomalUrl. A second ImageView for the selection mark is
 * found by id and exposed publicly, but nothing here sets it. setSkill sets dirty bit 0x1, and
 * invalidateAll, called from the constructor, sets bit 0x2; either one makes executeBindings
 * reread the picture.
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

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;

public class LiveSkillSelectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();

    static {
        // The selection icon is located by id into slot 2, so unlike the root and image it does
        // not have its tag cleared.
        SPARSE_VIEW_IDS.put(R.id.iv_select, 2);
    }

    @NonNull
    public final ImageView selectIcon;
    @NonNull
    private final FrameLayout root;
    @NonNull
    private final ImageView image;
    private long mDirtyFlags = -1;
    @Nullable
    private LiveTagInfo.LiveSkillVoListBean skill;

    public LiveSkillSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 and the image at 1 by tag, and the selection icon at 2 by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, SPARSE_VIEW_IDS);
        this.selectIcon = (ImageView) bindings[2];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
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
        // Id 21 selects the skill, matching the notification in setSkill; other ids return false.
        if (21 == variableId) {
            setSkill((LiveTagInfo.LiveSkillVoListBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSkill(@Nullable LiveTagInfo.LiveSkillVoListBean skill) {
        this.skill = skill;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and then cleared under the lock, so changes posted during the
        // bind are not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String skillSkillPicture = null;
        LiveTagInfo.LiveSkillVoListBean skill = this.skill;

        // Either bit of 0x3 triggers the read. A null skill leaves the picture null, and that null
        // is still passed on.
        if ((dirtyFlags & 0x3L) != 0) {


            if (skill != null) {
                // read skill.skillPicture
                skillSkillPicture = skill.getSkillPicture();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewAdapter.setNomalUrl(this.image, skillSkillPicture);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
