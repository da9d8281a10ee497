// Stand-in for the app's server: the room paths (opening, closing and reading rooms, their settings, roles, pushes to the home page through the public chat hall, and who is in which room).
package com.dratavan.server;

import com.dratavan.xchat_android_core.room.bean.ActivityInfo;
import com.dratavan.xchat_android_core.room.bean.RoomHelper;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A room belongs to its owner (store.rooms); each opening gives it a new room id and opens it on the
 * chat-room server, whose room info (the ext) carries the RoomInfo's fields so that the members see
 * each change. Seats, roles and the black list live on the chat-room server; this server reaches it
 * through a session of its own. Calls name a room by its owner's uid or by its room id (the app sends
 * either under "roomUid"), so both are looked up.
 */
final class RoomRoutes {
    private static final int ROOM_TYPE_CP = 5;
    private static final int ROLE_OWNER = 1;
    private static final int ROLE_MANAGER = 2;

    /** Every room id ever given, to its owner (rankings count the gifts of earlier openings too). */
    static final Map<Long, Long> roomOwners = new HashMap<>();
    /** Where each user is: uid to the room id. */
    private static final Map<Long, Long> inRoom = new HashMap<>();
    /** Managers of each room, by owner uid. */
    private static final Map<Long, Set<Long>> managers = new HashMap<>();
    /** The room ids in the pool that the sex match sends users to. */
    static final Set<Long> isomerismPool = new LinkedHashSet<>();
    private static final List<RoomSettingTabInfo> tags = new ArrayList<>();
    private static ChatRoomServer.Client session;

    interface ImCall {
        void run() throws ChatRoomServer.ServerException;
    }

    private RoomRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        tag(8, "聊天");
        tag(9, "交友");
        tag(10, "K歌");
        tag(11, "游戏");

        server.post("/room/open", call -> open(server, call));
        server.post("/room/close", call -> {
            RoomInfo room = room(store, call.uid());
            if (room.isValid()) {
                room.setValid(false);
                im(() -> ChatRoomServer.get().closeRoom(room.getRoomId()));
                inRoom.values().removeIf(roomId -> roomId == room.getRoomId());
                RoomMicRoutes.clearQueue(room.getUid());
            }
            return null;
        });
        server.get("/room/get", call -> {
            RoomInfo room = store.rooms.get(call.longParam("intoUid"));
            if (room == null) {
                room = new RoomInfo();
                room.setUid(call.longParam("intoUid"));
            } else if (room.isValid()) {
                RoomInfo open = room;
                im(() -> open.onlineNum = ChatRoomServer.get().roomInfo(session(store), open.getRoomId()).onlineCount);
            }
            return room;
        });
        server.post("/room/apply", call -> {
            if (call.longParam("roomUid") == store.publicChatHallUid) {
                return "entry-hall-" + store.newId();
            }
            RoomInfo room = room(store, call.longParam("roomUid"));
            if (!room.isValid()) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "房间已关闭");
            }
            if (room.getRoomPwd() != null && !room.getRoomPwd().isEmpty()
                    && !room.getRoomPwd().equals(call.param("roomPwd"))) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "房间密码错误");
            }
            return "entry-" + room.getRoomId() + "-" + store.newId();
        });
        server.post("/room/update", call -> {
            RoomInfo room = room(store, call.uid());
            edit(call, room);
            room.setLimitType(call.param("limitType", room.getLimitType()));
            return changed(server, room);
        });
        server.post("/room/updateByAdmin", call -> {
            RoomInfo room = room(store, call.longParam("roomUid"));
            edit(call, room);
            return changed(server, room);
        });
        server.post("/room/setCloseScreen", call -> {
            RoomInfo room = room(store, call.longParam("roomId"));
            room.setCloseScreen(call.boolParam("isCloseScreen"));
            return changed(server, room);
        });
        server.post("/room/leaveMode", call -> {
            RoomInfo room = room(store, call.longParam("roomUid"));
            room.setLeaveMode(call.boolParam("leaveMode"));
            changed(server, room);
            return null;
        });
        server.post("/room/pushHome", call -> {
            HomeRoomListInfo pushed = new HomeRoomListInfo();
            pushed.setRoom(room(store, call.longParam("roomId")));
            pushed.setPromotionTitle(call.param("slogan"));
            pushed.setMicMemberInfos(new ArrayList<>());
            store.spendRadish(call.uid(), 5);
            HomeRoutes.postToHall(store, call.uid(), 542, pushed);
            return null;
        });
        server.post("/roomHelper/helperSwitch", call -> {
            RoomInfo room = room(store, call.longParam("roomUid"));
            helper(room).setHelperSwitch(call.boolParam("helperSwitch"));
            changed(server, room);
            return null;
        });
        server.post("/roomHelper/save", call -> {
            JsonObject json = call.json();
            RoomInfo room = room(store, json.has("roomUid") ? json.get("roomUid").getAsLong() : 0);
            RoomHelper helper = server.gson.fromJson(json, RoomHelper.class);
            helper.setRoomUid(room.getUid());
            room.setRoomHelper(helper);
            changed(server, room);
            return null;
        });
        server.post("/room/tag/all", call -> tags);
        server.post("/room/addIsomerismPoolForRoom", call -> {
            isomerismPool.add(room(store, call.longParam("roomId")).getRoomId());
            return "";
        });
        server.post("/room/removeIsomerismPoolForRoom", call -> {
            isomerismPool.remove(room(store, call.longParam("roomId")).getRoomId());
            return "";
        });
        server.get("/room/chat/party/get", call -> {
            List<SimplePartyRoomInfo> list = new ArrayList<>();
            for (RoomInfo room : store.rooms.values()) {
                if (room.isValid()) {
                    SimplePartyRoomInfo party = new SimplePartyRoomInfo();
                    party.setUid(room.getUid());
                    list.add(party);
                }
            }
            return list;
        });
        server.get("/search/room", call -> search(store, call.param("key", ""), call.intParam("searchType", 0)));

        server.post("/super/set/chatroom/role", call -> {
            RoomInfo room = room(store, call.longParam("roomUid"));
            long target = call.longParam("targetUid");
            switch (call.intParam("opt", 0)) {
                case 1:
                    setManager(store, room, target, true);
                    break;
                case -1:
                    im(() -> ChatRoomServer.get().black(session(store), room.getRoomId(), target, true));
                    inRoom.remove(target);
                    break;
                case 2:
                    im(() -> ChatRoomServer.get().black(session(store), room.getRoomId(), target, false));
                    break;
                default:
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "未知操作");
            }
            return null;
        });
        server.post("/room/setManager", call -> {
            setManager(store, room(store, call.longParam("roomUid")), call.longParam("targetUid"), true);
            return null;
        });
        server.post("/room/unManager", call -> {
            setManager(store, room(store, call.longParam("roomUid")), call.longParam("targetUid"), false);
            return null;
        });
        server.get("/room/search/manager", call -> {
            List<JsonObject> list = new ArrayList<>();
            RoomInfo room = roomOf(store, call.longParam("roomUid"));
            if (room != null && managers.containsKey(room.getUid())) {
                for (long uid : managers.get(room.getUid())) {
                    UserInfo user = store.users.get(uid);
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", uid);
                    item.addProperty("nick", user == null ? "" : user.getNick());
                    item.addProperty("avatar", user == null ? "" : user.getAvatar());
                    list.add(item);
                }
            }
            return list;
        });
        server.post("/superAdmin/room/operate", call -> {
            room(store, call.longParam("roomUid"));
            return null;
        });

        server.post("/userroom/in", call -> enter(store, store.user(call.uid()).getUid(), call.longParam("roomUid")));
        server.post("/userroom/inV2", call -> enter(store, store.caller(call), call.longParam("roomUid")));
        server.post("/userroom/out", call -> {
            inRoom.remove(store.caller(call));
            return null;
        });
        server.post("/userroom/outV2", call -> {
            inRoom.remove(store.caller(call));
            return null;
        });
        server.get("/userroom/get", call -> {
            Long roomId = inRoom.get(call.uid());
            return roomId == null ? null : store.roomById(roomId);
        });
        server.post("/room/inRoomForParent", call -> null);
        server.get("/activities/draw/getRoomRunawayTime", call -> new TimerBean());
        server.post("/charge/activity/list", call -> {
            ActivityInfo info = new ActivityInfo();
            info.setList(new ArrayList<>());
            return info;
        });
        server.post("/charge/activity/visit/log", call -> "");

        RoomMicRoutes.register(server);
        RoomRankRoutes.register(server);
        RoomFaceRoutes.register(server);
    }

    /** Makes the caller's room, or reopens it with a new room id and the settings it had. */
    private static RoomInfo open(AppServer server, Call call) throws Refusal {
        Store store = server.store;
        UserInfo owner = store.user(store.caller(call));
        RoomInfo room = store.rooms.get(owner.getUid());
        if (room == null) {
            room = new RoomInfo();
            room.setUid(owner.getUid());
            store.rooms.put(owner.getUid(), room);
        } else if (room.isValid()) {
            long oldId = room.getRoomId();
            im(() -> ChatRoomServer.get().closeRoom(oldId));
            RoomMicRoutes.clearQueue(owner.getUid());
        }
        room.setRoomId(store.newId());
        room.setType(call.intParam("type", 0));
        room.setTitle(call.param("title", owner.getNick() + "的房间"));
        room.setTagId(call.intParam("tagId", room.getTagId()));
        room.setRoomTag(call.param("roomTag", room.getRoomTag()));
        room.setRoomDesc(call.param("roomDesc", room.getRoomDesc()));
        room.setIntroduction(call.param("introduction", room.getIntroduction()));
        room.setBackPic(call.param("backPic", room.getBackPic()));
        room.setNick(owner.getNick());
        room.setAvatar(owner.getAvatar());
        room.setGender(owner.getGender());
        room.setRoomModeType(0);
        room.setValid(true);
        roomOwners.put(room.getRoomId(), owner.getUid());
        RoomInfo opened = room;
        int lastSeat = room.getType() == ROOM_TYPE_CP ? 1 : 7;
        ChatRoomServer.get().openRoom(room.getRoomId(), -1, lastSeat, ext(server, room));
        im(() -> ChatRoomServer.get().setRole(opened.getRoomId(), opened.getUid(), ROLE_OWNER));
        if (managers.containsKey(owner.getUid())) {
            for (long uid : managers.get(owner.getUid())) {
                im(() -> ChatRoomServer.get().setRole(opened.getRoomId(), uid, ROLE_MANAGER));
            }
        }
        return room;
    }

    /** The settings that room/update and room/updateByAdmin both send (a field left out keeps its value). */
    private static void edit(Call call, RoomInfo room) {
        room.setTitle(call.param("title", room.getTitle()));
        room.setRoomDesc(call.param("roomDesc", room.getRoomDesc()));
        room.setIntroduction(call.param("introduction", room.getIntroduction()));
        room.setRoomPwd(call.param("roomPwd", room.getRoomPwd()));
        room.setRoomTag(call.param("roomTag", room.getRoomTag()));
        room.setTagId(call.intParam("tagId", room.getTagId()));
        room.setAudioQuality(call.intParam("audioQuality", room.getAudioQuality()));
        if (call.param("hasAnimationEffect") != null) {
            room.setHasAnimationEffect(call.boolParam("hasAnimationEffect"));
        }
        if (call.param("isPureMode") != null) {
            room.setPureMode(call.boolParam("isPureMode"));
        }
    }

    private static void setManager(Store store, RoomInfo room, long uid, boolean manager) throws Refusal {
        store.user(uid);
        Set<Long> set = managers.computeIfAbsent(room.getUid(), owner -> new LinkedHashSet<>());
        if (manager) {
            set.add(uid);
        } else {
            set.remove(uid);
        }
        if (room.isValid()) {
            im(() -> ChatRoomServer.get().setRole(room.getRoomId(), uid, manager ? ROLE_MANAGER : 0));
        }
    }

    private static RoomInfo enter(Store store, long uid, long roomUidOrId) throws Refusal {
        RoomInfo room = room(store, roomUidOrId);
        inRoom.put(uid, room.getRoomId());
        return room;
    }

    /**
     * Users whose uid, number or nick match the key, each with the room he owns or is in; search
     * type 1 (the room tab) keeps only the hits that have an open room.
     */
    private static List<SearchRoomInfo> search(Store store, String key, int searchType) {
        List<SearchRoomInfo> list = new ArrayList<>();
        for (UserInfo user : store.users.values()) {
            RoomInfo room = store.rooms.get(user.getUid());
            boolean match = key.equals(String.valueOf(user.getUid())) || key.equals(String.valueOf(user.getErbanNo()))
                    || (user.getNick() != null && !key.isEmpty() && user.getNick().contains(key))
                    || (room != null && room.getTitle() != null && !key.isEmpty() && room.getTitle().contains(key));
            if (!match) {
                continue;
            }
            if ((room == null || !room.isValid()) && inRoom.containsKey(user.getUid())) {
                room = store.roomById(inRoom.get(user.getUid()));
            }
            SearchRoomInfo item = new SearchRoomInfo();
            item.setUid(user.getUid());
            item.setNick(user.getNick());
            item.setAvatar(user.getAvatar());
            item.setErbanNo(user.getErbanNo());
            item.setGender(user.getGender());
            item.setNewUser(user.isNewUser());
            item.setOfficial(user.isOfficial());
            item.setHasPrettyErbanNo(user.isHasPrettyErbanNo());
            item.setUserLevelVo(user.getUserLevelVo());
            if (room != null && room.isValid()) {
                item.setRoomId(room.getRoomId());
                item.setTitle(room.getTitle());
                item.setValid(true);
            } else if (searchType == 1) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /** Tells the room's members its new info; answers the room. */
    static RoomInfo changed(AppServer server, RoomInfo room) throws Refusal {
        if (room.isValid()) {
            im(() -> ChatRoomServer.get().updateRoomInfo(room.getRoomId(), ext(server, room)));
        }
        return room;
    }

    /** The chat room's info: the RoomInfo's fields, with the union and the helper as JSON text. */
    private static Map<String, Object> ext(AppServer server, RoomInfo room) {
        Map<String, Object> ext = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : server.gson.toJsonTree(room).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonPrimitive()) {
                ext.put(entry.getKey(), value.toString());
                continue;
            }
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                ext.put(entry.getKey(), primitive.getAsBoolean());
            } else if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                ext.put(entry.getKey(), number == Math.rint(number) ? (Object) primitive.getAsLong() : number);
            } else {
                ext.put(entry.getKey(), primitive.getAsString());
            }
        }
        return ext;
    }

    private static RoomHelper helper(RoomInfo room) {
        if (room.getRoomHelper() == null) {
            RoomHelper helper = new RoomHelper();
            helper.setRoomUid(room.getUid());
            room.setRoomHelper(helper);
        }
        return room.getRoomHelper();
    }

    private static void tag(int id, String name) {
        RoomSettingTabInfo tag = new RoomSettingTabInfo();
        tag.setId(id);
        tag.setName(name);
        tags.add(tag);
    }

    /** The room of this owner uid, or with this room id; null when there is none. */
    static RoomInfo roomOf(Store store, long uidOrRoomId) {
        RoomInfo room = store.rooms.get(uidOrRoomId);
        return room != null ? room : store.roomById(uidOrRoomId);
    }

    static RoomInfo room(Store store, long uidOrRoomId) throws Refusal {
        RoomInfo room = roomOf(store, uidOrRoomId);
        if (room == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "房间不存在");
        }
        return room;
    }

    /** This server's own session on the chat-room server, through which it manages rooms. */
    static ChatRoomServer.Client session(Store store) {
        if (session == null) {
            String token = "server-" + store.newId();
            ChatRoomServer.get().addAccount(token, store.newId(), "系统", null, null);
            ChatRoomServer.Client client = new ChatRoomServer.Client() {
                @Override
                public void onMessage(ChatRoomServer.MessageData message) {
                }

                @Override
                public void onNotice(ChatRoomServer.NoticeData notice) {
                }

                @Override
                public void onKickOut(long roomId, String reason, Map<String, String> ext) {
                }

                @Override
                public void onRoomIds(List<Long> roomIds) {
                }

                @Override
                public void onLoginLost(String status) {
                }

                @Override
                public void onEvent(int type, byte[] data) {
                }
            };
            try {
                ChatRoomServer.get().login(client, token);
            } catch (ChatRoomServer.ServerException e) {
                throw new IllegalStateException(e);
            }
            session = client;
        }
        return session;
    }

    /** A call to the chat-room server; its refusal is this server's. */
    static void im(ImCall call) throws Refusal {
        try {
            call.run();
        } catch (ChatRoomServer.ServerException e) {
            throw new Refusal(e.code, e.getMessage());
        }
    }
}
