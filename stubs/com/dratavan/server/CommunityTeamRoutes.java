// Stand-in for the app's server: family groups (/family/group/*), their members and IM teams, and the groups' red packets.
package com.dratavan.server;

import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyRecordsInfo;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityTeamRoutes {
    private static final int ROLE_OWNER = 1;
    private static final int ROLE_MANAGER = 2;
    private static final int ROLE_MEMBER = 3;
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    /** A group: its info and its members (uid -> role and mute), in the order they joined. */
    private static final class Team {
        TeamInfo info;
        final Map<Long, TeamMemberInfo> members = new LinkedHashMap<>();
        final Set<Long> notifyMuted = new LinkedHashSet<>();
        final List<TeamTransactionRecordInfo> records = new ArrayList<>();
    }

    /** A red packet and what each claimer got. */
    private static final class Packet {
        LuckyMoneyInfo info;
        String tid;
        double left;
        final Map<Long, LuckyMoneyInfo> claims = new LinkedHashMap<>();
    }

    private final Store store;
    private final List<Team> teams = new ArrayList<>();
    private final Map<String, Packet> packets = new LinkedHashMap<>();

    CommunityTeamRoutes(Store store) {
        this.store = store;
    }

    void register(AppServer server) {
        server.post("/family/group/create", call -> {
            UserInfo owner = store.user(call.uid());
            Team team = new Team();
            team.info = new TeamInfo();
            team.info.setId(String.valueOf(store.newId()));
            team.info.setTid(String.valueOf(store.newId()));
            team.info.setFamilyId(call.param("familyId"));
            team.info.setName(call.param("name"));
            team.info.setIcon(call.param("icon"));
            team.info.setVerify(call.boolParam("isVerify"));
            teams.add(team);
            NimStore.get().createTeam(team.info.getTid(), team.info.getName(), team.info.getIcon(),
                    TeamTypeEnum.Advanced, String.valueOf(owner.getUid()), null);
            join(team, owner.getUid(), ROLE_OWNER);
            add(team, call.param("members"));
            return team.info.getId();
        });
        server.post("/family/group/remove", call -> {
            Team team = team(call.param("chatId"));
            if (role(team, call.uid()) != ROLE_OWNER) {
                throw new Refusal(AppServer.CODE_UNAUTHORIZED, "只有群主可以解散群");
            }
            for (long uid : new ArrayList<>(team.members.keySet())) {
                leave(team, uid);
            }
            teams.remove(team);
            return null;
        });
        server.get("/family/group/member/queryMember", call -> {
            Team team = team(call.param("chatId"));
            RespTeamMemberInfo info = new RespTeamMemberInfo();
            info.setCount(team.members.size());
            info.setMembers(AppServer.page(members(team, null), call.intParam("page", 0), call.intParam("pageSize", 0)));
            return info;
        });
        server.get("/family/group/member/queryByErbanNo", call -> AppServer.page(
                members(team(call.param("chatId")), call.param("key", "")),
                call.intParam("page", 0), call.intParam("pageSize", 0)));
        server.post("/family/group/member/count", call -> team(call.param("chatId")).members.size());
        server.post("/family/group/member/add", call -> {
            add(team(call.param("chatId")), call.param("targetUids"));
            return null;
        });
        server.post("/family/group/member/mute", call -> {
            Team team = team(call.param("chatId"));
            member(team, call.uid());
            if (call.boolParam("ope")) {
                team.notifyMuted.add(call.uid());
            } else {
                team.notifyMuted.remove(call.uid());
            }
            return null;
        });
        server.post("/family/group/member/disable", call -> {
            member(team(call.param("chatId")), call.longParam("targetUid")).setMute(call.boolParam("mute"));
            return null;
        });
        server.post("/family/group/member/kick", call -> {
            Team team = team(call.param("chatId"));
            member(team, call.longParam("targetUid"));
            leave(team, call.longParam("targetUid"));
            return null;
        });
        server.post("/family/group/member/setManager", call -> {
            member(team(call.param("chatId")), call.longParam("targetUid")).setRole(ROLE_MANAGER);
            return null;
        });
        server.post("/family/group/member/unManager", call -> {
            member(team(call.param("chatId")), call.longParam("targetUid")).setRole(ROLE_MEMBER);
            return null;
        });
        server.post("/family/group/member/leave", call -> {
            Team team = team(call.param("chatId"));
            long uid = store.caller(call);
            member(team, uid);
            leave(team, uid);
            return null;
        });
        server.post("/family/group/update", call -> {
            Team team = team(call.param("chatId"));
            team.info.setIcon(call.param("icon", team.info.getIcon()));
            team.info.setName(call.param("name", team.info.getName()));
            if (call.param("isVerify") != null) {
                team.info.setVerify(call.boolParam("isVerify"));
            }
            NimStore.get().createTeam(team.info.getTid(), team.info.getName(), team.info.getIcon(),
                    TeamTypeEnum.Advanced, String.valueOf(ownerOf(team)), null);
            return info(team);
        });
        server.get("/family/group/query", call -> {
            List<TeamInfo> list = new ArrayList<>();
            for (Team team : teams) {
                if (String.valueOf(team.info.getFamilyId()).equals(call.param("familyId"))) {
                    list.add(info(team));
                }
            }
            return list;
        });
        server.get("/family/group/queryJoin", call -> {
            long uid = store.caller(call);
            List<TeamInfo> list = new ArrayList<>();
            for (Team team : teams) {
                if (String.valueOf(team.info.getFamilyId()).equals(call.param("familyId"))
                        && team.members.containsKey(uid)) {
                    list.add(info(team));
                }
            }
            return list;
        });
        server.get("/family/group/get", call -> info(team(call.param("tid"))));
        server.get("/family/group/money/record/week", call -> {
            Team team = team(call.param("groupId"));
            String erbanNo = call.param("erbanNo");
            long since = System.currentTimeMillis() - WEEK;
            List<TeamTransactionRecordInfo> list = new ArrayList<>();
            for (int i = team.records.size() - 1; i >= 0; i--) {
                TeamTransactionRecordInfo record = team.records.get(i);
                if (record.getCreateTime() >= since
                        && (erbanNo == null || String.valueOf(record.getErbanNo()).equals(erbanNo))) {
                    list.add(record);
                }
            }
            TeamTransactionInfo info = new TeamTransactionInfo();
            info.setTotal(list.size());
            info.setRecords(AppServer.page(list, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return info;
        });
        registerRedPackets(server);
    }

    private void registerRedPackets(AppServer server) {
        server.post("/family/red_packet/dispatch", call -> {
            Team team = team(call.param("tid"));
            UserInfo sender = store.user(store.caller(call));
            member(team, sender.getUid());
            double amount = call.doubleParam("amount");
            int count = call.intParam("count", 1);
            if (amount <= 0 || count <= 0) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "红包金额或个数不正确");
            }
            store.spendGold(sender.getUid(), amount);
            Packet packet = new Packet();
            packet.tid = team.info.getTid();
            packet.left = amount;
            packet.info = new LuckyMoneyInfo();
            packet.info.setRedPacketId(String.valueOf(store.newId()));
            packet.info.setUid(sender.getUid());
            packet.info.setNick(sender.getNick());
            packet.info.setAvatar(sender.getAvatar());
            packet.info.setAmount(amount);
            packet.info.setCount(count);
            packet.info.setMessage(call.param("message"));
            packets.put(packet.info.getRedPacketId(), packet);
            record(team, sender, "发出红包", -amount);
            return packet.info;
        });
        server.post("/family/red_packet/claim", call -> {
            Packet packet = packet(call.param("redPacketId"));
            UserInfo user = store.user(store.caller(call));
            Team team = team(packet.tid);
            member(team, user.getUid());
            LuckyMoneyInfo claim = packet.claims.get(user.getUid());
            if (claim == null) {
                int sharesLeft = packet.info.getCount() - packet.claims.size();
                if (sharesLeft <= 0) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "红包已被领完");
                }
                double share = sharesLeft == 1 ? packet.left
                        : Math.floor(packet.left / sharesLeft * 100) / 100;
                packet.left -= share;
                store.wallet(user.getUid()).goldNum += share;
                claim = new LuckyMoneyInfo();
                claim.setRedPacketId(packet.info.getRedPacketId());
                claim.setUid(user.getUid());
                claim.setNick(user.getNick());
                claim.setAvatar(user.getAvatar());
                claim.setAmount(share);
                claim.setCount(packet.info.getCount());
                claim.setMessage(packet.info.getMessage());
                claim.setClaimStatus(1);
                packet.claims.put(user.getUid(), claim);
                record(team, user, "领取红包", share);
            }
            return claim;
        });
        server.get("/family/red_packet/record", call -> {
            Packet packet = packet(call.param("redPacketId"));
            LuckyMoneyRecordsInfo info = new LuckyMoneyRecordsInfo();
            info.setLuckyMoneyInfo(packet.info);
            info.setRecords(new ArrayList<>(packet.claims.values()));
            return info;
        });
    }

    private Team team(String id) throws Refusal {
        for (Team team : teams) {
            if (team.info.getId().equals(id) || team.info.getTid().equals(id)) {
                return team;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "群不存在");
    }

    private Packet packet(String redPacketId) throws Refusal {
        Packet packet = packets.get(redPacketId);
        if (packet == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "红包不存在");
        }
        return packet;
    }

    private static TeamMemberInfo member(Team team, long uid) throws Refusal {
        TeamMemberInfo member = team.members.get(uid);
        if (member == null) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "不是群成员");
        }
        return member;
    }

    private static int role(Team team, long uid) {
        TeamMemberInfo member = team.members.get(uid);
        return member == null ? 0 : member.getRole();
    }

    private static long ownerOf(Team team) {
        for (TeamMemberInfo member : team.members.values()) {
            if (member.getRole() == ROLE_OWNER) {
                return member.getUid();
            }
        }
        return 0;
    }

    private void add(Team team, String uids) throws Refusal {
        if (uids == null) {
            return;
        }
        for (String uid : uids.split(",")) {
            if (!uid.trim().isEmpty() && !team.members.containsKey(Long.parseLong(uid.trim()))) {
                join(team, store.user(Long.parseLong(uid.trim())).getUid(), ROLE_MEMBER);
            }
        }
    }

    private void join(Team team, long uid, int role) {
        TeamMemberInfo member = new TeamMemberInfo();
        member.setUid(uid);
        member.setRole(role);
        team.members.put(uid, member);
        NimStore.get().addTeamMembers(team.info.getTid(), Collections.singletonList(String.valueOf(uid)));
    }

    private static void leave(Team team, long uid) {
        team.members.remove(uid);
        team.notifyMuted.remove(uid);
        NimStore.get().removeTeamMember(team.info.getTid(), String.valueOf(uid));
    }

    /** The members as they are now (nick, avatar), those whose number holds the key when one is given. */
    private List<TeamMemberInfo> members(Team team, String key) {
        List<TeamMemberInfo> list = new ArrayList<>();
        for (TeamMemberInfo member : team.members.values()) {
            UserInfo user = store.users.get(member.getUid());
            if (user != null) {
                member.setErbanNo(user.getErbanNo());
                member.setNick(user.getNick());
                member.setAvatar(user.getAvatar());
            }
            if (key == null || String.valueOf(member.getErbanNo()).contains(key)) {
                list.add(member);
            }
        }
        return list;
    }

    private static TeamInfo info(Team team) {
        team.info.setMemberCount(team.members.size());
        return team.info;
    }

    private static void record(Team team, UserInfo user, String content, double amount) {
        TeamTransactionRecordInfo record = new TeamTransactionRecordInfo();
        record.setUid(user.getUid());
        record.setErbanNo(user.getErbanNo());
        record.setNick(user.getNick());
        record.setAvatar(user.getAvatar());
        record.setContent(content);
        record.setAmount(amount);
        record.setCreateTime(System.currentTimeMillis());
        team.records.add(record);
    }
}
