/*
 * Declares the music player's contract: the current song and state, the player list and the
 * device's songs, playback controls, and separate playback and recording volumes. play, playPre
 * and playNext return an int, and the volume methods take and give int levels.
 */
package com.dratavan.xchat_android_core.music.model;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.music.bean.LocalMusicInfo;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;

import io.reactivex.Single;

import java.util.List;

public interface IPlayerModel extends IModel {

    boolean isRefresh();

    int getState();

    LocalMusicBean getCurrent();

    List<LocalMusicBean> getPlayerListMusicInfos();

    /**
     * Overload that takes the list to use, beside the one below that takes none.
     */
    void refreshLocalMusic(List<LocalMusicBean> result);

    void refreshLocalMusic();

    void addMusicToPlayerList(LocalMusicBean musicInfo);

    void deleteMusicFromPlayerList(LocalMusicBean musicInfo);

    List<LocalMusicInfo> requestLocalMusicInfos();

    Single<List<LocalMusicBean>> requestPlayerListLocalMusicInfos();

    int play(LocalMusicBean musicInfo);

    void pause();

    void stop();

    int playPre();

    int playNext();

    void seekVolume(int volume);

    void seekRecordingVolume(int volume);

    int getCurrentVolume();

    int getCurrentRecordingVolume();

    List<LocalMusicBean> getLocalMusicBeanList();
}
