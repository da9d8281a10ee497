// Stand-in for the app's server: the rooms' games (game catalog, pool and matching, status, results, invites), dragon balls and mic gift values.
package com.dratavan.server;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dratavan.xchat_android_core.im.game.ImGameUrlInfo;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.room.game.GameUrlInfo;
import com.dratavan.xchat_android_core.room.giftvalue.bean.RoomGiftValue;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.HttpUrl;

final class RoomGameRoutes {
    /** The colours of the shared result pictures: 1 won, 2 lost, 3 a draw. */
    private static final int[] SHARE_COLOURS = {0x4CAF50, 0x9E9E9E, 0x2196F3};
    private static final int DRAGON_BALLS = 3;
    private static final int DRAGON_FACES = 6;

    private final AppServer server;
    private final Store store;
    private final Random random = new Random();
    /** The game catalog, by game id; operators may add to it. */
    final Map<String, GameInfo> games = new LinkedHashMap<>();
    /** For each game id, the uids waiting in its match pool. */
    final Map<String, Set<Long>> pools = new HashMap<>();
    /** For each room owner, the room's game status: status, gameId and gameName. */
    final Map<Long, Map<String, Object>> gameStatus = new HashMap<>();
    /** Every game result saved: uid, gameId, channelId, time. */
    final List<Map<String, Object>> results = new ArrayList<>();
    /** Each user's dragon-ball draw, until cleared. */
    final Map<Long, String> dragonDraws = new HashMap<>();
    /** For each room owner, the uid on each mic seat. */
    final Map<Long, Map<Integer, Long>> seats = new HashMap<>();
    /** For each room owner, when each member's gift value last went back to 0. */
    final Map<Long, Map<Long, Long>> valuesClearedAt = new HashMap<>();

    private RoomGameRoutes(AppServer server) {
        this.server = server;
        this.store = server.store;
        addGame("1001", "五子棋");
        addGame("1002", "飞行棋");
        addGame("1003", "你画我猜");
    }

    static void register(AppServer server) {
        new RoomGameRoutes(server).routes();
        RoomGamePkRoutes.register(server);
        RoomGamePrizeRoutes.register(server);
        RoomGameVoiceRoutes.register(server);
    }

    private void addGame(String gameId, String gameName) {
        GameInfo game = new GameInfo();
        game.setGameId(gameId);
        game.setGameName(gameName);
        game.setGameChannel("local");
        games.put(gameId, game);
    }

    private void routes() {
        server.get("/game/home/list", call -> new ArrayList<>(games.values()));
        server.get("/game/list", call -> new ArrayList<>(games.values()));
        server.get("/game/get", call -> game(call.param("gameId")));
        server.post("/game/status/update", call -> {
            Map<String, Object> status = new HashMap<>();
            status.put("status", call.intParam("status", 0));
            status.put("gameId", call.param("gameId"));
            status.put("gameName", call.param("gameName"));
            gameStatus.put(call.longParam("roomUid"), status);
            return null;
        });
        server.post("/game/pool/add", call -> {
            match(call.param("gameId"), call.uid());
            return null;
        });
        server.post("/game/pool/remove", call -> {
            pool(call.param("gameId")).remove(call.uid());
            return null;
        });
        server.post("/game/room/mode", call -> {
            RoomRoutes.room(store, call.longParam("roomUid")).isOpenGame = call.intParam("status", 0) == 1;
            return null;
        });
        server.get("/game/url", call -> gameUrl("/game/play.html", call, call.uid()));
        server.get("/game/watch/url", call -> gameUrl("/game/watch.html", call, call.uid()));
        server.get("/game/invite/url", call -> {
            ImGameUrlInfo info = new ImGameUrlInfo();
            info.setGameUrl(gameUrl("/game/play.html", call, call.longParam("fromUid")).getUrl());
            info.setReceiveGameUrl(gameUrl("/game/play.html", call, call.uid()).getUrl());
            return info;
        });
        server.get("/game/face", call -> new ArrayList<String>());
        server.post("/game/result/save", call -> {
            Map<String, Object> result = new HashMap<>();
            result.put("uid", call.uid());
            result.put("gameId", call.param("gameId"));
            result.put("channelId", call.param("channelId"));
            result.put("time", System.currentTimeMillis());
            results.add(result);
            return null;
        });
        server.get("/game/share/img", call -> server.url() + "/game/share/img/" + call.intParam("type", 3) + ".png");
        server.get("/game/share/img/*", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".png", "");
            int type = name.matches("[1-3]") ? Integer.parseInt(name) : 3;
            return AppServer.picture(0xFF000000 | SHARE_COLOURS[type - 1], 64);
        });

        server.post("/room/dragon/get", call -> {
            DragonBarInfo info = new DragonBarInfo();
            String value = dragonDraws.get(call.uid());
            info.setGen(value == null);
            if (value == null) {
                List<Integer> balls = new ArrayList<>();
                for (int i = 0; i < DRAGON_BALLS; i++) {
                    balls.add(random.nextInt(DRAGON_FACES));
                }
                value = balls.toString();
                dragonDraws.put(call.uid(), value);
            }
            info.setValue(value);
            return info;
        });
        server.post("/room/dragon/clear", call -> {
            dragonDraws.remove(call.uid());
            return null;
        });

        server.post("/room/giftValue/switch", call -> {
            RoomRoutes.room(store, call.longParam("roomUid")).setShowGiftValue(call.intParam("status", 0) == 1);
            return null;
        });
        server.post("/room/giftValue/clear", call -> {
            long roomUid = call.longParam("roomUid");
            clearedAt(roomUid).put(call.longParam("micUid"), System.currentTimeMillis());
            return giftValues(roomUid);
        });
        server.get("/room/giftValue/get", call -> giftValues(call.longParam("roomUid")));
        server.post("/room/giftValue/mic", call -> {
            long roomUid = call.longParam("roomUid");
            long micUid = call.longParam("micUid");
            Map<Integer, Long> roomSeats = seats.get(roomUid);
            if (roomSeats == null) {
                roomSeats = new HashMap<>();
                seats.put(roomUid, roomSeats);
            }
            roomSeats.values().remove(micUid);
            if (call.intParam("upMic", 0) == 1) {
                roomSeats.put(call.intParam("micIndex", 0), micUid);
            } else {
                clearedAt(roomUid).put(micUid, System.currentTimeMillis());
            }
            return giftValues(roomUid);
        });
    }

    private GameInfo game(String gameId) throws Refusal {
        GameInfo game = games.get(gameId);
        if (game == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "游戏不存在");
        }
        return game;
    }

    private Set<Long> pool(String gameId) {
        Set<Long> pool = pools.get(gameId);
        if (pool == null) {
            pool = new LinkedHashSet<>();
            pools.put(gameId, pool);
        }
        return pool;
    }

    /**
     * Puts the user in the game's pool. When someone else waits there and one of the two has a
     * room, the two are paired in that room and leave the pool, and each is told by a notification
     * (first 36) with the room and both players, each player with his own game page.
     */
    private void match(String gameId, long uid) throws Refusal {
        Set<Long> pool = pool(gameId);
        for (Long other : pool) {
            if (other == uid) {
                continue;
            }
            RoomInfo room = RoomRoutes.roomOf(store, other);
            if (room == null) {
                room = RoomRoutes.roomOf(store, uid);
            }
            if (room == null) {
                continue;
            }
            pool.remove(other);
            GameMatchInfo.DataBean data = new GameMatchInfo.DataBean();
            data.setRoomId(room.getUid());
            data.setPlayer1(player(gameId, store.user(other), room.getUid()));
            data.setPlayer2(player(gameId, store.user(uid), room.getUid()));
            GameMatchInfo info = new GameMatchInfo();
            info.setFirst(36);
            info.setData(data);
            String content = JSON.toJSONString(info);
            // pushed after the answer, as a real server's are: a match screen listens once its join is sent
            new Handler(Looper.getMainLooper()).post(() -> {
                HomeRoutes.notifyMatch(String.valueOf(uid), String.valueOf(other), content);
                HomeRoutes.notifyMatch(String.valueOf(other), String.valueOf(uid), content);
            });
            return;
        }
        pool.add(uid);
    }

    private GameMatchInfo.DataBean.PlayerBean player(String gameId, UserInfo user, long roomUid) {
        GameMatchInfo.DataBean.PlayerBean player = HomeRoutes.player(user);
        player.setGameUrl(HttpUrl.parse(server.url() + "/game/play.html").newBuilder()
                .addQueryParameter("gameId", gameId)
                .addQueryParameter("uid", String.valueOf(user.getUid()))
                .addQueryParameter("roomId", String.valueOf(roomUid))
                .build().toString());
        return player;
    }

    private GameUrlInfo gameUrl(String page, Call call, long uid) throws Refusal {
        game(call.param("gameId"));
        HttpUrl.Builder url = HttpUrl.parse(server.url() + page).newBuilder()
                .addQueryParameter("gameId", call.param("gameId"))
                .addQueryParameter("channel", call.param("channel"))
                .addQueryParameter("uid", String.valueOf(uid));
        for (String name : new String[]{"roomId", "aiUid", "msgId"}) {
            if (call.param(name) != null) {
                url.addQueryParameter(name, call.param(name));
            }
        }
        GameUrlInfo info = new GameUrlInfo();
        info.setUrl(url.build().toString());
        return info;
    }

    private Map<Long, Long> clearedAt(long roomUid) {
        Map<Long, Long> cleared = valuesClearedAt.get(roomUid);
        if (cleared == null) {
            cleared = new HashMap<>();
            valuesClearedAt.put(roomUid, cleared);
        }
        return cleared;
    }

    /** The value of each seat: the gold of the gifts its member got in the room since it was last cleared. */
    private RoomGiftValue giftValues(long roomUid) {
        RoomInfo room = store.rooms.get(roomUid);
        Map<Integer, Long> roomSeats = seats.containsKey(roomUid) ? seats.get(roomUid) : new HashMap<>();
        List<RoomGiftValue.IndexGiftValue> values = new ArrayList<>();
        for (Map.Entry<Integer, Long> seat : roomSeats.entrySet()) {
            Long since = clearedAt(roomUid).get(seat.getValue());
            double gold = 0;
            for (Store.GiftSend send : store.giftSends) {
                if (room != null && send.roomId == room.getRoomId() && send.targetUid == seat.getValue()
                        && (since == null || send.time > since)) {
                    gold += send.gold;
                }
            }
            RoomGiftValue.IndexGiftValue value = new RoomGiftValue.IndexGiftValue();
            value.setMicIndex(seat.getKey());
            value.setUid(seat.getValue());
            value.setGiftValue((long) gold);
            values.add(value);
        }
        RoomGiftValue giftValue = new RoomGiftValue();
        giftValue.setCurrentTime(System.currentTimeMillis());
        giftValue.setGiftValueVos(values);
        return giftValue;
    }
}
