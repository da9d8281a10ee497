/*
 * Keeps a game room's views in sync with a GameResultViewModel and one shared click listener.
 * Eight observables from the view model are registered under local ids 0 to 7. When one of them
 * fires, onFieldChange sets that id's dirty bit and the library schedules executeBindings. The
 * listener and view model setters set bits 256 and 512, and invalidateAll sets 1024.
 * executeBindings snapshots the bits, recomputes only the values whose mask is hit, re-registers
 * the observables it read, then writes each value to its views, so one observable's change touches
 * only its own views.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.game.GameResultViewModel;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class RoomGameBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the web view is found by id, at slot 17. Slots 0 to 16 come from binding-tagged views,
     * whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit layout: 1 to 128 are the eight observables in onFieldChange order, 256 is the click
     * listener, 512 is the view model and 1024 is invalidate-all. Larger bits are set only on the
     * local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final CircleImageView avatarOne;
    @NonNull
    public final CircleImageView avatarTwo;
    @NonNull
    public final ImageView watchSwitchIcon;
    @NonNull
    public final CircleImageView seatOne;
    @NonNull
    public final CircleImageView seatTwo;
    @NonNull
    public final CircleImageView seatThree;
    @NonNull
    public final ImageView inviteIcon;
    @NonNull
    public final ImageView voiceIcon;
    @NonNull
    private final RelativeLayout bgLayout;
    @NonNull
    private final ImageView genderIconOne;
    @NonNull
    private final TextView micButton;
    @NonNull
    private final ImageView genderIconTwo;
    @NonNull
    private final TextView volumeButton;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final ImageView switchIcon;
    @NonNull
    public final TextView nickOne;
    @NonNull
    public final TextView nickTwo;
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private GameResultViewModel viewModel;
    @NonNull
    public final WebView webView;

    static {
        sViewsWithIds.put(R.id.webview, 17);
    }

    public RoomGameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the number of observable slots, matching local ids 0 to 7 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 8);
        // Builds an 18-slot array. Each field below is cast from a fixed slot, so the slot numbers
        // must match the layout.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.avatarOne = (CircleImageView)bindings[2];
        this.avatarOne.setTag(null);
        this.avatarTwo = (CircleImageView)bindings[6];
        this.avatarTwo.setTag(null);
        this.watchSwitchIcon = (ImageView)bindings[10];
        this.watchSwitchIcon.setTag(null);
        this.seatOne = (CircleImageView)bindings[16];
        this.seatOne.setTag(null);
        this.seatTwo = (CircleImageView)bindings[15];
        this.seatTwo.setTag(null);
        this.seatThree = (CircleImageView)bindings[14];
        this.seatThree.setTag(null);
        this.inviteIcon = (ImageView)bindings[13];
        this.inviteIcon.setTag(null);
        this.voiceIcon = (ImageView)bindings[12];
        this.voiceIcon.setTag(null);
        this.bgLayout = (RelativeLayout)bindings[1];
        this.bgLayout.setTag(null);
        this.genderIconOne = (ImageView)bindings[3];
        this.genderIconOne.setTag(null);
        this.micButton = (TextView)bindings[5];
        this.micButton.setTag(null);
        this.genderIconTwo = (ImageView)bindings[7];
        this.genderIconTwo.setTag(null);
        this.volumeButton = (TextView)bindings[9];
        this.volumeButton.setTag(null);
        this.containerLayout = (RelativeLayout)bindings[0];
        this.containerLayout.setTag(null);
        this.switchIcon = (ImageView)bindings[11];
        this.switchIcon.setTag(null);
        this.nickOne = (TextView)bindings[4];
        this.nickOne.setTag(null);
        this.nickTwo = (TextView)bindings[8];
        this.nickTwo.setTag(null);
        this.webView = (WebView)bindings[17];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1024 is part of every mask executeBindings tests, for example 1537 = 1024 + 512
            // + 1. Setting it alone therefore recomputes and reapplies every value, including the
            // background that nothing else triggers.
            this.mDirtyFlags = 1024L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 4 goes to the click listener and id 26 to the view model. An unknown id returns
        // false, and a known one returns true whatever the value is.
        if(4 == variableId) {
            this.setClickListener((View.OnClickListener)variable);
        } else {
            if(26 != variableId) {
                return false;
            }

            this.setViewModel((GameResultViewModel)variable);
        }

        return true;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 256 is tested only through mask 1280 (1024 + 256), so a new listener reapplies
            // clicks on the seven icon views and touches nothing else.
            this.mDirtyFlags |= 256L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setViewModel(@Nullable GameResultViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 512 is in every per-observable mask, so swapping the view model recomputes all
            // eight values and re-registers against the new model's observables.
            this.mDirtyFlags |= 512L;
        }

        this.notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // Each case number is the local id passed to updateRegistration in executeBindings, and
        // its handler sets bit 1 << id; for example, case 3 sets 8.
        switch(localFieldId) {
            case 0:
                changed = this.onVoiceStateChanged((ObservableBoolean)object, fieldId);
                break;
            case 1:
                changed = this.onMicButtonChanged((ObservableBoolean)object, fieldId);
                break;
            case 2:
                changed = this.onVolumeStateChanged((ObservableBoolean)object, fieldId);
                break;
            case 3:
                changed = this.onUserOneChanged((ObservableField)object, fieldId);
                break;
            case 4:
                changed = this.onUserTwoChanged((ObservableField)object, fieldId);
                break;
            case 5:
                changed = this.onWatchStateChanged((ObservableBoolean)object, fieldId);
                break;
            case 6:
                changed = this.onSpeakerStateChanged((ObservableBoolean)object, fieldId);
                break;
            case 7:
                changed = this.onSeatNamesChanged((ObservableArrayList)object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    private boolean onVoiceStateChanged(ObservableBoolean sendEnabled, int fieldId) {
        // Only a whole-value notification, field id 0, marks the bit. Other ids return false, so
        // no rebind is requested. Every handler below follows this rule.
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }

        return false;
    }

    private boolean onMicButtonChanged(ObservableBoolean isMute, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }

        return false;
    }

    private boolean onVolumeStateChanged(ObservableBoolean isRemoteMute, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }

        return false;
    }

    private boolean onUserOneChanged(ObservableField<UserInfo> currentUser, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }

        return false;
    }

    private boolean onUserTwoChanged(ObservableField<UserInfo> opponent, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        }

        return false;
    }

    private boolean onWatchStateChanged(ObservableBoolean showDefault, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        }

        return false;
    }

    private boolean onSpeakerStateChanged(ObservableBoolean isOwnerOnMic, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
                return true;
            }
        }

        return false;
    }

    private boolean onSeatNamesChanged(ObservableArrayList<String> faceUrls, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
                return true;
            }
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock, so a notification arriving after this sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        View.OnClickListener clickListener = this.clickListener;
        GameResultViewModel viewModel = this.viewModel;
        ObservableArrayList<String> faceUrls = null;
        String avatarOneUrl = null;
        String avatarTwoUrl = null;
        String nickOneText = null;
        String nickTwoText = null;
        Drawable genderOneDrawable = null;
        Drawable genderTwoDrawable = null;
        Drawable voiceDrawable = null;
        Drawable micBackground = null;
        Drawable micDrawableLeft = null;
        String micText = null;
        Drawable volumeBackground = null;
        Drawable volumeDrawableLeft = null;
        String volumeText = null;
        Drawable watchDrawable = null;
        View.OnClickListener muteClickListener = null;
        View.OnClickListener remoteMuteClickListener = null;
        boolean hasFirstFace = false;
        boolean hasSecondFace = false;
        boolean hasThirdFace = false;
        boolean ownerOnMic = false;
        // 1791 = 1024 + 512 + 255, which covers invalidate-all, the view model and all eight
        // observables. If only bit 256 is dirty, all value work is skipped and just the icon click
        // listeners are reapplied.
        if((dirtyFlags & 1791L) != 0L) {
            // When the view model is null, both listeners stay null, so micButton and volumeButton
            // lose their click handlers further down.
            if((dirtyFlags & 1536L) != 0L && viewModel != null) {
                muteClickListener = viewModel.muteClickListener;
                remoteMuteClickListener = viewModel.remoteMuteClickListener;
            }

            if((dirtyFlags & 1537L) != 0L) {
                ObservableBoolean isSendEnabled = null;
                if(viewModel != null) {
                    isSendEnabled = viewModel.isSendEnabled;
                }

                // Points slot 0 at the current view model's observable, or at none when the model
                // is null, so an old model's field no longer drives this binding.
                this.updateRegistration(0, isSendEnabled);
                // A missing observable reads as false, which selects the voice-off drawable.
                boolean sendEnabled = false;
                if(isSendEnabled != null) {
                    sendEnabled = isSendEnabled.get();
                }

                if((dirtyFlags & 1537L) != 0L) {
                    if(sendEnabled) {
                        dirtyFlags |= 268435456L;
                    } else {
                        dirtyFlags |= 134217728L;
                    }
                }

                if(sendEnabled) {
                    voiceDrawable = getDrawableFromResource(this.voiceIcon, R.drawable.game_h5_voice_on);
                } else {
                    voiceDrawable = getDrawableFromResource(this.voiceIcon, R.drawable.game_h5_voice_off);
                }
            }

            if((dirtyFlags & 1538L) != 0L) {
                ObservableBoolean isMute = null;
                if(viewModel != null) {
                    isMute = viewModel.isMute;
                }

                this.updateRegistration(1, isMute);
                boolean mute = false;
                if(isMute != null) {
                    mute = isMute.get();
                }

                if((dirtyFlags & 1538L) != 0L) {
                    if(mute) {
                        dirtyFlags |= 4299227136L;
                    } else {
                        dirtyFlags |= 2149613568L;
                    }
                }

                // Three values follow from one boolean. Muted selects game_button_bg2, the
                // yet_close_mic text and the wheat_off left drawable; unmuted selects the other
                // three.
                if(mute) {
                    micBackground = getDrawableFromResource(this.micButton, R.drawable.game_button_bg2);
                } else {
                    micBackground = getDrawableFromResource(this.micButton, R.drawable.game_button_bg);
                }

                if(mute) {
                    micText = this.micButton.getResources().getString(R.string.yet_close_mic);
                } else {
                    micText = this.micButton.getResources().getString(R.string.yet_open_mic);
                }

                if(mute) {
                    micDrawableLeft = getDrawableFromResource(this.micButton, R.drawable.game_button_wheat_off);
                } else {
                    micDrawableLeft = getDrawableFromResource(this.micButton, R.drawable.game_button_wheat_on);
                }
            }

            if((dirtyFlags & 1540L) != 0L) {
                ObservableBoolean isRemoteMute = null;
                if(viewModel != null) {
                    isRemoteMute = viewModel.isRemoteMute;
                }

                this.updateRegistration(2, isRemoteMute);
                boolean remoteMute = false;
                if(isRemoteMute != null) {
                    remoteMute = isRemoteMute.get();
                }

                if((dirtyFlags & 1540L) != 0L) {
                    if(remoteMute) {
                        dirtyFlags |= 1075052544L;
                    } else {
                        dirtyFlags |= 537526272L;
                    }
                }

                // Same pattern for the remote flag: true selects the volume_off icon, the
                // mute_voice text and game_button_bg2.
                if(remoteMute) {
                    volumeDrawableLeft = getDrawableFromResource(this.volumeButton, R.drawable.game_button_volume_off);
                } else {
                    volumeDrawableLeft = getDrawableFromResource(this.volumeButton, R.drawable.game_button_volume_on);
                }

                if(remoteMute) {
                    volumeText = this.volumeButton.getResources().getString(R.string.mute_voice);
                } else {
                    volumeText = this.volumeButton.getResources().getString(R.string.opening_mic);
                }

                if(remoteMute) {
                    volumeBackground = getDrawableFromResource(this.volumeButton, R.drawable.game_button_bg2);
                } else {
                    volumeBackground = getDrawableFromResource(this.volumeButton, R.drawable.game_button_bg);
                }
            }

            if((dirtyFlags & 1544L) != 0L) {
                ObservableField<UserInfo> currentUser = null;
                if(viewModel != null) {
                    currentUser = viewModel.currentUser;
                }

                // Registers on the field holding the user, not on the UserInfo itself, so a rebind
                // follows only when the field's value is replaced. Changes inside the same
                // UserInfo object are not observed here.
                this.updateRegistration(3, currentUser);
                UserInfo userOne = null;
                if(currentUser != null) {
                    userOne = currentUser.get();
                }

                // With no user, the nick and avatar stay null and gender stays 0, which shows the
                // girl drawable. Only gender 1 selects the boy drawable.
                int genderOne = 0;
                if(userOne != null) {
                    nickOneText = userOne.getNick();
                    genderOne = userOne.getGender();
                    avatarOneUrl = userOne.getAvatar();
                }

                boolean isBoyOne = genderOne == 1;
                if((dirtyFlags & 1544L) != 0L) {
                    if(isBoyOne) {
                        dirtyFlags |= 67108864L;
                    } else {
                        dirtyFlags |= 33554432L;
                    }
                }

                if(isBoyOne) {
                    genderOneDrawable = getDrawableFromResource(this.genderIconOne, R.drawable.game_gender_boy);
                } else {
                    genderOneDrawable = getDrawableFromResource(this.genderIconOne, R.drawable.game_gender_girl);
                }
            }

            // 1552 = 1024 + 512 + 16. This mirrors the first user's block for the opponent, using
            // slot 4.
            if((dirtyFlags & 1552L) != 0L) {
                ObservableField<UserInfo> opponent = null;
                if(viewModel != null) {
                    opponent = viewModel.opponent;
                }

                this.updateRegistration(4, opponent);
                UserInfo userTwo = null;
                if(opponent != null) {
                    userTwo = opponent.get();
                }

                int genderTwo = 0;
                if(userTwo != null) {
                    nickTwoText = userTwo.getNick();
                    genderTwo = userTwo.getGender();
                    avatarTwoUrl = userTwo.getAvatar();
                }

                boolean isBoyTwo = genderTwo == 1;
                if((dirtyFlags & 1552L) != 0L) {
                    if(isBoyTwo) {
                        dirtyFlags |= 16777216L;
                    } else {
                        dirtyFlags |= 8388608L;
                    }
                }

                if(isBoyTwo) {
                    genderTwoDrawable = getDrawableFromResource(this.genderIconTwo, R.drawable.game_gender_boy);
                } else {
                    genderTwoDrawable = getDrawableFromResource(this.genderIconTwo, R.drawable.game_gender_girl);
                }
            }

            if((dirtyFlags & 1568L) != 0L) {
                ObservableBoolean showDefault = null;
                if(viewModel != null) {
                    showDefault = viewModel.showDefault;
                }

                // A missing showDefault counts as false and selects the right-hand watch drawable.
                this.updateRegistration(5, showDefault);
                boolean showLeft = false;
                if(showDefault != null) {
                    showLeft = showDefault.get();
                }

                if((dirtyFlags & 1568L) != 0L) {
                    if(showLeft) {
                        dirtyFlags |= 17179869184L;
                    } else {
                        dirtyFlags |= 8589934592L;
                    }
                }

                if(showLeft) {
                    watchDrawable = getDrawableFromResource(this.watchSwitchIcon, R.drawable.game_change_watch_left);
                } else {
                    watchDrawable = getDrawableFromResource(this.watchSwitchIcon, R.drawable.game_change_watch_right);
                }
            }

            if((dirtyFlags & 1600L) != 0L) {
                ObservableBoolean isOwnerOnMic = null;
                if(viewModel != null) {
                    isOwnerOnMic = viewModel.isOwnerOnMic;
                }

                this.updateRegistration(6, isOwnerOnMic);
                // ownerOnMic stays false when the field is missing. It is applied only when mask
                // 1600 (1024 + 512 + 64) is hit.
                if(isOwnerOnMic != null) {
                    ownerOnMic = isOwnerOnMic.get();
                }
            }

            if((dirtyFlags & 1664L) != 0L) {
                if(viewModel != null) {
                    faceUrls = viewModel.faceUrls;
                }

                // The face count is read fresh from the list on every pass that hits mask 1664.
                this.updateRegistration(7, faceUrls);
                int faceCount = 0;
                if(faceUrls != null) {
                    faceCount = faceUrls.size();
                }

                // Each flag says whether that index exists. For example, 2 urls make hasFirstFace
                // and hasSecondFace true and hasThirdFace false.
                hasSecondFace = faceCount > 1;
                hasThirdFace = faceCount > 2;
                hasFirstFace = faceCount > 0;

                // The chosen bits gate the index reads below: 4096 for index 1, 16384 for index 2
                // and 68719476736 (2 to the 36th) for index 0.
                if((dirtyFlags & 1664L) != 0L) {
                    if(hasSecondFace) {
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 2048L;
                    }
                }

                if((dirtyFlags & 1664L) != 0L) {
                    if(hasThirdFace) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }

                if((dirtyFlags & 1664L) != 0L) {
                    if(hasFirstFace) {
                        dirtyFlags |= 68719476736L;
                    } else {
                        dirtyFlags |= 34359738368L;
                    }
                }
            }
        }

        String firstFace = null;
        // An index is read only when its bit was set, which keeps get in range. With 2 urls,
        // indexes 0 and 1 are read and index 2 is not.
        if((dirtyFlags & 68719476736L) != 0L && faceUrls != null) {
            firstFace = faceUrls.get(0);
        }

        String thirdFace = null;
        if((dirtyFlags & 16384L) != 0L && faceUrls != null) {
            thirdFace = faceUrls.get(2);
        }

        String secondFace = null;
        if((dirtyFlags & 4096L) != 0L && faceUrls != null) {
            secondFace = faceUrls.get(1);
        }

        // 1664 = 1024 + 512 + 128. The three seat urls are computed and applied only when this is
        // non-zero, so unrelated changes leave the seats alone.
        long faceFlags = 1664L & dirtyFlags;
        String seatOneUrl = null;
        String seatTwoUrl = null;
        String seatThreeUrl = null;
        if(faceFlags != 0L) {
            // Seats without a face get the app name string as their avatar url
            seatTwoUrl = hasSecondFace ? secondFace : this.seatTwo.getResources().getString(R.string.app_name);
            seatThreeUrl = hasThirdFace ? thirdFace : this.seatThree.getResources().getString(R.string.app_name);
            seatOneUrl = hasFirstFace ? firstFace : this.seatOne.getResources().getString(R.string.app_name);
        }

        // 1544 = 1024 + 512 + 8. The first user's avatar, gender icon and nick are written
        // together from the values computed above.
        if((dirtyFlags & 1544L) != 0L) {
            ViewAdapter.setAvatarUrl(this.avatarOne, avatarOneUrl);
            ImageViewBindingAdapter.setImageDrawable(this.genderIconOne, genderOneDrawable);
            TextViewBindingAdapter.setText(this.nickOne, nickOneText);
        }

        if((dirtyFlags & 1552L) != 0L) {
            ViewAdapter.setAvatarUrl(this.avatarTwo, avatarTwoUrl);
            ImageViewBindingAdapter.setImageDrawable(this.genderIconTwo, genderTwoDrawable);
            TextViewBindingAdapter.setText(this.nickTwo, nickTwoText);
        }

        // All seven icon views receive the same listener object whenever the listener,
        // invalidate-all bit 1024 or the listener bit 256 is dirty.
        if((dirtyFlags & 1280L) != 0L) {
            this.watchSwitchIcon.setOnClickListener(clickListener);
            this.seatOne.setOnClickListener(clickListener);
            this.seatTwo.setOnClickListener(clickListener);
            this.seatThree.setOnClickListener(clickListener);
            this.inviteIcon.setOnClickListener(clickListener);
            this.voiceIcon.setOnClickListener(clickListener);
            this.switchIcon.setOnClickListener(clickListener);
        }

        if((dirtyFlags & 1568L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.watchSwitchIcon, watchDrawable);
        }

        if(faceFlags != 0L) {
            ViewAdapter.setAvatarUrl(this.seatOne, seatOneUrl);
            ViewAdapter.setAvatarUrl(this.seatTwo, seatTwoUrl);
            ViewAdapter.setAvatarUrl(this.seatThree, seatThreeUrl);
        }

        if((dirtyFlags & 1600L) != 0L) {
            // The same boolean goes to each seat and to both buttons through ViewAdapter's boolean
            // overload. When both masks are hit, this runs after the seat urls were set.
            ViewAdapter.setAvatarUrl(this.seatOne, ownerOnMic);
            ViewAdapter.setAvatarUrl(this.seatTwo, ownerOnMic);
            ViewAdapter.setAvatarUrl(this.seatThree, ownerOnMic);
            ViewAdapter.setAvatarUrl(this.micButton, ownerOnMic);
            ViewAdapter.setAvatarUrl(this.volumeButton, ownerOnMic);
        }

        if((dirtyFlags & 1537L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.voiceIcon, voiceDrawable);
        }

        if((dirtyFlags & 1024L) != 0L) {
            // Only invalidateAll sets bit 1024. The background is therefore applied on the first
            // pass after construction and after later invalidateAll calls, never after setter or
            // observable changes.
            ViewAdapter.setViewBackground(this.bgLayout, getColorFromResource(this.bgLayout, R.color.black_transparent_20), 30, 0.0F, 0);
        }

        if((dirtyFlags & 1538L) != 0L) {
            ViewBindingAdapter.setBackground(this.micButton, micBackground);
            TextViewBindingAdapter.setDrawableLeft(this.micButton, micDrawableLeft);
            TextViewBindingAdapter.setText(this.micButton, micText);
        }

        // These listeners come from the view model, so they are reapplied only when bit 512 or
        // 1024 is set, never after an observable notification.
        if((dirtyFlags & 1536L) != 0L) {
            this.micButton.setOnClickListener(muteClickListener);
            this.volumeButton.setOnClickListener(remoteMuteClickListener);
        }

        // 1540 = 1024 + 512 + 4. These values were all chosen from the remote mute flag above.
        if((dirtyFlags & 1540L) != 0L) {
            ViewBindingAdapter.setBackground(this.volumeButton, volumeBackground);
            TextViewBindingAdapter.setDrawableLeft(this.volumeButton, volumeDrawableLeft);
            TextViewBindingAdapter.setText(this.volumeButton, volumeText);
        }

    }
}
