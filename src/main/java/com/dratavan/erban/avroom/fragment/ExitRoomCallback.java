package com.dratavan.erban.avroom.fragment;

import com.dratavan.erban.common.widget.dialog.CommonDialog;

/**
 * Confirm handler for leaving the room while signed up in the mic queue: OK leaves the room (the
 * exit cancels the sign-up).
 */
final class ExitRoomCallback implements CommonDialog.DialogListener {
    private final RoomHeaderFragment fragment;

    ExitRoomCallback(RoomHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk() {
        fragment.goBack();
    }
}
