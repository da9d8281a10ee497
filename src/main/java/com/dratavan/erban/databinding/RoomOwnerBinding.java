/*
 * Binds the room owner header layout of 21 views and exposes them as fields. Two Boolean
 * variables, hideBadge and hideLabel, each set a bit in dirtyFlags and request a rebind.
 * executeBindings turns them into the visibility of ownerBgImage and unionBgImage, then runs the
 * gift view stub's binding if the stub has one. No observable fields are registered, so
 * onFieldChange causes no work. Views other than the root and the two bound images are located
 * through the id table in the static block.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.widgets.CarInView;

import nl.dionsegijn.konfetti.KonfettiView;

public class RoomOwnerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CarInView carInView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final FrameLayout boxNotifyLayout;
    @NonNull
    public final AppCompatImageView ownerBgImage;
    @NonNull
    public final ImageView gameResultImage;
    @NonNull
    public final AppCompatImageView haloImage;
    @NonNull
    public final AppCompatImageView unionBgImage;
    @NonNull
    public final AppCompatImageView ownerAvatarImage;
    @NonNull
    public final ImageView ownerFaceImage;
    @NonNull
    public final AppCompatImageView unionIcon;
    @NonNull
    public final KonfettiView konfettiView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SVGAImageView carSvga;
    @NonNull
    public final ImageView moreImage;
    @NonNull
    public final ConstraintLayout ownerLayout;
    @NonNull
    public final TextView ownerAttentionText;
    @NonNull
    public final TextView ownerGiftText;
    @NonNull
    public final TextView ownerIdText;
    @NonNull
    public final TextView ownerNameText;
    @NonNull
    public final TextView ownerOnlineText;
    @NonNull
    public final ViewStubProxy giftViewStub;
    /**
     * Null is read as false by safeUnbox, so an unset value leaves ownerBgImage visible.
     */
    @Nullable
    private Boolean hideBadge;
    /**
     * Null is read as false, so an unset value leaves unionBgImage visible.
     */
    @Nullable
    private Boolean hideLabel;
    /**
     * Bits: 1 hideBadge, 2 hideLabel, 4 full rebind; masks 5 and 6 in executeBindings pair each
     * variable with the full-rebind bit.
     */
    private long dirtyFlags;

    public RoomOwnerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots, since nothing here is watched for changes.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // 21 views at indices 0 to 20. Indices 3 to 20 come from the static table; 0 to 2 are the
        // root and the two images whose tags are cleared below.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 21, includes, sViewsWithIds);
        this.carInView = (CarInView) bindings[16];
        this.container = (FrameLayout) bindings[14];
        this.boxNotifyLayout = (FrameLayout) bindings[20];
        this.ownerBgImage = (AppCompatImageView) bindings[2];
        // Only the root and the two images with a bound visibility have their tags cleared.
        this.ownerBgImage.setTag(null);
        this.gameResultImage = (ImageView) bindings[19];
        this.haloImage = (AppCompatImageView) bindings[4];
        this.unionBgImage = (AppCompatImageView) bindings[1];
        this.unionBgImage.setTag(null);
        this.ownerAvatarImage = (AppCompatImageView) bindings[5];
        this.ownerFaceImage = (ImageView) bindings[7];
        this.unionIcon = (AppCompatImageView) bindings[6];
        this.konfettiView = (KonfettiView) bindings[15];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.carSvga = (SVGAImageView) bindings[17];
        this.moreImage = (ImageView) bindings[13];
        this.ownerLayout = (ConstraintLayout) bindings[3];
        this.ownerAttentionText = (TextView) bindings[9];
        this.ownerGiftText = (TextView) bindings[10];
        this.ownerIdText = (TextView) bindings[11];
        this.ownerNameText = (TextView) bindings[8];
        this.ownerOnlineText = (TextView) bindings[12];
        // Wraps the stub so its layout can be inflated later; linking it to this binding lets
        // executeBindings run the stub's binding.
        this.giftViewStub = new ViewStubProxy((ViewStub) bindings[18]);
        this.giftViewStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is in both masks, 5 and 6, so the next pass sets both visibilities.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Id 7 goes to setHideBadge and 8 to setHideLabel; any other id returns false, and a
     * non-Boolean value fails at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (7 == variableId) {
            setHideBadge((Boolean) variable);
        } else if (8 != variableId) {
            return false;
        } else {
            setHideLabel((Boolean) variable);
        }
        return true;
    }

    public void setHideBadge(@Nullable Boolean hideBadge) {
        this.hideBadge = hideBadge;
        synchronized (this) {
            // Bit 1 limits the next pass to the ownerBgImage visibility unless other bits are also
            // set.
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setHideLabel(@Nullable Boolean hideLabel) {
        this.hideLabel = hideLabel;
        synchronized (this) {
            // Bit 2 limits the next pass to the unionBgImage visibility unless other bits are also
            // set.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    protected void executeBindings() {
        int labelVisibleGone;
        int badgeVisibleGone;
        long dirtyFlags;
        boolean safeUnbox;
        boolean safeUnbox2;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a setter called during the pass
            // schedules a fresh one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean hideBadge = this.hideBadge;
        Boolean hideLabel = this.hideLabel;
        labelVisibleGone = 0;
        // 5 is hideBadge (1) plus full rebind (4).
        if ((dirtyFlags & 5) != 0) {
            safeUnbox = ViewDataBinding.safeUnbox(hideBadge);
            if ((dirtyFlags & 5) != 0) {
                if (safeUnbox) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if (safeUnbox) {
                // 8 is View.GONE and 0 is View.VISIBLE, so true hides ownerBgImage and takes it
                // out of layout.
                badgeVisibleGone = 8;
            } else {
                badgeVisibleGone = 0;
            }
        } else {
            // This default is never applied, because the visibility call below checks the same
            // mask.
            badgeVisibleGone = 0;
            safeUnbox = false;
        }
        // 6 is hideLabel (2) plus full rebind (4). Example: dirtyFlags 2 gives 5 & 2 = 0 and 6 & 2
        // = 2, so only unionBgImage is updated.
        if ((6 & dirtyFlags) != 0) {
            safeUnbox2 = ViewDataBinding.safeUnbox(hideLabel);
            if ((dirtyFlags & 6) != 0) {
                if (safeUnbox2) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (safeUnbox2) {
                labelVisibleGone = 8;
            }
        }
        if ((5 & dirtyFlags) != 0) {
            this.ownerBgImage.setVisibility(badgeVisibleGone);
        }
        if ((dirtyFlags & 6) != 0) {
            this.unionBgImage.setVisibility(labelVisibleGone);
        }
        // The stub has a binding only after its layout is inflated; running it here keeps the
        // stub's views in step with each pass.
        if (this.giftViewStub.getBinding() != null) {
            executeBindingsOn(this.giftViewStub.getBinding());
        }
    }

    /**
     * No slots are registered, so no field change can require a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Resource ids map to indices 3 to 20. Each index must match a cast in the constructor,
        // and 21, the size passed to mapBindings, must exceed the largest index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.room_owner_layout, 3);
        sViewsWithIds.put(R.id.iv_halo, 4);
        sViewsWithIds.put(R.id.iv_room_owner_avatar, 5);
        sViewsWithIds.put(R.id.iv_union_icon, 6);
        sViewsWithIds.put(R.id.iv_room_owner_face, 7);
        sViewsWithIds.put(R.id.tv_room_owner_name, 8);
        sViewsWithIds.put(R.id.tv_room_owner_attention, 9);
        sViewsWithIds.put(R.id.tv_room_owner_giftvar, 10);
        sViewsWithIds.put(R.id.tv_room_owner_id, 11);
        sViewsWithIds.put(R.id.tv_room_owner_online_num, 12);
        sViewsWithIds.put(R.id.room_more, 13);
        sViewsWithIds.put(R.id.container, 14);
        sViewsWithIds.put(R.id.konfettiView, 15);
        sViewsWithIds.put(R.id.car_in_view, 16);
        sViewsWithIds.put(R.id.room_car_svga, 17);
        sViewsWithIds.put(R.id.vs_gift_view, 18);
        sViewsWithIds.put(R.id.iv_game_result, 19);
        sViewsWithIds.put(R.id.fl_box_notify, 20);
    }
}
