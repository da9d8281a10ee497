/*
 * Binds a user profile screen to four variables: wallet balances, a radish wallet amount, a shared
 * click listener and the user record. Each setter stores its value, ORs its own bit (0x1, 0x2, 0x4
 * or 0x8) into mDirtyFlags, notifies observers and requests a rebind, while invalidateAll sets bit
 * 0x10. executeBindings takes and clears the flags under the lock. It then computes display
 * strings and visibilities only for the groups whose bit or 0x10 is set, and writes them to the
 * views. A null variable still updates its views, with zero amounts, null text and hidden icons.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.widget.ObservableScrollView;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

public class UserInfoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids for the sixteen views with no binding expression, placed in slots 33 to 48. Slots 0
        // to 32 are found by mapBindings through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 33);
        sViewsWithIds.put(R.id.iv_user_avatar_shadow, 34);
        sViewsWithIds.put(R.id.iv_user_info_arrow_right, 35);
        sViewsWithIds.put(R.id.iv_avatar_head_wear, 36);
        sViewsWithIds.put(R.id.iv_user_noble_level, 37);
        sViewsWithIds.put(R.id.iv_user_level, 38);
        sViewsWithIds.put(R.id.iv_user_charm, 39);
        sViewsWithIds.put(R.id.ll_icon, 40);
        sViewsWithIds.put(R.id.tv_age_gender, 41);
        sViewsWithIds.put(R.id.tv_constellation, 42);
        sViewsWithIds.put(R.id.ll_id, 43);
        sViewsWithIds.put(R.id.layout_user_info_tab, 44);
        sViewsWithIds.put(R.id.tv_user_fan_text, 45);
        sViewsWithIds.put(R.id.tv_user_attention_text, 46);
        sViewsWithIds.put(R.id.view_toolbar_bg, 47);
        sViewsWithIds.put(R.id.tv_center_title, 48);
    }

    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    public final AppCompatImageView avatarHeadWear;
    @NonNull
    public final AppCompatImageView prettyIdIcon;
    @NonNull
    public final ImageView avatarShadow;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final AppCompatImageView avatarIcon;
    @NonNull
    public final ImageView arrowRight;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView charmLevelText;
    @NonNull
    public final ImageView charmIcon;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final ImageView levelIcon;
    @NonNull
    public final AppCompatImageView nobleLevelIcon;
    @NonNull
    public final ImageView prettyNoIcon;
    @NonNull
    public final AppCompatImageView officialIcon;
    @NonNull
    public final ImageView vipIcon;
    @NonNull
    private final TextView fanCountText;
    @NonNull
    private final TextView followCountText;
    @NonNull
    private final TextView goldNumText;
    @NonNull
    private final TextView radishText;
    @NonNull
    private final TextView diamondText;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final SuperTextView actionButton;
    @NonNull
    public final LinearLayout goldLayout;
    @NonNull
    public final LinearLayout diamondLayout;
    @NonNull
    public final LinearLayout radishLayout;
    @NonNull
    public final LinearLayout fansLayout;
    @NonNull
    public final LinearLayout attentionLayout;
    @NonNull
    public final TextView liveTagText;
    @NonNull
    public final TextView ageGenderText;
    @NonNull
    public final TextView centerTitleText;
    @NonNull
    public final TextView constellationText;
    /**
     * Set through setWalletInfo or variable id 28, and read once per pass by executeBindings.
     */
    @Nullable
    private WalletInfo walletInfo;
    @NonNull
    public final TextView vipText;
    @NonNull
    public final TextView settingText;
    @NonNull
    public final TextView nickNameText;
    /**
     * Set through setRadishWalletInfo or variable id 20; only radishText depends on it.
     */
    @Nullable
    private RadishWalletInfo radishWalletInfo;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final LinearLayout iconLayout;
    /**
     * Set through setClickListener or variable id 4, and shared by all twenty clickable views.
     */
    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final LinearLayout idLayout;
    @NonNull
    public final TextView attentionText;
    /**
     * Set through setUserInfo or variable id 25; it feeds the avatar, nick, counts, levels and
     * icon visibilities.
     */
    @Nullable
    private UserInfo userInfo;
    @NonNull
    public final TextView fansText;
    @NonNull
    public final LinearLayout walletLayout;
    @NonNull
    public final TextView walletText;
    @NonNull
    public final ObservableScrollView scrollView;
    @NonNull
    public final TextView giftText;
    @NonNull
    public final View toolbarBackground;
    @NonNull
    public final TextView tagText;
    @NonNull
    public final LinearLayout infoTabLayout;
    @NonNull
    public final TextView exchangeText;
    @NonNull
    public final TextView recordText;
    /**
     * Bit layout: 0x1 wallet, 0x2 radish wallet, 0x4 click listener, 0x8 user and 0x10 full
     * invalidation. It starts with every bit set until the constructor's invalidateAll replaces it
     * with 0x10.
     */
    private long mDirtyFlags = -1L;

    public UserInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 49 slots: 0 to 32 for tagged views and 33 to 48 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds);
        this.avatarHeadWear = (AppCompatImageView) bindings[36];
        this.prettyIdIcon = (AppCompatImageView) bindings[7];
        // Each view in slots 0 to 32 has its layout tag cleared once mapBindings has placed it,
        // leaving the tag free.
        this.prettyIdIcon.setTag(null);
        this.avatarShadow = (ImageView) bindings[34];
        this.avatarImage = (CircleImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.avatarIcon = (AppCompatImageView) bindings[6];
        this.avatarIcon.setTag(null);
        this.arrowRight = (ImageView) bindings[35];
        this.bottomLayout = (LinearLayout) bindings[13];
        this.bottomLayout.setTag(null);
        this.charmLevelText = (TextView) bindings[16];
        this.charmLevelText.setTag(null);
        this.charmIcon = (ImageView) bindings[39];
        this.levelText = (TextView) bindings[14];
        this.levelText.setTag(null);
        this.levelIcon = (ImageView) bindings[38];
        this.nobleLevelIcon = (AppCompatImageView) bindings[37];
        this.prettyNoIcon = (ImageView) bindings[18];
        this.prettyNoIcon.setTag(null);
        this.officialIcon = (AppCompatImageView) bindings[5];
        this.officialIcon.setTag(null);
        this.vipIcon = (ImageView) bindings[19];
        this.vipIcon.setTag(null);
        this.infoTabLayout = (LinearLayout) bindings[44];
        this.iconLayout = (LinearLayout) bindings[40];
        this.idLayout = (LinearLayout) bindings[43];
        this.walletLayout = (LinearLayout) bindings[32];
        this.walletLayout.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.fanCountText = (TextView) bindings[10];
        this.fanCountText.setTag(null);
        this.followCountText = (TextView) bindings[12];
        this.followCountText.setTag(null);
        this.goldNumText = (TextView) bindings[21];
        this.goldNumText.setTag(null);
        this.radishText = (TextView) bindings[23];
        this.radishText.setTag(null);
        this.diamondText = (TextView) bindings[25];
        this.diamondText.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.scrollView = (ObservableScrollView) bindings[33];
        this.actionButton = (SuperTextView) bindings[17];
        this.actionButton.setTag(null);
        this.liveTagText = (TextView) bindings[4];
        this.liveTagText.setTag(null);
        this.ageGenderText = (TextView) bindings[41];
        this.centerTitleText = (TextView) bindings[48];
        this.constellationText = (TextView) bindings[42];
        this.goldLayout = (LinearLayout) bindings[24];
        this.goldLayout.setTag(null);
        this.diamondLayout = (LinearLayout) bindings[20];
        this.diamondLayout.setTag(null);
        this.settingText = (TextView) bindings[30];
        this.settingText.setTag(null);
        this.radishLayout = (LinearLayout) bindings[22];
        this.radishLayout.setTag(null);
        this.attentionText = (TextView) bindings[46];
        this.fansLayout = (LinearLayout) bindings[11];
        this.fansLayout.setTag(null);
        this.fansText = (TextView) bindings[45];
        this.attentionLayout = (LinearLayout) bindings[9];
        this.attentionLayout.setTag(null);
        this.vipText = (TextView) bindings[8];
        this.vipText.setTag(null);
        this.nickNameText = (TextView) bindings[3];
        this.nickNameText.setTag(null);
        this.topLayout = (LinearLayout) bindings[15];
        this.topLayout.setTag(null);
        this.walletText = (TextView) bindings[28];
        this.walletText.setTag(null);
        this.giftText = (TextView) bindings[29];
        this.giftText.setTag(null);
        this.toolbarBackground = (View) bindings[47];
        this.tagText = (TextView) bindings[27];
        this.tagText.setTag(null);
        this.exchangeText = (TextView) bindings[31];
        this.exchangeText.setTag(null);
        this.recordText = (TextView) bindings[26];
        this.recordText.setTag(null);
        setRootTag(root);
        // Queues a first pass with bit 0x10, which matches every group mask, so all bound views
        // are filled even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting the per-variable bits is harmless, because 0x10 alone selects every
            // group in executeBindings.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 28, 20, 4 and 25 match the notifyPropertyChanged ids in the setters, and any other
        // id returns false. A non-null object of the wrong type makes the cast throw
        // ClassCastException.
        if (28 == variableId) {
            setWalletInfo((WalletInfo) variable);
        } else if (20 == variableId) {
            setRadishWalletInfo((RadishWalletInfo) variable);
        } else if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (25 == variableId) {
            setUserInfo((UserInfo) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before bit 0x1 is set, so the pass queued by requestRebind sees this
     * value. Repeated calls before that pass only set the same bit again.
     */
    public void setWalletInfo(@Nullable WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    /**
     * Follows the setWalletInfo pattern with bit 0x2 and id 20.
     */
    public void setRadishWalletInfo(@Nullable RadishWalletInfo radishWalletInfo) {
        this.radishWalletInfo = radishWalletInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    /**
     * Bit 0x4 and id 4 make the next pass hand this listener, null included, to all twenty
     * clickable views.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x8 and id 25 make the next pass recompute every user-derived text, avatar and icon
     * visibility from this object.
     */
    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * No observables are registered, so changes made inside a bound object show only after its
     * setter or invalidateAll runs again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter running during the view
        // writes raises a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from a single read of
        // each field.
        WalletInfo walletInfo = this.walletInfo;
        RadishWalletInfo radishWalletInfo = this.radishWalletInfo;
        View.OnClickListener clickListener = this.clickListener;
        UserInfo userInfo = this.userInfo;
        String userInfoAvatar = null;

        // wallet info changed
        String goldNumString = null;
        String diamondNumString = null;
        // Example: after setWalletInfo alone the flags are 0x1, and 0x1 & 0x11 is nonzero, so both
        // balances are formatted. A null walletInfo formats 0.0 for each rather than leaving the
        // old text.
        if ((dirtyFlags & 0x11L) != 0) {
            double goldNum = 0.0;
            double diamondNum = 0.0;
            if (walletInfo != null) {
                goldNum = walletInfo.getGoldNum();
                diamondNum = walletInfo.getDiamondNum();
            }
            goldNumString = NumberFormatUtil.format(goldNum);
            diamondNumString = NumberFormatUtil.format(diamondNum);
        }

        // radish wallet info changed
        String radishAmountString = null;
        if ((dirtyFlags & 0x12L) != 0) {
            // A null radish wallet formats 0L, so radishText shows a formatted zero instead of a
            // stale amount.
            radishAmountString = NumberFormatUtil.format(radishWalletInfo != null ? radishWalletInfo.getAmount() : 0L);
        }

        // user info changed
        String levelString = null;
        String userInfoNick = null;
        String fansNumString = null;
        String charmLevelString = null;
        String followNumString = null;
        int prettyIdVisibility = 0;
        boolean liveTag = false;
        int avatarIconVisibility = 0;
        int officialIconVisibility = 0;
        // Example: after setUserInfo alone the flags are 0x8. 0x8 & 0x18 is nonzero, so this block
        // runs, while the 0x11, 0x12 and 0x14 tests give zero and the wallet texts and listeners
        // stay as they are.
        if ((dirtyFlags & 0x18L) != 0) {
            long userInfoFansNum = 0;
            long userInfoFollowNum = 0;
            boolean userInfoHasPrettyErbanNo = false;
            boolean userInfoNewUser = false;
            boolean userInfoOfficial = false;
            UserLevelVo userInfoLevel = null;
            LiveTagInfo userInfoUserInfoSkillVo = null;
            // With a null user every local keeps its default: counts are 0, all three flags are
            // false, and the avatar, nick, level and skill info are null.
            if (userInfo != null) {
                userInfoNewUser = userInfo.isNewUser();
                userInfoOfficial = userInfo.isOfficial();
                userInfoFansNum = userInfo.getFansNum();
                userInfoLevel = userInfo.getUserLevelVo();
                userInfoFollowNum = userInfo.getFollowNum();
                userInfoAvatar = userInfo.getAvatar();
                userInfoNick = userInfo.getNick();
                userInfoUserInfoSkillVo = userInfo.getUserInfoSkillVo();
                userInfoHasPrettyErbanNo = userInfo.isHasPrettyErbanNo();
            }

            if ((dirtyFlags & 0x18L) != 0) {
                if (userInfoNewUser) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (userInfoOfficial) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (userInfoHasPrettyErbanNo) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }

            // Each flag maps to VISIBLE or GONE, so the icon for a false flag takes no layout
            // space.
            avatarIconVisibility = userInfoNewUser ? View.VISIBLE : View.GONE;
            officialIconVisibility = userInfoOfficial ? View.VISIBLE : View.GONE;
            // Counts become plain decimal digits without NumberFormatUtil, e.g. a fans count of
            // 1234 gives "1234".
            fansNumString = String.valueOf(userInfoFansNum);
            followNumString = String.valueOf(userInfoFollowNum);
            prettyIdVisibility = userInfoHasPrettyErbanNo ? View.VISIBLE : View.GONE;

            int userInfoLevelExperLevelSeq = 0;
            int userInfoLevelCharmLevelSeq = 0;
            // A missing level object gives 0 for both the experience and the charm level.
            if (userInfoLevel != null) {
                userInfoLevelExperLevelSeq = userInfoLevel.getExperLevelSeq();
                userInfoLevelCharmLevelSeq = userInfoLevel.getCharmLevelSeq();
            }
            // A missing skill object counts as no live tag.
            liveTag = userInfoUserInfoSkillVo != null ? userInfoUserInfoSkillVo.isLiveTag() : false;
            charmLevelString = String.valueOf(userInfoLevelCharmLevelSeq);
            // Appends the experience level to the R.string.lv text taken from levelText's
            // resources, e.g. level 12 gives that text followed by "12".
            levelString = levelText.getResources().getString(R.string.lv) + String.valueOf(userInfoLevelExperLevelSeq);
        }

        // Runs on bit 0x4 or 0x10. All twenty views share the one listener, which receives the
        // clicked View as its argument.
        if ((dirtyFlags & 0x14L) != 0) {
            this.bottomLayout.setOnClickListener(clickListener);
            this.avatarImage.setOnClickListener(clickListener);
            this.prettyNoIcon.setOnClickListener(clickListener);
            this.vipIcon.setOnClickListener(clickListener);
            this.walletLayout.setOnClickListener(clickListener);
            this.contentLayout.setOnClickListener(clickListener);
            this.actionButton.setOnClickListener(clickListener);
            this.goldLayout.setOnClickListener(clickListener);
            this.diamondLayout.setOnClickListener(clickListener);
            this.settingText.setOnClickListener(clickListener);
            this.radishLayout.setOnClickListener(clickListener);
            this.fansLayout.setOnClickListener(clickListener);
            this.attentionLayout.setOnClickListener(clickListener);
            this.vipText.setOnClickListener(clickListener);
            this.topLayout.setOnClickListener(clickListener);
            this.walletText.setOnClickListener(clickListener);
            this.giftText.setOnClickListener(clickListener);
            this.tagText.setOnClickListener(clickListener);
            this.exchangeText.setOnClickListener(clickListener);
            this.recordText.setOnClickListener(clickListener);
        }
        // Runs only after every value is computed. TextViewBindingAdapter.setText skips a view
        // whose text is unchanged, and a null nick or avatar is passed through as is.
        if ((dirtyFlags & 0x18L) != 0) {
            this.prettyIdIcon.setVisibility(prettyIdVisibility);
            ViewAdapter.setAvatarUrl(this.avatarImage, userInfoAvatar);
            TextViewBindingAdapter.setText(this.charmLevelText, charmLevelString);
            TextViewBindingAdapter.setText(this.levelText, levelString);
            this.avatarIcon.setVisibility(avatarIconVisibility);
            this.officialIcon.setVisibility(officialIconVisibility);
            TextViewBindingAdapter.setText(this.fanCountText, fansNumString);
            TextViewBindingAdapter.setText(this.followCountText, followNumString);
            // Passes the boolean live tag, not a URL, to the ViewAdapter.setAvatarUrl overload for
            // liveTagText.
            ViewAdapter.setAvatarUrl(this.liveTagText, liveTag);
            TextViewBindingAdapter.setText(this.nickNameText, userInfoNick);
        }
        // Gold and diamond texts share the 0x11 mask, so they always refresh together.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.goldNumText, goldNumString);
            TextViewBindingAdapter.setText(this.diamondText, diamondNumString);
        }
        // The radish text alone follows the 0x12 mask.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.radishText, radishAmountString);
        }
    }
}
