// Stand-in for the app's server: the room's seats (on the chat-room server), its queue for the seats and its lucky seat.
package com.dratavan.server;

import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RoomModeType;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Seats are taken, left, locked and muted on the chat-room server. The queue for the seats (排麦)
 * is kept here per room owner while the room is in queuing mode.
 */
final class RoomMicRoutes {
    private static final Map<Long, List<Long>> queues = new HashMap<>();
    private static final Random random = new Random();

    private RoomMicRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        server.post("/room/mic/upmic", call -> upMic(store, call, call.longParam("roomId")));
        server.post("/room/mic/invitemic", call -> upMic(store, call,
                call.param("roomUid") != null ? call.longParam("roomUid") : call.longParam("roomId")));
        server.post("/room/mic/downmic", call -> downMic(store, call));
        server.post("/room/mic/kickmic", call -> downMic(store, call));
        server.post("/room/mic/lockpos", call -> {
            RoomInfo room = RoomRoutes.room(store, call.longParam("roomUid"));
            RoomRoutes.im(() -> ChatRoomServer.get().updateSeat(RoomRoutes.session(store), room.getRoomId(),
                    call.intParam("position", 0), call.intParam("state", 0), null));
            return null;
        });
        server.post("/room/mic/lockmic", call -> {
            RoomInfo room = RoomRoutes.room(store, call.longParam("roomUid"));
            RoomRoutes.im(() -> ChatRoomServer.get().updateSeat(RoomRoutes.session(store), room.getRoomId(),
                    call.intParam("position", 0), null, call.intParam("state", 0)));
            return null;
        });
        server.get("/roomHelper/luckMic", call -> {
            RoomInfo room = RoomRoutes.room(store, call.longParam("roomUid"));
            LuckMicInfo info = new LuckMicInfo();
            List<Integer> taken = new ArrayList<>();
            if (room.isValid()) {
                List<ChatRoomServer.SeatData> seats = new ArrayList<>();
                RoomRoutes.im(() -> seats.addAll(ChatRoomServer.get().seats(RoomRoutes.session(store), room.getRoomId())));
                for (ChatRoomServer.SeatData seat : seats) {
                    if (seat.member != null) {
                        taken.add(seat.position);
                    }
                }
            }
            info.setMicMemberInfos(taken);
            info.setLuckPosition(taken.isEmpty() ? -1 : taken.get(random.nextInt(taken.size())));
            return info;
        });

        server.post("/room/queue/enable", call -> {
            RoomInfo room = RoomRoutes.room(store, call.longParam("roomUid"));
            room.setRoomModeType(RoomModeType.OPEN_MICRO_MODE.intValue());
            RoomRoutes.changed(server, room);
            return null;
        });
        server.delete("/room/queue/enable", call -> {
            RoomInfo room = RoomRoutes.room(store, call.longParam("roomUid"));
            room.setRoomModeType(0);
            clearQueue(room.getUid());
            RoomRoutes.changed(server, room);
            return null;
        });
        server.post("/room/queue", call -> {
            List<Long> queue = queue(store, call);
            long uid = store.user(call.longParam("operUid")).getUid();
            if (!queue.contains(uid)) {
                queue.add(uid);
            }
            return page(store, queue, uid, 0, 0);
        });
        server.delete("/room/queue", call -> {
            List<Long> queue = queue(store, call);
            queue.remove(call.longParam("operUid"));
            return page(store, queue, call.longParam("operUid"), 0, 0);
        });
        server.get("/room/queue/size", call -> String.valueOf(queue(store, call).size()));
        server.get("/room/queue/list", call -> page(store, queue(store, call), call.longParam("operUid"),
                call.intParam("page", 0), call.intParam("pageSize", 0)));
    }

    static void clearQueue(long ownerUid) {
        queues.remove(ownerUid);
    }

    private static Object upMic(Store store, Call call, long roomUidOrId) throws Refusal {
        RoomInfo room = RoomRoutes.room(store, roomUidOrId);
        RoomRoutes.im(() -> ChatRoomServer.get().upMic(RoomRoutes.session(store), room.getRoomId(),
                call.longParam("micUid"), call.intParam("position", 0)));
        return null;
    }

    private static Object downMic(Store store, Call call) throws Refusal {
        RoomInfo room = RoomRoutes.room(store, call.longParam("roomId"));
        RoomRoutes.im(() -> ChatRoomServer.get().downMic(RoomRoutes.session(store), room.getRoomId(),
                call.longParam("micUid"), call.intParam("position", 0)));
        return null;
    }

    private static List<Long> queue(Store store, Call call) throws Refusal {
        long owner = RoomRoutes.room(store, call.longParam("roomUid")).getUid();
        return queues.computeIfAbsent(owner, uid -> new ArrayList<>());
    }

    /** A page of the queue as uid sees it: his place counts from 1, -1 when he is not in it. */
    private static RespQueuingMicListInfo page(Store store, List<Long> queue, long uid, int pageNo, int pageSize) {
        RespQueuingMicListInfo info = new RespQueuingMicListInfo();
        info.setCount(queue.size());
        info.setMyPos(queue.contains(uid) ? queue.indexOf(uid) + 1 : -1);
        List<QueuingMicMemeberInfo> members = new ArrayList<>();
        for (long memberUid : AppServer.page(queue, pageNo, pageSize)) {
            UserInfo user = store.users.get(memberUid);
            QueuingMicMemeberInfo member = new QueuingMicMemeberInfo();
            member.setUid(memberUid);
            if (user != null) {
                member.setNick(user.getNick());
                member.setAvatar(user.getAvatar());
                member.setGender(user.getGender());
                member.setAge(user.getAge());
                member.setDefUser(user.getDefUser());
                member.setNewUser(user.isNewUser());
                member.setHasPrettyErbanNo(user.isHasPrettyErbanNo());
                member.setUserDesc(user.getUserDesc());
            }
            members.add(member);
        }
        info.setQueue(members);
        return info;
    }
}
