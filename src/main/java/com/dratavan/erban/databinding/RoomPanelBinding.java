/*
 * Binds a room screen layout of 30 views and exposes them as fields, with one click listener
 * shared by eleven of them. setClickListener stores the listener, sets a dirty bit and requests a
 * rebind. executeBindings then attaches the listener to those views and runs the bindings of the
 * mentoring and noble view stubs when they have one. setRoomInfo only stores its value and no
 * observable fields are registered, so a new listener or a full rebind is what changes views.
 * Views other than the root and the eleven clickable ones are located through the id table in the
 * static block.
 */
package com.dratavan.erban.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.widget.BottomView;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.avroom.widget.MicroView;
import com.dratavan.erban.avroom.widget.PKBoardView;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

public class RoomPanelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RollPagerView rollPager;
    @NonNull
    public final BottomView bottomView;
    @NonNull
    public final AppCompatImageView topImage;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final AppCompatEditText inputEdit;
    @NonNull
    public final RelativeLayout inputLayout;
    @NonNull
    public final AppCompatTextView sendButton;
    @NonNull
    public final AppCompatImageView closeImage;
    @NonNull
    public final CircleImageView hotAvatar1;
    @NonNull
    public final CircleImageView hotAvatar2;
    @NonNull
    public final CircleImageView hotAvatar3;
    @NonNull
    public final SVGAImageView qiqiuSvga;
    @NonNull
    public final AppCompatImageView moreImage;
    @NonNull
    public final AppCompatImageView giftImage;
    @NonNull
    public final AppCompatImageView emojiImage;
    @NonNull
    public final RelativeLayout dragonLayout;
    @NonNull
    public final PKBoardView pkBoardView;
    @NonNull
    public final LinearLayout descLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final MessageView messageView;
    @NonNull
    public final MicroView microView;
    @NonNull
    public final AppCompatImageView shareImage;
    @NonNull
    public final AppCompatImageView actionImage;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final TextView hotListHint;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View dividerView;
    @NonNull
    public final View redPacketView;
    @NonNull
    public final ViewStubProxy mentoringStub;
    @NonNull
    public final ViewStubProxy nobleStub;
    @Nullable
    private RoomInfo roomInfo;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Bits: 2 clickListener, 4 full rebind; mask 6 in executeBindings covers both.
     */
    private long dirtyFlags;

    public RoomPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots, since nothing here is watched for changes.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // 30 views at indices 0 to 29. Indices 12 to 29 come from the static table; 0 to 11 are
        // the root and the eleven clickable views whose tags are cleared below.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 30, includes, sViewsWithIds);
        this.rollPager = (RollPagerView) bindings[22];
        this.bottomView = (BottomView) bindings[18];
        this.topImage = (AppCompatImageView) bindings[8];
        this.topImage.setTag(null);
        this.infoLayout = (LinearLayout) bindings[5];
        this.infoLayout.setTag(null);
        this.inputEdit = (AppCompatEditText) bindings[28];
        this.inputLayout = (RelativeLayout) bindings[27];
        this.sendButton = (AppCompatTextView) bindings[29];
        this.closeImage = (AppCompatImageView) bindings[9];
        this.closeImage.setTag(null);
        this.hotAvatar1 = (CircleImageView) bindings[16];
        this.hotAvatar2 = (CircleImageView) bindings[15];
        this.hotAvatar3 = (CircleImageView) bindings[14];
        this.qiqiuSvga = (SVGAImageView) bindings[24];
        this.moreImage = (AppCompatImageView) bindings[11];
        this.moreImage.setTag(null);
        this.giftImage = (AppCompatImageView) bindings[6];
        this.giftImage.setTag(null);
        this.emojiImage = (AppCompatImageView) bindings[4];
        this.emojiImage.setTag(null);
        this.dragonLayout = (RelativeLayout) bindings[25];
        this.pkBoardView = (PKBoardView) bindings[26];
        this.descLayout = (LinearLayout) bindings[12];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageView = (MessageView) bindings[19];
        this.microView = (MicroView) bindings[17];
        this.shareImage = (AppCompatImageView) bindings[7];
        this.shareImage.setTag(null);
        this.actionImage = (AppCompatImageView) bindings[10];
        this.actionImage.setTag(null);
        this.bottomLayout = (RelativeLayout) bindings[2];
        this.bottomLayout.setTag(null);
        this.hotListHint = (TextView) bindings[13];
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.dividerView = (View) bindings[3];
        this.dividerView.setTag(null);
        this.redPacketView = (View) bindings[23];
        // Each stub is wrapped in a proxy linked to this binding, so its layout can be inflated
        // later and its binding run from executeBindings.
        this.mentoringStub = new ViewStubProxy((ViewStub) bindings[21]);
        this.mentoringStub.setContainingBinding(this);
        this.nobleStub = new ViewStubProxy((ViewStub) bindings[20]);
        this.nobleStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 passes mask 6, so the next pass reattaches the current listener.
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
     * Id 18 goes to setRoomInfo and 4 to setClickListener; any other id returns false, and a value
     * of the wrong type fails at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (18 == variableId) {
            setRoomInfo((RoomInfo) variable);
        } else if (4 != variableId) {
            return false;
        } else {
            setClickListener((View.OnClickListener) variable);
        }
        return true;
    }

    /**
     * Stores the room info without setting a dirty bit or requesting a rebind.
     */
    public void setRoomInfo(@Nullable RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * No view of this layout observes LiveData, so the owner is not kept.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Bit 2 makes the next pass reattach the listener to all eleven views.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a listener set during the pass
            // schedules a fresh one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        View.OnClickListener clickListener = this.clickListener;
        // 6 is the listener bit (2) plus full rebind (4). After construction the flags are 4, so
        // the first pass attaches whatever listener is set, or null if none is.
        if ((dirtyFlags & 6) != 0) {
            // One listener receives clicks from all eleven views, so it has to tell them apart by
            // the clicked view; a null listener removes their handlers.
            this.topImage.setOnClickListener(clickListener);
            this.infoLayout.setOnClickListener(clickListener);
            this.closeImage.setOnClickListener(clickListener);
            this.moreImage.setOnClickListener(clickListener);
            this.giftImage.setOnClickListener(clickListener);
            this.emojiImage.setOnClickListener(clickListener);
            this.shareImage.setOnClickListener(clickListener);
            this.actionImage.setOnClickListener(clickListener);
            this.bottomLayout.setOnClickListener(clickListener);
            this.titleText.setOnClickListener(clickListener);
            this.dividerView.setOnClickListener(clickListener);
        }
        // Each stub has a binding only once inflated; until then nothing runs for it.
        if (this.mentoringStub.getBinding() != null) {
            executeBindingsOn(this.mentoringStub.getBinding());
        }
        if (this.nobleStub.getBinding() != null) {
            executeBindingsOn(this.nobleStub.getBinding());
        }
    }

    /**
     * No slots are registered, so no field change can require a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Resource ids map to indices 12 to 29. Each index must match a cast in the constructor,
        // and 30, the size passed to mapBindings, must exceed the largest index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_room_desc_layout, 12);
        sViewsWithIds.put(R.id.tv_hot_list_hint, 13);
        sViewsWithIds.put(R.id.iv_room_hot_3, 14);
        sViewsWithIds.put(R.id.iv_room_hot_2, 15);
        sViewsWithIds.put(R.id.iv_room_hot_1, 16);
        sViewsWithIds.put(R.id.micro_view, 17);
        sViewsWithIds.put(R.id.bottom_view, 18);
        sViewsWithIds.put(R.id.message_view, 19);
        sViewsWithIds.put(R.id.vs_avroom_noble_welcome, 20);
        sViewsWithIds.put(R.id.vs_avroom_mentoring_count_down_timer, 21);
        sViewsWithIds.put(R.id.activity_img, 22);
        sViewsWithIds.put(R.id.v_redpacket, 23);
        sViewsWithIds.put(R.id.iv_svga_qiqiu, 24);
        sViewsWithIds.put(R.id.layout_dragon, 25);
        sViewsWithIds.put(R.id.layout_pk_board, 26);
        sViewsWithIds.put(R.id.input_layout, 27);
        sViewsWithIds.put(R.id.input_edit, 28);
        sViewsWithIds.put(R.id.input_send, 29);
    }
}
