/*
 * Binds one head-wear row to a HeadWearInfo. setHeadWearInfo stores the item, sets bit 0x1 and
 * requests a rebind. executeBindings then turns four fields of the item into text, drawables and
 * backgrounds for the name, status and action views: headwearName, comeFrom, status and used. The
 * other seven child views are matched only by id and get nothing from this binding. The
 * constructor calls invalidateAll, so the first pass runs with bit 0x2 and shows the default look
 * of a missing item. mDirtyFlags is read and written under the binding's own lock.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class MyHeadWearItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids 4 to 10 cover the views without expressions. Slots 1 to 3 hold the name, action and
        // status views, which are found by their binding tags instead.
        sViewsWithIds.put(R.id.ll_head_img, 4);
        sViewsWithIds.put(R.id.iv_car_cover, 5);
        sViewsWithIds.put(R.id.iv_tag, 6);
        sViewsWithIds.put(R.id.tv_car_price, 7);
        sViewsWithIds.put(R.id.ll_my_head_wear_option, 8);
        sViewsWithIds.put(R.id.tv_no_seal, 9);
        sViewsWithIds.put(R.id.tv_counters, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivCarCover;
    @NonNull
    public final android.widget.ImageView ivTag;
    @NonNull
    public final android.widget.FrameLayout llHeadImg;
    @NonNull
    public final android.widget.LinearLayout llMyHeadWearOption;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvAction;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvCarPrice;
    @NonNull
    public final android.widget.TextView tvCounters;
    @NonNull
    public final android.widget.TextView tvNoSeal;
    @NonNull
    public final android.widget.TextView tvStatus;
    // variables
    @Nullable
    private com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo headWearInfo;
    // pending rebind flags
    private long mDirtyFlags = -1L;

    public MyHeadWearItemBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: 0 is the root RelativeLayout, 1 to 3 are the three bound text views, and 4
        // to 10 are the id-only views listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.ivCarCover = (android.widget.ImageView) bindings[5];
        this.ivTag = (android.widget.ImageView) bindings[6];
        this.llHeadImg = (android.widget.FrameLayout) bindings[4];
        this.llMyHeadWearOption = (android.widget.LinearLayout) bindings[8];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAction = (android.widget.TextView) bindings[2];
        this.tvAction.setTag(null);
        this.tvName = (android.widget.TextView) bindings[1];
        this.tvName.setTag(null);
        this.tvCarPrice = (android.widget.TextView) bindings[7];
        this.tvCounters = (android.widget.TextView) bindings[10];
        this.tvNoSeal = (android.widget.TextView) bindings[9];
        this.tvStatus = (android.widget.TextView) bindings[3];
        this.tvStatus.setTag(null);
        setRootTag(root);
        // This schedules one full binding pass even if no HeadWearInfo is ever set, so the labels
        // and backgrounds always come from the code below.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 0x2 replaces any pending 0x1 bit, which is harmless because every check
                // below uses the combined 0x3 mask.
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
        // Only variable id 9 is handled. Other ids return false and leave the binding unchanged,
        // and a value of another type fails the cast.
        if (9 == variableId) {
            setHeadWearInfo((com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeadWearInfo(@Nullable com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo HeadWearInfo) {
        this.headWearInfo = HeadWearInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The change is reported under id 9, the same id setVariable accepts, before the rebind is
        // scheduled.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // These locals are the defaults used when headWearInfo is null: comeFrom 0, status 0 and
        // used false. Together they select the ic_send_tag icon, the label_can_use text, the buy
        // action text and the bg_my_head_buy background on both the status and the action views.
        boolean headWearInfoStatusIsOne = false;
        android.graphics.drawable.Drawable tvNameDrawableStart = null;
        android.graphics.drawable.Drawable tvActionBackground = null;
        java.lang.String tvActionText = null;
        android.graphics.drawable.Drawable tvStatusBackground = null;
        int headWearInfoComeFrom = 0;
        int headWearInfoStatus = 0;
        boolean headWearInfoUsed = false;
        boolean headWearInfoComeFromIsOne = false;
        java.lang.String tvStatusText = null;
        java.lang.String headWearInfoHeadwearName = null;
        // The flags are taken and zeroed in one locked step, so a setHeadWearInfo call during this
        // pass sets bit 0x1 again and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        final com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo headWearInfo = this.headWearInfo;
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item skips all four reads. The views then get the defaults described above,
            // with a null name.
            if (headWearInfo != null) {
                // read headWearInfo.headwearName
                headWearInfoHeadwearName = headWearInfo.getHeadwearName();
                // read headWearInfo.comeFrom
                headWearInfoComeFrom = headWearInfo.getComeFrom();
                // read headWearInfo.status
                headWearInfoStatus = headWearInfo.getStatus();
                // read headWearInfo.used
                headWearInfoUsed = headWearInfo.isUsed();
            }
            // These extra bits record which side of the used test was taken. They are written only
            // to the local copy, so mDirtyFlags is not affected.
            if((dirtyFlags & 0x3L) != 0) {
                // used also chooses the status view's look. When true it shows label_used on
                // bg_my_head_invalid, and when false it shows label_can_use on bg_my_head_buy.
                if(headWearInfoUsed) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }

                // read headWearInfo.comeFrom == 1
                headWearInfoComeFromIsOne = (headWearInfoComeFrom) == (1);
            // read headWearInfo.status == 1
            headWearInfoStatusIsOne = (headWearInfoStatus) == (1);
            // read headWearInfo.used ? tvStatus.resources.getString(R.string.label_used) : tvStatus.resources.getString(R.string.label_can_use)
            tvStatusText = ((headWearInfoUsed) ? (tvStatus.getResources().getString(R.string.label_used)) : (tvStatus.getResources().getString(R.string.label_can_use)));
            // read headWearInfo.used ? R.drawable.bg_my_head_invalid : R.drawable.bg_my_head_buy
            tvStatusBackground = ((headWearInfoUsed) ? (getDrawableFromResource(tvStatus, R.drawable.bg_my_head_invalid)) : (getDrawableFromResource(tvStatus, R.drawable.bg_my_head_buy)));
            // headWearInfoComeFromIsOne is true only when comeFrom equals exactly 1, and that case
            // removes the start drawable from the name. A value of 0, 2 or anything else shows the
            // ic_send_tag icon.
            if((dirtyFlags & 0x3L) != 0) {
                if(headWearInfoComeFromIsOne) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // A status of exactly 1 turns the action into renew text on bg_my_head_renew. Any
            // other status, including the default 0 of a null item, shows buy text on
            // bg_my_head_buy.
            if((dirtyFlags & 0x3L) != 0) {
                if(headWearInfoStatusIsOne) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }

                // read headWearInfoComeFromIsOne ? null : R.drawable.ic_send_tag
                tvNameDrawableStart = ((headWearInfoComeFromIsOne) ? (null) : (getDrawableFromResource(tvName, R.drawable.ic_send_tag)));

                // read headWearInfoStatusIsOne ? tvAction.resources.getString(R.string.renew) : tvAction.resources.getString(R.string.buy)
                tvActionText = ((headWearInfoStatusIsOne) ? (tvAction.getResources().getString(R.string.renew)) : (tvAction.getResources().getString(R.string.buy)));
                // read headWearInfoStatusIsOne ? R.drawable.bg_my_head_renew : R.drawable.bg_my_head_buy
                tvActionBackground = ((headWearInfoStatusIsOne) ? (getDrawableFromResource(tvAction, R.drawable.bg_my_head_renew)) : (getDrawableFromResource(tvAction, R.drawable.bg_my_head_buy)));
        }
        // All six view setters run together whenever either bit passes the mask. For an item that
        // is not used and has a status other than 1, the status and the action views both get the
        // bg_my_head_buy resource.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvAction, tvActionBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAction, tvActionText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, headWearInfoHeadwearName);
            // Passing null as the start drawable removes any icon set by a previously bound item
            // whose comeFrom was not 1.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.tvName, tvNameDrawableStart);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvStatus, tvStatusBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, tvStatusText);
        }
    }
}
