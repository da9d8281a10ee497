// Stand-in for the app's server: the user paths (user info and its edits, photos, follows, followed users and fans, search, remarks, payment password, gift wall and gift achievements).
package com.dratavan.server;

import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.CharmInfo;
import com.dratavan.xchat_android_core.user.bean.FansInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfoSub;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;
import com.dratavan.xchat_android_core.user.bean.RandomNickInfo;
import com.dratavan.xchat_android_core.user.bean.UserDetailGiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.netease.nimlib.sdk.NimStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The users of store.users as the app reads them (with their follow and fan counts taken from the
 * follows), their edits, and what each user keeps for himself: payment and parent-mode passwords,
 * remarks on other users.
 */
final class UserRoutes {
    private static final String[] NICK_WORDS = {"小鹿", "星星", "橘子", "云朵", "夏天", "月亮"};

    private final Store store;
    private final AppServer server;
    private final Random random = new Random();
    private final Map<Long, String> parentPasswords = new HashMap<>();
    private final Map<Long, Map<Long, String>> remarks = new HashMap<>();

    private UserRoutes(Store store, AppServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(AppServer server) {
        UserRoutes routes = new UserRoutes(server.store, server);
        Store store = server.store;
        // the default avatars: blue for a man, pink for a woman
        server.get("/user/avatar/default/*", call -> AppServer.picture(call.path.endsWith("/1.png") ? 0xFF7F8CFD : 0xFFFF6A92, 64));
        server.get("/user/get", call -> routes.user(call.uid()));
        server.post("/user/v2/update", routes::update);
        server.get("/user/list", call -> {
            List<UserInfo> users = new ArrayList<>();
            for (String uid : call.param("uids", "").split(",")) {
                if (!uid.trim().isEmpty() && store.users.containsKey(Long.parseLong(uid.trim()))) {
                    users.add(routes.user(Long.parseLong(uid.trim())));
                }
            }
            return users;
        });
        server.get("/user/getSimpleUser", call -> routes.byErbanNo(call.param("erbanNo", "")));
        server.get("/search/user", routes::search);
        server.get("/user/list/new", call -> {
            List<UserInfo> users = new ArrayList<>();
            for (UserInfo user : store.users.values()) {
                if (user.isNewUser()) {
                    users.add(0, user);
                }
            }
            return AppServer.page(users, call.intParam("page", 0), call.intParam("pageSize", 0));
        });
        server.get("/user/v2/randomNick", call -> {
            RandomNickInfo info = new RandomNickInfo();
            info.setNick(NICK_WORDS[routes.random.nextInt(NICK_WORDS.length)] + (1000 + routes.random.nextInt(9000)));
            return info;
        });
        server.post("/user/expand/update", call -> {
            UserInfo user = store.user(store.caller(call));
            UserInfo.Location expand = user.getUserExpand() != null ? user.getUserExpand() : new UserInfo.Location();
            if (call.param("showLocation") != null) {
                expand.setShowLocation(call.boolParam("showLocation"));
            }
            if (call.param("showAge") != null) {
                expand.setShowAge(call.boolParam("showAge"));
            }
            if (call.param("matchChat") != null) {
                expand.setMatchChat(call.boolParam("matchChat"));
            }
            user.setUserExpand(expand);
            return "设置成功";
        });
        server.post("/photo/upload", call -> {
            UserInfo user = store.user(store.caller(call));
            UserPhoto photo = new UserPhoto();
            photo.setPid(store.newId());
            photo.setPhotoUrl(call.param("photoStr"));
            if (user.getPrivatePhoto() == null) {
                user.setPrivatePhoto(new ArrayList<>());
            }
            user.getPrivatePhoto().add(photo);
            return null;
        });
        server.post("/photo/delPhoto", call -> {
            List<UserPhoto> photos = store.user(store.caller(call)).getPrivatePhoto();
            Iterator<UserPhoto> iterator = photos == null ? Collections.<UserPhoto>emptyIterator() : photos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPid() == call.longParam("pid")) {
                    iterator.remove();
                }
            }
            return null;
        });
        server.post("/live/useOrDelete", routes::useOrDeleteTag);
        server.get("/user/remark/get", call -> routes.remarksOf(call.uid()).get(call.longParam("otherUid")));
        server.post("/user/remark/edit", call -> {
            routes.remarksOf(store.caller(call)).put(call.longParam("otherUid"), call.param("rermark"));
            return null;
        });
        server.get("/user/shareCode", call -> Long.toString(store.caller(call), 36).toUpperCase(Locale.US));
        server.get("/user/invite/code", call -> null);
        server.get("/charmcourse/get", call -> {
            store.user(call.uid());
            return new CharmInfo();
        });
        server.post("/union/memberShipApplication", call -> {
            store.user(call.longParam("presidentUid"));
            return "申请已提交，请等待会长审核";
        });
        server.post("/game/v3/week", call -> new ArrayList<>());
        server.get("/userroom/getInRoomRecord", call -> new ArrayList<>());
        server.post("/userroom/deleteInRoomRecord", call -> null);
        server.get("/giftwall/get", call -> routes.giftWall(call.uid()));
        server.get("/giftwall/getAchievementList", call -> routes.achievements(call.longParam("targetUid")));
        server.post("/user/paymentPasswd/reset", call -> {
            long uid = store.caller(call);
            store.payPasswords.put(uid, plain(call.param("newPasswd")));
            store.user(uid).setBindPaymentPwd(true);
            return null;
        });
        server.post("/user/paymentPasswd/modify", call -> {
            long uid = store.caller(call);
            checkPayPassword(store, uid, call.param("oldPasswd"));
            store.payPasswords.put(uid, plain(call.param("newPasswd")));
            return null;
        });
        server.post("/user/paymentPasswd/check", call -> {
            checkPayPassword(store, store.caller(call), call.param("passwd"));
            return null;
        });
        server.post("/user/openOrClose", routes::parentMode);
        server.post("/fans/like", call -> {
            long uid = store.caller(call);
            long likedUid = call.longParam("likedUid");
            store.user(likedUid);
            if (call.intParam("type", 1) == 1) {
                if (uid == likedUid) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "不能关注自己");
                }
                store.followsOf(uid).add(likedUid);
                // following each other makes two users friends on the IM server
                NimStore.get().setFriends(String.valueOf(uid), String.valueOf(likedUid), store.followsOf(likedUid).contains(uid));
                return "关注成功";
            }
            store.followsOf(uid).remove(likedUid);
            NimStore.get().setFriends(String.valueOf(uid), String.valueOf(likedUid), false);
            return "取消关注成功";
        });
        server.get("/fans/islike", call -> store.followsOf(call.uid()).contains(call.longParam("isLikeUid")));
        server.get("/fans/fanslist", call -> {
            List<FansInfo> fans = new ArrayList<>();
            for (long fanUid : store.fansOf(call.uid())) {
                fans.add(routes.fan(store.user(fanUid), call.uid()));
            }
            FansListInfo info = new FansListInfo();
            info.setFansList(AppServer.page(fans, call.intParam("pageNo", 0), call.intParam("pageSize", 0)));
            return info;
        });
        server.get("/fans/following", call -> {
            List<AttentionInfo> follows = new ArrayList<>();
            for (long likedUid : store.followsOf(call.uid())) {
                follows.add(0, routes.followed(store.user(likedUid), call.uid()));
            }
            return AppServer.page(follows, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
        // The stand-in keeps no game results, so a user's week of games is empty.
        server.post("/game/v3/week", call -> new ArrayList<>());
        UserClientRoutes.register(server);
    }

    /** The user with his follow and fan counts as they stand. */
    private UserInfo user(long uid) throws Refusal {
        UserInfo user = store.user(uid);
        user.setFollowNum(store.followsOf(uid).size());
        user.setFansNum(store.fansOf(uid).size());
        return user;
    }

    private Object update(Call call) throws Refusal {
        UserInfo user = store.user(store.caller(call));
        if (call.param("nick") != null) {
            user.setNick(call.param("nick"));
        }
        if (call.param("avatar") != null) {
            user.setAvatar(call.param("avatar"));
        }
        if (call.param("gender") != null) {
            user.setGender(call.intParam("gender", 0));
            // a profile completed without a picture gets the default avatar of its gender
            if (user.getAvatar() == null || user.getAvatar().isEmpty()) {
                user.setAvatar(server.url() + "/user/avatar/default/" + user.getGender() + ".png");
            }
        }
        if (call.param("birth") != null) {
            setBirth(user, call.param("birth"));
        }
        if (call.param("signture") != null) {
            user.setSignture(call.param("signture"));
        }
        if (call.param("userVoice") != null) {
            user.setUserVoice(call.param("userVoice"));
        }
        if (call.param("voiceDura") != null) {
            user.setVoiceDura(call.intParam("voiceDura", 0));
        }
        if (call.param("region") != null) {
            user.setRegion(call.param("region"));
        }
        if (call.param("userDesc") != null) {
            user.setUserDesc(call.param("userDesc"));
        }
        long inviter = inviter(call);
        if (inviter != 0 && inviter != user.getUid() && store.users.containsKey(inviter)) {
            store.inviters.putIfAbsent(user.getUid(), inviter);
        }
        return user(user.getUid());
    }

    /** The user the new user came through: the sharer's uid, or the owner of the share or invite code. */
    private static long inviter(Call call) {
        String code = call.param("shareCode", call.param("inviteCode", ""));
        try {
            if (call.param("shareUid", "").matches("[0-9]+")) {
                return Long.parseLong(call.param("shareUid"));
            }
            return code.isEmpty() ? 0 : Long.parseLong(code.trim().toLowerCase(Locale.US), 36);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The birth day as the app sends it (yyyy-MM-dd), with the time and age it gives. */
    private static void setBirth(UserInfo user, String birth) {
        user.setBirthStr(birth);
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birth));
            user.setBirth(born.getTimeInMillis());
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            user.setAge(Math.max(0, age));
        } catch (ParseException e) {
            user.setBirth(0);
        }
    }

    private UserInfo byErbanNo(String erbanNo) throws Refusal {
        for (UserInfo user : store.users.values()) {
            if (String.valueOf(user.getErbanNo()).equals(erbanNo.trim())) {
                return user(user.getUid());
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "用户不存在");
    }

    /** The user of this erbanNo, else the first whose nick holds the key. */
    private Object search(Call call) throws Refusal {
        String key = call.param("key", "").trim();
        if (key.isEmpty()) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "请输入搜索内容");
        }
        try {
            return byErbanNo(key);
        } catch (Refusal notByNumber) {
            for (UserInfo user : store.users.values()) {
                if (user.getNick() != null && user.getNick().contains(key)) {
                    return user(user.getUid());
                }
            }
            throw notByNumber;
        }
    }

    /** Status 1 deletes the user's skill tag, 2 wears it (and no other). */
    private Object useOrDeleteTag(Call call) throws Refusal {
        UserInfo user = store.user(store.caller(call));
        LiveTagInfo tags = user.getUserInfoSkillVo();
        List<LiveTagInfo.LiveSkillVoListBean> list = tags == null || tags.getLiveSkillVoList() == null
                ? new ArrayList<LiveTagInfo.LiveSkillVoListBean>() : tags.getLiveSkillVoList();
        LiveTagInfo.LiveSkillVoListBean chosen = null;
        for (LiveTagInfo.LiveSkillVoListBean tag : list) {
            if (tag.getLiveId() == call.longParam("liveId")) {
                chosen = tag;
            }
        }
        if (chosen == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "标签不存在");
        }
        if (call.intParam("status", 0) == 1) {
            list.remove(chosen);
            if (chosen.getHasUse() == 1) {
                tags.setSkillTag(null);
            }
        } else {
            for (LiveTagInfo.LiveSkillVoListBean tag : list) {
                tag.setHasUse(tag == chosen ? 1 : 0);
            }
            tags.setSkillTag(chosen.getSkillPicture());
        }
        return null;
    }

    /** Status 1 opens the parent mode under the password given; closing it asks for that password. */
    private Object parentMode(Call call) throws Refusal {
        long uid = store.caller(call);
        String password = plain(call.param("password", ""));
        if (call.intParam("status", 0) == 1) {
            parentPasswords.put(uid, password);
            store.user(uid).setParentMode(true);
            return "家长模式已开启";
        }
        if (!password.equals(parentPasswords.get(uid))) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "密码错误");
        }
        store.user(uid).setParentMode(false);
        return "家长模式已关闭";
    }

    /** Refuses a payment password (encrypted by the app, or plain) that isn't the user's. */
    static void checkPayPassword(Store store, long uid, String password) throws Refusal {
        Map<Long, String> payPasswords = store.payPasswords;
        if (!payPasswords.containsKey(uid)) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "请先设置支付密码");
        }
        if (password == null || !payPasswords.get(uid).equals(plain(password))) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "支付密码错误");
        }
    }

    /** A password as the app encrypts it, or as typed when the caller sends it plain. */
    private static String plain(String password) {
        try {
            return EncryptUtil.decrypt(password);
        } catch (IllegalArgumentException e) {
            return password;
        }
    }

    private Map<Long, String> remarksOf(long uid) {
        Map<Long, String> map = remarks.get(uid);
        if (map == null) {
            map = new HashMap<>();
            remarks.put(uid, map);
        }
        return map;
    }

    private FansInfo fan(UserInfo user, long viewerUid) {
        FansInfo fan = new FansInfo();
        fan.setUid(user.getUid());
        fan.setNick(user.getNick());
        fan.setAvatar(user.getAvatar());
        fan.setGender(user.getGender());
        fan.setAge(user.getAge());
        fan.setUserDesc(user.getUserDesc());
        fan.setNewUser(user.isNewUser());
        fan.setOfficial(user.isOfficial());
        fan.setNobleUsers(user.getNobleUsers());
        fan.setRermark(remarksOf(viewerUid).get(user.getUid()));
        return fan;
    }

    private AttentionInfo followed(UserInfo user, long viewerUid) {
        AttentionInfo info = new AttentionInfo();
        info.setUid(user.getUid());
        info.setNick(user.getNick());
        info.setAvatar(user.getAvatar());
        info.setGender(user.getGender());
        info.setAge(user.getAge());
        info.setUserDesc(user.getUserDesc());
        info.setNewUser(user.isNewUser());
        info.setOfficial(user.isOfficial());
        info.setNobleUsers(user.getNobleUsers());
        info.setRermark(remarksOf(viewerUid).get(user.getUid()));
        return info;
    }

    /** The user's gift achievements: one group of the gift list, a gift lit once the user received it. */
    private UserDetailGiftAchievementInfo achievements(long uid) throws Refusal {
        store.user(uid);
        GiftAchievementInfo group = new GiftAchievementInfo();
        group.setTypeName("普通礼物");
        group.setGiftList(new ArrayList<>());
        for (GiftInfo gift : WalletGiftRoutes.GIFTS) {
            GiftAchievementInfoSub sub = new GiftAchievementInfoSub();
            sub.setGiftName(gift.getGiftName());
            sub.setPicUrl(gift.getGiftUrl());
            sub.setGoldPrice(gift.getGoldPrice());
            sub.setConsumeType(gift.getConsumeType());
            sub.setTip("收到即可点亮");
            for (Store.GiftSend send : store.giftSends) {
                if (send.targetUid == uid && send.giftId == gift.getGiftId()) {
                    sub.setGiftSum(sub.getGiftSum() + send.giftNum);
                }
            }
            sub.setStatus(sub.getGiftSum() > 0 ? 1 : 0);
            group.setAttainNum(group.getAttainNum() + sub.getStatus());
            group.getGiftList().add(sub);
        }
        group.setTotalNum(group.getGiftList().size());
        UserDetailGiftAchievementInfo info = new UserDetailGiftAchievementInfo();
        info.setAchievementList(Collections.singletonList(group));
        return info;
    }

    /** The gifts the user received, one entry a gift, the most received first. */
    private List<GiftWallInfo> giftWall(long uid) throws Refusal {
        store.user(uid);
        Map<Integer, GiftWallInfo> wall = new LinkedHashMap<>();
        for (Store.GiftSend send : store.giftSends) {
            if (send.targetUid != uid) {
                continue;
            }
            GiftWallInfo info = wall.get(send.giftId);
            if (info == null) {
                info = new GiftWallInfo();
                GiftInfo gift = WalletGiftRoutes.findGift(send.giftId);
                info.setGiftName(gift != null ? gift.getGiftName() : null);
                info.setPicUrl(gift != null ? gift.getGiftUrl() : null);
                wall.put(send.giftId, info);
            }
            info.setReciveCount(info.getReciveCount() + send.giftNum);
        }
        List<GiftWallInfo> list = new ArrayList<>(wall.values());
        Collections.sort(list, (a, b) -> b.getReciveCount() - a.getReciveCount());
        return list;
    }
}
