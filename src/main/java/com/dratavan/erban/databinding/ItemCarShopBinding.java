/*
 * Binds one car cell: setCarInfo stores the CarInfo, sets dirty bit 0x1 and asks for a rebind.
 * executeBindings later copies the bits under the lock, clears them and, when carInfo or a full
 * rebind is pending, writes the picture, name, price and status to the four views. statusText
 * picks the status label, and a null label hides the status view. invalidateAll, run once from the
 * constructor, makes the first pass bind everything even before a car is set.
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

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

/**
 * A cell of the cars' grid (item_car_shop) bound to its CarInfo (variable 3): picture, name, what
 * buying it costs now for its days, and its status label (driven, days left, expired, off the
 * shelf; none while not owned).
 */
public class ItemCarShopBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Values of CarInfo.getStatus() that statusText turns into a label; any other value gives no
     * label at all.
     */
    private static final int STATUS_OFF_SHELF = 1;
    private static final int STATUS_EXPIRED = 2;
    private static final int STATUS_OWNED = 3;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView ivCarCover;
    @NonNull
    public final TextView tvCarStatus;
    @NonNull
    public final TextView tvCarName;
    @NonNull
    public final TextView tvCarPrice;
    @Nullable
    private CarInfo carInfo;
    /**
     * Pending bits; they start as all ones, and the constructor's invalidateAll narrows them to
     * the full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public ItemCarShopBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slots 1 to 4 the bound views, found through their binding tags;
        // each tag is cleared once its view is mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivCarCover = (ImageView) bindings[1];
        this.ivCarCover.setTag(null);
        this.tvCarStatus = (TextView) bindings[2];
        this.tvCarStatus.setTag(null);
        this.tvCarName = (TextView) bindings[3];
        this.tvCarName.setTag(null);
        this.tvCarPrice = (TextView) bindings[4];
        this.tvCarPrice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them in, which drops a pending carInfo bit; the
            // full-rebind bit already covers it.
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
        if (3 == variableId) {
            setCarInfo((CarInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCarInfo(@Nullable CarInfo carInfo) {
        this.carInfo = carInfo;
        synchronized (this) {
            // Set under the lock so that executeBindings, which reads and clears under the same
            // lock, either sees this bit now or finds it on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
        // Bits: 0x1 carInfo, 0x2 a full rebind.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        // With a null carInfo all four values stay null: the image gets a null URL, the texts are
        // set to null and the status view is hidden.
        CarInfo carInfo = this.carInfo;
        String pic = null;
        String name = null;
        String price = null;
        String status = null;
        if (carInfo != null) {
            pic = carInfo.getPic();
            name = carInfo.getName();
            // Gold sales are priced from getRealPrice in D币, others from getRealRadishPrice in D豆;
            // e.g. a gold sale of 100 for 7 days reads 100D币/7 followed by the day string.
            price = (carInfo.isGoldSale() ? carInfo.getRealPrice() + "D币" : carInfo.getRealRadishPrice() + "D豆")
                    + "/" + carInfo.getDays() + tvCarPrice.getResources().getString(R.string.day);
            status = statusText(carInfo);
        }
        ViewAdapter.setNomalUrl(this.ivCarCover, pic);
        TextViewBindingAdapter.setText(this.tvCarName, name);
        TextViewBindingAdapter.setText(this.tvCarPrice, price);
        TextViewBindingAdapter.setText(this.tvCarStatus, status);
        this.tvCarStatus.setVisibility(status == null ? View.GONE : View.VISIBLE);
    }

    @Nullable
    private String statusText(CarInfo carInfo) {
        // Being driven is checked before the status, so a car in use shows only this label, even
        // when its status is expired.
        if (carInfo.isUsing()) {
            return tvCarStatus.getResources().getString(R.string.label_used);
        }
        switch (carInfo.getStatus()) {
            case STATUS_OWNED:
                // For example status 3 with 5 remaining days gives the decoration_remainder
                // string, then 5, then the day string.
                return tvCarStatus.getResources().getString(R.string.decoration_remainder) + carInfo.getRemainingDay()
                        + tvCarStatus.getResources().getString(R.string.day);
            case STATUS_EXPIRED:
                return tvCarStatus.getResources().getString(R.string.past_due);
            case STATUS_OFF_SHELF:
                return tvCarStatus.getResources().getString(R.string.decoration_off_shelf);
            default:
                return null;
        }
    }
}
