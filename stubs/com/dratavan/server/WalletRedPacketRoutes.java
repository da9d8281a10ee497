// Stand-in for the app's server: red packets of gold, sent (the gold leaves the sender's wallet, the packet is posted to its room or to everyone), claimed in equal shares, and their records.
package com.dratavan.server;

import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketUserVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketDetailVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketDetailVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketVo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server keeps RATE of each packet; the rest is split into num shares, each claimer taking the
 * rest over the shares left (the last one all that is left). Claim statuses: 1 claimed now (1 is
 * also "can be claimed" in the status query), 2 claimed before, 3 none left.
 */
final class WalletRedPacketRoutes {
    static final float RATE = 0.1f;
    private static final int TYPE_FULL = 2;

    private static final class Packet {
        long id;
        long uid;
        long roomId;
        int type;
        String message;
        int amount;
        int num;
        int left;
        long createTime;
        final Map<Long, ClaimRedpacketUserVo> claims = new LinkedHashMap<>();
    }

    private WalletRedPacketRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        List<Packet> packets = new ArrayList<>();

        server.get("/redpacket/config", call -> {
            Map<String, Object> config = new HashMap<>();
            config.put("rate", RATE);
            config.put("openRoom", true);
            config.put("openFull", true);
            return config;
        });
        server.post("/redpacket/dispatch", call -> {
            Packet packet = new Packet();
            packet.amount = call.intParam("amount", 0);
            packet.num = call.intParam("num", 0);
            if (packet.amount <= 0 || packet.num <= 0) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "红包金额或个数不对");
            }
            store.spendGold(call.uid(), packet.amount);
            packet.id = store.newId();
            packet.uid = call.uid();
            packet.roomId = call.longParam("roomId");
            packet.type = call.intParam("type", 1);
            packet.message = call.param("message");
            packet.left = (int) (packet.amount * (1 - RATE));
            packet.createTime = System.currentTimeMillis();
            packets.add(packet);
            post(store, packet);
            Map<String, Object> data = new HashMap<>();
            data.put("redPacketId", packet.id);
            return data;
        });
        server.get("/redpacket/status", call -> {
            Packet packet = packet(packets, call.longParam("redPacketId"));
            int status = packet.claims.containsKey(call.uid()) ? 2 : packet.claims.size() >= packet.num ? 3 : 1;
            return claimVo(store, packet, call.uid(), status);
        });
        server.post("/redpacket/claim", call -> {
            Packet packet = packet(packets, call.longParam("redPacketId"));
            long uid = call.uid();
            if (packet.claims.containsKey(uid)) {
                return claimVo(store, packet, uid, 2);
            }
            int sharesLeft = packet.num - packet.claims.size();
            if (sharesLeft <= 0) {
                return claimVo(store, packet, uid, 3);
            }
            UserInfo user = store.user(uid);
            ClaimRedpacketUserVo claim = new ClaimRedpacketUserVo();
            claim.setUid(uid);
            claim.setNick(user.getNick());
            claim.setAvatar(user.getAvatar());
            claim.setClaimedAmount(packet.left / sharesLeft);
            claim.setClaimTime(System.currentTimeMillis());
            packet.left -= claim.getClaimedAmount();
            packet.claims.put(uid, claim);
            store.wallet(uid).goldNum += claim.getClaimedAmount();
            int most = 0;
            for (ClaimRedpacketUserVo each : packet.claims.values()) {
                most = Math.max(most, each.getClaimedAmount());
            }
            for (ClaimRedpacketUserVo each : packet.claims.values()) {
                each.setLuckiest(each.getClaimedAmount() == most);
            }
            return claimVo(store, packet, uid, 1);
        });
        server.get("/redpacket/receive/list", call -> {
            List<ReceiveRedpacketDetailVo> received = new ArrayList<>();
            for (Packet packet : packets) {
                ClaimRedpacketUserVo claim = packet.claims.get(call.uid());
                if (claim != null) {
                    UserInfo sender = store.users.get(packet.uid);
                    ReceiveRedpacketDetailVo detail = new ReceiveRedpacketDetailVo();
                    detail.setNick(sender == null ? null : sender.getNick());
                    detail.setAvatar(sender == null ? null : sender.getAvatar());
                    detail.setClaimTime(claim.getClaimTime());
                    detail.setClaimedAmount(claim.getClaimedAmount());
                    detail.setLuckiest(claim.isLuckiest());
                    received.add(0, detail);
                }
            }
            ReceiveRedpacketVo vo = new ReceiveRedpacketVo();
            vo.setReceiveRedpacketDetailList(AppServer.page(received, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return vo;
        });
        server.get("/redpacket/send/list", call -> {
            List<SendRedpacketDetailVo> sent = new ArrayList<>();
            for (Packet packet : packets) {
                if (packet.uid == call.uid()) {
                    SendRedpacketDetailVo detail = new SendRedpacketDetailVo();
                    detail.setType(packet.type == TYPE_FULL ? "全服红包" : "房间红包");
                    detail.setCreateTime(packet.createTime);
                    detail.setAmount(packet.amount);
                    detail.setNum(packet.num);
                    detail.setClaimedNum(packet.claims.size());
                    sent.add(0, detail);
                }
            }
            SendRedpacketVo vo = new SendRedpacketVo();
            vo.setSendRedpacketDetailList(AppServer.page(sent, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return vo;
        });
    }

    private static Packet packet(List<Packet> packets, long id) throws Refusal {
        for (Packet packet : packets) {
            if (packet.id == id) {
                return packet;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "红包不存在");
    }

    /**
     * Tells the clients of a new packet (a message of family 66): a room packet (661) goes to its
     * room, a full-server one (662) to everyone logged in.
     */
    private static void post(Store store, Packet packet) throws Refusal {
        UserInfo sender = store.user(packet.uid);
        boolean full = packet.type == TYPE_FULL;
        RedPacket redPacket = new RedPacket();
        redPacket.setRedPacketId(packet.id);
        redPacket.setRoomId(packet.roomId);
        redPacket.setUid(packet.uid);
        redPacket.setNick(sender.getNick());
        redPacket.setAvatar(sender.getAvatar());
        redPacket.setMessage(packet.message);
        redPacket.setFull(full);
        redPacket.setCreateTime(packet.createTime);
        NewRedPacketAttachment attachment = new NewRedPacketAttachment(66, full ? 662 : 661);
        attachment.setRedPacket(redPacket);
        byte[] attach = attachment.toJson(true).getBytes(StandardCharsets.UTF_8);
        if (full) {
            ChatRoomServer.get().sendSystemMessage(attach);
        } else {
            RoomRoutes.im(() -> ChatRoomServer.get().sendRoomMessage(packet.roomId, packet.uid, attach));
        }
    }

    private static ClaimRedpacketVo claimVo(Store store, Packet packet, long uid, int status) {
        ClaimRedpacketVo vo = new ClaimRedpacketVo();
        vo.setRedPacketId(packet.id);
        vo.setRoomId(packet.roomId);
        vo.setType(packet.type);
        vo.setMessage(packet.message);
        vo.setClaimRedpacketStatus(status);
        vo.setReceivedNum(packet.claims.size());
        vo.setTotalNum(packet.num);
        vo.setSenderUid(packet.uid);
        UserInfo sender = store.users.get(packet.uid);
        if (sender != null) {
            vo.setSenderNick(sender.getNick());
            vo.setSenderAvatar(sender.getAvatar());
        }
        vo.setClaimRedpacketUser(packet.claims.get(uid));
        vo.setClaimRedpacketUserList(new ArrayList<>(packet.claims.values()));
        return vo;
    }
}
