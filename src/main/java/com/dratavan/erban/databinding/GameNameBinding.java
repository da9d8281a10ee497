/*
 * Binds a LinearLayout holding an image and a name text to a GameInfo. setGameInfo keeps the
 * object and sets dirty bit 0x1 before asking for a rebind; invalidateAll sets bit 0x2 instead,
 * and the constructor calls it so the views are filled on the first pass. executeBindings reads
 * the name and picture from the GameInfo, leaving both null when there is none. It then gives the
 * picture to ViewAdapter.setNomalUrl and the name to TextViewBindingAdapter.setText.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.room.game.GameInfo;

public class GameNameBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = null;

    @NonNull
    private final LinearLayout root;
    @NonNull
    private final ImageView gameImage;
    @NonNull
    private final TextView gameName;
    private long mDirtyFlags = -1;
    @Nullable
    private GameInfo gameInfo;

    public GameNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots, all found by tag since there is no id map; each view's tag is cleared once
        // it is captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, SPARSE_VIEW_IDS);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.gameImage = (ImageView) bindings[1];
        this.gameImage.setTag(null);
        this.gameName = (TextView) bindings[2];
        this.gameName.setTag(null);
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
        // Variable id 5 is the GameInfo; the same id is passed to notifyPropertyChanged in
        // setGameInfo.
        if (5 == variableId) {
            setGameInfo((GameInfo) variable);
        } else {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        String gameInfoGameName = null;
        // Taking and zeroing the flags in one locked step means a setGameInfo call racing with
        // this method either lands in this snapshot or leaves a bit for the next pass.
        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        String gameInfoGamePicture = null;
        GameInfo gameInfo = this.gameInfo;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null GameInfo, the name and picture stay null and are still passed to the
            // views, replacing whatever was bound before.
            if (gameInfo != null) {
                // read gameInfo.gameName
                gameInfoGameName = gameInfo.getGameName();
                // read gameInfo.gamePicture
                gameInfoGamePicture = gameInfo.getGamePicture();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            ViewAdapter.setNomalUrl(this.gameImage, gameInfoGamePicture);
            TextViewBindingAdapter.setText(this.gameName, gameInfoGameName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
