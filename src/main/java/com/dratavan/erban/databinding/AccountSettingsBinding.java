/*
 * Binds the account settings layout's views to fields and sends one click listener to 22 of them.
 * The constructor maps the inflated tree into a 48-slot array, casts each slot to its field, then
 * marks everything dirty. setClickListener stores the listener, raises a dirty bit and requests a
 * rebind. executeBindings later copies and clears the bits and pushes the listener onto the views.
 * dirtyFlags is the state shared between callers and the binding pass, and every method that
 * touches it does so inside synchronized(this).
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class AccountSettingsBinding extends ViewDataBinding {

	@Nullable
	private static final IncludedLayouts includedLayouts = null;

	/**
	 * Views found by resource id rather than by binding tag. Each value is the slot in the
	 * bindings array that the constructor reads, so slots 23 to 47 hold these views and none of
	 * them gets the click listener.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put(R.id.title_bar, 23);
		viewIdMap.put(R.id.tv_third, 24);
		viewIdMap.put(R.id.tv_wx, 25);
		viewIdMap.put(R.id.account_right, 26);
		viewIdMap.put(R.id.binder_right, 27);
		viewIdMap.put(R.id.tv_phone, 28);
		viewIdMap.put(R.id.label_alipay_binder, 29);
		viewIdMap.put(R.id.iv_alipay_right, 30);
		viewIdMap.put(R.id.tv_alipay, 31);
		viewIdMap.put(R.id.label_bank_card_binder, 32);
		viewIdMap.put(R.id.tv_withdraw_bank_card, 33);
		viewIdMap.put(R.id.iv_login_arrow, 34);
		viewIdMap.put(R.id.tv_modify, 35);
		viewIdMap.put(R.id.iv_pay_pwd_arrow, 36);
		viewIdMap.put(R.id.tv_pay_modify, 37);
		viewIdMap.put(R.id.tv_patriarch_mode_ispoen, 38);
		viewIdMap.put(R.id.label_real_name_binder, 39);
		viewIdMap.put(R.id.iv_real_name_right, 40);
		viewIdMap.put(R.id.tv_real_name, 41);
		viewIdMap.put(R.id.setting_right1, 42);
		viewIdMap.put(R.id.cache_size, 43);
		viewIdMap.put(R.id.clear_cache_right, 44);
		viewIdMap.put(R.id.setting_right, 45);
		viewIdMap.put(R.id.versions, 46);
		viewIdMap.put(R.id.lab_right, 47);
	}
	@NonNull
	public final ImageView accountArrow;
	@NonNull
	public final ImageView binderArrow;
	@NonNull
	public final com.coorchice.library.SuperTextView superTextView;
	@NonNull
	public final TextView cacheSizeText;
	@NonNull
	public final ImageView clearCacheArrow;
	@NonNull
	public final TextView alipayText;
	@NonNull
	public final ImageView alipayArrow;
	@NonNull
	public final TextView modifyText;
	@NonNull
	public final ImageView loginArrow;
	@NonNull
	public final TextView payModifyText;
	@NonNull
	public final ImageView payPwdArrow;
	@NonNull
	public final TextView realNameText;
	@NonNull
	public final ImageView realNameArrow;
	@NonNull
	public final ImageView labArrow;
	@NonNull
	public final TextView thirdPartyText;
	@NonNull
	public final TextView withdrawBankCardText;
	@NonNull
	public final TextView alipayBinderLabel;
	@NonNull
	public final TextView bankCardBinderLabel;
	@NonNull
	public final TextView realNameBinderLabel;
	@NonNull
	public final TextView thirdPartyStatusText;
	@NonNull
	public final TextView versionsText;
	@NonNull
	public final ConstraintLayout containerLayout;
	@NonNull
	public final ImageView settingArrow;
	@NonNull
	public final ImageView setting1Arrow;
	/**
	 * Listener given to every clickable row. It may be null, and once bound, null leaves those
	 * views with no click listener.
	 */
	@Nullable
	private android.view.View.OnClickListener mClickListener;

	/**
	 * The super constructor is given a field count of 0, so no observable field is ever tracked
	 * and there is no change to react to.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	// Dirty Flag: 0x1L = click listener changed, 0x2L = full rebind
	private  long dirtyFlags = -1L;
	/**
	 * Slot 0, the inflated root. Its tag is cleared like those of the bound views, but it never
	 * receives the listener.
	 */
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	public final RelativeLayout rowLayout1;
	@NonNull
	public final TextView textView5;
	@NonNull
	public final TextView phoneText;
	@NonNull
	public final RelativeLayout rowLayout3;
	@NonNull
	public final TextView textView17;
	@NonNull
	public final RelativeLayout rowLayout2;
	@NonNull
	public final TextView textView15;
	@NonNull
	public final RelativeLayout rowLayout20;
	@NonNull
	public final RelativeLayout rowLayout18;
	@NonNull
	public final RelativeLayout rowLayout16;
	@NonNull
	public final RelativeLayout rowLayout14;
	@NonNull
	public final RelativeLayout rowLayout13;
	@NonNull
	public final RelativeLayout rowLayout21;
	@NonNull
	public final TextView textView12;
	@NonNull
	public final RelativeLayout rowLayout6;
	@NonNull
	public final RelativeLayout rowLayout7;
	@NonNull
	public final TextView textView8;
	@NonNull
	public final RelativeLayout rowLayout9;
	@NonNull
	public final RelativeLayout rowLayout19;
	@NonNull
	public final TextView patriarchModeText;
	@NonNull
	public final TitleBar titleBar;
	@NonNull
	public final TextView textView11;
	@NonNull
	public final RelativeLayout rowLayout10;

	/**
	 * Fields are read from the array before setRootTag and invalidateAll run, so the first binding
	 * pass already sees every view. Slots 1 to 22 are the views found by binding tag, and their
	 * tags are reset to null after mapping; the id-mapped views are left untouched.
	 */
	public AccountSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// 48 is one past the highest slot used (47), so every index read below is in range.
		final Object[] bindings = mapBindings(bindingComponent, root, 48, includedLayouts, viewIdMap);
		this.accountArrow = (ImageView) bindings[26];
		this.binderArrow = (ImageView) bindings[27];
		this.superTextView = (com.coorchice.library.SuperTextView) bindings[22];
		this.superTextView.setTag(null);
		this.cacheSizeText = (TextView) bindings[43];
		this.clearCacheArrow = (ImageView) bindings[44];
		this.alipayText = (TextView) bindings[31];
		this.alipayArrow = (ImageView) bindings[30];
		this.modifyText = (TextView) bindings[35];
		this.loginArrow = (ImageView) bindings[34];
		this.payModifyText = (TextView) bindings[37];
		this.payPwdArrow = (ImageView) bindings[36];
		this.realNameText = (TextView) bindings[41];
		this.realNameArrow = (ImageView) bindings[40];
		this.labArrow = (ImageView) bindings[47];
		this.thirdPartyText = (TextView) bindings[24];
		this.withdrawBankCardText = (TextView) bindings[33];
		this.alipayBinderLabel = (TextView) bindings[29];
		this.bankCardBinderLabel = (TextView) bindings[32];
		this.realNameBinderLabel = (TextView) bindings[39];
		this.thirdPartyStatusText = (TextView) bindings[25];
		this.versionsText = (TextView) bindings[46];
		this.containerLayout = (ConstraintLayout) bindings[4];
		this.containerLayout.setTag(null);
		this.settingArrow = (ImageView) bindings[45];
		this.setting1Arrow = (ImageView) bindings[42];
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.rowLayout1 = (RelativeLayout) bindings[1];
		this.rowLayout1.setTag(null);
		this.textView5 = (TextView) bindings[5];
		this.textView5.setTag(null);
		this.phoneText = (TextView) bindings[28];
		this.rowLayout3 = (RelativeLayout) bindings[3];
		this.rowLayout3.setTag(null);
		this.textView17 = (TextView) bindings[17];
		this.textView17.setTag(null);
		this.rowLayout2 = (RelativeLayout) bindings[2];
		this.rowLayout2.setTag(null);
		this.textView15 = (TextView) bindings[15];
		this.textView15.setTag(null);
		this.rowLayout20 = (RelativeLayout) bindings[20];
		this.rowLayout20.setTag(null);
		this.rowLayout18 = (RelativeLayout) bindings[18];
		this.rowLayout18.setTag(null);
		this.rowLayout16 = (RelativeLayout) bindings[16];
		this.rowLayout16.setTag(null);
		this.rowLayout14 = (RelativeLayout) bindings[14];
		this.rowLayout14.setTag(null);
		this.rowLayout13 = (RelativeLayout) bindings[13];
		this.rowLayout13.setTag(null);
		this.rowLayout21 = (RelativeLayout) bindings[21];
		this.rowLayout21.setTag(null);
		this.textView12 = (TextView) bindings[12];
		this.textView12.setTag(null);
		this.rowLayout6 = (RelativeLayout) bindings[6];
		this.rowLayout6.setTag(null);
		this.rowLayout7 = (RelativeLayout) bindings[7];
		this.rowLayout7.setTag(null);
		this.textView8 = (TextView) bindings[8];
		this.textView8.setTag(null);
		this.rowLayout9 = (RelativeLayout) bindings[9];
		this.rowLayout9.setTag(null);
		this.rowLayout19 = (RelativeLayout) bindings[19];
		this.rowLayout19.setTag(null);
		this.patriarchModeText = (TextView) bindings[38];
		this.titleBar = (TitleBar) bindings[23];
		this.textView11 = (TextView) bindings[11];
		this.textView11.setTag(null);
		this.rowLayout10 = (RelativeLayout) bindings[10];
		this.rowLayout10.setTag(null);
		setRootTag(root);
		// Setting bit 0x2 here makes the first executeBindings apply the listener even if
		// setClickListener is never called. In that case the views receive null.
		invalidateAll();
	}

	/**
	 * Assigns rather than ORs the flags, dropping a pending 0x1. This does no harm because 0x2
	 * alone already passes the 0x3 mask in executeBindings.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x2L;
		}
		requestRebind();
	}

	/**
	 * Returns true from construction, or after any setter call, until executeBindings zeroes the
	 * flags.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only variable id 4 is handled, and its value is cast to OnClickListener, so another type for
	 * that id throws ClassCastException. Any other id returns false and changes nothing.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (4 == variableId) {
			setClickListener((android.view.View.OnClickListener) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * The listener is not applied here. notifyPropertyChanged(4) informs registered callbacks, and
	 * requestRebind schedules the pass that runs executeBindings.
	 */
	public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
		this.mClickListener = ClickListener;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(4);
		super.requestRebind();
	}

	/**
	 * The flags are copied to a local and zeroed inside the lock. A setter call that arrives
	 * during the pass therefore raises a fresh bit and triggers another pass instead of being
	 * lost.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		android.view.View.OnClickListener clickListener = mClickListener;
		// Mask 0x3 covers both the listener bit and the full-rebind bit. For example, flags of 0x1
		// after setClickListener give 0x1 & 0x3 = 1, so all 22 views are reassigned, while flags
		// of 0 skip the block.
		if ((dirtyFlags & 0x3L) != 0) {

			this.superTextView.setOnClickListener(clickListener);
			this.rowLayout1.setOnClickListener(clickListener);
			this.rowLayout3.setOnClickListener(clickListener);
			this.rowLayout2.setOnClickListener(clickListener);
			this.rowLayout20.setOnClickListener(clickListener);
			this.rowLayout18.setOnClickListener(clickListener);
			this.rowLayout16.setOnClickListener(clickListener);
			this.rowLayout14.setOnClickListener(clickListener);
			this.rowLayout13.setOnClickListener(clickListener);
			this.rowLayout21.setOnClickListener(clickListener);
			this.rowLayout6.setOnClickListener(clickListener);
			this.rowLayout7.setOnClickListener(clickListener);
			this.rowLayout9.setOnClickListener(clickListener);
			this.rowLayout19.setOnClickListener(clickListener);
			this.textView5.setOnClickListener(clickListener);
			this.textView17.setOnClickListener(clickListener);
			this.textView15.setOnClickListener(clickListener);
			this.textView12.setOnClickListener(clickListener);
			this.textView8.setOnClickListener(clickListener);
			this.textView11.setOnClickListener(clickListener);
			this.rowLayout10.setOnClickListener(clickListener);
			this.containerLayout.setOnClickListener(clickListener);
		}
	}
}
