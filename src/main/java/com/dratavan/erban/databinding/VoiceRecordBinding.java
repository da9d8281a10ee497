/*
 * Maps the voice recording screen's views into fields and does no data binding. The layout
 * declares no variables, so the constructor pulls the root and ten children out of the tree by id.
 * The children are the imgBack image, the tvRecordTipsOne and tvState texts, the llRecord and
 * flRecord containers, the tvChronometer Chronometer and four action images. invalidateAll and
 * executeBindings only set and clear a single pending flag, and no view is written by this
 * binding.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class VoiceRecordBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ten ids take slots 1 to 10, and slot 0 is the root RelativeLayout.
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_record_tips_one, 2);
        sViewsWithIds.put(R.id.ll_record, 3);
        sViewsWithIds.put(R.id.tv_state, 4);
        sViewsWithIds.put(R.id.tv_chronometer, 5);
        sViewsWithIds.put(R.id.fl_record, 6);
        sViewsWithIds.put(R.id.iv_record, 7);
        sViewsWithIds.put(R.id.iv_record_save, 8);
        sViewsWithIds.put(R.id.iv_try_listen, 9);
        sViewsWithIds.put(R.id.iv_retry_record, 10);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout flRecord;
    @NonNull
    public final android.widget.ImageView imgBack;
    @NonNull
    public final android.widget.ImageView ivRecord;
    @NonNull
    public final android.widget.ImageView ivRecordSave;
    @NonNull
    public final android.widget.ImageView ivRetryRecord;
    @NonNull
    public final android.widget.ImageView ivTryListen;
    @NonNull
    public final android.widget.LinearLayout llRecord;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.Chronometer tvChronometer;
    @NonNull
    public final android.widget.TextView tvRecordTipsOne;
    @NonNull
    public final android.widget.TextView tvState;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public VoiceRecordBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 11 covers the root plus the ten ids, which matches index 10, the highest
        // read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.flRecord = (android.widget.FrameLayout) bindings[6];
        this.imgBack = (android.widget.ImageView) bindings[1];
        this.ivRecord = (android.widget.ImageView) bindings[7];
        this.ivRecordSave = (android.widget.ImageView) bindings[8];
        this.ivRetryRecord = (android.widget.ImageView) bindings[10];
        this.ivTryListen = (android.widget.ImageView) bindings[9];
        this.llRecord = (android.widget.LinearLayout) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root's binding tag is cleared, because every child was matched by id.
        this.rootLayout.setTag(null);
        // The view at tv_chronometer is cast to Chronometer, so it must be that type in the layout
        // or the cast throws.
        this.tvChronometer = (android.widget.Chronometer) bindings[5];
        this.tvRecordTipsOne = (android.widget.TextView) bindings[2];
        this.tvState = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses, and it marks that one pass is owed.
                mDirtyFlags = 0x1L;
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
        // Every call returns true, whatever id or value is passed, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags is the entire pass. Afterwards hasPendingBindings reports false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
