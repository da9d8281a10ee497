package com.dratavan.erban.avroom.fragment;

import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;

import java.util.List;

/**
 * A page of the room screen's pager: AVRoomActivity hands the room's activity banners to the page
 * on screen.
 */
public abstract class BaseRoomFragment extends BaseFragment {

    /**
     * The activity banners the server sent for this room.
     */
    public abstract void showActionDialogs(List<ActionDialogInfo> actionDialogInfos);
}
