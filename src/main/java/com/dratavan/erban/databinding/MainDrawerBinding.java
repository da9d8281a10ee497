/*
 * Binds the main screen's drawer layout. It exposes the drawer, tab, fragment-container and
 * side-menu views for direct use and writes text to three balance views. Two independent
 * variables, a wallet info and a radish wallet info, each own a dirty bit, and setting either one
 * records that bit and requests a rebind. executeBindings takes and clears the bits under the
 * lock. It then formats the wallet's gold and diamond numbers and the radish wallet's amount
 * through NumberFormatUtil, and writes only the text views whose source changed. No observable
 * fields are tracked, so text changes only when a variable is set again.
 */
package com.dratavan.erban.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

public class MainDrawerBinding extends android.databinding.ViewDataBinding {

	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	@NonNull
	public final com.dratavan.erban.common.widget.CircleImageView avatarImage;
	@NonNull
	public final com.dratavan.erban.common.widget.DragLayout avatarImageLayout;
	@NonNull
	public final android.widget.TextView getSilver;
	@NonNull
	public final android.widget.TextView inviteFriends;

	@NonNull
	public final com.dratavan.erban.ui.widget.LivingIconView livUser;
	@NonNull
	public final android.widget.LinearLayout llRightContent;
	@NonNull
	public final android.support.constraint.ConstraintLayout mainContentLayout;
	@NonNull
	public final android.widget.FrameLayout mainFragment;
	@NonNull
	public final com.dratavan.erban.ui.widget.MainTabLayout mainTabLayout;
	@NonNull
	private final android.widget.TextView tvDiamondNum;
	@NonNull
	private final android.widget.TextView tvAmount;
	@NonNull
	public final com.dratavan.erban.home.view.MyDrawerLayout drawerLayout;
	@NonNull
	public final android.widget.TextView recharge;
	@NonNull
	public final android.support.v4.widget.NestedScrollView sideScrollView;
	@NonNull
	public final android.widget.TextView transform;
	@NonNull
	public final android.widget.TextView tvGoldNum;
	@NonNull
	public final android.widget.TextView userinfoAbout;
	@NonNull
	public final android.widget.TextView userinfoCommonSetting;
	@NonNull
	public final android.widget.TextView userinfoCustomSetting;
	@NonNull
	public final android.widget.TextView userinfoGift;
	@NonNull
	public final android.widget.TextView userinfoLevel;
	@NonNull
	public final android.widget.TextView userinfoQuitAccount;
	@NonNull
	public final android.widget.TextView userinfoUnion;
	@NonNull
	public final android.widget.TextView userinfoVip;
	@NonNull
	public final android.view.View viewClose;
	@Nullable
    private WalletInfo walletInfo;
	@Nullable
    private RadishWalletInfo radishWalletInfo;
	// dirty flags: 0x1 walletInfo, 0x2 radishWalletInfo, 0x4 rebind everything
    private long mDirtyFlags = -1L;

	static {
        // Views reached only by id take slots 4 to 24. Slots 0 to 3 hold the drawer root and the
        // gold, diamond and amount text views, the views this binding writes to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_content_layout, 4);
        sViewsWithIds.put(R.id.main_fragment, 5);
        sViewsWithIds.put(R.id.main_tab_layout, 6);
        sViewsWithIds.put(R.id.avatar_image_layout, 7);
        sViewsWithIds.put(R.id.avatar_image, 8);
        sViewsWithIds.put(R.id.liv_user, 9);
        sViewsWithIds.put(R.id.view_close, 10);
        sViewsWithIds.put(R.id.side_scroll_view, 11);
        sViewsWithIds.put(R.id.ll_right_content, 12);
        sViewsWithIds.put(R.id.recharge, 13);
        sViewsWithIds.put(R.id.transform, 14);
        sViewsWithIds.put(R.id.get_silver, 15);
        sViewsWithIds.put(R.id.userinfo_vip, 16);
        sViewsWithIds.put(R.id.userinfo_custom_setting, 17);
        sViewsWithIds.put(R.id.userinfo_gift, 18);
        sViewsWithIds.put(R.id.userinfo_level, 19);
        sViewsWithIds.put(R.id.userinfo_union, 20);
        sViewsWithIds.put(R.id.userinfo_common_setting, 21);
        sViewsWithIds.put(R.id.userinfo_about, 22);
        sViewsWithIds.put(R.id.userinfo_quit_account, 23);
        sViewsWithIds.put(R.id.invite_friends, 24);
    }

	public MainDrawerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots, matching the onFieldChange below that always returns false.
        super(bindingComponent, root, 0);
        // 25 slots in total, indexes 0 to 24.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.avatarImage = (com.dratavan.erban.common.widget.CircleImageView) bindings[8];
        this.avatarImageLayout = (com.dratavan.erban.common.widget.DragLayout) bindings[7];
        this.getSilver = (android.widget.TextView) bindings[15];
        this.inviteFriends = (android.widget.TextView) bindings[24];
        this.livUser = (com.dratavan.erban.ui.widget.LivingIconView) bindings[9];
        this.llRightContent = (android.widget.LinearLayout) bindings[12];
        this.mainContentLayout = (android.support.constraint.ConstraintLayout) bindings[4];
        this.mainFragment = (android.widget.FrameLayout) bindings[5];
        this.mainTabLayout = (com.dratavan.erban.ui.widget.MainTabLayout) bindings[6];
        this.tvDiamondNum = (android.widget.TextView) bindings[2];
        this.tvDiamondNum.setTag(null);
        this.tvAmount = (android.widget.TextView) bindings[3];
        this.tvAmount.setTag(null);
        this.drawerLayout = (com.dratavan.erban.home.view.MyDrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.recharge = (android.widget.TextView) bindings[13];
        this.sideScrollView = (android.support.v4.widget.NestedScrollView) bindings[11];
        this.transform = (android.widget.TextView) bindings[14];
        this.tvGoldNum = (android.widget.TextView) bindings[1];
        this.tvGoldNum.setTag(null);
        this.userinfoAbout = (android.widget.TextView) bindings[22];
        this.userinfoCommonSetting = (android.widget.TextView) bindings[21];
        this.userinfoCustomSetting = (android.widget.TextView) bindings[17];
        this.userinfoGift = (android.widget.TextView) bindings[18];
        this.userinfoLevel = (android.widget.TextView) bindings[19];
        this.userinfoQuitAccount = (android.widget.TextView) bindings[23];
        this.userinfoUnion = (android.widget.TextView) bindings[20];
        this.userinfoVip = (android.widget.TextView) bindings[16];
        this.viewClose = (android.view.View) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

	@Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both group masks (0x5 and 0x6), so a full rebind rewrites all
                // three text views.
                mDirtyFlags = 0x4L;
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
        // Id 28 selects the wallet info and id 20 the radish wallet info. Any other id returns
        // false, and a value of the wrong type fails the cast.
        if (28 == variableId) {
            setWalletInfo((WalletInfo) variable);
        }
        else if (20 == variableId) {
            setRadishWalletInfo((RadishWalletInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

	public void setWalletInfo(@Nullable WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        synchronized(this) {
            // Only the gold and diamond group (mask 0x5) is marked, so the amount text is not
            // recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
	public void setRadishWalletInfo(@Nullable RadishWalletInfo radishWalletInfo) {
        this.radishWalletInfo = radishWalletInfo;
        synchronized(this) {
            // Only the amount group (mask 0x6) is marked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Nothing is registered for observation, so there are no field changes to handle.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Cleared under the lock, so a setter running during binding leaves its bit for the
			// next pass.
			mDirtyFlags = 0;
		}
		java.lang.String walletInfoTvDiamondNumJavaLangString = null;
		java.lang.String radishWalletInfoTvAmountJavaLangString = null;
		// Both variables are read once into locals, so each group works from one fixed reference
		// for the whole pass.
		com.dratavan.xchat_android_core.radish.RadishWalletInfo radishWalletInfo = this.radishWalletInfo;
		double walletInfoGoldNum = 0;
		java.lang.String walletInfoTvGoldNumJavaLangString = null;
		com.dratavan.xchat_android_core.pay.bean.WalletInfo walletInfo = this.walletInfo;
		double walletInfoDiamondNum = 0;
		long radishWalletInfoAmount = 0;

		// 0x5 is the wallet bit 0x1 plus the full bit 0x4. Example: after only setRadishWalletInfo
		// the flags are 0x2, and 0x2 & 0x5 is 0, so gold and diamond are neither recomputed nor
		// rewritten.
		if ((dirtyFlags & 0x5L) != 0) {
			// A null wallet leaves both numbers at 0. They are still formatted, so the views show
			// a formatted zero instead of being cleared.
			if (walletInfo != null) {
				// read walletInfo.goldNum
				walletInfoGoldNum = walletInfo.getGoldNum();
				// read walletInfo.diamondNum
				walletInfoDiamondNum = walletInfo.getDiamondNum();
			}
			walletInfoTvGoldNumJavaLangString = NumberFormatUtil.formatNumber(walletInfoGoldNum);
			walletInfoTvDiamondNumJavaLangString = NumberFormatUtil.formatNumber(walletInfoDiamondNum);
		}
		// 0x6 is the radish bit 0x2 plus the full bit 0x4.
		if ((dirtyFlags & 0x6L) != 0) {
			// A null radish wallet leaves the amount at 0, which formatAmount still turns into
			// text.
			if (radishWalletInfo != null) {
				// read radishWalletInfo.amount
				radishWalletInfoAmount = radishWalletInfo.getAmount();
			}
			radishWalletInfoTvAmountJavaLangString = NumberFormatUtil.formatAmount(radishWalletInfoAmount);
		}
		// The write masks match the compute masks. Outside them the string locals stay null and
		// would blank views whose data did not change.
		if ((dirtyFlags & 0x5L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiamondNum, walletInfoTvDiamondNumJavaLangString);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGoldNum, walletInfoTvGoldNumJavaLangString);
		}
		if ((dirtyFlags & 0x6L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, radishWalletInfoTvAmountJavaLangString);
		}
	}
}
