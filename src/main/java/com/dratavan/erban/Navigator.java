package com.dratavan.erban;

import android.content.Context;

import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;

/**
 * Opens the user and world pages the community lists link to.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void openUserPage(Context context, long uid) {
        UserNavigator.openUserInfo(context, uid);
    }

    public static void openWorldPage(Context context, long worldId) {
        MiniWorldGuestPageActivity.start(context, String.valueOf(worldId));
    }
}
