// Stand-in for the app's server: the home paths (banners and tabs, the room lists of the home tabs and of the mic chat tab, the recommended room, the sex match queue, the address, the public chat hall's room, bans and posts) and the noble resource pictures.
package com.dratavan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.community.bean.CountDataInfo;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.family.bean.HomeTitleInfo;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.MakeFriendRoomInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserRecommendRoomInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.evveza.im.server.ChatRoomServer;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * A room is listed while it is open (valid). The hot list puts the rooms with the most people
 * first, then those given the most gift gold; a tab lists the rooms of its tag; the person list the
 * rooms of users who are not official, newest first; the attention list the rooms of the users the
 * caller follows. The banners are the three hottest rooms, each opening its room. The sex match
 * pairs a user with the first one of the other sex waiting, and tells both by a notification
 * (first 36) with both players and the room of either (the waiting one's first), if one has a room.
 */
final class HomeRoutes {
    /** The tabs the home screens open on: the hot rooms (99), the follows' rooms (143), the person rooms (144). */
    private static final int TAB_HOT = 99;
    private static final int TAB_ATTENTION = 143;
    private static final int TAB_PERSON = 144;
    /** How many of the hottest rooms the banners show (a banner opens its room). */
    private static final int BANNER_ROOMS = 3;
    private final Store store;
    /** The uids waiting to be matched with a user of the other sex. */
    private final Set<Long> matchQueue = new LinkedHashSet<>();

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer server) {
        HomeRoutes home = new HomeRoutes(server.store);
        ChatRoomServer.get().openRoom(server.store.publicChatHallUid, 0, -1, null);
        server.get("/home/banner", call -> home.bannerInfo());
        server.get("/home/banner/top", call -> home.bannerInfo());
        server.get("/home/banner/makeFriend", call -> home.bannerInfo());
        server.get("/home/hot/rooms", call -> page(home.hotRooms(), call));
        server.get("/home/tab/rooms", call -> page(home.tabRooms(call.param("tabId", "")), call));
        server.get("/home/mic/rooms", call -> page(home.micRooms(), call));
        server.get("/home/person/rooms", call -> page(home.personRooms(), call));
        server.get("/home/attention/rooms", call -> page(home.attentionRooms(call.uid()), call));
        server.get("/home/recommend/room", call -> home.recommendRoom(call.uid()));
        server.get("/community/notice/unreadCount", call -> unreadCount());
        server.post("/match/isomerism/add", call -> home.addToMatch(call.uid()));
        server.post("/match/isomerism/remove", call -> home.removeFromMatch(call.uid()));
        server.post("/public/chat/ban", call -> home.banWord(call.longParam("targetUid"), call.intParam("minutes", 0)));
        server.post("/user/address/upload", call -> home.uploadAddress(call.uid(), call.param("address")));
        server.get("/app/service/resource/list", call -> new ArrayList<>());
        server.get("/noble/resource/*", call -> placeholderPicture());
        HomeRadishRoutes.register(server);
    }

    private static <T> List<T> page(List<T> all, Call call) {
        return AppServer.page(all, call.intParam("page", 0), call.intParam("pageSize", 0));
    }

    /** The plain picture answered for a picture the server would hold: a light purple square. */
    static MockResponse placeholderPicture() {
        return AppServer.picture(0xFFD1C4E9, 48);
    }

    private HomeBannerInfo bannerInfo() {
        HomeBannerInfo info = new HomeBannerInfo();
        List<BannerInfo> banners = new ArrayList<>();
        for (HomeRoom room : hotRooms()) {
            if (banners.size() == BANNER_ROOMS) {
                break;
            }
            BannerInfo banner = new BannerInfo();
            banner.setBannerId(room.getRoomId());
            banner.setBannerName(room.getTitle());
            banner.setBannerPic(room.getAvatar());
            banner.setSkipType(2);
            banner.setSkipUri(String.valueOf(room.getUid()));
            banners.add(banner);
        }
        info.setTopBanners(banners);
        info.setFirstPageBannerVos(new ArrayList<>(banners));
        List<MakeFriendRoomInfo> makeFriendRooms = new ArrayList<>();
        for (HomeRoom room : hotRooms()) {
            MakeFriendRoomInfo item = new MakeFriendRoomInfo();
            item.setUid(room.getUid());
            item.setTitle(room.getTitle());
            item.setAvatar(room.getAvatar());
            item.setPopularValue(room.getPopularValue());
            makeFriendRooms.add(item);
        }
        info.setMakeFriendRooms(makeFriendRooms);
        List<HomeTitleInfo> firstPage = new ArrayList<>();
        firstPage.add(tab("推荐", TAB_HOT, 2));
        firstPage.add(tab("新鲜事", 1, 1));
        info.setFirstPageOptionVos(firstPage);
        List<HomeTitleInfo> all = new ArrayList<>();
        all.add(tab("热门", TAB_HOT, 3));
        all.add(tab("关注", TAB_ATTENTION, 3));
        all.add(tab("个人", TAB_PERSON, 3));
        info.setAllVo(all);
        return info;
    }

    private static HomeTitleInfo tab(String name, int tabId, int tabType) {
        HomeTitleInfo tab = new HomeTitleInfo();
        tab.setName(name);
        tab.setTabId(tabId);
        tab.setTabType(tabType);
        return tab;
    }

    private List<HomeRoom> openRooms() {
        List<HomeRoom> rooms = new ArrayList<>();
        for (RoomInfo room : store.rooms.values()) {
            if (room.isValid()) {
                rooms.add(homeRoom(room));
            }
        }
        return rooms;
    }

    private HomeRoom homeRoom(RoomInfo room) {
        HomeRoom item = new HomeRoom();
        UserInfo owner = store.users.get(room.getUid());
        item.setUid(room.getUid());
        item.setRoomId(room.getRoomId());
        item.setTitle(room.getTitle());
        item.setAvatar(room.getAvatar() != null || owner == null ? room.getAvatar() : owner.getAvatar());
        item.setTagPict(room.getTagPict());
        item.setDescription(room.getRoomDesc());
        item.setRoomPwd(room.getRoomPwd());
        item.setType(room.getType());
        item.setOnlineNum(room.getOnlineNum());
        item.setPopularValue(store.popularValue(room.getRoomId()));
        item.setMicMemberInfos(new ArrayList<>());
        return item;
    }

    private List<HomeRoom> hotRooms() {
        List<HomeRoom> rooms = openRooms();
        Collections.sort(rooms, (a, b) -> a.getOnlineNum() != b.getOnlineNum()
                ? Long.compare(b.getOnlineNum(), a.getOnlineNum())
                : Long.compare(b.getPopularValue(), a.getPopularValue()));
        return rooms;
    }

    /** The open rooms of the mic chat tab, in the hot order, each with its (empty) mic members. */
    private List<HomeRoomListInfo> micRooms() {
        List<HomeRoomListInfo> list = new ArrayList<>();
        for (HomeRoom hot : hotRooms()) {
            RoomInfo room = store.rooms.get(hot.getUid());
            if (room == null) {
                continue;
            }
            HomeRoomListInfo item = new HomeRoomListInfo();
            item.setRoom(room);
            item.setMicMemberInfos(new ArrayList<>());
            list.add(item);
        }
        return list;
    }

    private List<HomeRoom> tabRooms(String tabId) {
        List<HomeRoom> rooms = new ArrayList<>();
        for (RoomInfo room : store.rooms.values()) {
            if (room.isValid() && String.valueOf(room.getTagId()).equals(tabId)) {
                rooms.add(homeRoom(room));
            }
        }
        return rooms;
    }

    private List<HomeRoom> personRooms() {
        List<HomeRoom> rooms = new ArrayList<>();
        for (HomeRoom room : openRooms()) {
            UserInfo owner = store.users.get(room.getUid());
            if (owner == null || !owner.isOfficial()) {
                rooms.add(0, room);
            }
        }
        return rooms;
    }

    private List<HomeRoom> attentionRooms(long uid) {
        List<HomeRoom> rooms = new ArrayList<>();
        for (long followed : store.followsOf(uid)) {
            RoomInfo room = store.rooms.get(followed);
            if (room != null && room.isValid()) {
                rooms.add(homeRoom(room));
            }
        }
        return rooms;
    }

    private UserRecommendRoomInfo recommendRoom(long uid) {
        UserRecommendRoomInfo info = new UserRecommendRoomInfo();
        for (HomeRoom room : hotRooms()) {
            if (room.getUid() != uid) {
                info.setRecommendRoomUid(room.getUid());
                break;
            }
        }
        return info;
    }

    private static CountDataInfo unreadCount() {
        CountDataInfo info = new CountDataInfo();
        info.setCount(new CountDataInfo.CountBean());
        info.setAvatarList(new ArrayList<>());
        return info;
    }

    private Object addToMatch(long uid) throws Refusal {
        if (store.user(uid).isParentMode()) {
            throw new Refusal(RxHelper.CODE_PM_ROOM_LIMIT, "家长模式下不能进入房间");
        }
        int gender = store.user(uid).getGender();
        for (Long other : matchQueue) {
            int otherGender = store.user(other).getGender();
            if (other == uid || gender == 0 || otherGender == 0 || otherGender == gender) {
                continue;
            }
            matchQueue.remove(other);
            RoomInfo room = RoomRoutes.roomOf(store, other);
            if (room == null) {
                room = RoomRoutes.roomOf(store, uid);
            }
            GameMatchInfo.DataBean data = new GameMatchInfo.DataBean();
            data.setRoomId(room != null ? room.getUid() : 0);
            data.setPlayer1(player(store.user(other)));
            data.setPlayer2(player(store.user(uid)));
            GameMatchInfo info = new GameMatchInfo();
            info.setFirst(36);
            info.setData(data);
            String content = JSON.toJSONString(info);
            notifyMatch(String.valueOf(uid), String.valueOf(other), content);
            notifyMatch(String.valueOf(other), String.valueOf(uid), content);
            return null;
        }
        matchQueue.add(uid);
        return null;
    }

    /** The user as a match notice names a player. */
    static GameMatchInfo.DataBean.PlayerBean player(UserInfo user) {
        GameMatchInfo.DataBean.PlayerBean player = new GameMatchInfo.DataBean.PlayerBean();
        player.setUid(user.getUid());
        player.setNick(user.getNick());
        player.setAvatar(user.getAvatar());
        player.setGender(user.getGender());
        return player;
    }

    /** Sends the match notice from one account to another through the IM stand-in. */
    static void notifyMatch(String from, String to, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setSessionId(to);
        notification.setContent(content);
        NimStore.get().sendNotification(from, notification);
    }

    private Object removeFromMatch(long uid) {
        matchQueue.remove(uid);
        return null;
    }

    /** Mutes the user in the hall's chat room for the minutes (-1: for a hundred years). */
    private Object banWord(long targetUid, int minutes) throws Refusal {
        store.user(targetUid);
        long seconds = minutes < 0 ? 100L * 365 * 24 * 3600 : minutes * 60L;
        RoomRoutes.im(() -> ChatRoomServer.get().mute(store.publicChatHallUid, targetUid, true, seconds));
        return null;
    }

    /** Posts a custom message (first 54) with this payload as its data from the user into the public chat hall. */
    static void postToHall(Store store, long fromUid, int second, Object payload) throws Refusal {
        CustomAttachment attachment = new CustomAttachment(54, second) {
            @Override
            protected JSONObject packData() {
                return (JSONObject) JSON.toJSON(payload);
            }
        };
        byte[] attach = attachment.toJson(true).getBytes(StandardCharsets.UTF_8);
        RoomRoutes.im(() -> ChatRoomServer.get().sendRoomMessage(store.publicChatHallUid, fromUid, attach));
    }

    private Object uploadAddress(long uid, String address) throws Refusal {
        store.user(uid).setRegion(address);
        return null;
    }
}
