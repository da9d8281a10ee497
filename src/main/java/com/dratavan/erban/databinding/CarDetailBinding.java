/*
 * Holds references to the car detail screen's views, some under two field names, and passes one
 * click listener to four buttons. The constructor finds the views through mapBindings, wraps the
 * detail ViewStub in a proxy linked to this binding, and then copies the second set of names from
 * the first. setClickListener and invalidateAll set dirty bits and request a rebind.
 * executeBindings applies the listener when bit 0x1 or 0x2 is set. Once the stub has inflated a
 * bound layout, every pass also runs that inner binding's pending work.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class CarDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.view_indicator, 8);
        sViewsWithIds.put(R.id.viewpager, 9);
        sViewsWithIds.put(R.id.ll_buy_container, 10);
        sViewsWithIds.put(R.id.ll_limit_container, 11);
        sViewsWithIds.put(R.id.tv_limit_desc, 12);
        sViewsWithIds.put(R.id.right_ll_limit, 13);
        sViewsWithIds.put(R.id.tv_go_web, 14);
        sViewsWithIds.put(R.id.tv_price, 15);
        sViewsWithIds.put(R.id.tv_original_price, 16);
        sViewsWithIds.put(R.id.vs_car_detail, 17);
    }

    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final LinearLayout rightLlLimit;
    @NonNull
    public final LinearLayout llBuyContainer;
    @NonNull
    public final RelativeLayout llLimitContainer;
    /**
     * Bit 0x1 tracks the click listener and bit 0x2 a full invalidation; -1 keeps every bit set
     * until the constructor's invalidateAll narrows it to 2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvAction;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvGoWeb;
    @NonNull
    public final TextView tvLimitDesc;
    @NonNull
    public final TextView tvOriginalPrice;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvSubmit;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final MagicIndicator viewIndicator;
    @NonNull
    public final ViewPager viewpager;
    @NonNull
    public final ViewStubProxy vsCarDetail;

    /*
     * The names MyDecorationActivity reads, for the same views as the fields above: the pager and
     * its tab strip, the detail stub, the whole bottom bar, its normal and limited rows, the use
     * buttons, the link button and the expiry text.
     */
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewStubProxy viewStub;
    @NonNull
    public final LinearLayout priceLayout;
    @NonNull
    public final LinearLayout normalLayout;
    @NonNull
    public final RelativeLayout limitLayout;
    @NonNull
    public final TextView tvGoSend;
    @NonNull
    public final TextView limitUse;
    @NonNull
    public final TextView tvRedirect;
    @NonNull
    public final TextView tvExpireDay;

    public CarDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Length 18 covers slots 0 to 17, with the ViewStub in the last slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ivBack = (ImageView) bindings[6];
        this.tvBuy = (TextView) bindings[1];
        this.tvBuy.setTag(null);
        this.llBuyContainer = (LinearLayout) bindings[10];
        this.llLimitContainer = (RelativeLayout) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rightLlLimit = (LinearLayout) bindings[13];
        this.toolbar = (Toolbar) bindings[5];
        this.tvAction = (TextView) bindings[3];
        this.tvAction.setTag(null);
        this.tvConfirm = (TextView) bindings[2];
        this.tvConfirm.setTag(null);
        this.tvGoWeb = (TextView) bindings[14];
        this.tvLimitDesc = (TextView) bindings[12];
        this.tvOriginalPrice = (TextView) bindings[16];
        this.tvPrice = (TextView) bindings[15];
        this.tvSubmit = (TextView) bindings[4];
        this.tvSubmit.setTag(null);
        this.tvTitle = (TextView) bindings[7];
        this.viewIndicator = (MagicIndicator) bindings[8];
        this.viewpager = (ViewPager) bindings[9];
        // The proxy holds the stub and, after inflation, the child binding; linking it to this
        // binding lets that child be rebound from executeBindings here.
        this.vsCarDetail = new ViewStubProxy((ViewStub) bindings[17]);
        this.vsCarDetail.setContainingBinding(this);
        // Each alias is the same object as its source field, so a change through either name
        // reaches one view; viewStub and vsCarDetail share one proxy, so a layout inflated through
        // viewStub is the one executeBindings later finds.
        this.viewPager = this.viewpager;
        this.magicIndicator = this.viewIndicator;
        this.viewStub = this.vsCarDetail;
        this.priceLayout = this.llBuyContainer;
        this.normalLayout = this.rightLlLimit;
        this.limitLayout = this.llLimitContainer;
        this.tvGoSend = this.tvAction;
        this.limitUse = this.tvSubmit;
        this.tvRedirect = this.tvGoWeb;
        this.tvExpireDay = this.tvPrice;

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is set, which still passes the 0x3 mask, so the four buttons get their
            // listener again.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 is accepted; for any other id nothing is stored and false is
        // returned.
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // A null listener takes the same path and removes the listener from all four buttons on
        // the next pass.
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // Example: setClickListener after an earlier pass leaves the flags at 1, and 1 & 3 = 1, so
        // all four buttons are updated.
        if ((dirtyFlags & 0x3L) != 0) {

            this.tvBuy.setOnClickListener(clickListener);
            this.tvAction.setOnClickListener(clickListener);
            this.tvConfirm.setOnClickListener(clickListener);
            this.tvSubmit.setOnClickListener(clickListener);
        }
        // Runs whatever the dirty bits are, so the inflated detail layout's pending changes are
        // flushed on each pass; before inflation getBinding() is null and this is skipped.
        if (vsCarDetail.getBinding() != null) {
            executeBindingsOn(vsCarDetail.getBinding());
        }
    }
}
