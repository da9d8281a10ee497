/*
 * Binds a card layout of six views. The card, label and action views are found by tag, and the
 * image, status and shade views are found by id through SPARSE_VIEW_IDS. Only the label and action
 * backgrounds are set, each from color resources through ViewAdapter.setViewBackground. They are
 * applied whenever bit 0x2 is set, which invalidateAll does from the constructor. A GameInfo can
 * be handed in through setVariable with id 5 and is kept in a field that executeBindings does not
 * read.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.room.game.GameInfo;

public class GameCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();

    static {
        SPARSE_VIEW_IDS.put(R.id.iv_img, 3);
        SPARSE_VIEW_IDS.put(R.id.tv_status, 4);
        SPARSE_VIEW_IDS.put(R.id.shade, 5);
    }

    @NonNull
    public final ImageView image;
    @NonNull
    public final CardView card;
    @NonNull
    public final View shade;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView action;
    /**
     * Bit 0x2 means rebind everything. The initial -1 keeps hasPendingBindings true until the
     * constructor narrows it to 0x2.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private GameInfo gameInfo;

    public GameCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, SPARSE_VIEW_IDS);
        this.image = (ImageView) bindings[3];
        this.card = (CardView) bindings[0];
        // Only the views bound by tag have their tag cleared; image, status and shade came from
        // SPARSE_VIEW_IDS and are not touched here.
        this.card.setTag(null);
        this.shade = (View) bindings[5];
        this.label = (TextView) bindings[1];
        this.label.setTag(null);
        this.status = (TextView) bindings[4];
        this.action = (TextView) bindings[2];
        this.action.setTag(null);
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
        // Any id other than 5 is reported as not handled by returning false.
        if (5 == variableId) {
            setGameInfo((GameInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGameInfo(@Nullable GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both backgrounds depend only on resources, so bit 0x2 is the only trigger; the action
        // view also gets a second color from white_op_30 alongside the constant values.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewAdapter.setViewBackground(this.label, getColorFromResource(label, R.color.black_transparent_50),
                    12, 0, 0);
            ViewAdapter.setViewBackground(this.action, getColorFromResource(action, R.color.black_transparent_15),
                    40, 2, getColorFromResource(action, R.color.white_op_30));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
