/*
 * Binds one seat in game matching from a nullable item. The item holds two observable fields, the
 * local user and the matched player, plus game info whose name is shown. Setting the item marks
 * bit 0x4. A change inside either observable field arrives through onFieldChange and marks 0x1 for
 * the user or 0x2 for the player. executeBindings takes and clears the bits, then recomputes only
 * the groups they touch: user avatar, nick and gender icon; player avatar, nick, gender icon and
 * the views that depend on whether a player is present; and the game name. Each read of an
 * observable field re-registers it, so later changes reach this binding.
 */
package com.dratavan.erban.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class GameSeatBinding extends android.databinding.ViewDataBinding {

	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the close icon is found by id, in slot 9. Slots 0 to 8 are the views this binding
        // writes to.
        sViewsWithIds.put(R.id.iv_close, 9);
    }
	// views
	@NonNull
	public final android.widget.ImageView ivClose;
	@NonNull
	private final android.widget.LinearLayout llRoot;
	@NonNull
	private final com.dratavan.erban.common.widget.CircleImageView civPlayerAvatar;

	@NonNull
	private final android.widget.ImageView ivSuitedFont;
	@NonNull
	private final com.dratavan.erban.common.widget.CircleImageView civUserAvatar;
	@NonNull
	private final android.widget.TextView tvUserNick;
	@NonNull
	public final android.widget.ImageView ivPlayerFrame;
	@NonNull
	private final android.widget.TextView tvPlayerNick;
	@NonNull
	private final android.widget.TextView tvPlayerTag;
	@NonNull
	public final android.widget.TextView tvGameName;
	// variables
    @Nullable
    private com.dratavan.erban.avroom.game.GameMatchItem mItem;
	// dirty flags: 0x1 item.user, 0x2 item.player, 0x4 item, 0x8 rebind everything
    private long mDirtyFlags = -1L;

	public GameSeatBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observable slots. Slot 0 tracks item.user and slot 1 tracks
        // item.player, matching the updateRegistration calls and the onFieldChange cases below.
        super(bindingComponent, root, 2);
        // 10 slots in total, indexes 0 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivPlayerFrame = (android.widget.ImageView) bindings[5];
        this.ivPlayerFrame.setTag(null);
        this.ivClose = (android.widget.ImageView) bindings[9];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.ivSuitedFont = (android.widget.ImageView) bindings[1];
        this.ivSuitedFont.setTag(null);
        this.civUserAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[2];
        this.civUserAvatar.setTag(null);
        this.tvUserNick = (android.widget.TextView) bindings[3];
        this.tvUserNick.setTag(null);
        this.civPlayerAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[4];
        this.civPlayerAvatar.setTag(null);
        this.tvPlayerNick = (android.widget.TextView) bindings[6];
        this.tvPlayerNick.setTag(null);
        this.tvPlayerTag = (android.widget.TextView) bindings[7];
        this.tvPlayerTag.setTag(null);
        this.tvGameName = (android.widget.TextView) bindings[8];
        this.tvGameName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

	@Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every group mask below (0xd, 0xe, 0xc), so a full rebind
                // recomputes all three groups.
                mDirtyFlags = 0x8L;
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
        // Only id 26 is accepted. Other ids return false, and a value of the wrong type fails the
        // cast.
        if (26 == variableId) {
            setItem((com.dratavan.erban.avroom.game.GameMatchItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

	public void setItem(@Nullable com.dratavan.erban.avroom.game.GameMatchItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // A new item may bring new user, player and game info, so 0x4 is part of all three
            // group masks.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot given to updateRegistration: 0 for the user field, 1 for the
		// player field. Any other slot is ignored.
		switch (localFieldId) {
			case 0 :
				return onChangeItemUser((android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo>) object, fieldId);
			case 1 :
				return onChangeItemPlayer((android.databinding.ObservableField<com.dratavan.xchat_android_core.room.game.GameMatchInfo.DataBean.PlayerBean>) object, fieldId);
		}
		return false;
	}
	private boolean onChangeItemUser(android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> ItemUser, int fieldId) {
		// Only field id 0, a change of the whole field value, marks the user bits. Any other id
		// returns false, so no rebind is requested.
		if (fieldId == 0) {
			synchronized(this) {
					// Sets 0x1 only, so the next pass reruns just the user group, the one whose
					// mask is 0xd.
					mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeItemPlayer(android.databinding.ObservableField<com.dratavan.xchat_android_core.room.game.GameMatchInfo.DataBean.PlayerBean> ItemPlayer, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
					// Sets 0x2 only, so just the player group (mask 0xe) reruns.
					mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Cleared under the lock, so a field change during binding sets bits for the next
			// pass.
			mDirtyFlags = 0;
		}
		// The item is read once and reused, so every group sees the same item in this pass.
		com.dratavan.erban.avroom.game.GameMatchItem item = mItem;
		android.databinding.ObservableField<com.dratavan.xchat_android_core.user.bean.UserInfo> itemUser = null;
		int itemPlayerGender = 0;
		android.databinding.ObservableField<com.dratavan.xchat_android_core.room.game.GameMatchInfo.DataBean.PlayerBean> itemPlayer = null;
		java.lang.String itemPlayerAvatar = null;
		boolean itemPlayerNotNull = false;
		java.lang.String itemPlayerNick = null;
		boolean itemUserIsMale = false;
		boolean itemPlayerIsMale = false;
		java.lang.String itemUserAvatar = null;
		com.dratavan.xchat_android_core.user.bean.UserInfo itemUserGet = null;
		int itemUserGender = 0;
		com.dratavan.xchat_android_core.room.game.GameMatchInfo.DataBean.PlayerBean itemPlayerGet = null;
		java.lang.String itemUserNick = null;
		com.dratavan.xchat_android_core.room.game.GameInfo itemGameName = null;
		java.lang.String itemGameNameGameName = null;
		android.graphics.drawable.Drawable tvUserNickGenderDrawable = null;
		android.graphics.drawable.Drawable ivSuitedFontDrawable = null;
		android.graphics.drawable.Drawable tvPlayerNickGenderDrawable = null;
		boolean itemPlayerNull = false;

		// 0xf covers all four bits. Without any of them, nothing is computed or written.
		if ((dirtyFlags & 0xfL) != 0) {
			// 0xd is user 0x1, item 0x4 and full 0x8. Example: if only the player changed, the
			// flags are 0x2, and 0x2 & 0xd is 0, so the user views are left untouched.
			if ((dirtyFlags & 0xdL) != 0) {

						if (item != null) {
							// read item.user
							itemUser = item.user;
						}
						// Points slot 0 at the current item's user field. With a new item, changes
						// to the old item's field stop marking this binding dirty.
						updateRegistration(0, itemUser);

						if (itemUser != null) {
							// read item.user.get()
							itemUserGet = itemUser.get();
						}

						// A missing item, field or user leaves gender 0 and a null nick and
						// avatar, which later clear those views.
						if (itemUserGet != null) {
							// read item.user.get().gender
							itemUserGender = itemUserGet.getGender();
							// read item.user.get().nick
							itemUserNick = itemUserGet.getNick();
							// read item.user.get().avatar
							itemUserAvatar = itemUserGet.getAvatar();
						}

						// read (item.user.get().gender) == (1)
						itemUserIsMale = (itemUserGender) == (1);
				if((dirtyFlags & 0xdL) != 0) {
					if(itemUserIsMale) {
							dirtyFlags |= 0x20L;
					}
					else {
							dirtyFlags |= 0x10L;
					}
				}
					// Gender 1 gets the boy icon. Any other value, including the default 0 for a
					// missing user, gets the girl icon.
					if (itemUserIsMale) {
												tvUserNickGenderDrawable = getDrawableFromResource(tvUserNick, R.drawable.game_gender_boy);
					}
					else {
												tvUserNickGenderDrawable = getDrawableFromResource(tvUserNick, R.drawable.game_gender_girl);
					}
			}
			// 0xe is player 0x2, item 0x4 and full 0x8. A user-only change (0x1) skips this block.
			if ((dirtyFlags & 0xeL) != 0) {

						if (item != null) {
							// read item.player
							itemPlayer = item.player;
						}
						// Points slot 1 at the current item's player field, the same way slot 0
						// tracks the user.
						updateRegistration(1, itemPlayer);

						if (itemPlayer != null) {
							// read item.player.get()
							itemPlayerGet = itemPlayer.get();
						}

						if (itemPlayerGet != null) {
							// read item.player.get().avatar
							itemPlayerAvatar = itemPlayerGet.getAvatar();
							// read item.player.get().gender
							itemPlayerGender = itemPlayerGet.getGender();
							// read item.player.get().nick
							itemPlayerNick = itemPlayerGet.getNick();
						}

						// read item.player.get() != null
						itemPlayerNotNull = (itemPlayerGet) != (null);
						// read item.player.get() == null
						itemPlayerNull = (itemPlayerGet) == (null);
				if((dirtyFlags & 0xeL) != 0) {
					if(itemPlayerNull) {
							dirtyFlags |= 0x80L;
					}
					else {
							dirtyFlags |= 0x40L;
					}
				}

						// read (item.player.get().gender) == (1)
						itemPlayerIsMale = (itemPlayerGender) == (1);
					// With no player the first suited-font drawable is used; with a player
					// present, game_suited_font2 is used.
					if (itemPlayerNull) {
												ivSuitedFontDrawable = getDrawableFromResource(ivSuitedFont, R.drawable.game_suited_font);
					}
					else {
												ivSuitedFontDrawable = getDrawableFromResource(ivSuitedFont, R.drawable.game_suited_font2);
					}
				if((dirtyFlags & 0xeL) != 0) {
					if(itemPlayerIsMale) {
							dirtyFlags |= 0x200L;
					}
					else {
							dirtyFlags |= 0x100L;
					}
				}
					// The same gender rule as for the user: only 1 gives the boy icon, so a
					// missing player gets the girl icon.
					if (itemPlayerIsMale) {
												tvPlayerNickGenderDrawable = getDrawableFromResource(tvPlayerNick, R.drawable.game_gender_boy);
					}
					else {
												tvPlayerNickGenderDrawable = getDrawableFromResource(tvPlayerNick, R.drawable.game_gender_girl);
					}
			}
			// 0xc is item 0x4 plus full 0x8. The game name depends only on the item, not on either
			// observable field, so field changes never rewrite it.
			if ((dirtyFlags & 0xcL) != 0) {

						if (item != null) {
							// read item.gameInfo
							itemGameName = item.gameInfo;
						}

						// A null item or null gameInfo leaves the name null, which clears the
						// text.
						if (itemGameName != null) {
							// read item.gameInfo.gameName
							itemGameNameGameName = itemGameName.getGameName();
						}
			}
		}
		// The frame and the tag views get itemPlayerNull, while the player avatar and nick get
		// itemPlayerNotNull. Each pair always receives opposite values.
		if ((dirtyFlags & 0xeL) != 0) {
			com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.ivPlayerFrame, itemPlayerNull);
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivSuitedFont, ivSuitedFontDrawable);
			com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(this.civPlayerAvatar, itemPlayerAvatar);
			com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.civPlayerAvatar, itemPlayerNotNull);
			com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.tvPlayerNick, itemPlayerNotNull);
			android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.tvPlayerNick, tvPlayerNickGenderDrawable);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlayerNick, itemPlayerNick);
			com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.tvPlayerTag, itemPlayerNull);
		}
		// Writes use the same mask as the computation. Outside it the locals would still be null
		// and would clear views that did not change.
		if ((dirtyFlags & 0xdL) != 0) {
			com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.civUserAvatar, itemUserAvatar);
			android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.tvUserNick, tvUserNickGenderDrawable);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserNick, itemUserNick);
		}
		// Only the item or a full rebind writes the game name.
		if ((dirtyFlags & 0xcL) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGameName, itemGameNameGameName);
		}
	}
}
