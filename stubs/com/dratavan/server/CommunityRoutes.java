// Stand-in for the app's server: the community paths (dynamics, mini worlds, family groups, halls, chatter box, mentoring).
package com.dratavan.server;

import com.dratavan.xchat_android_core.im.chatterbox.CanSendInfo;
import com.dratavan.xchat_android_core.im.chatterbox.TopicBoxItemInfo;
import com.dratavan.xchat_android_core.module_hall.hall.bean.OwnerHallInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityRoutes {
    private static long lastTime;

    /** A hall's public group chat and who asked to join the hall; halls themselves are the operators' (users carry hallId). */
    private static final class Hall {
        long hallId;
        long publicChatId;
        String publicTeamId;
        final Set<Long> chatMembers = new LinkedHashSet<>();
        final Set<Long> applicants = new LinkedHashSet<>();
    }

    private CommunityRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        CommunityWorldRoutes worlds = new CommunityWorldRoutes(store);
        worlds.register(server);
        new CommunityDynamicRoutes(store, worlds).register(server);
        new CommunityTeamRoutes(store).register(server);

        Map<Long, Hall> halls = new HashMap<>();
        server.get("/hall/owner/get", call -> {
            UserInfo target = store.user(call.longParam("targetUid"));
            OwnerHallInfo info = new OwnerHallInfo();
            if (target.getHallId() > 0) {
                Hall hall = hall(store, halls, target.getHallId());
                info.setHallId(target.getHallId());
                info.setHallName("厅" + target.getHallId());
                info.setPublicChatId(hall.publicChatId);
                info.setPublicTeamId(hall.publicTeamId);
                OwnerHallInfo.PublicChat chat = new OwnerHallInfo.PublicChat();
                chat.setInChat(hall.chatMembers.contains(store.caller(call)));
                info.setPublicChat(chat);
            }
            return info;
        });
        server.post("/hall/apply/join", call -> {
            long hallId = call.longParam("hallId");
            boolean known = false;
            for (UserInfo user : store.users.values()) {
                known |= hallId > 0 && user.getHallId() == hallId;
            }
            if (!known) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "厅不存在");
            }
            hall(store, halls, hallId).applicants.add(store.caller(call));
            return "申请已提交，请等待厅主审核";
        });
        server.post("/hall/group/join", call -> {
            long uid = store.caller(call);
            for (Hall hall : halls.values()) {
                if (hall.publicChatId == call.longParam("chatId")) {
                    hall.chatMembers.add(uid);
                    ensureImTeam(hall.publicTeamId, "厅" + hall.hallId + "公开群", null, uid);
                    NimStore.get().addTeamMembers(hall.publicTeamId, Collections.singletonList(String.valueOf(uid)));
                    return "加入成功";
                }
            }
            throw new Refusal(AppServer.CODE_NOT_FOUND, "群聊不存在");
        });

        List<TopicBoxItemInfo> topics = new ArrayList<>();
        for (String content : new String[]{"最近在听什么歌？", "周末一般怎么过？", "说说你最想去的地方"}) {
            TopicBoxItemInfo topic = new TopicBoxItemInfo();
            topic.setId(topics.size() + 1);
            topic.setContent(content);
            topics.add(topic);
        }
        server.post("/topicBoxItem/list", call -> topics);
        server.post("/topicBoxMsg/report", call -> null);
        server.post("/topicBoxMsg/canSend", call -> {
            CanSendInfo info = new CanSendInfo();
            info.setCanSend(true);
            return info;
        });

        server.post("/mentoring/mission/three/report", call -> {
            store.user(call.uid());
            store.user(call.longParam("roomUid"));
            return null;
        });
    }

    private static Hall hall(Store store, Map<Long, Hall> halls, long hallId) {
        Hall hall = halls.get(hallId);
        if (hall == null) {
            hall = new Hall();
            hall.hallId = hallId;
            hall.publicChatId = store.newId();
            hall.publicTeamId = String.valueOf(store.newId());
            halls.put(hallId, hall);
        }
        return hall;
    }

    /** Makes the IM team of a group chat on the IM stand-in when it has none yet. */
    static void ensureImTeam(String tid, String name, String icon, long creator) {
        if (NimStore.get().team(tid) == null) {
            NimStore.get().createTeam(tid, name, icon, TeamTypeEnum.Advanced, String.valueOf(creator), null);
        }
    }

    /** The time now, later than any time handed out before (the lists page by these times). */
    static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
