package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;

import io.reactivex.Single;

/**
 * Locking and muting the seats of a party room, and its lucky mic.
 */
public interface IHomePartyModel {
    Single<String> lockMicroPhone(int position, long micUid);

    Single<String> unLockMicroPhone(int position, long micUid);

    Single<String> openMicroPhone(int position, long micUid);

    Single<String> closeMicroPhone(int position, long micUid);

    Single<LuckMicInfo> getLuckyMic(long roomUid);
}
