/*
 * Binds a gift popup layout to an AllServiceGiftProtocol.DataBean, showing sender and receiver
 * avatars and names, the gift image and a count text. setData stores the bean and sets bit 0x1.
 * executeBindings reads the bean's fields in one pass and writes all six bound views whenever that
 * bit or the invalidateAll bit 0x2 is set. No observables are registered, so edits made inside the
 * same bean show up only after another setData or invalidateAll.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class GiftPopupBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These five views are found by id in slots 7 to 11 and carry no binding expression.
        sViewsWithIds.put(R.id.cl_content, 7);
        sViewsWithIds.put(R.id.give_text, 8);
        sViewsWithIds.put(R.id.ll_gift_img, 9);
        sViewsWithIds.put(R.id.iv_close_dialog_one, 10);
        sViewsWithIds.put(R.id.iv_go, 11);
    }
    // views
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView senderAvatar;
    @NonNull
    public final android.widget.TextView senderName;
    @NonNull
    public final android.support.constraint.ConstraintLayout contentLayout;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView giftImage;
    @NonNull
    public final android.widget.TextView giftText;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView closeImage;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView closeDialogImage;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView goImage;
    @NonNull
    public final android.widget.LinearLayout giftImageLayout;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView receiverAvatar;
    @NonNull
    public final android.widget.TextView receiverName;
    // variables
    private com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean mData;

    public GiftPopupBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 12 slots are the root (0), the bound views 1 to 6 and the id-mapped views 7 to 11;
        // the casts below depend on this layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.senderAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[1];
        this.senderAvatar.setTag(null);
        this.senderName = (android.widget.TextView) bindings[2];
        this.senderName.setTag(null);
        this.contentLayout = (android.support.constraint.ConstraintLayout) bindings[7];
        this.giftImage = (android.support.v7.widget.AppCompatImageView) bindings[5];
        this.giftImage.setTag(null);
        this.giftText = (android.widget.TextView) bindings[6];
        this.giftText.setTag(null);
        // Views from slots 7 to 11 keep their tags, because only bound views have their tag
        // cleared.
        this.closeImage = (android.support.v7.widget.AppCompatImageView) bindings[8];
        this.closeDialogImage = (android.support.v7.widget.AppCompatImageView) bindings[10];
        this.goImage = (android.support.v7.widget.AppCompatImageView) bindings[11];
        this.giftImageLayout = (android.widget.LinearLayout) bindings[9];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.receiverAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[3];
        this.receiverAvatar.setTag(null);
        this.receiverName = (android.widget.TextView) bindings[4];
        this.receiverName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 0x2, which falls inside the 0x3
                // mask, so the first pass binds every view.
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
        // Only id 6 is accepted, and it goes to setData; any other id returns false.
        if (6 == variableId) {
            setData((com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference and marks bit 0x1. The views change only when executeBindings later
     * runs.
     */
    public void setData(@Nullable com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataGiftNum = 0;
        java.lang.String dataSendUserAvatar = null;
        java.lang.String dataGiftUrl = null;
        java.lang.String stringX1DataGiftNumGiftTextResourcesGetString = null;
        java.lang.String dataSendUserNick = null;
        java.lang.String dataRecvUserAvatar = null;
        java.lang.String dataRecvUserNick = null;
        com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean data = mData;

        // Example: giftNum 5 yields the x1 string followed by "5"; with null data it becomes the
        // x1 string followed by "0".
        if ((dirtyFlags & 0x3L) != 0) {


                // Without data every string stays null and giftNum stays 0, which clears names and
                // images but still shows a count.
                if (data != null) {
                    // read data.giftNum
                    dataGiftNum = data.getGiftNum();
                    // read data.giftUrl
                    dataGiftUrl = data.getGiftUrl();
                    // read data.recvUserNick
                    dataRecvUserNick = data.getRecvUserNick();
                    // read data.sendUserAvatar
                    dataSendUserAvatar = data.getSendUserAvatar();
                    // read data.sendUserNick
                    dataSendUserNick = data.getSendUserNick();
                    // read data.recvUserAvatar
                    dataRecvUserAvatar = data.getRecvUserAvatar();
                }


                // read @string/x1 + data.giftNum
                stringX1DataGiftNumGiftTextResourcesGetString = giftText.getResources().getString(R.string.x1) + dataGiftNum;
        }
        // All six views are written together, so a null bean blanks names and avatars instead of
        // keeping old values.
        if ((dirtyFlags & 0x3L) != 0) {

            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.senderAvatar, dataSendUserAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.senderName, dataSendUserNick);
            com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(this.giftImage, dataGiftUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.giftText, stringX1DataGiftNumGiftTextResourcesGetString);
            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.receiverAvatar, dataRecvUserAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.receiverName, dataRecvUserNick);
        }
    }
    // dirty flag
    // 0x1: data, 0x2: invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;
}
