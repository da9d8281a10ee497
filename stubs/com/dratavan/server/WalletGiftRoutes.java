// Stand-in for the app's server: the gift, magic and lucky bag catalogs, and sending them (paid from the sender's gold, radish or backpack).
package com.dratavan.server;

import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiver;
import com.dratavan.xchat_android_core.im.custom.bean.RoomPopularValueAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicMultiReceiverInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceiver;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gifts, magic and lucky bags are priced in gold (consumeType 1) or radish (consumeType 2); sending
 * costs the price times the count times the receivers, and each receiver's wallet gains as many
 * diamonds as the gift was worth in gold. A backpack gift costs the sender's backpack items instead.
 */
public final class WalletGiftRoutes {
    /** The gift list (giftType 2 is the general gift panel). */
    public static final List<GiftInfo> GIFTS = new ArrayList<>();
    /** The lucky bags on offer (giftType 6). */
    public static final List<GiftInfo> LUCKYBAGS = new ArrayList<>();
    public static final List<MagicInfo> MAGICS = new ArrayList<>();

    static final int CONSUME_TYPE_RADISH = 2;
    /** Diamonds a receiver gains for each gold a gift is worth. */
    static final double DIAMONDS_PER_GOLD = 1;
    private static final int MAGIC_OUT_OF_DATE = 2201;

    static {
        GIFTS.add(gift(1, "玫瑰", 2, 10));
        GIFTS.add(gift(2, "棒棒糖", 2, 20));
        GIFTS.add(gift(3, "爱心", 2, 66));
        LUCKYBAGS.add(gift(101, "福袋", 6, 100));
        MAGICS.add(magic(1, "泡泡", 10));
        MAGICS.add(magic(2, "烟花", 50));
    }

    private WalletGiftRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        server.get("/gift/list", call -> GIFTS);
        server.get("/gift/knap/list", call -> {
            List<GiftInfo> knap = new ArrayList<>();
            for (Map.Entry<Integer, Integer> held : store.backpack(call.uid()).entrySet()) {
                GiftInfo gift = findGift(held.getKey());
                if (gift != null && held.getValue() > 0) {
                    GiftInfo item = gift(gift.getGiftId(), gift.getGiftName(), gift.getGiftType(), gift.getGoldPrice());
                    item.setCount(held.getValue());
                    knap.add(item);
                }
            }
            return knap;
        });
        server.post("/gift/room/send", call -> {
            long roomUid = call.longParam("roomUid");
            RoomInfo room = store.rooms.get(roomUid);
            return sendGift(store, call, call.param("targetUids", ""), room == null ? -1 : room.getRoomId(), roomUid);
        });
        server.post("/gift/dynamic/send", call -> sendGift(store, call, call.param("targetUid", ""), -1, 0));
        server.post("/gift/team/send", call -> sendGift(store, call, call.param("targetUid", ""), -1, 0));
        server.post("/gift/personal/send", call -> sendGift(store, call, call.param("targetUid", ""), -1, 0));

        server.get("/magic/list", call -> MAGICS);
        server.post("/magic/send", call -> {
            MagicInfo magic = findMagic(call.intParam("magicId", 0));
            UserInfo sender = store.user(call.uid());
            UserInfo target = store.user(call.longParam("targetUid"));
            pay(store, sender.getUid(), magic.getConsumeType(), magic.getPrice());
            MagicReceivedInfo info = new MagicReceivedInfo();
            info.setUid(sender.getUid());
            info.setNick(sender.getNick());
            info.setAvatar(sender.getAvatar());
            info.setTargetUid(target.getUid());
            info.setTargetNick(target.getNick());
            info.setTargetAvatar(target.getAvatar());
            info.setMagicId(magic.getMagicId());
            return info;
        });
        server.post("/magic/batchSend", call -> {
            MagicInfo magic = findMagic(call.intParam("magicId", 0));
            UserInfo sender = store.user(call.uid());
            List<UserInfo> targets = users(store, call.param("targetUids", ""));
            pay(store, sender.getUid(), magic.getConsumeType(),
                    (double) magic.getPrice() * call.intParam("count", 1) * targets.size());
            List<MagicReceiver> receivers = new ArrayList<>();
            for (UserInfo target : targets) {
                MagicReceiver receiver = new MagicReceiver();
                receiver.setUid(target.getUid());
                receiver.setNick(target.getNick());
                receiver.setAvatar(target.getAvatar());
                receivers.add(receiver);
            }
            MagicMultiReceiverInfo info = new MagicMultiReceiverInfo();
            info.setUid(sender.getUid());
            info.setNick(sender.getNick());
            info.setAvatar(sender.getAvatar());
            info.setMagicId(magic.getMagicId());
            info.setTargetUsers(receivers);
            return info;
        });

        server.get("/luckybag/list", call -> LUCKYBAGS);
        server.post("/luckybag/send", call -> {
            GiftInfo luckybag = find(LUCKYBAGS, call.intParam("luckybagId", 0));
            if (luckybag == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "福袋不存在");
            }
            int number = call.intParam("number", 1);
            List<UserInfo> targets = users(store, call.param("targetUids", ""));
            store.spendGold(call.uid(), (double) luckybag.getGoldPrice() * number * targets.size());
            for (UserInfo target : targets) {
                record(store, call.longParam("roomId"), call.uid(), target.getUid(), luckybag, number);
            }
            postPopularValue(store, call.longParam("roomId"), call.uid());
            return null;
        });
    }

    /** A gift (in the room roomId, or -1 for the room the receiver is in) to each uid of the comma list. */
    private static GiftMultiReceiverInfo sendGift(Store store, Call call, String targetUids, long roomId, long roomUid)
            throws Refusal {
        GiftInfo gift = findGift(call.intParam("giftId", 0));
        if (gift == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "礼物不存在");
        }
        UserInfo sender = store.user(call.uid());
        List<UserInfo> targets = users(store, targetUids);
        int giftNum = call.intParam("giftNum", 1);
        int count = giftNum * targets.size();
        if (call.intParam("knap", 0) == 1) {
            Map<Integer, Integer> backpack = store.backpack(sender.getUid());
            Integer held = backpack.get(gift.getGiftId());
            if (held == null || held < count) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "背包礼物数量不足");
            }
            backpack.put(gift.getGiftId(), held - count);
        } else {
            pay(store, sender.getUid(), gift.getConsumeType(), (double) gift.getGoldPrice() * count);
        }
        List<GiftReceiver> receivers = new ArrayList<>();
        Set<Long> rooms = new HashSet<>();
        for (UserInfo target : targets) {
            long room = roomId >= 0 ? roomId : roomOf(store, target.getUid());
            record(store, room, sender.getUid(), target.getUid(), gift, giftNum);
            rooms.add(room);
            GiftReceiver receiver = new GiftReceiver();
            receiver.setUid(target.getUid());
            receiver.setNick(target.getNick());
            receiver.setAvatar(target.getAvatar());
            receivers.add(receiver);
        }
        for (long room : rooms) {
            postPopularValue(store, room, sender.getUid());
        }
        GiftMultiReceiverInfo info = new GiftMultiReceiverInfo();
        info.setUid(sender.getUid());
        info.setNick(sender.getNick());
        info.setAvatar(sender.getAvatar());
        info.setRoomUid(roomUid);
        info.setGiftId(gift.getGiftId());
        info.setGiftNum(giftNum);
        info.setGift(gift);
        info.setTargetUsers(receivers);
        return info;
    }

    /** Keeps the gift in giftSends and gives the receiver its worth in diamonds. */
    private static void record(Store store, long roomId, long sendUid, long targetUid, GiftInfo gift, int giftNum) {
        Store.GiftSend send = new Store.GiftSend();
        send.roomId = roomId;
        send.sendUid = sendUid;
        send.targetUid = targetUid;
        send.giftId = gift.getGiftId();
        send.giftNum = giftNum;
        send.gold = (double) gift.getGoldPrice() * giftNum;
        send.time = System.currentTimeMillis();
        store.giftSends.add(send);
        store.wallet(targetUid).diamondNum += send.gold * DIAMONDS_PER_GOLD;
    }

    /** Tells the room its popularity (89/891), as the home lists give it; a gift in no open room tells nobody. */
    private static void postPopularValue(Store store, long roomId, long fromUid) {
        RoomPopularValueAttachment attachment = new RoomPopularValueAttachment(89, 891);
        attachment.value = store.popularValue(roomId);
        attachment.timestamp = System.currentTimeMillis();
        try {
            ChatRoomServer.get().sendRoomMessage(roomId, fromUid, attachment.toJson(true).getBytes(StandardCharsets.UTF_8));
        } catch (ChatRoomServer.ServerException e) {
            // no chat room: nobody to tell
        }
    }

    /** The open room the user owns, or 0. */
    private static long roomOf(Store store, long uid) {
        RoomInfo room = store.rooms.get(uid);
        return room != null && room.isValid() ? room.getRoomId() : 0;
    }

    private static void pay(Store store, long uid, int consumeType, double price) throws Refusal {
        if (consumeType == CONSUME_TYPE_RADISH) {
            store.spendRadish(uid, (long) price);
        } else {
            store.spendGold(uid, price);
        }
    }

    private static List<UserInfo> users(Store store, String uids) throws Refusal {
        List<UserInfo> users = new ArrayList<>();
        for (String uid : uids.split(",")) {
            if (!uid.trim().isEmpty()) {
                users.add(store.user(Long.parseLong(uid.trim())));
            }
        }
        if (users.isEmpty()) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "没有收礼人");
        }
        return users;
    }

    /** A gift of the gift list or a lucky bag, or null. */
    static GiftInfo findGift(int giftId) {
        GiftInfo gift = find(GIFTS, giftId);
        return gift != null ? gift : find(LUCKYBAGS, giftId);
    }

    private static GiftInfo find(List<GiftInfo> list, int giftId) {
        for (GiftInfo gift : list) {
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    private static MagicInfo findMagic(int magicId) throws Refusal {
        for (MagicInfo magic : MAGICS) {
            if (magic.getMagicId() == magicId) {
                return magic;
            }
        }
        throw new Refusal(MAGIC_OUT_OF_DATE, "魔法已下架");
    }

    private static GiftInfo gift(int giftId, String name, int giftType, int goldPrice) {
        GiftInfo gift = new GiftInfo();
        gift.setGiftId(giftId);
        gift.setGiftName(name);
        gift.setGiftType(giftType);
        gift.setGoldPrice(goldPrice);
        gift.setConsumeType(1);
        return gift;
    }

    private static MagicInfo magic(int magicId, String name, int price) {
        MagicInfo magic = new MagicInfo();
        magic.setMagicId(magicId);
        magic.setName(name);
        magic.setPrice(price);
        magic.setConsumeType(1);
        return magic;
    }
}
