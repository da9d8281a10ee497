// Stand-in for the app's server: the rooms' PKs (mode, create, begin, again, detail, records; each posted to the room, the result when the time is up) and the PK sign-up queue.
package com.dratavan.server;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.pk.attachment.RoomPkAttachment;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RoomModeType;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

final class RoomGamePkRoutes {
    private static final int STATUS_CREATED = 1;
    private static final int STATUS_ENDED = 3;
    /** The room messages of a PK (family 31), posted to its room. */
    private static final int PK_CREATED = 313;
    private static final int PK_CLOSED = 314;
    private static final int PK_BEGUN = 315;
    private static final int PK_RESULT = 316;
    private static final int PK_CREATED_AGAIN = 317;
    /** Ends the running PKs when their time is up. */
    private static final Timer TIMER = new Timer("pk-results", true);

    /** A PK as the server keeps it: its data, its room and when it began. */
    static final class Pk {
        RoomPkData data;
        long roomUid;
        long startTime;
    }

    private final AppServer server;
    private final Store store;
    final Map<String, Pk> pks = new HashMap<>();
    /** For each room owner, the room's PK now. */
    final Map<Long, Pk> current = new HashMap<>();
    /** For each room owner, the ids of its ended PKs, the newest first. */
    final Map<Long, List<String>> records = new HashMap<>();
    /** For each room owner, the queue: uid to the PK type it signed up for. */
    final Map<Long, Map<Long, Integer>> queues = new HashMap<>();

    private RoomGamePkRoutes(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(AppServer server) {
        new RoomGamePkRoutes(server).routes();
    }

    private void routes() {
        server.post("/room/pk/mode", call -> {
            long roomUid = call.longParam("roomUid");
            boolean open = call.intParam("status", 0) == 1;
            RoomInfo room = RoomRoutes.room(store, roomUid);
            room.setRoomModeType(open ? RoomModeType.OPEN_PK_MODE.intValue() : 0);
            RoomRoutes.changed(server, room);
            if (!open) {
                Pk closed = current.remove(roomUid);
                queues.remove(roomUid);
                post(roomUid, PK_CLOSED, closed == null ? new RoomPkData() : closed.data);
            }
            return null;
        });
        server.post("/room/pk/create", call -> {
            long roomUid = call.longParam("roomUid");
            RoomRoutes.room(store, roomUid);
            RoomPkData data = new RoomPkData();
            data.setVoteMode(call.intParam("voteMode", 1));
            data.setDuration(call.longParam("duration"));
            List<PKTeamInfo> teams = new ArrayList<>();
            teams.add(team(PKTeamInfo.TEAM_BLUE, call.param("blueUids", "")));
            teams.add(team(PKTeamInfo.TEAM_RED, call.param("redUids", "")));
            data.setTeams(teams);
            newPk(roomUid, data, STATUS_CREATED);
            post(roomUid, PK_CREATED, data);
            return null;
        });
        server.post("/room/pk/begin", call -> {
            Pk pk = currentPk(call.longParam("roomUid"));
            if (pk.data.getPkStatus() == STATUS_CREATED) {
                pk.data.setPkStatus(RoomPkData.STATUS_FIGHTING);
                pk.startTime = System.currentTimeMillis();
                post(pk.roomUid, PK_BEGUN, pk.data);
                scheduleResult(pk);
            }
            return null;
        });
        server.post("/room/pk/again", call -> {
            long roomUid = call.longParam("roomUid");
            RoomPkData last = currentPk(roomUid).data;
            RoomPkData data = new RoomPkData();
            data.setVoteMode(last.getVoteMode());
            data.setDuration(last.getDuration());
            List<PKTeamInfo> teams = new ArrayList<>();
            for (PKTeamInfo team : last.getTeams()) {
                PKTeamInfo copy = new PKTeamInfo();
                copy.setTeam(team.getTeam());
                copy.setTeamMembers(team.getTeamMembers());
                teams.add(copy);
            }
            data.setTeams(teams);
            newPk(roomUid, data, RoomPkData.STATUS_FIGHTING);
            post(roomUid, PK_CREATED_AGAIN, data);
            post(roomUid, PK_BEGUN, data);
            scheduleResult(current.get(roomUid));
            return null;
        });
        server.get("/room/pk/get", call -> refresh(currentPk(call.longParam("roomUid"))));
        server.get("/room/pk/detail", call -> {
            Pk pk = pks.get(call.param("pkId"));
            if (pk == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "PK不存在");
            }
            return refresh(pk);
        });
        server.get("/room/pk/record/list", call -> {
            long roomUid = call.longParam("roomUid");
            Pk now = current.get(roomUid);
            if (now != null) {
                refresh(now);
            }
            List<PKRecordInfo> all = new ArrayList<>();
            for (String pkId : records.containsKey(roomUid) ? records.get(roomUid) : new ArrayList<String>()) {
                PKRecordInfo record = new PKRecordInfo();
                record.setPkId(pkId);
                all.add(record);
            }
            PKRecordListInfo info = new PKRecordListInfo();
            info.setRecords(AppServer.page(all, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return info;
        });

        server.get("/room/pk/queue/list", call -> queue(call));
        server.post("/room/pk/queue/join", call -> {
            queueOf(call.longParam("roomUid")).put(call.uid(), call.intParam("pkType", 0));
            return queue(call);
        });
        server.post("/room/pk/queue/leave", call -> {
            queueOf(call.longParam("roomUid")).remove(call.uid());
            return queue(call);
        });
        server.get("/room/pk/queue/size", call -> String.valueOf(queueOf(call.longParam("roomUid")).size()));
    }

    /** Posts a PK message into the PK's room, from its owner; a room the chat server no longer has gets none. */
    private void post(long roomUid, int second, RoomPkData data) {
        RoomInfo room = store.rooms.get(roomUid);
        if (room == null) {
            return;
        }
        RoomPkAttachment attachment = new RoomPkAttachment(second);
        attachment.setRoomPkData(data);
        byte[] attach = attachment.toJson(true).getBytes(StandardCharsets.UTF_8);
        try {
            ChatRoomServer.get().sendRoomMessage(room.getRoomId(), roomUid, attach);
        } catch (ChatRoomServer.ServerException e) {
            // the room is closed: nobody to tell
        }
    }

    /** When the PK's time is up, ends it (if it is still the room's running PK) and posts its result. */
    private void scheduleResult(Pk pk) {
        long delay = Math.max(0, pk.startTime + pk.data.getDuration() * 1000 - System.currentTimeMillis());
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (current.get(pk.roomUid) != pk || pk.data.getPkStatus() != RoomPkData.STATUS_FIGHTING) {
                        return;
                    }
                    refresh(pk);
                    if (pk.data.getPkStatus() == STATUS_ENDED) {
                        post(pk.roomUid, PK_RESULT, pk.data);
                    }
                }
            }
        }, delay + 100);
    }

    private Pk currentPk(long roomUid) throws Refusal {
        Pk pk = current.get(roomUid);
        if (pk == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "房间暂无PK");
        }
        return pk;
    }

    private void newPk(long roomUid, RoomPkData data, int status) {
        Pk pk = new Pk();
        pk.roomUid = roomUid;
        pk.data = data;
        data.setPkId(String.valueOf(store.newId()));
        data.setPkStatus(status);
        data.setCurPkTimeUntilEnd(data.getDuration());
        pk.startTime = System.currentTimeMillis();
        pks.put(data.getPkId(), pk);
        current.put(roomUid, pk);
    }

    private PKTeamInfo team(int teamType, String uids) {
        List<PKTeamMember> members = new ArrayList<>();
        for (String uid : uids.split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            PKTeamMember member = new PKTeamMember();
            member.setUid(Long.parseLong(uid.trim()));
            UserInfo user = store.users.get(member.getUid());
            if (user != null) {
                member.setNick(user.getNick());
                member.setAvatar(user.getAvatar());
                member.setGender(user.getGender());
            }
            members.add(member);
        }
        PKTeamInfo team = new PKTeamInfo();
        team.setTeam(teamType);
        team.setTeamMembers(members);
        return team;
    }

    /**
     * Counts a running PK's votes from the gifts its teams' members got in the room since it began
     * (voteMode 1 their gold, 2 the number of givers), and ends it, with its result, once its time is
     * up.
     */
    private RoomPkData refresh(Pk pk) {
        RoomPkData data = pk.data;
        if (data.getPkStatus() != RoomPkData.STATUS_FIGHTING) {
            return data;
        }
        long end = pk.startTime + data.getDuration() * 1000;
        long now = System.currentTimeMillis();
        RoomInfo room = store.rooms.get(pk.roomUid);
        for (PKTeamInfo team : data.getTeams()) {
            Set<Long> memberUids = new HashSet<>();
            for (PKTeamMember member : team.getTeamMembers()) {
                memberUids.add(member.getUid());
            }
            Map<Long, Double> gold = new LinkedHashMap<>();
            for (Store.GiftSend send : store.giftSends) {
                if (room != null && send.roomId == room.getRoomId() && memberUids.contains(send.targetUid)
                        && send.time >= pk.startTime && send.time <= end) {
                    gold.put(send.sendUid, (gold.containsKey(send.sendUid) ? gold.get(send.sendUid) : 0) + send.gold);
                }
            }
            double sum = 0;
            long protector = 0;
            for (Map.Entry<Long, Double> giver : gold.entrySet()) {
                sum += giver.getValue();
                if (protector == 0 || giver.getValue() > gold.get(protector)) {
                    protector = giver.getKey();
                }
            }
            team.setScore(data.getVoteMode() == 2 ? gold.size() : (long) sum);
            team.setProtector(protector == 0 ? null : store.users.get(protector));
            team.setProtecScore(protector == 0 ? 0 : gold.get(protector).longValue());
        }
        data.setCurPkTimeUntilEnd(Math.max(0, (end - now + 999) / 1000));
        if (now >= end) {
            data.setPkStatus(STATUS_ENDED);
            long blue = 0;
            long red = 0;
            for (PKTeamInfo team : data.getTeams()) {
                if (team.getTeam() == PKTeamInfo.TEAM_BLUE) {
                    blue = team.getScore();
                } else {
                    red = team.getScore();
                }
            }
            data.setResult(blue == red ? 0 : blue > red ? PKTeamInfo.TEAM_BLUE : PKTeamInfo.TEAM_RED);
            List<String> roomRecords = records.get(pk.roomUid);
            if (roomRecords == null) {
                roomRecords = new ArrayList<>();
                records.put(pk.roomUid, roomRecords);
            }
            roomRecords.add(0, data.getPkId());
        }
        return data;
    }

    private Map<Long, Integer> queueOf(long roomUid) {
        Map<Long, Integer> queue = queues.get(roomUid);
        if (queue == null) {
            queue = new LinkedHashMap<>();
            queues.put(roomUid, queue);
        }
        return queue;
    }

    /** The page of the room's queue, with the caller's place (from 1; -1 when not queuing). */
    private PKRespQueuingMicListInfo queue(Call call) {
        List<Long> uids = new ArrayList<>(queueOf(call.longParam("roomUid")).keySet());
        List<QueuingMicMemeberInfo> members = new ArrayList<>();
        for (long uid : uids) {
            QueuingMicMemeberInfo member = new QueuingMicMemeberInfo();
            member.setUid(uid);
            UserInfo user = store.users.get(uid);
            if (user != null) {
                member.setNick(user.getNick());
                member.setAvatar(user.getAvatar());
                member.setGender(user.getGender());
            }
            members.add(member);
        }
        PKRespQueuingMicListInfo info = new PKRespQueuingMicListInfo();
        info.setCount(uids.size());
        info.setMyPos(uids.contains(call.uid()) ? uids.indexOf(call.uid()) + 1 : -1);
        info.setQueue(AppServer.page(members, call.intParam("page", 0), call.intParam("pageSize", 0)));
        return info;
    }
}
