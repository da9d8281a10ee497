/*
 * Binds a single ImageView to a GameInfo. setGameInfo stores the object, sets dirty bit 0x1,
 * reports property 5 as changed and requests a rebind. executeBindings then reads the game picture
 * and passes it to ViewAdapter.setRoundUrl. Bit 0x2, set by invalidateAll from the constructor,
 * forces the same update, so the image is bound once on creation even before any GameInfo is
 * given, in which case the picture passed on is null.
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

public class GameIconBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = null;

    @NonNull
    private final ImageView image;
    /**
     * Bit 0x1 marks a new GameInfo and bit 0x2 a full rebind. The initial -1 reports pending work
     * until invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private GameInfo gameInfo;

    public GameIconBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, SPARSE_VIEW_IDS);
        this.image = (ImageView) bindings[0];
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
        if (5 == variableId) {
            setGameInfo((GameInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGameInfo(@Nullable GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        // The flag is set under the same lock executeBindings uses to read and clear it, so a
        // change made during a bind is caught by the next pass.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String gameInfoGamePicture = null;
        GameInfo gameInfo = this.gameInfo;

        // Mask 0x3 fires for either bit, for example 0x1 after setGameInfo or 0x2 after
        // invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {


            if (gameInfo != null) {
                // read gameInfo.gamePicture
                gameInfoGamePicture = gameInfo.getGamePicture();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewAdapter.setRoundUrl(this.image, gameInfoGamePicture);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
