package com.dratavan.erban.avroom.fragment;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

/**
 * Confirm handler for going up on a mic while gift values are counted: OK goes up on the seat the
 * user asked for.
 */
final class GiftCheckCallback implements CommonDialog.DialogListener {
    private final HomePartyFragment fragment;
    private final int position;
    private final String id;
    private final boolean isVideo;
    private final RoomInfo info;

    GiftCheckCallback(HomePartyFragment fragment, int position, String id, boolean isVideo, RoomInfo info) {
        this.fragment = fragment;
        this.position = position;
        this.id = id;
        this.isVideo = isVideo;
        this.info = info;
    }

    @Override
    public void onOk() {
        fragment.applyMatchDirect(position, id, isVideo, info);
    }
}
