// Stand-in for the app's server: the mini worlds (/world/*), their members, voice-party rooms and group chats.
package com.dratavan.server;

import com.dratavan.xchat_android_core.miniworld.bean.MWChatInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.bean.JoinWorldInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityWorldRoutes {
    /** A world as the lists show it; the sets are the server's own (Gson skips transient fields). */
    static final class World {
        long id;
        long categoryId;
        String name;
        String icon;
        long ownerUid;
        long chatId;
        String tid;
        String chatName;
        String chatIcon;
        String topic;
        /** 世界公告, posted by the owner. */
        String notice;
        int memberNum;
        transient Set<Long> members = new LinkedHashSet<>();
        transient Set<Long> chatMembers = new LinkedHashSet<>();
        transient Set<Long> chatMuted = new LinkedHashSet<>();
        /** The owners of the rooms open in the world's voice-party mode. */
        transient Set<Long> roomOwners = new LinkedHashSet<>();
    }

    private final Store store;
    final Map<Long, World> worlds = new LinkedHashMap<>();
    private final List<Map<String, Object>> categories = new ArrayList<>();

    CommunityWorldRoutes(Store store) {
        this.store = store;
        String[][] seeds = {{"音乐", "唱歌的小世界"}, {"游戏", "开黑的小世界"}, {"读书", "读书的小世界"}};
        for (String[] seed : seeds) {
            Map<String, Object> category = new HashMap<>();
            category.put("id", categories.size() + 1L);
            category.put("name", seed[0]);
            categories.add(category);
            World world = new World();
            world.id = store.newId();
            world.categoryId = categories.size();
            world.name = seed[1];
            world.chatId = store.newId();
            world.tid = String.valueOf(store.newId());
            world.chatName = seed[1] + "群聊";
            world.topic = "欢迎来到" + seed[1];
            world.notice = "欢迎来到" + seed[1] + "，发动态前请先看看这里的规矩";
            worlds.put(world.id, world);
        }
    }

    World world(long worldId) throws Refusal {
        World world = worlds.get(worldId);
        if (world == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "小世界不存在");
        }
        return world;
    }

    private World chat(String chatId) throws Refusal {
        for (World world : worlds.values()) {
            if (String.valueOf(world.chatId).equals(chatId) || world.tid.equals(chatId)) {
                return world;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "群聊不存在");
    }

    void register(AppServer server) {
        server.get("/world/category/list", call -> categories);
        server.get("/world/search", call -> {
            String key = call.param("key", "");
            List<World> found = new ArrayList<>();
            for (World world : worlds.values()) {
                if (world.name.contains(key) || String.valueOf(world.id).equals(key)) {
                    found.add(world);
                }
            }
            return AppServer.page(found, call.intParam("page", 0), call.intParam("pageSize", 0));
        });
        server.get("/world/list", call -> {
            // Category -1 is the caller's own worlds (those they joined).
            long categoryId = call.longParam("categoryId");
            List<World> found = new ArrayList<>();
            for (World world : worlds.values()) {
                if (categoryId == -1 ? world.members.contains(call.uid()) : world.categoryId == categoryId) {
                    found.add(world);
                }
            }
            return AppServer.page(found, call.intParam("page", 0), call.intParam("pageSize", 0));
        });
        server.get("/world/detail", call -> {
            World world = world(call.longParam("worldId"));
            Map<String, Object> detail = new HashMap<>();
            detail.put("id", world.id);
            detail.put("name", world.name);
            detail.put("icon", world.icon);
            detail.put("ownerUid", world.ownerUid);
            UserInfo owner = store.users.get(world.ownerUid);
            detail.put("ownerNick", owner != null ? owner.getNick() : "世界管理员");
            detail.put("ownerAvatar", owner != null ? owner.getAvatar() : null);
            detail.put("memberNum", world.members.size());
            detail.put("tid", world.tid);
            detail.put("notice", world.notice);
            boolean inWorld = world.members.contains(call.uid());
            detail.put("inWorld", inWorld);
            if (inWorld) {
                Map<String, Object> member = new HashMap<>();
                member.put("memberNo", new ArrayList<>(world.members).indexOf(call.uid()) + 1);
                detail.put("currentMember", member);
            }
            return detail;
        });
        server.post("/world/join", call -> {
            World world = world(call.longParam("worldId"));
            UserInfo user = store.user(store.caller(call));
            if (world.members.add(user.getUid())) {
                JoinWorldInfo joined = new JoinWorldInfo();
                joined.setWorldId(world.id);
                joined.setName(world.name);
                joined.setIcon(world.icon);
                if (user.getJoinWorlds() == null) {
                    user.setJoinWorlds(new ArrayList<>());
                }
                user.getJoinWorlds().add(joined);
                world.memberNum = world.members.size();
                world.chatMembers.add(user.getUid());
                CommunityRoutes.ensureImTeam(world.tid, world.chatName, world.chatIcon, user.getUid());
                NimStore.get().addTeamMembers(world.tid, Collections.singletonList(String.valueOf(user.getUid())));
            }
            return null;
        });
        server.post("/world/exit", call -> {
            World world = world(call.longParam("worldId"));
            UserInfo user = store.user(store.caller(call));
            if (world.members.remove(user.getUid())) {
                if (user.getJoinWorlds() != null) {
                    user.getJoinWorlds().removeIf(joined -> joined.getWorldId() == world.id);
                }
                world.memberNum = world.members.size();
                leaveChat(world, user.getUid());
                world.roomOwners.remove(user.getUid());
            }
            return null;
        });
        server.get("/world/room/list", call -> {
            World world = world(call.longParam("worldId"));
            List<RoomInfo> rooms = new ArrayList<>();
            for (long owner : world.roomOwners) {
                if (store.rooms.get(owner) != null) {
                    rooms.add(store.rooms.get(owner));
                }
            }
            Map<String, Object> list = new HashMap<>();
            list.put("hasCurrentUserRoom", world.roomOwners.contains(call.uid()));
            list.put("worldRoomVoList", AppServer.page(rooms, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return list;
        });
        server.get("/world/room/inWorld", call -> {
            for (World world : worlds.values()) {
                if (world.roomOwners.contains(call.longParam("roomUid"))) {
                    MiniWorldInWorldInfo info = new MiniWorldInWorldInfo();
                    info.setWorldId(world.id);
                    info.setWorldName(world.name);
                    info.setInWorld(world.members.contains(call.uid()));
                    return info;
                }
            }
            return null;
        });
        server.post("/world/room/open", call -> {
            World world = world(call.longParam("worldId"));
            long uid = store.caller(call);
            if (store.rooms.get(uid) == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "请先开启房间");
            }
            for (World other : worlds.values()) {
                other.roomOwners.remove(uid);
            }
            world.roomOwners.add(uid);
            return null;
        });
        server.post("/world/room/close", call -> {
            for (World world : worlds.values()) {
                world.roomOwners.remove(call.longParam("roomUid"));
            }
            return null;
        });
        server.get("/world/groupChat/get", call -> {
            World world = chat(call.param("chatId"));
            MWChatInfo info = new MWChatInfo();
            info.setChatId(world.chatId);
            info.setTid(world.tid);
            info.setUid(world.ownerUid);
            info.setWorldId(world.id);
            info.setTopic(world.topic);
            info.setCount(world.roomOwners.size());
            return info;
        });
        server.post("/world/groupChat/update", call -> {
            World world = chat(call.param("chatId"));
            world.chatIcon = call.param("icon", world.chatIcon);
            world.chatName = call.param("name", world.chatName);
            if (NimStore.get().team(world.tid) != null) {
                NimStore.get().createTeam(world.tid, world.chatName, world.chatIcon, TeamTypeEnum.Advanced,
                        String.valueOf(store.caller(call)), null);
            }
            return null;
        });
        server.post("/world/groupChat/topic", call -> {
            World world = chat(call.param("chatId"));
            if (store.caller(call) != world.ownerUid && !world.chatMembers.contains(call.uid())) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "你不在群聊中");
            }
            world.topic = call.param("topic", world.topic);
            MWChatInfo info = new MWChatInfo();
            info.setChatId(world.chatId);
            info.setTid(world.tid);
            info.setUid(world.ownerUid);
            info.setWorldId(world.id);
            info.setTopic(world.topic);
            info.setCount(world.roomOwners.size());
            return info;
        });
        server.post("/world/groupChat/mute", call -> {
            World world = chat(call.param("chatId"));
            if (call.boolParam("mute")) {
                world.chatMuted.add(call.uid());
            } else {
                world.chatMuted.remove(call.uid());
            }
            return null;
        });
        server.post("/world/groupChat/exit", call -> {
            World world = chat(call.param("chatId"));
            if (!world.chatMembers.contains(call.uid())) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "你不在群聊中");
            }
            leaveChat(world, call.uid());
            return null;
        });
        server.post("/world/groupChat/report", call -> {
            world(call.longParam("worldId"));
            return null;
        });
    }

    private static void leaveChat(World world, long uid) {
        world.chatMembers.remove(uid);
        world.chatMuted.remove(uid);
        NimStore.get().removeTeamMember(world.tid, String.valueOf(uid));
    }
}
