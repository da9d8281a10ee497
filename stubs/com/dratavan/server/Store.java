// Stand-in for the app's server: the state that more than one part of the API reads (accounts, users, wallets, rooms, follows), kept in memory.
package com.dratavan.server;

import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.server.ChatRoomServer;
import com.netease.nimlib.sdk.NimStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each registered account has a user (its info as the app reads it) and a wallet. A room belongs to
 * its owner (one each); follows are kept per follower in the order they were made. The server's
 * operators and the tests change this state directly; the app changes it through the routes.
 */
public final class Store {
    /** An account: its login (phone and plain password), its tokens and its ticket. */
    public static final class Account {
        public long uid;
        public String phone;
        public String password;
        public String accessToken;
        public String ticket;
        public String netEaseToken;
        public String wjhdToken;
        /** When a ticket was last given to him (0: never). */
        public long lastLogin;
        /** Whether he once logged in again after a week or more away (a "lost" user who came back). */
        public boolean cameBack;
        /** Whether he took the award for coming back. */
        public boolean recallAwardClaimed;
    }

    /** One gift sent: roomId is 0 outside a room. */
    public static final class GiftSend {
        public long roomId;
        public long sendUid;
        public long targetUid;
        public int giftId;
        public int giftNum;
        public double gold;
        public long time;
    }

    /** One spend of gold (every spendGold), for the bills. */
    public static final class GoldSpend {
        public long uid;
        public double gold;
        public long time;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, UserInfo> users = new LinkedHashMap<>();
    public final Map<Long, WalletInfo> wallets = new HashMap<>();
    /** Rooms by their owner's uid. */
    public final Map<Long, RoomInfo> rooms = new LinkedHashMap<>();
    /** For each follower, the uids he follows. */
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    /** Every gift sent, in order (rooms' rankings and gift values are taken from it). */
    public final List<GiftSend> giftSends = new ArrayList<>();
    /** The last code sent to each phone. */
    public final Map<String, String> phoneCodes = new HashMap<>();
    /** Every spend of gold, in order. */
    public final List<GoldSpend> goldSpends = new ArrayList<>();
    /** Each user's radish (D豆) balance. */
    public final Map<Long, Long> radish = new HashMap<>();
    /** Each user's backpack: gift id to the count held. */
    public final Map<Long, Map<Integer, Integer>> backpacks = new HashMap<>();
    /** Who invited each user (the sharer's uid the user came through), for the invite package. */
    public final Map<Long, Long> inviters = new HashMap<>();
    /** Each user's payment password, plain, once he set one. */
    public final Map<Long, String> payPasswords = new HashMap<>();
    /** The feedback users sent, in order, by its id: the sender's uid and the text. */
    public final Map<Long, String[]> feedbacks = new LinkedHashMap<>();
    /** Each user's noble bills (nobility bought or renewed with gold), in order. */
    public final Map<Long, List<NobleBillListInfo.NobleBillInfo>> nobleBills = new HashMap<>();

    /** Families by their id (name and icon); a family's members are the users whose familyId is its id. */
    public final Map<String, FamilyInfo> families = new LinkedHashMap<>();

    /** The account that last got a ticket (the app's logged-in user), 0 after it logs out. */
    public long lastLoginUid;
    private long nextId = 100000;
    /** The public chat hall's uid, which is also its chat room's id (HomeRoutes opens the room). */
    public final long publicChatHallUid = newId();

    /** A new id: uids, room ids and the ids of everything else the server stores. */
    public synchronized long newId() {
        return ++nextId;
    }

    /**
     * Registers an account with its user and an empty wallet, and the account with the chat-room
     * server under its token and with the NetEase IM; a phone registered before is refused.
     */
    public synchronized Account addAccount(String phone, String password) throws Refusal {
        if (phone != null && accountByPhone(phone) != null) {
            throw new Refusal(1405, "该手机号已注册");
        }
        Account account = new Account();
        account.uid = newId();
        account.phone = phone;
        account.password = password;
        account.accessToken = "access-" + account.uid + "-" + newId();
        account.netEaseToken = "nim-" + account.uid;
        account.wjhdToken = "wj-" + account.uid + "-" + newId();
        accounts.put(account.uid, account);
        UserInfo user = new UserInfo();
        user.setUid(account.uid);
        user.setErbanNo(account.uid);
        user.setNick("用户" + account.uid);
        user.setPhone(phone);
        user.setBindPhone(phone != null);
        user.setNewUser(true);
        users.put(account.uid, user);
        wallet(account.uid);
        ChatRoomServer.get().addAccount(account.wjhdToken, account.uid, user.getNick(), user.getAvatar(), null);
        NimStore.get().updateUserInfo(String.valueOf(account.uid), user.getNick(), user.getAvatar());
        return account;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone) || phone.equals(String.valueOf(account.uid))) {
                return account;
            }
        }
        return null;
    }

    /** Refuses, with refusalCode, a code that isn't the last one sent to the phone. */
    public synchronized void checkPhoneCode(String phone, String code, int refusalCode) throws Refusal {
        if (phone == null || code == null || !code.equals(phoneCodes.get(phone))) {
            throw new Refusal(refusalCode, "验证码错误");
        }
    }

    /** The account of uid; an unknown uid is refused. */
    public synchronized Account account(long uid) throws Refusal {
        Account account = accounts.get(uid);
        if (account == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "用户不存在");
        }
        return account;
    }

    /** The user of uid; an unknown uid is refused. */
    public synchronized UserInfo user(long uid) throws Refusal {
        UserInfo user = users.get(uid);
        if (user == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "用户不存在");
        }
        return user;
    }

    /** The wallet of uid (an empty one the first time). */
    public synchronized WalletInfo wallet(long uid) {
        WalletInfo wallet = wallets.get(uid);
        if (wallet == null) {
            wallet = new WalletInfo();
            wallet.uid = uid;
            wallets.put(uid, wallet);
        }
        return wallet;
    }

    /** Takes gold from uid's wallet; a balance too short is the server's balance error. */
    public synchronized void spendGold(long uid, double gold) throws Refusal {
        WalletInfo wallet = wallet(uid);
        if (wallet.goldNum < gold) {
            throw new Refusal(AppServer.CODE_BALANCE_NOT_ENOUGH, "金币不足");
        }
        wallet.goldNum -= gold;
        GoldSpend spend = new GoldSpend();
        spend.uid = uid;
        spend.gold = gold;
        spend.time = System.currentTimeMillis();
        goldSpends.add(spend);
    }

    /** Takes radish from uid's balance; a balance too short is the server's radish error. */
    public synchronized void spendRadish(long uid, long amount) throws Refusal {
        long balance = radish.containsKey(uid) ? radish.get(uid) : 0;
        if (balance < amount) {
            throw new Refusal(AppServer.CODE_RADISH_NOT_ENOUGH, "萝卜不足");
        }
        radish.put(uid, balance - amount);
    }

    /** The backpack of uid (gift id to count; an empty one the first time). */
    public synchronized Map<Integer, Integer> backpack(long uid) {
        Map<Integer, Integer> backpack = backpacks.get(uid);
        if (backpack == null) {
            backpack = new LinkedHashMap<>();
            backpacks.put(uid, backpack);
        }
        return backpack;
    }

    /** The room with this room id, or null. */
    public synchronized RoomInfo roomById(long roomId) {
        for (RoomInfo room : rooms.values()) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /** The room's popularity: the gold of the gifts given in it. */
    public long popularValue(long roomId) {
        long gold = 0;
        for (GiftSend send : giftSends) {
            if (send.roomId == roomId) {
                gold += (long) send.gold;
            }
        }
        return gold;
    }

    public synchronized Set<Long> followsOf(long uid) {
        Set<Long> set = follows.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(uid, set);
        }
        return set;
    }

    /** The uids that follow uid. */
    public synchronized List<Long> fansOf(long uid) {
        List<Long> fans = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> entry : follows.entrySet()) {
            if (entry.getValue().contains(uid)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    /**
     * The uid a call acts for: its uid, or the account of its ticket or access token, or (a call
     * that sends neither, as the app leaves both out of some) the account that last got a ticket;
     * refused when there is none.
     */
    public synchronized long caller(Call call) throws Refusal {
        if (call.uid() > 0) {
            return call.uid();
        }
        String ticket = call.param("ticket");
        String token = call.param("access_token");
        for (Account account : accounts.values()) {
            if ((ticket != null && ticket.equals(account.ticket)) || (token != null && token.equals(account.accessToken))) {
                return account.uid;
            }
        }
        if (ticket == null && token == null && accounts.containsKey(lastLoginUid)) {
            return lastLoginUid;
        }
        throw new Refusal(AppServer.CODE_UNAUTHORIZED, "登录已失效，请重新登录");
    }
}
