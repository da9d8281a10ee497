/*
 * Binds a two-player game result layout to a GameResultViewModel and to one shared click listener,
 * using ViewDataBinding. The constructor maps the layout's views into fields and marks everything
 * dirty. Setters and observable callbacks then set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits and pushes only the affected values into the views.
 * The view model's isPraised, currentUser and opponent observables are registered under local ids
 * 0, 1 and 2, and their changes come back through onFieldChange; every access to mDirtyFlags
 * outside its initializer holds the instance lock.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class GameResultBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views without a binding expression are found by id; these entries put them in slots 11
        // to 13 of the array that mapBindings fills, after the tagged views in slots 0 to 10.
        sViewsWithIds.put(R.id.ll_user, 11);
        sViewsWithIds.put(R.id.iv_game_result, 12);
        sViewsWithIds.put(R.id.konfettiView, 13);
    }
    // views
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView userAvatarOne;
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView userAvatarTwo;
    @NonNull
    public final android.widget.ImageView gameResultImage;
    @NonNull
    public final android.widget.ImageView closeImage;
    @NonNull
    public final nl.dionsegijn.konfetti.KonfettiView konfettiView;
    @NonNull
    public final android.widget.LinearLayout userLayout;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    public final android.widget.TextView tvEnd;
    @NonNull
    public final android.widget.TextView tvClickgot;
    @NonNull
    public final android.widget.TextView tvCancelgift;
    @NonNull
    public final android.widget.TextView tvAgreegift;
    @NonNull
    public final android.widget.TextView tvPraise;
    // The same views under the names the result dialog uses: clickTextOne the play-again button, clickTextFive the change-game button.
    @NonNull
    public final android.widget.TextView clickTextOne;
    @NonNull
    public final android.widget.TextView clickTextFive;

    // variables
    private com.dratavan.erban.avroom.game.GameResultViewModel mViewModel;
    /**
     * A single listener serves all six clickable views, so it has to tell clicks apart by the View
     * it receives.
     */
    private android.view.View.OnClickListener mClickListener;

    public GameResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of local observable ids (0 isPraised, 1 currentUser, 2 opponent),
        // which must match the cases handled in onFieldChange.
        super(bindingComponent, root, 3);
        // The 14 slots cover the root (0), the tagged views 1 to 10 and the id-mapped views 11 to
        // 13; the casts below rely on this slot layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.userAvatarOne = (com.dratavan.erban.common.widget.CircleImageView) bindings[1];
        this.userAvatarOne.setTag(null);
        this.userAvatarTwo = (com.dratavan.erban.common.widget.CircleImageView) bindings[3];
        this.userAvatarTwo.setTag(null);
        // gameResultImage, konfettiView and userLayout are found by id rather than by a binding
        // tag, so they get no setTag(null) call.
        this.gameResultImage = (android.widget.ImageView) bindings[12];
        this.closeImage = (android.widget.ImageView) bindings[6];
        this.closeImage.setTag(null);
        this.konfettiView = (nl.dionsegijn.konfetti.KonfettiView) bindings[13];
        this.userLayout = (android.widget.LinearLayout) bindings[11];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvEnd = (android.widget.TextView) bindings[7];
        this.tvEnd.setTag(null);
        this.tvClickgot = (android.widget.TextView) bindings[5];
        this.tvClickgot.setTag(null);
        this.tvCancelgift = (android.widget.TextView) bindings[10];
        this.tvCancelgift.setTag(null);
        this.tvAgreegift = (android.widget.TextView) bindings[8];
        // The aliases reference the same view objects, so a listener or visibility set through
        // either name shows up on both.
        this.clickTextOne = tvAgreegift;
        this.clickTextFive = tvCancelgift;
        this.tvAgreegift.setTag(null);
        this.tvPraise = (android.widget.TextView) bindings[9];
        this.tvPraise.setTag(null);
        setRootTag(root);
        // This must run after every view field is assigned, because the rebind it schedules writes
        // into those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones starting value with just the invalidateAll bit. Every
                // mask in executeBindings includes 0x20, so the first pass still binds every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is routed to the click listener and id 26 to the view model, the same ids their
        // setters pass to notifyPropertyChanged. Any other id returns false and changes nothing.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (26 == variableId) {
            setViewModel((com.dratavan.erban.avroom.game.GameResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets only bit 0x8, so the next pass rewires the click listeners without re-reading the view
     * model.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x10 appears in the masks for isPraised, currentUser and opponent, so a new view model
     * makes the next pass re-read and re-register all three observables.
     */
    public void setViewModel(@Nullable com.dratavan.erban.avroom.game.GameResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings: 0 isPraised, 1
        // currentUser, 2 opponent.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsPraised((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentUser((android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo>) object, fieldId);
            case 2 :
                return onChangeViewModelOpponent((android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsPraised(android.databinding.ObservableBoolean ViewModelIsPraised, int fieldId) {
        // Only fieldId 0, the whole-value change that ObservableBoolean and ObservableField report
        // on set, marks the bit. Any other id returns false and requests no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelCurrentUser(android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> ViewModelCurrentUser, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelOpponent(android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> ViewModelOpponent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while binding is
        // under way sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCurrentUserNick = null;
        int viewModelIsPraisedGetViewINVISIBLEViewVISIBLE = 0;
        java.lang.String viewModelCurrentUserAvatar = null;
        com.dratavan.erban.avroom.game.GameResultViewModel viewModel = mViewModel;
        int viewModelCurrentUserGender = 0;
        int viewModelOpponentGender = 0;
        android.graphics.drawable.Drawable viewModelCurrentUserGenderViewModelCurrentUserGenderBoyTvNickOneAndroidDrawableGameGenderBoyTvNickOneAndroidDrawableGameGenderGirl = null;
        com.dratavan.xchat_android_core.user.bean.UserInfo viewModelCurrentUserGet = null;
        java.lang.String viewModelOpponentAvatar = null;
        android.databinding.ObservableBoolean viewModelIsPraised = null;
        android.graphics.drawable.Drawable viewModelOpponentGenderViewModelOpponentGenderBoyTvNickTwoAndroidDrawableGameGenderBoyTvNickTwoAndroidDrawableGameGenderGirl = null;
        java.lang.String viewModelOpponentNick = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> viewModelCurrentUser = null;
        boolean viewModelIsPraisedGet = false;
        com.dratavan.xchat_android_core.user.bean.UserInfo viewModelOpponentGet = null;
        android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> viewModelOpponent = null;

        // 0x37 leaves out only the click-listener bit 0x8, so a listener-only change skips all
        // view model reads.
        if ((dirtyFlags & 0x37L) != 0) {


                if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isPraised
                        viewModelIsPraised = viewModel.isPraised;
                    }
                    // Registering under id 0 makes later isPraised changes call
                    // onChangeViewModelIsPraised. With no view model, null is passed for this id.
                    updateRegistration(0, viewModelIsPraised);


                    if (viewModelIsPraised != null) {
                        // read viewModel.isPraised.get()
                        viewModelIsPraisedGet = viewModelIsPraised.get();
                    }
                // Example: when isPraised.get() is true, tvClickgot becomes INVISIBLE. When it is
                // false, or the view model or observable is null, the default false leaves it
                // VISIBLE.
                if((dirtyFlags & 0x31L) != 0) {
                    if(viewModelIsPraisedGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.isPraised.get() ? View.INVISIBLE : View.VISIBLE
                    viewModelIsPraisedGetViewINVISIBLEViewVISIBLE = ((viewModelIsPraisedGet) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentUser
                        viewModelCurrentUser = viewModel.currentUser;
                    }
                    updateRegistration(1, viewModelCurrentUser);


                    if (viewModelCurrentUser != null) {
                        // read viewModel.currentUser.get()
                        viewModelCurrentUserGet = viewModelCurrentUser.get();
                    }


                    // With no current user, the nick and avatar stay null and the gender stays 0.
                    if (viewModelCurrentUserGet != null) {
                        // read viewModel.currentUser.get().getNick()
                        viewModelCurrentUserNick = viewModelCurrentUserGet.getNick();
                        // read viewModel.currentUser.get().getGender()
                        viewModelCurrentUserGender = viewModelCurrentUserGet.getGender();
                        // read viewModel.currentUser.get().getAvatar()
                        viewModelCurrentUserAvatar = viewModelCurrentUserGet.getAvatar();
                    }


                    // read viewModel.currentUser.get().getGender() == 1
                    boolean viewModelCurrentUserGenderViewModelCurrentUserGenderInt1 = (viewModelCurrentUserGender == 1);
                    // Gender 1 picks game_gender_boy. Any other value, including the 0 left when
                    // there is no user, picks game_gender_girl.
                    if((dirtyFlags & 0x32L) != 0) {
                        if(viewModelCurrentUserGenderViewModelCurrentUserGenderInt1) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read viewModel.currentUser.get().getGender() == 1 ? @drawable/game_gender_boy : @drawable/game_gender_girl
                    viewModelCurrentUserGenderViewModelCurrentUserGenderBoyTvNickOneAndroidDrawableGameGenderBoyTvNickOneAndroidDrawableGameGenderGirl = ((viewModelCurrentUserGenderViewModelCurrentUserGenderInt1) ? (getDrawableFromResource(mboundView2, R.drawable.game_gender_boy)) : (getDrawableFromResource(mboundView2, R.drawable.game_gender_girl)));
                }
                // Same pattern as currentUser, registered under id 2 and bound into the second
                // avatar and name.
                if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.opponent
                        viewModelOpponent = viewModel.opponent;
                    }
                    updateRegistration(2, viewModelOpponent);


                    if (viewModelOpponent != null) {
                        // read viewModel.opponent.get()
                        viewModelOpponentGet = viewModelOpponent.get();
                    }


                    if (viewModelOpponentGet != null) {
                        // read viewModel.opponent.get().getNick()
                        viewModelOpponentNick = viewModelOpponentGet.getNick();
                        // read viewModel.opponent.get().getGender()
                        viewModelOpponentGender = viewModelOpponentGet.getGender();
                        // read viewModel.opponent.get().getAvatar()
                        viewModelOpponentAvatar = viewModelOpponentGet.getAvatar();
                    }


                    // read viewModel.opponent.get().getGender() == 1
                    boolean viewModelOpponentGenderViewModelOpponentGenderInt1 = (viewModelOpponentGender == 1);
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelOpponentGenderViewModelOpponentGenderInt1) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                    // read viewModel.opponent.get().getGender() == 1 ? @drawable/game_gender_boy : @drawable/game_gender_girl
                    viewModelOpponentGenderViewModelOpponentGenderBoyTvNickTwoAndroidDrawableGameGenderBoyTvNickTwoAndroidDrawableGameGenderGirl = ((viewModelOpponentGenderViewModelOpponentGenderInt1) ? (getDrawableFromResource(mboundView4, R.drawable.game_gender_boy)) : (getDrawableFromResource(mboundView4, R.drawable.game_gender_girl)));
                }
        }
        // The avatar URL, gender icon and nick are written together, so a null user clears the
        // name and avatar and shows the girl icon.
        if ((dirtyFlags & 0x32L) != 0) {

            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.userAvatarOne, viewModelCurrentUserAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.mboundView2, viewModelCurrentUserGenderViewModelCurrentUserGenderBoyTvNickOneAndroidDrawableGameGenderBoyTvNickOneAndroidDrawableGameGenderGirl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelCurrentUserNick);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.userAvatarTwo, viewModelOpponentAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.mboundView4, viewModelOpponentGenderViewModelOpponentGenderBoyTvNickTwoAndroidDrawableGameGenderBoyTvNickTwoAndroidDrawableGameGenderGirl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelOpponentNick);
        }
        // Runs on listener changes and on invalidateAll. A null listener clears clicks on all six
        // views.
        if ((dirtyFlags & 0x28L) != 0) {

            this.closeImage.setOnClickListener(clickListener);
            this.tvEnd.setOnClickListener(clickListener);
            this.tvClickgot.setOnClickListener(clickListener);
            this.tvCancelgift.setOnClickListener(clickListener);
            this.tvAgreegift.setOnClickListener(clickListener);
            this.tvPraise.setOnClickListener(clickListener);
        }
        // Visibility is written only when the praise state, the view model or invalidateAll is
        // dirty.
        if ((dirtyFlags & 0x31L) != 0) {

            this.tvClickgot.setVisibility(viewModelIsPraisedGetViewINVISIBLEViewVISIBLE);
        }
    }
    // dirty flag
    // 0x1: viewModel.isPraised, 0x2: viewModel.currentUser, 0x4: viewModel.opponent,
    // 0x8: clickListener, 0x10: viewModel, 0x20: invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;
}
