package com.dratavan.xchat_android_core.music.db.model;

import com.dratavan.xchat_android_core.music.bean.LocalMusicInfo;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The device's songs in the Realm store, and which of them are in the player list.
 */
public class PlayerDbModel {

    private static final class Helper {
        private static final PlayerDbModel INSTANCE = new PlayerDbModel();
    }

    public static PlayerDbModel get() {
        return Helper.INSTANCE;
    }

    private PlayerDbModel() {
    }

    public void addToPlayerList(long localId) {
        setInPlayerList(localId, true);
    }

    public void deleteFromPlayerList(long localId) {
        setInPlayerList(localId, false);
    }

    /** The results are live and are read through their Realm, so it is left open for the caller. */
    public RealmResults<LocalMusicInfo> queryAllLocalMusicInfos() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(LocalMusicInfo.class).findAll();
    }

    private void setInPlayerList(long localId, boolean inPlayerList) {
        Realm realm = Realm.getDefaultInstance();
        try {
            LocalMusicInfo info = realm.where(LocalMusicInfo.class).equalTo("localId", localId).findFirst();
            if (info != null) {
                realm.beginTransaction();
                info.setInPlayerList(inPlayerList);
                realm.commitTransaction();
            }
        } finally {
            realm.close();
        }
    }
}
