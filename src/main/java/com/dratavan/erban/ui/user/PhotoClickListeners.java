package com.dratavan.erban.ui.user;

import com.dratavan.xchat_android_core.user.bean.UserPhoto;

/**
 * The listeners of a user's photo row.
 */
public final class PhotoClickListeners {

    private PhotoClickListeners() {
    }

    /**
     * A photo of the row was tapped. For the owner the row starts with the "add" cell, so his
     * photos begin at position 1.
     */
    public interface PhotoClickListener {
        void click(int position, UserPhoto userPhoto, boolean isOwner);
    }
}
