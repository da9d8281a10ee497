/*
 * Binds one user game entry to a UserGameInfo. setUserGameInfo stores the item, marks bit 0x1 and
 * requests a rebind. executeBindings then reads the game picture URL, the win count and the first
 * flag, and sends them to the picture, avatar and win count views. No ids are registered, so every
 * view is located through its binding tag. The constructor's invalidateAll makes a first pass run
 * even without data, and that pass shows a win count of 0.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class UserGameItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView ivGamePicture;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView ivAvatar;
    @NonNull
    private final android.widget.TextView tvWinCount;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.user.bean.UserGameInfo userGameInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public UserGameItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // With sViewsWithIds null, all four slots are filled from binding tags, and each tag is
        // cleared after its cast: 0 root, 1 picture, 2 avatar, 3 win count.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivGamePicture = (android.widget.ImageView) bindings[1];
        this.ivGamePicture.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivAvatar = (android.widget.ImageView) bindings[2];
        this.ivAvatar.setTag(null);
        this.tvWinCount = (android.widget.TextView) bindings[3];
        this.tvWinCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 0x2 replaces any pending 0x1 bit, which is harmless because
                // executeBindings tests both bits with one mask.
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
        // Variable id 5 routes to setUserGameInfo. Any other id returns false, and a value of
        // another type fails the cast.
        if (5 == variableId) {
            setUserGameInfo((com.dratavan.xchat_android_core.user.bean.UserGameInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserGameInfo(@Nullable com.dratavan.xchat_android_core.user.bean.UserGameInfo UserGameInfo) {
        this.userGameInfo = UserGameInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The change is reported under id 5, the id setVariable accepts, before the rebind is
        // scheduled.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String gamePicture = null;
        boolean first = false;
        java.lang.String winCountText = null;
        // These locals are the defaults for a null item: no picture URL, first false and a count
        // of 0.
        int winCount = 0;
        // The flags are copied and cleared in one locked step, so a setter that runs mid-pass
        // queues another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        final com.dratavan.xchat_android_core.user.bean.UserGameInfo userGameInfo = this.userGameInfo;
        // The win text is built inside this block even when userGameInfo is null. For a count of 3
        // it is the digit 3 followed directly by the R.string.win text, with no space added.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item skips the reads, so winCount stays 0 and the text shows 0 plus the win
            // string rather than nothing.
            if (userGameInfo != null) {
                // read userGameInfo.gamePicture
                gamePicture = userGameInfo.getGamePicture();
                // read userGameInfo.winCount
                winCount = userGameInfo.getWinCount();
                // read userGameInfo.first
                first = userGameInfo.isFirst();
            }

                // read winCount + tvWinCount.resources.getString(R.string.win)
                winCountText = (winCount) + (tvWinCount.getResources().getString(R.string.win));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(this.ivGamePicture, gamePicture);
            // setAvatarUrl is passed the first flag rather than a URL. With a null item it
            // receives false.
            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.ivAvatar, first);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvWinCount, winCountText);
        }
    }
}
