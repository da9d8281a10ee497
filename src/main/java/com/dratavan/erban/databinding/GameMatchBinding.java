/*
 * Binds a match screen to a GameMatchViewModel and a shared click listener: the left side shows
 * the user, the right side the matched player, and the middle icon, button and labels follow an
 * integer status. setViewModel and setClickListener OR bits into dirtyFlags and request a rebind,
 * as do change callbacks from the view model's status, user and player observables.
 * executeBindings then snapshots the bits and redraws only the view groups whose bits are set.
 * Bits 0x1, 0x2 and 0x4 come from the three observables, 0x8 from the listener, 0x10 from the view
 * model and 0x20 from invalidateAll, which the constructor calls once so the first pass updates
 * everything.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.home.model.GameMatchViewModel;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class GameMatchBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views at slots 14, 15 and 16 are located by resource id; all other slots come from binding
     * tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;


    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.svga_imageview, 14);
        sViewsWithIds.put(R.id.ll_self, 15);
        sViewsWithIds.put(R.id.tv_tip, 16);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x20 before
     * any pass runs.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private android.view.View.OnClickListener clickListener;
    @Nullable
    private com.dratavan.erban.home.model.GameMatchViewModel viewModel;
    @NonNull
    public final CircleImageView avatarLeft;
    @NonNull
    public final CircleImageView avatarRight;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout selfLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView statusText;
    @NonNull
    public final SVGAImageView svgaImage;
    @NonNull
    public final TextView startButton;
    @NonNull
    public final TextView matchButton;
    @NonNull
    public final TextView leftGenderText;
    @NonNull
    public final TextView rightGenderText;
    @NonNull
    public final ImageView matchIcon;
    @NonNull
    public final TextView waitingText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final View leftBackground;
    @NonNull
    public final View rightBackground;

    public GameMatchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 tells the base class how many observables may be registered, matching the local
        // ids 0 to 2 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // 17 slots cover indices 0 through 16. Views taken from tagged slots have their tags
        // cleared after lookup, while the id-mapped selfLayout, svgaImage and tipText are left as
        // found.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.avatarLeft = (CircleImageView) bindings[7];
        this.avatarLeft.setTag(null);
        this.avatarRight = (CircleImageView) bindings[5];
        this.avatarRight.setTag(null);
        this.closeIcon = (ImageView) bindings[1];
        this.closeIcon.setTag(null);
        this.leftLayout = (LinearLayout) bindings[4];
        this.leftLayout.setTag(null);
        this.selfLayout = (LinearLayout) bindings[15];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (TextView) bindings[13];
        this.statusText.setTag(null);
        this.svgaImage = (SVGAImageView) bindings[14];
        this.startButton = (TextView) bindings[12];
        this.startButton.setTag(null);
        this.matchButton = (TextView) bindings[11];
        this.matchButton.setTag(null);
        this.leftGenderText = (TextView) bindings[8];
        this.leftGenderText.setTag(null);
        this.rightGenderText = (TextView) bindings[6];
        this.rightGenderText.setTag(null);
        this.matchIcon = (ImageView) bindings[2];
        this.matchIcon.setTag(null);
        this.waitingText = (TextView) bindings[3];
        this.waitingText.setTag(null);
        this.tipText = (TextView) bindings[16];
        this.leftBackground = (View) bindings[9];
        this.leftBackground.setTag(null);
        this.rightBackground = (View) bindings[10];
        this.rightBackground.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x20 is the full-refresh bit: every top-level mask tested in executeBindings
                // includes it, so a full pass refreshes each view group, including the fixed
                // backgrounds that are set only under this bit.
                dirtyFlags = 0x20L;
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
        // Id 4 sets the click listener and id 26 the view model; any other id returns false so the
        // caller knows this binding has no such variable. A value of the wrong type fails with
        // ClassCastException at the cast.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (26 == variableId) {
            setViewModel((com.dratavan.erban.home.model.GameMatchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the listener and sets bit 0x8, so only the listener group (mask 0x28) is redone. It
     * then notifies observers of property 4 and schedules executeBindings.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is part of the status, user and player masks, so a new view model makes the next
     * pass re-read and re-register all three of its observables.
     */
    public void setViewModel(@Nullable com.dratavan.erban.home.model.GameMatchViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids are the slots passed to updateRegistration: 0 for status, 1 for user, 2 for
        // player. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onStatusChanged((ObservableInt) object, fieldId);
            case 1 :
                return onUserChanged((ObservableField<UserInfo>) object, fieldId);
            case 2 :
                return onPlayerChanged((ObservableField<GameMatchInfo.DataBean.PlayerBean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as a change; it sets bit 0x1 so the next pass redoes the status-driven
     * views, and any other field id is ignored.
     */
    private boolean onStatusChanged(ObservableInt Status, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern as the status callback, marking bit 0x2 so the left-side user views are redone.
     */
    private boolean onUserChanged(ObservableField<UserInfo> User, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern again, marking bit 0x4 so the right-side player views are redone.
     */
    private boolean onPlayerChanged(ObservableField<GameMatchInfo.DataBean.PlayerBean> Player, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so bits set while this pass runs stay
        // for the next pass. The local copy also gains higher bits below that record which branch
        // each condition took.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        GameMatchViewModel viewModel = this.viewModel;
        // These defaults apply when the view model or an observable is null: status 0, gender 0,
        // and null strings and drawables. With no view model, status 0 makes every == test false
        // and both != tests true.
        int viewModelStatusGet = 0;
        boolean viewModelStatusGetEq1 = false;
        boolean viewModelStatusGetNotEq1 = false;
        boolean viewModelStatusGetEq2 = false;
        boolean viewModelStatusGetEq3 = false;
        boolean viewModelStatusGetNotEq3 = false;
        int matchButtonBackgroundColor = 0;
        int matchButtonStrokeColor = 0;
        java.lang.String matchButtonText = null;
        ObservableInt viewModelStatus = null;
        ObservableField<UserInfo> viewModelUser = null;
        UserInfo viewModelUserGet = null;
        java.lang.String viewModelUserGetAvatar = null;
        java.lang.String viewModelUserGetNick = null;
        int viewModelUserGetGender = 0;
        boolean viewModelUserGetGenderEq1 = false;
        Drawable viewModelUserGenderDrawable = null;
        ObservableField<GameMatchInfo.DataBean.PlayerBean> viewModelPlayer = null;
        GameMatchInfo.DataBean.PlayerBean viewModelPlayerGet = null;
        java.lang.String viewModelPlayerGetAvatar = null;
        java.lang.String viewModelPlayerGetNick = null;
        int viewModelPlayerGetGender = 0;
        boolean viewModelPlayerGetGenderEq1 = false;
        Drawable viewModelPlayerGenderDrawable = null;
        Drawable matchIconDrawable = null;

        // 0x37 is the union of the status, user, player, view-model and full-refresh bits, so a
        // change to the click listener alone skips this block.
        if ((dirtyFlags & 0x37L) != 0) {

                if ((dirtyFlags & 0x31L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.status
                            viewModelStatus = viewModel.status;
                        }
                        // Registers the current status observable in slot 0, replacing any earlier
                        // one, so its later changes arrive in onStatusChanged.
                        updateRegistration(0, viewModelStatus);

                        if (viewModelStatus != null) {
                            // read viewModel.status.get()
                            viewModelStatusGet = viewModelStatus.get();
                        }

                        // read viewModel.status.get() != 1
                        viewModelStatusGetNotEq1 = (viewModelStatusGet) != (1);
                        // read viewModel.status.get() == 1
                        viewModelStatusGetEq1 = (viewModelStatusGet) == (1);
                        // read viewModel.status.get() == 2
                        viewModelStatusGetEq2 = (viewModelStatusGet) == (2);
                        // read viewModel.status.get() != 3
                        viewModelStatusGetNotEq3 = (viewModelStatusGet) != (3);
                        // read viewModel.status.get() == 3
                        viewModelStatusGetEq3 = (viewModelStatusGet) == (3);
                    if((dirtyFlags & 0x1000L) != 0) {
                        if(viewModelStatusGetEq1) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                    // Bits above 0x20 exist only in this local copy and note whether status 2 was
                    // chosen. Bit 0x1000, set for any other status, is what lets the icon step
                    // further down choose between match_start and match_success.
                    if((dirtyFlags & 0x31L) != 0) {
                        // Status 2 gives the match button a transparent fill, white stroke and the
                        // stop text below. Any other status, such as 1, gives the color_4fc4ff
                        // fill, a transparent stroke and start_match.
                        if(viewModelStatusGetEq2) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x2000L;
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x40000L;
                        }
                    }
                        // read viewModel.status.get() == 2 ? @color/transparent : @color/color_4fc4ff
                        matchButtonBackgroundColor = viewModelStatusGetEq2 ? getColorFromResource(matchButton, R.color.transparent) : getColorFromResource(matchButton, R.color.color_4fc4ff);
                        // read viewModel.status.get() == 2 ? @color/white : @color/transparent
                        matchButtonStrokeColor = viewModelStatusGetEq2 ? getColorFromResource(matchButton, R.color.white) : getColorFromResource(matchButton, R.color.transparent);
                        // read viewModel.status.get() == 2 ? @string/stop : @string/start_match
                        matchButtonText = viewModelStatusGetEq2 ? matchButton.getResources().getString(R.string.stop) : matchButton.getResources().getString(R.string.start_match);
                }
                // 0x32 covers a user change, a new view model or a full refresh. A null view
                // model, observable or user leaves avatar and nick null and gender 0.
                if ((dirtyFlags & 0x32L) != 0) {


                        if(viewModel != null) {
                            // read viewModel.user


                                viewModelUser = viewModel.user;
                        }
                        // Slot 1 holds the user observable so its changes reach onUserChanged.
                        updateRegistration(1, viewModelUser);


                        if(viewModelUser != null) {
                            // read viewModel.user.get()


                                viewModelUserGet = viewModelUser.get();
                        }


                        if(viewModelUserGet != null) {
                            // read viewModel.user.get().Avatar


                                viewModelUserGetAvatar = viewModelUserGet.getAvatar();
                            // read viewModel.user.get().Nick


                                viewModelUserGetNick = viewModelUserGet.getNick();
                        }


                        if(viewModelUserGet != null) {
                            // read viewModel.user.get().Gender


                                viewModelUserGetGender = viewModelUserGet.getGender();
                        }


                        // read viewModel.user.get().Gender == 1
                        viewModelUserGetGenderEq1 = (viewModelUserGetGender) == (1);
                    // Gender 1 picks game_gender_boy for the left label; any other value,
                    // including the default 0 when no user is set, picks game_gender_girl.
                    if((dirtyFlags & 0x32L) != 0) {
                        if(viewModelUserGetGenderEq1) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read viewModel.user.get().Gender == 1 ? @drawable/game_gender_boy : @drawable/game_gender_girl
                        viewModelUserGenderDrawable = viewModelUserGetGenderEq1 ? getDrawableFromResource(leftGenderText, R.drawable.game_gender_boy) : getDrawableFromResource(leftGenderText, R.drawable.game_gender_girl);
                }
                // Repeats the user steps for the matched player in slot 2, feeding the right-side
                // avatar, nick and gender icon with the same gender 1 rule.
                if ((dirtyFlags & 0x34L) != 0) {


                        if(viewModel != null) {
                            // read viewModel.player


                                viewModelPlayer = viewModel.player;
                        }
                        updateRegistration(2, viewModelPlayer);


                        if(viewModelPlayer != null) {
                            // read viewModel.player.get()


                                viewModelPlayerGet = viewModelPlayer.get();
                        }


                        if(viewModelPlayerGet != null) {
                            // read viewModel.player.get().Gender


                                viewModelPlayerGetGender = viewModelPlayerGet.getGender();
                            // read viewModel.player.get().Nick


                                viewModelPlayerGetNick = viewModelPlayerGet.getNick();
                            // read viewModel.player.get().Avatar


                                viewModelPlayerGetAvatar = viewModelPlayerGet.getAvatar();
                        }


                        // read viewModel.player.get().Gender == 1
                        viewModelPlayerGetGenderEq1 = (viewModelPlayerGetGender) == (1);
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelPlayerGetGenderEq1) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read viewModel.player.get().Gender == 1 ? @drawable/game_gender_boy : @drawable/game_gender_girl
                        viewModelPlayerGenderDrawable = viewModelPlayerGetGenderEq1 ? getDrawableFromResource(rightGenderText, R.drawable.game_gender_boy) : getDrawableFromResource(rightGenderText, R.drawable.game_gender_girl);
                }


                // The status branch above adds 0x1000 for any status other than 2. Here status 1
                // gives match_start, and any other value, such as 3 or the default 0, gives
                // match_success.
                if((dirtyFlags & 0x1000L) != 0) {


                        // read viewModel.status.get() == 1 ? @drawable/match_start : @drawable/match_success
                        matchIconDrawable = viewModelStatusGetEq1 ? getDrawableFromResource(matchIcon, R.drawable.match_start) : getDrawableFromResource(matchIcon, R.drawable.match_success);
                }
                // Status 2 overrides with match_ing; otherwise the drawable chosen just before is
                // kept. Traced: status 2 gives match_ing, 1 gives match_start, 3 gives
                // match_success.
                if((dirtyFlags & 0x31L) != 0) {


                        // read viewModel.status.get() == 2 ? @drawable/match_ing : the drawable above
                        matchIconDrawable = viewModelStatusGetEq2 ? getDrawableFromResource(matchIcon, R.drawable.match_ing) : matchIconDrawable;
                }
        }
        // The left side updates on the user, view-model or full-refresh bits.
        if ((dirtyFlags & 0x32L) != 0) {


                ViewAdapter.setAvatarUrl(this.avatarLeft, viewModelUserGetAvatar);
                TextViewBindingAdapter.setDrawableRight(this.leftGenderText, viewModelUserGenderDrawable);
                TextViewBindingAdapter.setText(this.leftGenderText, viewModelUserGetNick);
        }
        if ((dirtyFlags & 0x34L) != 0) {


                ViewAdapter.setAvatarUrl(this.avatarRight, viewModelPlayerGetAvatar);
                TextViewBindingAdapter.setDrawableRight(this.rightGenderText, viewModelPlayerGenderDrawable);
                TextViewBindingAdapter.setText(this.rightGenderText, viewModelPlayerGetNick);
        }
        // 0x28 is the listener bit plus the full-refresh bit; the same listener instance, or null,
        // goes to the close icon, start button and match button.
        if ((dirtyFlags & 0x28L) != 0) {


                this.closeIcon.setOnClickListener(clickListener);
                this.startButton.setOnClickListener(clickListener);
                this.matchButton.setOnClickListener(clickListener);
        }
        // Each view gets one status test: leftLayout status==3, statusText ==2, startButton and
        // both backgrounds ==1, matchButton !=3 and waitingText !=1. With status 2, statusText,
        // matchButton and waitingText receive true and the rest false.
        if ((dirtyFlags & 0x31L) != 0) {


                ViewAdapter.setAvatarUrl(this.leftLayout, viewModelStatusGetEq3);
                ViewAdapter.setAvatarUrl(this.statusText, viewModelStatusGetEq2);
                ViewAdapter.setAvatarUrl(this.startButton, viewModelStatusGetEq1);
                ViewAdapter.setAvatarUrl(this.matchButton, viewModelStatusGetNotEq3);
                TextViewBindingAdapter.setText(this.matchButton, matchButtonText);
                ViewAdapter.setViewBackground(this.matchButton, matchButtonBackgroundColor, 30, 1.0F, matchButtonStrokeColor);
                ImageViewBindingAdapter.setImageDrawable(this.matchIcon, matchIconDrawable);
                ViewAdapter.setAvatarUrl(this.waitingText, viewModelStatusGetNotEq1);
                ViewAdapter.setAvatarUrl(this.leftBackground, viewModelStatusGetEq1);
                ViewAdapter.setAvatarUrl(this.rightBackground, viewModelStatusGetEq1);
        }
        // These two backgrounds use fixed transparent and color_4fc4ff colors and depend on no
        // variable, so they are set only on a pass after invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {


                ViewAdapter.setViewBackground(this.leftBackground, getColorFromResource(leftBackground, R.color.transparent), 30, 1.0F, getColorFromResource(leftBackground, R.color.color_4fc4ff));
                ViewAdapter.setViewBackground(this.rightBackground, getColorFromResource(rightBackground, R.color.transparent), 30, 1.0F, getColorFromResource(rightBackground, R.color.color_4fc4ff));
        }
    }
}
