/*
 * Binds one game entry layout to a GameInfo. Setting a GameInfo through setGameInfo or setVariable
 * stores it, sets bit 0x1 in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears the flags, reads the game name and icon URL, and pushes them into the text and image
 * views. The constructor maps the root, icon, name and shade views out of the inflated tree and
 * then calls invalidateAll, so one pass runs with bit 0x2 even before any GameInfo arrives. The
 * setters and the binding pass read and write mDirtyFlags under the binding's own lock.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class GameItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The shade view has no binding expression, so it is matched by its id and takes slot 3 of
        // the bindings array. The root, icon and name are located through their binding tags
        // instead.
        sViewsWithIds.put(R.id.shade, 3);
    }
    // views
    @NonNull
    private final android.widget.ImageView ivGameIcon;
    @NonNull
    private final android.widget.TextView tvGameName;
    @NonNull
    public final android.widget.FrameLayout flRoot;
    @NonNull
    public final android.view.View shade;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.room.game.GameInfo gameInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public GameItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root frame, 1 the icon, 2 the name and 3 the shade. The views that
        // carry expressions have their binding tags cleared right after they are cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivGameIcon = (android.widget.ImageView) bindings[1];
        this.ivGameIcon.setTag(null);
        this.tvGameName = (android.widget.TextView) bindings[2];
        this.tvGameName.setTag(null);
        this.flRoot = (android.widget.FrameLayout) bindings[0];
        this.flRoot.setTag(null);
        this.shade = (android.view.View) bindings[3];
        setRootTag(root);
        // Starting with bit 0x2 makes the first executeBindings run with a null GameInfo, so both
        // views are filled with null values until real data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 bit is replaced. That causes
                // no loss because the 0x3 mask in executeBindings treats both bits alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts as pending work, including the initial -1, so a new binding
        // reports pending work until its first pass.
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
        // Only variable id 5 is handled. Any other id leaves the binding untouched and returns
        // false, so the caller can tell that it was not consumed. A value of another type fails
        // the cast with ClassCastException.
        if (5 == variableId) {
            setGameInfo((com.dratavan.xchat_android_core.room.game.GameInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGameInfo(@Nullable com.dratavan.xchat_android_core.room.game.GameInfo GameInfo) {
        this.gameInfo = GameInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The change is reported under id 5, the same id setVariable accepts, and only then is
        // executeBindings scheduled.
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
        java.lang.String gameInfoGameIcon = null;
        java.lang.String gameInfoGameName = null;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step. A setter that runs during this
            // pass therefore sets bit 0x1 again and queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        final com.dratavan.xchat_android_core.room.game.GameInfo gameInfo = this.gameInfo;
        // Both bit 0x1 (a new GameInfo) and bit 0x2 (a full refresh) pass the 0x3 mask. With a
        // null GameInfo the reads are skipped, and the name and icon stay null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (gameInfo != null) {
                // read gameInfo.gameName
                gameInfoGameName = gameInfo.getGameName();
                // read gameInfo.gameIcon
                gameInfoGameIcon = gameInfo.getGameIcon();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both setters run under the same test, so a new GameInfo rewrites the icon and the
            // name together.
            com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(this.ivGameIcon, gameInfoGameIcon);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGameName, gameInfoGameName);
        }
    }
}
