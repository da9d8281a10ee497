package com.dratavan.erban.avroom.helper;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * The room screen's state shared by its fragments (scoped to AVRoomActivity): whether the room is
 * in game mode.
 */
public class RoomViewModel extends ViewModel {

    private final MutableLiveData<Boolean> gameModeLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getGameModeLiveData() {
        return gameModeLiveData;
    }
}
