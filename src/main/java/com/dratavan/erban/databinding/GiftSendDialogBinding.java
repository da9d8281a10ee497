/*
 * Exposes every addressable view of a gift-sending panel, including the recipient avatar list, the
 * gift pager with its indicators, the loading, failure and empty states, the message input, the
 * recharge row and the send buttons. All 34 child views are found by resource id in the
 * constructor. No data is bound: setVariable ignores its arguments, and executeBindings only
 * clears the dirty flag set by invalidateAll. Visibility, text, adapters and listeners are all
 * driven from outside through the public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.FixedTouchViewPager;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.gift.dialog.PageIndicatorView;
import com.dratavan.erban.ui.widget.magicindicator.GiftIndicator;

public class GiftSendDialogBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl_draw, 1);
        sViewsWithIds.put(R.id.tv_draw_text, 2);
        sViewsWithIds.put(R.id.iv_draw_open, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.send_to, 5);
        sViewsWithIds.put(R.id.desc_layout, 6);
        sViewsWithIds.put(R.id.avatar, 7);
        sViewsWithIds.put(R.id.nick, 8);
        sViewsWithIds.put(R.id.tv_attention, 9);
        sViewsWithIds.put(R.id.tv_infomation, 10);
        sViewsWithIds.put(R.id.layout_avatar, 11);
        sViewsWithIds.put(R.id.avatar_list, 12);
        sViewsWithIds.put(R.id.iv_avatar_whole, 13);
        sViewsWithIds.put(R.id.v_no_person, 14);
        sViewsWithIds.put(R.id.ll_tabs, 15);
        sViewsWithIds.put(R.id.gift_indicator, 16);
        sViewsWithIds.put(R.id.iv_open_noble, 17);
        sViewsWithIds.put(R.id.layout_loading, 18);
        sViewsWithIds.put(R.id.iv_loading, 19);
        sViewsWithIds.put(R.id.layout_load_failed, 20);
        sViewsWithIds.put(R.id.tv_reload, 21);
        sViewsWithIds.put(R.id.gridView, 22);
        sViewsWithIds.put(R.id.layout_empty, 23);
        sViewsWithIds.put(R.id.indicator, 24);
        sViewsWithIds.put(R.id.et_gift_message, 25);
        sViewsWithIds.put(R.id.layout_recharge, 26);
        sViewsWithIds.put(R.id.tv_text_gold, 27);
        sViewsWithIds.put(R.id.tv_recharge, 28);
        sViewsWithIds.put(R.id.send_container, 29);
        sViewsWithIds.put(R.id.gift_number_layout, 30);
        sViewsWithIds.put(R.id.gift_number_text, 31);
        sViewsWithIds.put(R.id.iv_gift_number_options, 32);
        sViewsWithIds.put(R.id.btn_send, 33);
        sViewsWithIds.put(R.id.btn_sendMagic, 34);
    }


    /**
     * Set to 1 by the constructor's invalidateAll and cleared to 0 by executeBindings, which is
     * the only thing that ever clears it.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until the first binding pass, and again after each
     * invalidateAll until the next pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id and keeps nothing, since no layout variable exists to store.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * The flag value is copied and zeroed under the lock, but no view is touched, so any state on
     * the views comes from callers.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final RecyclerView avatarList;
    @NonNull
    public final Button btnSend;
    @NonNull
    public final Button btnSendMagic;
    @NonNull
    public final ConstraintLayout clDraw;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout descLayout;
    @NonNull
    public final EditText etGiftMessage;
    @NonNull
    public final GiftIndicator giftIndicator;
    @NonNull
    public final RelativeLayout giftNumberLayout;
    @NonNull
    public final TextView giftNumberText;
    @NonNull
    public final FixedTouchViewPager gridView;
    @NonNull
    public final PageIndicatorView indicator;
    @NonNull
    public final ImageView ivAvatarWhole;
    @NonNull
    public final AppCompatImageView ivDrawOpen;
    @NonNull
    public final ImageView ivGiftNumberOptions;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final ImageView ivOpenNoble;
    @NonNull
    public final LinearLayout layoutAvatar;
    @NonNull
    public final LinearLayout layoutEmpty;
    @NonNull
    public final LinearLayout layoutLoadFailed;
    @NonNull
    public final LinearLayout layoutLoading;
    @NonNull
    public final RelativeLayout layoutRecharge;
    /**
     * Unlike the root fields of the smaller bindings in this package, this one is public, so
     * callers can reach the LinearLayout root directly.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout llTabs;
    @NonNull
    public final TextView nick;
    @NonNull
    public final LinearLayout sendContainer;
    @NonNull
    public final TextView sendTo;
    @NonNull
    public final TextView tvAttention;
    @NonNull
    public final TextView tvDrawText;
    @NonNull
    public final TextView tvInfomation;
    @NonNull
    public final TextView tvRecharge;
    @NonNull
    public final TextView tvReload;
    @NonNull
    public final TextView tvTextGold;
    @NonNull
    public final TextView vNoPerson;


    public GiftSendDialogBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // 35 slots: the root plus ids 1 to 34. A view missing from the inflated layout would leave
        // its slot null, even though the field is annotated NonNull.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 35, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[7];
        this.avatarList = (RecyclerView) bindings[12];
        this.btnSend = (Button) bindings[33];
        this.btnSendMagic = (Button) bindings[34];
        this.clDraw = (ConstraintLayout) bindings[1];
        this.contentLayout = (LinearLayout) bindings[4];
        this.descLayout = (LinearLayout) bindings[6];
        this.etGiftMessage = (EditText) bindings[25];
        this.giftIndicator = (GiftIndicator) bindings[16];
        this.giftNumberLayout = (RelativeLayout) bindings[30];
        this.giftNumberText = (TextView) bindings[31];
        // Slot 22, keyed by the gridView id, holds a FixedTouchViewPager rather than a grid, and
        // PageIndicatorView at slot 24 sits beside it.
        this.gridView = (FixedTouchViewPager) bindings[22];
        this.indicator = (PageIndicatorView) bindings[24];
        this.ivAvatarWhole = (ImageView) bindings[13];
        this.ivDrawOpen = (AppCompatImageView) bindings[3];
        this.ivGiftNumberOptions = (ImageView) bindings[32];
        this.ivLoading = (ImageView) bindings[19];
        this.ivOpenNoble = (ImageView) bindings[17];
        this.layoutAvatar = (LinearLayout) bindings[11];
        this.layoutEmpty = (LinearLayout) bindings[23];
        this.layoutLoadFailed = (LinearLayout) bindings[20];
        this.layoutLoading = (LinearLayout) bindings[18];
        this.layoutRecharge = (RelativeLayout) bindings[26];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root has its tag cleared; the other views are looked up by id, not by tag.
        this.rootLayout.setTag(null);
        this.llTabs = (RelativeLayout) bindings[15];
        this.nick = (TextView) bindings[8];
        this.sendContainer = (LinearLayout) bindings[29];
        this.sendTo = (TextView) bindings[5];
        this.tvAttention = (TextView) bindings[9];
        this.tvDrawText = (TextView) bindings[2];
        this.tvInfomation = (TextView) bindings[10];
        this.tvRecharge = (TextView) bindings[28];
        this.tvReload = (TextView) bindings[21];
        this.tvTextGold = (TextView) bindings[27];
        // Slot 14, keyed by v_no_person, is cast to TextView, so that view must be a TextView in
        // the layout.
        this.vNoPerson = (TextView) bindings[14];
        // Registers this binding on the root view and then schedules the first pass, which leaves
        // the views unchanged.
        setRootTag(_root);
        invalidateAll();
    }

}
