// Stand-in for the app's server: the voice cards and voices (saved, matched, liked, played, the matching voice of each user) and the shared music list.
package com.dratavan.server;

import com.dratavan.xchat_android_core.audio.bean.HistoryVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.SaveVoiceSuccessResultInfo;
import com.dratavan.xchat_android_core.audio.bean.UserVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;
import com.dratavan.xchat_android_core.music.bean.ShareMusicInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomGameVoiceRoutes {
    /** A voice as the server keeps it. */
    static final class Voice {
        long id;
        long uid;
        String voiceUrl;
        int voiceLength;
        Long piaId;
        int type;
        long playCount;
        /** The users who liked it (1) or passed it (0). */
        final Map<Long, Integer> judged = new HashMap<>();
    }

    private final AppServer server;
    private final Store store;
    /** The cards to read aloud: card id to its type. */
    final Map<Long, Integer> cards = new LinkedHashMap<>();
    final Map<Long, Voice> voices = new LinkedHashMap<>();
    /** Each user's voice for matching. */
    final Map<Long, Long> matchVoices = new HashMap<>();
    /** The shared music list, by music id. */
    final Map<Long, ShareMusicInfo> songs = new LinkedHashMap<>();
    /** The music ids each user added. */
    final Map<Long, Set<Long>> addedSongs = new HashMap<>();
    /** The uid of the last call that named one: the calls that name none (voice save, my voices, music add) act as it. */

    private RoomGameVoiceRoutes(AppServer server) {
        this.server = server;
        this.store = server.store;
        for (int type = 1; type <= 2; type++) {
            for (int i = 0; i < 3; i++) {
                cards.put(store.newId(), type);
            }
        }
        addSong("小星星", "童谣", "儿歌集");
        addSong("茉莉花", "民歌", "民歌集");
    }

    static void register(AppServer server) {
        new RoomGameVoiceRoutes(server).routes();
    }

    private void addSong(String songName, String author, String album) {
        ShareMusicInfo song = new ShareMusicInfo();
        song.setSongName(songName);
        song.setAuthor(author);
        song.setAlbum(album);
        songs.put(store.newId(), song);
    }

    private void routes() {
        server.get("/voice/pia/get", call -> {
            String type = call.param("type");
            List<VoiceCardInfo> list = new ArrayList<>();
            for (Map.Entry<Long, Integer> card : cards.entrySet()) {
                if (type == null || type.equals(String.valueOf(card.getValue()))) {
                    VoiceCardInfo info = new VoiceCardInfo();
                    info.setId(card.getKey());
                    list.add(info);
                }
            }
            return AppServer.page(list, 1, call.intParam("pageSize", 0));
        });
        server.post("/voice/save", call -> {
            long uid = store.caller(call);
            Voice voice = call.param("voiceId") == null ? null : voices.get(call.longParam("voiceId"));
            if (voice == null || voice.uid != uid) {
                voice = new Voice();
                voice.id = store.newId();
                voice.uid = uid;
                voices.put(voice.id, voice);
            }
            voice.voiceUrl = call.param("voiceUrl");
            voice.voiceLength = call.intParam("voiceLength", 0);
            voice.piaId = call.param("piaId") == null ? null : call.longParam("piaId");
            voice.type = call.intParam("type", 0);
            matchVoices.put(uid, voice.id);
            store.user(uid).setUserVoice(voice.voiceUrl);
            store.user(uid).setVoiceDura(voice.voiceLength);
            SaveVoiceSuccessResultInfo info = new SaveVoiceSuccessResultInfo();
            info.setId(voice.id);
            return info;
        });
        server.post("/voice/my", call -> {
            long uid = store.caller(call);
            List<UserVoiceInfo> list = new ArrayList<>();
            for (Voice voice : voices.values()) {
                if (voice.uid == uid) {
                    UserVoiceInfo info = new UserVoiceInfo();
                    info.setId(voice.id);
                    list.add(info);
                }
            }
            return list;
        });
        server.post("/voice/list", call -> {
            long uid = store.caller(call);
            int gender = call.intParam("gender", 0);
            List<VoiceMatchInfo> list = new ArrayList<>();
            for (long voiceId : matchVoices.values()) {
                Voice voice = voices.get(voiceId);
                UserInfo owner = store.users.get(voice.uid);
                if (voice.uid != uid && !voice.judged.containsKey(uid)
                        && (gender == 0 || owner != null && owner.getGender() == gender)) {
                    VoiceMatchInfo info = new VoiceMatchInfo();
                    info.setId(voice.id);
                    info.setUid(voice.uid);
                    list.add(info);
                }
            }
            return AppServer.page(list, 1, call.intParam("pageSize", 0));
        });
        server.post("/voice/like", call -> {
            voice(call.longParam("voiceId")).judged.put(store.caller(call), call.intParam("type", 0));
            return null;
        });
        server.post("/voice/add/play/count", call -> {
            Long voiceId = call.param("voiceId") == null ? matchVoices.get(call.longParam("voiceUid"))
                    : Long.valueOf(call.longParam("voiceId"));
            if (voiceId != null) {
                voice(voiceId).playCount++;
            }
            return null;
        });
        server.post("/voice/history/sync", call -> {
            Voice voice = voice(call.longParam("voiceId"));
            matchVoices.put(store.caller(call), voice.id);
            return null;
        });
        server.post("/voice/history/query", call -> {
            long uid = store.caller(call);
            HistoryVoiceInfo info = new HistoryVoiceInfo();
            info.setHasVoice(matchVoices.containsKey(uid));
            if (!info.isHasVoice()) {
                for (Voice voice : voices.values()) {
                    if (voice.uid == uid) {
                        HistoryVoiceInfo.HistoryVoiceBean history = new HistoryVoiceInfo.HistoryVoiceBean();
                        history.setId(voice.id);
                        history.setVoiceUrl(voice.voiceUrl);
                        history.setVoiceLength(voice.voiceLength);
                        info.setHistoryVoice(history);
                    }
                }
            }
            return info;
        });

        server.post("/api/music/list", call -> {
            String name = call.param("songName", "");
            List<ShareMusicInfo> list = new ArrayList<>();
            for (ShareMusicInfo song : songs.values()) {
                if (song.getSongName() != null && song.getSongName().contains(name)) {
                    list.add(song);
                }
            }
            return AppServer.page(list, call.intParam("pageNum", 0), call.intParam("pageSize", 0));
        });
        server.post("/api/music/add", call -> {
            long musicId = call.longParam("musicId");
            if (!songs.containsKey(musicId)) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "歌曲不存在");
            }
            Set<Long> added = addedSongs.get(store.caller(call));
            if (added == null) {
                added = new LinkedHashSet<>();
                addedSongs.put(store.caller(call), added);
            }
            added.add(musicId);
            return null;
        });
    }

    private Voice voice(long voiceId) throws Refusal {
        Voice voice = voices.get(voiceId);
        if (voice == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "声音不存在");
        }
        return voice;
    }
}
