/*
 * Binds one click listener to five views of a layout with a CardView root: two negative/positive
 * SuperTextViews, an EditText, and cancel and confirm SuperTextViews. Those five are found by
 * layout tag, and four plain TextViews are found by id. Setting the listener through
 * setClickListener, or through setVariable with id 4, stores it and marks bit 1 dirty. The rebind
 * request then leads to executeBindings, which attaches whatever listener is stored, including
 * null, to all five views.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;

public class KeyBuyDialogBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_buy_key, 6);
        sViewsWithIds.put(R.id.tv_num, 7);
        sViewsWithIds.put(R.id.tv_price_text, 8);
        sViewsWithIds.put(R.id.tv_price, 9);
    }


    /**
     * Bit 1 means the listener changed and bit 2 means invalidateAll was called; the initial -1 is
     * overwritten to 2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets the flags to exactly 2, discarding a pending listener bit; the 0x3 mask in
                // executeBindings still covers it, so the rebind is not lost.
                mDirtyFlags = 2L;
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
        // Any other id returns false and leaves state unchanged; a value for id 4 that is not an
        // OnClickListener throws ClassCastException on the cast.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the listener first, then ORs in bit 1, so flags of 2 become 3. requestRebind defers
     * executeBindings rather than changing the views right away.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mCallback = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mCallback;

        // With either bit set, the stored listener is attached. For example, after construction
        // the flags are 2, and 2 & 3 = 2, so the five views get the current listener, which is
        // null if none was set yet.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {

                    this.stvNegative.setOnClickListener(clickListener);
                    this.stvPositive.setOnClickListener(clickListener);
                    this.etInput.setOnClickListener(clickListener);
                    this.stvCancel.setOnClickListener(clickListener);
                    this.stvConfirm.setOnClickListener(clickListener);
            }
        }
    }
    @NonNull
    public final com.coorchice.library.SuperTextView stvNegative;
    @NonNull
    public final com.coorchice.library.SuperTextView stvPositive;
    @NonNull
    public final EditText etInput;
    /**
     * Read once into a local in executeBindings, so a later change applies on the next pass.
     */
    @Nullable
    private View.OnClickListener mCallback;
    @NonNull
    private final android.support.v7.widget.CardView cardRoot;
    @NonNull
    public final com.coorchice.library.SuperTextView stvCancel;
    @NonNull
    public final com.coorchice.library.SuperTextView stvConfirm;
    @NonNull
    public final TextView tvBuyKey;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvPriceText;


    public KeyBuyDialogBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // 10 slots: the root, five tagged views at 1 to 5, and four id-mapped text views at 6 to
        // 9.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 10, sIncludes, sViewsWithIds);
        this.stvNegative = (com.coorchice.library.SuperTextView) bindings[3];
        // Clears the layout tag used to find this view once it has been found; the same is done
        // for each tagged view below.
        this.stvNegative.setTag(null);
        this.stvPositive = (com.coorchice.library.SuperTextView) bindings[1];
        this.stvPositive.setTag(null);
        this.etInput = (EditText) bindings[2];
        this.etInput.setTag(null);
        this.cardRoot = (android.support.v7.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.stvCancel = (com.coorchice.library.SuperTextView) bindings[5];
        this.stvCancel.setTag(null);
        this.stvConfirm = (com.coorchice.library.SuperTextView) bindings[4];
        this.stvConfirm.setTag(null);
        this.tvBuyKey = (TextView) bindings[6];
        this.tvNum = (TextView) bindings[7];
        this.tvPrice = (TextView) bindings[9];
        this.tvPriceText = (TextView) bindings[8];
        setRootTag(_root);
        invalidateAll();
    }

}
