// Stand-in for the app's server: the rooms' rankings (contribution, charm, a seat's contributors, the half-hour room ranking), summed from the gifts sent.
package com.dratavan.server;

import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourMeInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourRankInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A room's contribution ranking sums the gold its users gave in it, its charm ranking the gold its
 * users received, over the day ("day"), the last seven days ("week") or all time. A seat's
 * contributors are those who gave to its user today, since the owner last cleared them.
 */
final class RoomRankRoutes {
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private static final int HALF_HOUR_BOARD = 10;

    /** When the contributions to a user in a room ("owner:uid") or to all in it ("owner:*") were cleared. */
    private static final Map<String, Long> cleared = new HashMap<>();

    private RoomRankRoutes() {
    }

    private interface Filter {
        boolean accept(Store.GiftSend send);
    }

    static void register(AppServer server) {
        Store store = server.store;
        server.get("/room/rankings", call -> ranking(store, call, true));
        server.get("/room/rankings/charm", call -> ranking(store, call, false));
        server.get("/room/rankings/summary", call -> {
            long owner = RoomRoutes.room(store, call.longParam("roomUid")).getUid();
            return data(store, sums(store, true, send -> ownerOf(store, send.roomId) == owner), 0, 0);
        });
        server.post("/room/rankings/summary/personal", call -> {
            long owner = RoomRoutes.room(store, call.longParam("roomUid")).getUid();
            long uid = call.uid();
            long since = Math.max(since("day"), Math.max(clearedAt(owner + ":" + uid), clearedAt(owner + ":*")));
            RoomContributeDataInfo data = data(store, sums(store, true, send -> send.targetUid == uid
                    && send.time >= since && ownerOf(store, send.roomId) == owner), 0, 0);
            data.setDayRankings(data.getRankings());
            return data;
        });
        server.post("/room/rankings/personal/delete", call -> {
            long owner = RoomRoutes.room(store, call.longParam("roomUid")).getUid();
            cleared.put(owner + ":" + call.uid(), System.currentTimeMillis());
            return null;
        });
        server.post("/room/rankings/personal/deleteAll", call -> {
            long owner = RoomRoutes.room(store, call.longParam("roomUid")).getUid();
            cleared.put(owner + ":*", System.currentTimeMillis());
            return null;
        });
        server.get("/allrank/room/halfHour", call -> halfHour(store, call.longParam("currentRoomUid")));
    }

    private static RoomContributeDataInfo ranking(Store store, Call call, boolean bySender) throws Refusal {
        RoomInfo room = RoomRoutes.roomOf(store, call.longParam("roomUid"));
        if (room == null) {
            return data(store, new LinkedHashMap<>(), 0, 0);
        }
        long since = since(call.param("type", ""));
        return data(store, sums(store, bySender, send -> send.time >= since && ownerOf(store, send.roomId) == room.getUid()),
                call.intParam("page", 0), call.intParam("pageSize", 0));
    }

    /** The gold of the gifts that pass, by sender (or receiver), the largest first. */
    private static Map<Long, Double> sums(Store store, boolean bySender, Filter filter) {
        Map<Long, Double> sums = new HashMap<>();
        for (Store.GiftSend send : store.giftSends) {
            if (filter.accept(send)) {
                long uid = bySender ? send.sendUid : send.targetUid;
                sums.put(uid, (sums.containsKey(uid) ? sums.get(uid) : 0) + send.gold);
            }
        }
        return sorted(sums);
    }

    private static <K> Map<K, Double> sorted(Map<K, Double> sums) {
        List<Map.Entry<K, Double>> entries = new ArrayList<>(sums.entrySet());
        Collections.sort(entries, (a, b) -> Double.compare(b.getValue(), a.getValue()));
        Map<K, Double> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, Double> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    private static RoomContributeDataInfo data(Store store, Map<Long, Double> sums, int pageNo, int pageSize) {
        ArrayList<RoomContributeUserInfo> all = new ArrayList<>();
        double total = 0;
        double previous = 0;
        for (Map.Entry<Long, Double> entry : sums.entrySet()) {
            RoomContributeUserInfo info = new RoomContributeUserInfo();
            UserInfo user = store.users.get(entry.getKey());
            info.setUid(entry.getKey());
            if (user != null) {
                info.setNick(user.getNick());
                info.setAvatar(user.getAvatar());
                info.setErbanNo(user.getErbanNo());
                info.setHasPrettyErbanNo(user.isHasPrettyErbanNo());
                info.setDefUser(user.getDefUser());
            }
            info.setRanking(all.size() + 1);
            info.setTotalNum((long) entry.getValue().doubleValue());
            info.setGoldAmount(all.isEmpty() ? 0 : previous - entry.getValue());
            previous = entry.getValue();
            total += entry.getValue();
            all.add(info);
        }
        RoomContributeDataInfo data = new RoomContributeDataInfo();
        data.setRankings(new ArrayList<>(AppServer.page(all, pageNo, pageSize)));
        data.setTotal(total);
        return data;
    }

    /** The open rooms by the gold given in them this half hour; the board is the first ten. */
    private static RoomRankHalfHourDataInfo halfHour(Store store, long currentRoomUid) {
        long since = System.currentTimeMillis() / HALF_HOUR * HALF_HOUR;
        Map<Long, Double> sums = new HashMap<>();
        for (Store.GiftSend send : store.giftSends) {
            long owner = ownerOf(store, send.roomId);
            if (send.time >= since && owner != 0) {
                sums.put(owner, (sums.containsKey(owner) ? sums.get(owner) : 0) + send.gold);
            }
        }
        List<Map.Entry<Long, Double>> ranked = new ArrayList<>(sorted(sums).entrySet());
        List<RoomRankHalfHourRankInfo> board = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < HALF_HOUR_BOARD; i++) {
            RoomInfo room = store.rooms.get(ranked.get(i).getKey());
            RoomRankHalfHourRankInfo info = new RoomRankHalfHourRankInfo();
            info.setUid(room.getUid());
            info.setAvatar(room.getAvatar());
            info.setErbanNo(erbanNo(store, room.getUid()));
            info.setRoomTitle(room.getTitle());
            info.setTotalNum(i == 0 ? ranked.get(i).getValue() : ranked.get(i - 1).getValue() - ranked.get(i).getValue());
            board.add(info);
        }
        RoomRankHalfHourMeInfo me = new RoomRankHalfHourMeInfo();
        RoomInfo current = store.rooms.get(currentRoomUid);
        if (current != null) {
            me.setAvatar(current.getAvatar());
            me.setErbanNo(erbanNo(store, currentRoomUid));
            me.setRoomTitle(current.getTitle());
        }
        int place = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getKey() == currentRoomUid) {
                place = i + 1;
            }
        }
        double mine = sums.containsKey(currentRoomUid) ? sums.get(currentRoomUid) : 0;
        me.setSeqNo(place);
        if (place >= 2 && place <= HALF_HOUR_BOARD) {
            me.setTotalNum(ranked.get(place - 2).getValue() - mine);
        } else if (place != 1 && ranked.size() >= HALF_HOUR_BOARD) {
            me.setTotalNum(ranked.get(HALF_HOUR_BOARD - 1).getValue() - mine);
        }
        RoomRankHalfHourDataInfo data = new RoomRankHalfHourDataInfo();
        data.setMe(me);
        data.setRankVoList(board);
        return data;
    }

    /** The owner of a room id, given now or before; 0 outside a room. */
    private static long ownerOf(Store store, long roomId) {
        Long owner = RoomRoutes.roomOwners.get(roomId);
        if (owner != null) {
            return owner;
        }
        RoomInfo room = store.roomById(roomId);
        return room == null ? 0 : room.getUid();
    }

    private static long erbanNo(Store store, long uid) {
        UserInfo user = store.users.get(uid);
        return user == null ? uid : user.getErbanNo();
    }

    private static long clearedAt(String key) {
        return cleared.containsKey(key) ? cleared.get(key) : 0;
    }

    /** The start of the span a ranking type names: today, the last seven days, else all time. */
    private static long since(String type) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if ("day".equals(type)) {
            return calendar.getTimeInMillis();
        }
        if ("week".equals(type)) {
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            return calendar.getTimeInMillis();
        }
        return 0;
    }
}
