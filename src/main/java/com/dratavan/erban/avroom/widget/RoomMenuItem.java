package com.dratavan.erban.avroom.widget;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;

import com.dratavan.erban.R;

/**
 * An entry of a user card's menu (UserInfoDialog): its title, icon (0 for none) and action. Position
 * 0 puts it in the top row of icons, 2 in the bottom row of text buttons.
 */
public class RoomMenuItem {

    public String title;
    @DrawableRes
    public int iconRes;
    public int position;
    public CardMenuAction listener;
    /**
     * The layout of the entry's view; it holds R.id.image and R.id.text.
     */
    @LayoutRes
    public int layoutId;
    /**
     * The card stays open after the entry is tapped.
     */
    public boolean keepDialog;
    /**
     * The entry leads into the user's room; the card shows it only once the user is known to be in one.
     */
    public boolean isGoRoom;
    /**
     * The follow button; the card sets its action from the follow state.
     */
    public boolean isFollow;
    public boolean isHighlight;

    public RoomMenuItem(String title, @DrawableRes int iconRes, CardMenuAction listener) {
        this(title, iconRes, 0, listener);
    }

    public RoomMenuItem(String title, @DrawableRes int iconRes, int position, CardMenuAction listener) {
        this.title = title;
        this.iconRes = iconRes;
        this.position = position;
        this.listener = listener;
        this.layoutId = position == 2 ? R.layout.item_room_menu_bottom : R.layout.item_room_menu_top;
    }

    /**
     * What a tap on the entry does.
     */
    public interface CardMenuAction {
        void onClick();
    }
}
