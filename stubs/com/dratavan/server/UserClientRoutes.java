// Stand-in for the app's server: the app's start settings (with the public chat hall's uid), files uploaded and served, and the user's smaller paths (greetings, recall, family, shares).
package com.dratavan.server;

import com.dratavan.xchat_android_core.bean.LoginTipsInfo;
import com.dratavan.xchat_android_core.countdown.bean.CountDownBean;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.initial.bean.BoxInfo;
import com.dratavan.xchat_android_core.initial.bean.InitInfo;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Uploaded files are kept in memory under /file/&lt;id&gt;&lt;the file's extension&gt; on this server and served back from
 * there. The settings are this server's: no app-store review, no third-party logins offered, no
 * certification asked, the treasure box open. A user who came back after a week or more away (see
 * AccountRoutes) is offered the award for it until he takes it.
 */
final class UserClientRoutes {
    private static final String[] GREETINGS = {"你好呀，很高兴认识你~", "嗨，可以交个朋友吗？", "在吗？一起来玩呀~"};

    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    private UserClientRoutes() {
    }

    static void register(AppServer server) {
        UserClientRoutes routes = new UserClientRoutes();
        Store store = server.store;
        server.get("/client/init", call -> {
            InitInfo info = new InitInfo();
            info.setServerTime(System.currentTimeMillis());
            BoxInfo box = new BoxInfo();
            box.setOpenBoxSwitch(true);
            info.setBoxInfo(box);
            info.setOpenRoomData(1);
            info.setPublicChatHallUid(String.valueOf(store.publicChatHallUid));
            return info;
        });
        server.post("/client/baiduAdv/report", call -> null);
        server.get("/client/marketVerify", call -> false);
        server.get("/client/loginTips", call -> new LoginTipsInfo());
        server.get("/certification/type", call -> 0);
        server.get("/channel/page", call -> null);
        server.post("/room/mic/countdown", call -> {
            if (store.rooms.get(call.longParam("roomUid")) == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "房间不存在");
            }
            return new CountDownBean();
        });
        server.post("/greet/msg/getOne", call -> {
            store.user(call.longParam("toUid"));
            return GREETINGS[routes.random.nextInt(GREETINGS.length)];
        });
        server.get("/user/recall/check", call -> {
            Store.Account account = store.account(call.uid());
            CheckLostUserInfo info = new CheckLostUserInfo();
            info.setLostUser(account.cameBack);
            info.setClaimedAward(account.recallAwardClaimed);
            return info;
        });
        server.post("/user/recall/award", call -> {
            store.account(call.uid()).recallAwardClaimed = true;
            return null;
        });
        server.get("/family/simple", call -> {
            FamilyInfo family = store.families.get(call.param("familyId", ""));
            if (family == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "家族不存在");
            }
            FamilyInfo info = new FamilyInfo();
            info.setFamilyId(family.getFamilyId());
            info.setFamilyName(family.getFamilyName());
            info.setFamilyIcon(family.getFamilyIcon());
            List<Object> members = new ArrayList<>();
            for (UserInfo user : store.users.values()) {
                if (family.getFamilyId().equals(user.getFamilyId())) {
                    members.add(user);
                }
            }
            info.setMembers(members);
            return info;
        });
        server.post("/usershare/save", call -> null);
        server.post("/file/upload", call -> {
            byte[] content = call.file("file");
            if (content == null) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "没有文件");
            }
            String name = call.fileName("file") == null ? "" : call.fileName("file");
            String path = "/file/" + store.newId() + (name.matches(".*\\.[A-Za-z0-9]+") ? name.substring(name.lastIndexOf('.')) : "");
            routes.files.put(path, content);
            return server.url() + path;
        });
        server.get("/file/*", call -> {
            byte[] content = routes.files.get(call.path);
            if (content == null) {
                return new MockResponse().setResponseCode(404);
            }
            String type = URLConnection.guessContentTypeFromName(call.path);
            return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                    .setBody(new Buffer().write(content));
        });
    }
}
