/*
 * Shows a wallet's gold balances and wires one click listener to its actionable views.
 * setWalletInfo sets bit 0x1 and setClickListener sets bit 0x2, each notifying its property id and
 * scheduling a rebind. invalidateAll sets 0x4, which the constructor uses for the first full pass.
 * executeBindings snapshots the bits, formats the three gold amounts only when the wallet or
 * full-refresh bit is set, and reassigns listeners only when the listener or full-refresh bit is
 * set. The wallet object is read directly and not observed, so later changes to its fields appear
 * only after setWalletInfo or invalidateAll.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

public class WalletBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;


    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the title bar, in slot 8, is found by resource id; slots 0 to 7 come from binding
        // tags, which the constructor clears.
        sViewsWithIds.put(R.id.title_bar, 8);
    }

    private long dirtyFlags = -1L;

    @Nullable
    private com.dratavan.xchat_android_core.pay.bean.WalletInfo walletInfo;
    @Nullable
    private android.view.View.OnClickListener clickListener;
    @NonNull
    public final TextView goldNumText;
    @NonNull
    public final TextView rechargeText;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView chargeGoldText;
    @NonNull
    public final TextView nobleGoldText;
    @NonNull
    public final TextView walletActionButton;
    @NonNull
    public final TextView goldNumLabel;

    public WalletBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 9 slots cover indices 0 through 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.goldNumText = (TextView) bindings[6];
        this.goldNumText.setTag(null);
        this.rechargeText = (TextView) bindings[7];
        this.rechargeText.setTag(null);
        this.arrowIcon = (ImageView) bindings[3];
        this.arrowIcon.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[8];
        this.chargeGoldText = (TextView) bindings[2];
        this.chargeGoldText.setTag(null);
        this.nobleGoldText = (TextView) bindings[4];
        this.nobleGoldText.setTag(null);
        this.walletActionButton = (TextView) bindings[5];
        this.walletActionButton.setTag(null);
        this.goldNumLabel = (TextView) bindings[1];
        this.goldNumLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 28 sets the wallet and id 4 the listener; any other id returns false, and a value of
        // the wrong type fails at the cast with ClassCastException.
        if (28 == variableId) {
            setWalletInfo((com.dratavan.xchat_android_core.pay.bean.WalletInfo) variable);
        }
        else if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWalletInfo(@Nullable com.dratavan.xchat_android_core.pay.bean.WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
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
        // Bits set by a setter after this reset survive to the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WalletInfo walletInfo = this.walletInfo;
        android.view.View.OnClickListener clickListener = this.clickListener;
        double walletInfoGoldNum = 0.0;
        double walletInfoChargeGoldNum = 0.0;
        double walletInfoNobleGoldNum = 0.0;
        java.lang.String walletInfoGoldNumJava = null;
        java.lang.String walletInfoChargeGoldNumJava = null;
        java.lang.String walletInfoNobleGoldNumJava = null;

        // 0x5 is the wallet bit plus the full-refresh bit. With a null wallet each amount stays
        // 0.0 and is still passed to NumberFormatUtil.format, so the labels are overwritten with
        // the formatted zero rather than left unchanged.
        if ((dirtyFlags & 0x5L) != 0) {



                // goldNum comes from a getter, while the charge and noble amounts are read
                // directly as fields.
                if(walletInfo != null) {
                    // read walletInfo.goldNum
                    walletInfoGoldNum = walletInfo.getGoldNum();
                    // read walletInfo.chargeGoldNum
                    walletInfoChargeGoldNum = walletInfo.chargeGoldNum;
                    // read walletInfo.nobleGoldNum
                    walletInfoNobleGoldNum = walletInfo.nobleGoldNum;
                }


                // read NumberFormatUtil.format(walletInfo.goldNum)
                walletInfoGoldNumJava = NumberFormatUtil.format(walletInfoGoldNum);
                // read NumberFormatUtil.format(walletInfo.chargeGoldNum)
                walletInfoChargeGoldNumJava = NumberFormatUtil.format(walletInfoChargeGoldNum);
                // read NumberFormatUtil.format(walletInfo.nobleGoldNum)
                walletInfoNobleGoldNumJava = NumberFormatUtil.format(walletInfoNobleGoldNum);
        }
        // 0x6 is the listener bit plus the full-refresh bit. goldNumText, rechargeText, arrowIcon
        // and walletActionButton all get the same listener instance, or null if none was set.
        if ((dirtyFlags & 0x6L) != 0) {


                this.goldNumText.setOnClickListener(clickListener);
                this.rechargeText.setOnClickListener(clickListener);
                this.arrowIcon.setOnClickListener(clickListener);
                this.walletActionButton.setOnClickListener(clickListener);
        }
        // The formatted total goes to goldNumLabel rather than goldNumText, which only receives
        // the listener; chargeGoldText and nobleGoldText get their matching amounts.
        if ((dirtyFlags & 0x5L) != 0) {


                TextViewBindingAdapter.setText(this.chargeGoldText, walletInfoChargeGoldNumJava);
                TextViewBindingAdapter.setText(this.nobleGoldText, walletInfoNobleGoldNumJava);
                TextViewBindingAdapter.setText(this.goldNumLabel, walletInfoGoldNumJava);
        }
    }
}
