/*
 * Holds one process-wide music player that drives audio mixing through AudioEngineManager and
 * reports each change on EventBus. play, pause and stop move a state value between 0, 1 and 2 and
 * keep current in step with it, while playPre and playNext pick a neighbour from the in-memory
 * player list and hand it to play. The constructor subscribes to chat room events: some codes
 * clear the playback fields without touching the engine, some stop playback when the event's
 * account is the room owner, and one posts a message that makes PlayHandler advance to the next
 * track. Volumes are read from VolumeSetting once at construction and written back by the seek
 * methods, while player-list membership is persisted through PlayerDbModel.
 */
package com.dratavan.xchat_android_core.music.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.music.bean.LocalMusicInfo;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.db.model.LocalMusicDbModel;
import com.dratavan.xchat_android_core.music.db.model.PlayerDbModel;
import com.dratavan.xchat_android_core.music.event.ForeceDownMicMusicEvent;
import com.dratavan.xchat_android_core.music.event.MusicPauseEvent;
import com.dratavan.xchat_android_core.music.event.MusicPlayingEvent;
import com.dratavan.xchat_android_core.music.event.MusicStopEvent;
import com.dratavan.xchat_android_library.bus.EventPoster;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.RealmResults;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerModel extends BaseModel implements IPlayerModel {

    /**
     * Values are 0 after stop, 1 after a successful play and 2 after pause; pause and stop check
     * it before calling the engine.
     */
    private int state; // 播放状态码
    /**
     * Mixing volume, applied to the engine on every new start in play and on each seekVolume.
     */
    private int volume;
    private int recordingVolume;
    private LocalMusicBean current; // 当前播放中的音乐
    /**
     * Mirrors current's local id and is reset to 0 wherever current is cleared.
     */
    private long currentLocalId;
    /**
     * Handler() binds to the looper of the thread that runs this initializer, which is the thread
     * that first calls get().
     */
    private PlayHandler handler = new PlayHandler(this);
    /**
     * playPre and playNext navigate this list; setLocalMusicBeanList replaces the reference and
     * addLocalMusicBeanList appends to it.
     */
    private List<LocalMusicBean> playerListMusicInfos = new ArrayList<>(); // 正在播放的歌曲列表
    private List<LocalMusicBean> localMusicBeanList;
    private Disposable mDisposable;
    private boolean isRefresh;
    private final String AUDIO_SUFFIX_MP3 = ".mp3";

    /**
     * Runs once, through the holder class; the chat room subscription stays attached for the life
     * of the singleton.
     */
    private PlayerModel() {
        state = 0;
        volume = VolumeSetting.getMusicVolume();
        recordingVolume = VolumeSetting.getVoiceVolume();
        mDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(new Consumer<RoomEvent>() {
            @Override
            public void accept(RoomEvent roomEvent) throws Exception {
                if (roomEvent == null) {
                    return;
                }
                switch (roomEvent.getEvent()) {
                    // These codes only reset the local playback fields and post no event, so the
                    // engine is not told to stop mixing here.
                    case 20:
                    case 2:
                    case 8:
                        state = 0;
                        current = null;
                        currentLocalId = 0;
                        break;
                    // Stops only when the event's account is the room owner, but the
                    // ForeceDownMicMusicEvent is posted for both codes either way.
                    case 6:
                    case 4:
                        if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                            stop();
                        }
                        updateForeceDownMicMusic();
                        break;
                    case 28:
                        // Message 0 makes PlayHandler call playNext, so the next track starts on
                        // the handler's looper thread rather than the event thread.
                        handler.sendEmptyMessage(0);
                    default:
                }
            }
        });
    }

    /**
     * Holder idiom: the JVM initializes this class on the first get() call, building the instance
     * exactly once.
     */
    private static final class Helper {
        public static final PlayerModel INSTANCE = new PlayerModel();
    }

    public static PlayerModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public boolean isRefresh() {
        return isRefresh;
    }

    public void updateForeceDownMicMusic() {
        EventPoster.post(new ForeceDownMicMusicEvent());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public LocalMusicBean getCurrent() {
        return current;
    }

    @Override
    public List<LocalMusicBean> getPlayerListMusicInfos() {
        return playerListMusicInfos;
    }

    @Override
    public void refreshLocalMusic(List<LocalMusicBean> result) {
        // Only the first call sets the flag; every later call returns at once.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
    }

    @Override
    public void refreshLocalMusic() {
        refreshLocalMusic(null);
    }

    @Override
    public void addMusicToPlayerList(LocalMusicBean musicInfo) {
        PlayerDbModel.get().addToPlayerList(musicInfo.getLocalId());
    }

    @Override
    public void deleteMusicFromPlayerList(LocalMusicBean musicInfo) {
        // Matched by local id, and playback is stopped before the row is removed so the engine is
        // not left mixing a deleted entry.
        if (current != null && musicInfo.getLocalId() == current.getLocalId()) {
            stop();
        }
        PlayerDbModel.get().deleteFromPlayerList(musicInfo.getLocalId());
    }

    @Override
    public List<LocalMusicInfo> requestLocalMusicInfos() {
        RealmResults<LocalMusicInfo> results = PlayerDbModel.get().queryAllLocalMusicInfos();
        List<LocalMusicInfo> musicInfos = new ArrayList<>();
        if (results == null || results.size() <= 0) {
            return musicInfos;
        }
        for (int i = 0; i < results.size(); i++) {
            LocalMusicInfo musicInfo = results.get(i);
            // Entries already in the player list are skipped, so the result is the local library
            // minus the player list.
            if (musicInfo != null && !musicInfo.isInPlayerList()) { // 过滤掉本地缓存数据库中正在播放列表中音乐
                musicInfos.add(musicInfo);
            }
        }
        return musicInfos;
    }

    @Override
    public Single<List<LocalMusicBean>> requestPlayerListLocalMusicInfos() {
        return LocalMusicDbModel.getInstance().queryLocalMusicBeanList();
    }

    @Override
    public synchronized int play(LocalMusicBean musicInfo) {
        // A null argument means the current track; with nothing current either, the branches below
        // end in -2.
        if (musicInfo == null) {
            musicInfo = current;
        }
        // 继续播放
        if (current != null && state == 2 && current.getLocalUri().equals(musicInfo.getLocalUri())) {
            // Resume path, taken only when paused and the target has the same local uri as
            // current; current is left as it is.
            state = 1;
            AudioEngineManager.get().resumeAudioMixing();
            EventBus.getDefault().post(new MusicPlayingEvent());
            return 0;
        } else if (musicInfo == null) {
            return -2;
        } else {
            // Both volumes are reapplied first so a new track starts at the stored levels;
            // getLocalUri can return null for a missing local file.
            String uri = getLocalUri(musicInfo);
            AudioEngineManager.get().adjustAudioMixingVolume(volume);
            AudioEngineManager.get().adjustRecordingSignalVolume(recordingVolume);
            int ret = AudioEngineManager.get().startAudioMixing(uri, false, 1);
            // A failed start returns before the fields below, so state and current still describe
            // the previous track.
            if (ret == -1) {
                return -1;
            }
        }

        // Reached only after a successful start; a fresh start resets state to 1 even if another
        // track was paused.
        current = musicInfo;
        currentLocalId = current.getLocalId();
        state = 1;
        EventBus.getDefault().post(new MusicPlayingEvent());
        return 0;
    }

    @Override
    public synchronized void pause() {
        // Pausing is ignored unless playing, so a second pause posts no duplicate event.
        if (state == 1) {
            AudioEngineManager.get().pauseAudioMixing();
            state = 2;
            EventBus.getDefault().post(new MusicPauseEvent());
        }
    }

    @Override
    public synchronized void stop() {
        // Stops from both playing and paused states; calling it again while stopped does nothing.
        if (state != 0) {
            AudioEngineManager.get().stopAudioMixing();
            state = 0;
            current = null;
            currentLocalId = 0;
            EventBus.getDefault().post(new MusicStopEvent());
        }
    }

    @Override
    public int playPre() {
        if (playerListMusicInfos == null || playerListMusicInfos.isEmpty()) {
            return -3;
        } else if (current == null) { // 播放列表中第一个为默认播放曲目
            return play(playerListMusicInfos.get(0));
        } else {
            // indexOf uses equals, so a current track not in the list gives -1; pre then becomes
            // -2 and the check below wraps to the last item.
            int index = playerListMusicInfos.indexOf(current);
            // Example with three items: index 0 gives pre 2, index 2 gives pre 1.
            int pre = index == 0 ? playerListMusicInfos.size() - 1 : index - 1;
            if (pre < 0) { // 越界时播放最后一首
                pre = playerListMusicInfos.size() - 1;
            }
            return play(playerListMusicInfos.get(pre));
        }
    }

    @Override
    public synchronized int playNext() {
        if (playerListMusicInfos == null || playerListMusicInfos.isEmpty()) {
            return -3;
        } else if (current == null) { // 播放列表中第一个为默认播放曲目
            return play(playerListMusicInfos.get(0));
        } else {
            // A current track missing from the list gives -1, so next becomes 0 and playback
            // restarts at the first item.
            int index = playerListMusicInfos.indexOf(current);
            // Example with three items: index 2 wraps to 0, index 0 goes to 1.
            int next = index == playerListMusicInfos.size() - 1 ? 0 : index + 1;
            if (next >= playerListMusicInfos.size()) {
                next = 0;
            }
            return play(playerListMusicInfos.get(next));
        }
    }

    @Override
    public void seekVolume(int volume) {
        // The new level is stored, persisted and applied at once, even while nothing is playing.
        this.volume = volume;
        VolumeSetting.putMusicVolume(volume);
        AudioEngineManager.get().adjustAudioMixingVolume(volume);
    }

    @Override
    public void seekRecordingVolume(int volume) {
        this.recordingVolume = volume;
        VolumeSetting.putVoiceVolume(volume);
        AudioEngineManager.get().adjustRecordingSignalVolume(volume);
    }

    @Override
    public int getCurrentVolume() {
        return volume;
    }

    @Override
    public int getCurrentRecordingVolume() {
        return recordingVolume;
    }

    /**
     * Handler:处理自动播放下一首
     */
    static class PlayHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the model reachable; a cleared reference
         * makes the message a no-op.
         */
        private WeakReference<PlayerModel> mWeakReference;

        PlayHandler(PlayerModel playerManager) {
            mWeakReference = new WeakReference<>(playerManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PlayerModel playerModel = mWeakReference.get();
                    if (playerModel != null) {
                        playerModel.playNext();
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public List<LocalMusicBean> getLocalMusicBeanList() {
        // Created lazily on first call; this list is separate from playerListMusicInfos, which the
        // setters below change.
        if (null == localMusicBeanList) {
            localMusicBeanList = new ArrayList<>();
        }
        return localMusicBeanList;
    }

    public void setLocalMusicBeanList(List<LocalMusicBean> data) {
        // Keeps the caller's list itself, so later changes to it through either side are shared.
        playerListMusicInfos = data;
    }

    public void addLocalMusicBeanList(List<LocalMusicBean> data) {
        playerListMusicInfos.addAll(data);
    }

    public boolean isCurrent(LocalMusicBean musicBean) {
        boolean result;
        try {
            if (null == musicBean || null == current) {
                return false;
            }
            // Same object or same local uri counts as current; a null uri on the passed bean
            // throws inside the try and yields false.
            if (musicBean == current || musicBean.getLocalUri().equals(current.getLocalUri())) {
                result = true;
                return result;
            }
            result = false;
            return result;
        } catch (Exception e) {

        }
        return false;
    }

    public String getLocalUri(LocalMusicBean musicBean) {
        if (null == musicBean) {
            return null;
        }
        String localUri = musicBean.getLocalUri();
        if (!TextUtils.isEmpty(localUri) && !localUri.startsWith("https://")) {
            if (localUri.startsWith("file://")) {
                localUri = localUri.substring("file://".length());
            }
            if (!new File(localUri).exists()) { // 本地文件不存在
                return null;
            }
        }
        return localUri;
    }

    public String getCurrentLocalUri() {
        return getLocalUri(current);
    }

}
