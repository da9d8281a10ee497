package com.dratavan.erban.miniworld.view;

/**
 * Told by WorldRoomListHelper when its room list of a world has changed; the list itself is read
 * back from the helper.
 */
public interface WorldRoomListView {

    void onWorldRoomListChanged();
}
