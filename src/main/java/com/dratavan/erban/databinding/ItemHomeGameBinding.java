/*
 * Binds one game cell: setGameInfo stores the GameInfo, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and loads the game picture into
 * the image view through ViewAdapter.setNomalUrl. The constructor's invalidateAll sets the
 * full-rebind bit 0x2, so the first pass loads a picture even before any game is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.room.game.GameInfo;

/**
 * One cell of the all-games grid: the picture of gameInfo (variable 5).
 */
public class ItemHomeGameBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final ImageView image;
    @Nullable
    private GameInfo gameInfo;
    private long mDirtyFlags = -1L;

    public ItemHomeGameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 is mapped but not kept, and the image at 1 is found through its
        // binding tag, which is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            setGameInfo((GameInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGameInfo(@Nullable GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GameInfo gameInfo = this.gameInfo;
        String gameInfoGamePicture = null;
        // Bit 0x1 is gameInfo and 0x2 a full rebind; with neither bit set, the image is left as it
        // is.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null gameInfo still reaches setNomalUrl, with a null URL.
            if (gameInfo != null) {
                gameInfoGamePicture = gameInfo.getGamePicture();
            }
            ViewAdapter.setNomalUrl(this.image, gameInfoGamePicture);
        }
    }
}
