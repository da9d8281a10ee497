/*
 * Holds the views of the user profile page for code that fills them itself: the constructor looks
 * each view up by id into 43 public fields, and wraps the bottom ViewStub in a ViewStubProxy tied
 * to this binding. Nothing is bound from data. A binding pass only clears the pending bit and,
 * once the bottom stub has been inflated and carries a binding of its own, runs that binding's
 * pending work too.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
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
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The user profile page: a collapsing head (background or photo banner, avatar with head wear,
 * nick, badges, age, constellation, location, id, fans and follows, union and room rows) with the
 * title bar, the tabs and their pages, and a stub for the bottom bar. It has no variables.
 */
public class ProfileFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets the slot the constructor reads back; a slot here and the cast there must
        // stay in step, or the constructor casts the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        // Slots 2 to 5 are the head's background, photo banner, avatar with head wear and an SVGA
        // animation view.
        sViewsWithIds.put(R.id.avatar_bg, 2);
        sViewsWithIds.put(R.id.photo_banner, 3);
        sViewsWithIds.put(R.id.userhead_and_Wear, 4);
        sViewsWithIds.put(R.id.svga_image_view, 5);
        sViewsWithIds.put(R.id.tv_nick, 6);
        sViewsWithIds.put(R.id.iv_noble_badge, 7);
        sViewsWithIds.put(R.id.iv_pretty_number, 8);
        sViewsWithIds.put(R.id.iv_official, 9);
        sViewsWithIds.put(R.id.iv_new_user, 10);
        sViewsWithIds.put(R.id.iv_level, 11);
        sViewsWithIds.put(R.id.iv_exper_level, 12);
        sViewsWithIds.put(R.id.iv_live_tag, 13);
        sViewsWithIds.put(R.id.iv_skill_tag, 14);
        sViewsWithIds.put(R.id.tv_age, 15);
        sViewsWithIds.put(R.id.tv_constellation, 16);
        sViewsWithIds.put(R.id.tv_location, 17);
        sViewsWithIds.put(R.id.tv_erban_id, 18);
        // Slots 19 to 23 are the follow and fan counts with their labels; slots 24 to 35 are the
        // union and room rows.
        sViewsWithIds.put(R.id.layout_attention, 19);
        sViewsWithIds.put(R.id.tv_attention_count, 20);
        sViewsWithIds.put(R.id.tv_user_attention_text, 21);
        sViewsWithIds.put(R.id.tv_fans_count, 22);
        sViewsWithIds.put(R.id.tv_user_fan_text, 23);
        sViewsWithIds.put(R.id.ll_union_type, 24);
        sViewsWithIds.put(R.id.iv_union_avatar, 25);
        sViewsWithIds.put(R.id.iv_union_tag, 26);
        sViewsWithIds.put(R.id.tv_union_name, 27);
        sViewsWithIds.put(R.id.layout_room, 28);
        sViewsWithIds.put(R.id.ll_user_room, 29);
        sViewsWithIds.put(R.id.iv_room_avatar, 30);
        sViewsWithIds.put(R.id.tv_room_title, 31);
        sViewsWithIds.put(R.id.ll_room, 32);
        sViewsWithIds.put(R.id.ll_room_status, 33);
        sViewsWithIds.put(R.id.ll_seat_cp, 34);
        sViewsWithIds.put(R.id.ll_to_find_her, 35);
        sViewsWithIds.put(R.id.toolbar, 36);
        sViewsWithIds.put(R.id.title_bar, 37);
        sViewsWithIds.put(R.id.iv_user_back, 38);
        sViewsWithIds.put(R.id.tv_title, 39);
        sViewsWithIds.put(R.id.iv_edit, 40);
        sViewsWithIds.put(R.id.magic_indicator, 41);
        sViewsWithIds.put(R.id.view_pager, 42);
        // The stub gets a slot like any view; the constructor wraps it in a proxy instead of
        // keeping the ViewStub itself.
        sViewsWithIds.put(R.id.bottom_view_stub, 43);
    }

    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ImageView avatarBg;
    @NonNull
    public final RollPagerView photoBanner;
    @NonNull
    public final UserAvatarWithHeadDressView userheadAndWear;
    @NonNull
    public final SVGAImageView svgaImageView;
    @NonNull
    public final TextView tvNick;
    @NonNull
    public final ImageView ivNobleBadge;
    @NonNull
    public final ImageView ivPrettyNumber;
    @NonNull
    public final ImageView ivOfficial;
    @NonNull
    public final ImageView ivNewUser;
    @NonNull
    public final ImageView ivLevel;
    @NonNull
    public final ImageView ivExperLevel;
    @NonNull
    public final ImageView ivLiveTag;
    @NonNull
    public final ImageView ivSkillTag;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvConstellation;
    @NonNull
    public final TextView tvLocation;
    @NonNull
    public final TextView tvErbanId;
    @NonNull
    public final LinearLayout layoutAttention;
    @NonNull
    public final TextView tvAttentionCount;
    @NonNull
    public final TextView tvUserAttentionText;
    @NonNull
    public final TextView tvFansCount;
    @NonNull
    public final TextView tvUserFanText;
    @NonNull
    public final LinearLayout llUnionType;
    @NonNull
    public final ImageView ivUnionAvatar;
    @NonNull
    public final ImageView ivUnionTag;
    @NonNull
    public final TextView tvUnionName;
    @NonNull
    public final LinearLayout layoutRoom;
    @NonNull
    public final LinearLayout llUserRoom;
    @NonNull
    public final ImageView ivRoomAvatar;
    @NonNull
    public final TextView tvRoomTitle;
    @NonNull
    public final LinearLayout llRoom;
    @NonNull
    public final LinearLayout llRoomStatus;
    @NonNull
    public final LinearLayout llSeatCp;
    @NonNull
    public final LinearLayout llToFindHer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RelativeLayout titleBar;
    @NonNull
    public final ImageView ivUserBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivEdit;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final ViewStubProxy bottomViewStub;
    /**
     * One bit, 0x1, meaning a full pass; it starts as all ones and is narrowed by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ProfileFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 44 slots: the root at 0 and the 43 ids above at 1 to 43. The root is not kept, and no
        // view tag is cleared, since every view here is found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds);
        // Each cast assumes the view under that id has that class; if the layout changes a view's
        // type, creating the binding fails here with a ClassCastException.
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.avatarBg = (ImageView) bindings[2];
        this.photoBanner = (RollPagerView) bindings[3];
        this.userheadAndWear = (UserAvatarWithHeadDressView) bindings[4];
        this.svgaImageView = (SVGAImageView) bindings[5];
        this.tvNick = (TextView) bindings[6];
        this.ivNobleBadge = (ImageView) bindings[7];
        this.ivPrettyNumber = (ImageView) bindings[8];
        this.ivOfficial = (ImageView) bindings[9];
        this.ivNewUser = (ImageView) bindings[10];
        this.ivLevel = (ImageView) bindings[11];
        this.ivExperLevel = (ImageView) bindings[12];
        this.ivLiveTag = (ImageView) bindings[13];
        this.ivSkillTag = (ImageView) bindings[14];
        this.tvAge = (TextView) bindings[15];
        this.tvConstellation = (TextView) bindings[16];
        this.tvLocation = (TextView) bindings[17];
        this.tvErbanId = (TextView) bindings[18];
        this.layoutAttention = (LinearLayout) bindings[19];
        this.tvAttentionCount = (TextView) bindings[20];
        this.tvUserAttentionText = (TextView) bindings[21];
        this.tvFansCount = (TextView) bindings[22];
        this.tvUserFanText = (TextView) bindings[23];
        this.llUnionType = (LinearLayout) bindings[24];
        this.ivUnionAvatar = (ImageView) bindings[25];
        this.ivUnionTag = (ImageView) bindings[26];
        this.tvUnionName = (TextView) bindings[27];
        this.layoutRoom = (LinearLayout) bindings[28];
        this.llUserRoom = (LinearLayout) bindings[29];
        this.ivRoomAvatar = (ImageView) bindings[30];
        this.tvRoomTitle = (TextView) bindings[31];
        this.llRoom = (LinearLayout) bindings[32];
        this.llRoomStatus = (LinearLayout) bindings[33];
        this.llSeatCp = (LinearLayout) bindings[34];
        this.llToFindHer = (LinearLayout) bindings[35];
        this.toolbar = (Toolbar) bindings[36];
        this.titleBar = (RelativeLayout) bindings[37];
        this.ivUserBack = (ImageView) bindings[38];
        this.tvTitle = (TextView) bindings[39];
        this.ivEdit = (ImageView) bindings[40];
        this.magicIndicator = (MagicIndicator) bindings[41];
        this.viewPager = (ViewPager) bindings[42];
        // Wrapping the stub lets the proxy hand out the inflated view, and a binding of it, once
        // the stub has been inflated.
        this.bottomViewStub = new ViewStubProxy((ViewStub) bindings[43]);
        // The proxy needs this binding when the stub inflates, to bind the new layout with this
        // binding's component.
        this.bottomViewStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the one pending bit and requests a pass; no view of the page itself is rebound
            // by it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Every id is refused with false, so a caller setting a variable on this binding learns that
     * it has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the bits under the lock is what makes hasPendingBindings false after a
            // pass.
            mDirtyFlags = 0;
        }

        // getBinding is null until the stub is inflated, and also when the inflated layout has no
        // binding; in either case the nested pass is skipped.
        if (this.bottomViewStub.getBinding() != null) {
            // executeBindingsOn runs the nested binding's pending work inside this pass, so its
            // views are up to date when this pass ends.
            executeBindingsOn(this.bottomViewStub.getBinding());
        }
    }
}
