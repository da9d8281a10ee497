// Stand-in for the app's server: dynamics published (each posted to the public chat hall), their comments, replies, likes, flowers and shares, the square, the users' dynamic lists and the community notices.
package com.dratavan.server;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.Comment;
import com.dratavan.xchat_android_core.community.bean.CommentResult;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserinfoDynamicInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommunityDynamicRoutes {
    /** A flower costs the sender this much gold (the send-flower dialog asks for one). */
    private static final int FLOWER_GOLD = 1;
    /** How many replies a comment of the list carries; the rest come from the reply list. */
    private static final int FIRST_REPLIES = 2;

    /** A dynamic as stored: the published bean and what others did to it. */
    private static final class Dynamic {
        WorldDynamicBean bean;
        final Set<Long> likers = new LinkedHashSet<>();
        final Map<Long, FlowerRecord.DataBean> flowers = new LinkedHashMap<>();
        /** Oldest first. */
        final List<Comment> comments = new ArrayList<>();
        /** Each comment's replies, oldest first. */
        final Map<Long, List<Reply>> replies = new HashMap<>();
    }

    private interface Filter {
        boolean shows(WorldDynamicBean bean);
    }

    /** The operators' switch: while on, a new dynamic is held for review and listed nowhere. */
    public static boolean holdForReview;

    private final Gson gson = new Gson();
    private final Store store;
    private final CommunityWorldRoutes worlds;
    /** Oldest first. */
    private final List<Dynamic> dynamics = new ArrayList<>();
    /** When each user last read the dynamics of those he follows. */
    private final Map<Long, Long> followerReadTime = new HashMap<>();

    CommunityDynamicRoutes(Store store, CommunityWorldRoutes worlds) {
        this.store = store;
        this.worlds = worlds;
    }

    void register(AppServer server) {
        server.post("/dynamic/publish", call -> {
            UserInfo user = store.user(store.caller(call));
            PublishBody body = gson.fromJson(call.json(), PublishBody.class);
            WorldDynamicBean bean = new WorldDynamicBean();
            bean.setDynamicId(store.newId());
            bean.setUid(user.getUid());
            bean.setType(body.getType());
            bean.setContent(body.getContent());
            bean.setDynamicResList(body.getDynamicResList());
            bean.setCity(body.getCity());
            bean.setArea(body.getArea());
            bean.setWorldId(body.getWorldId() == null ? 0 : body.getWorldId());
            bean.setPublishTime(CommunityRoutes.now());
            bean.setFirstDynamic(dynamicsOf(user.getUid()).isEmpty());
            if (!bean.getDynamicResList().isEmpty()) {
                bean.setShareCover(bean.getDynamicResList().get(0).getResUrl());
            }
            if (holdForReview) {
                bean.setChecking(true);
                ServiceResult<WorldDynamicBean> held = new ServiceResult<>();
                held.setCode(AppServer.CODE_SUCCESS);
                held.setMessage("动态审核中");
                held.setData(bean);
                return held;
            }
            Dynamic dynamic = new Dynamic();
            dynamic.bean = bean;
            dynamics.add(dynamic);
            HomeRoutes.postToHall(store, user.getUid(), 541, bean);
            return view(dynamic, user.getUid());
        });
        server.post("/dynamic/list", call -> {
            long worldId = call.longParam("worldId");
            Set<String> types = types(call);
            return page(bean -> bean.getWorldId() == worldId && types.contains(String.valueOf(bean.getType())),
                    call, store.caller(call));
        });
        server.get("/dynamic/square/recommend", call -> {
            List<WorldDynamicBean> all = new ArrayList<>();
            for (int i = dynamics.size() - 1; i >= 0; i--) {
                all.add(view(dynamics.get(i), call.uid()));
            }
            return AppServer.page(all, call.intParam("page", 0), call.intParam("pageSize", 0));
        });
        server.get("/dynamic/square/follower", call -> {
            Set<Long> followed = store.followsOf(call.uid());
            if (call.longParam("dynamicId") <= 0) {
                followerReadTime.put(call.uid(), CommunityRoutes.now());
            }
            return page(bean -> followed.contains(bean.getUid()), call, call.uid());
        });
        server.get("/dynamic/square/unreadCount", call -> {
            Set<Long> followed = store.followsOf(call.uid());
            Long read = followerReadTime.get(call.uid());
            int count = 0;
            for (Dynamic dynamic : dynamics) {
                if (followed.contains(dynamic.bean.getUid())
                        && (read == null || dynamic.bean.getPublishTime() > read)) {
                    count++;
                }
            }
            return count;
        });
        server.get("/dynamic/user/list", call -> {
            Set<String> types = types(call);
            List<WorldDynamicBean> list = new ArrayList<>();
            for (Dynamic dynamic : dynamicsOf(call.uid())) {
                if (types.contains(String.valueOf(dynamic.bean.getType()))) {
                    list.add(0, view(dynamic, call.longParam("viewerUid")));
                }
            }
            UserinfoDynamicInfo info = new UserinfoDynamicInfo();
            info.setTotal(list.size());
            info.setMyDynamicInfoVoList(AppServer.page(list, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return info;
        });
        server.get("/community/notice/list", call -> AppServer.page(notices(store.user(store.caller(call)).getUid()),
                call.intParam("page", 0), call.intParam("pageSize", 0)));
        server.get("/dynamic/detail", call -> view(dynamic(call.longParam("dynamicId")), store.caller(call)));
        server.post("/dynamic/like", call -> {
            Dynamic dynamic = dynamic(call.longParam("dynamicId"));
            long uid = store.user(store.caller(call)).getUid();
            if (call.intParam("status", 1) == 1) {
                dynamic.likers.add(uid);
            } else {
                dynamic.likers.remove(uid);
            }
            return null;
        });
        server.post("/dynamic/delete", call -> {
            dynamics.remove(dynamic(call.longParam("dynamicId")));
            return null;
        });
        server.post("/dynamic/share", call -> {
            dynamic(call.longParam("dynamicId"));
            return null;
        });
        server.post("/dynamic/flower", call -> {
            Dynamic dynamic = dynamic(call.longParam("dynamicId"));
            UserInfo user = store.user(store.caller(call));
            store.spendGold(user.getUid(), FLOWER_GOLD);
            FlowerRecord.DataBean flower = dynamic.flowers.remove(user.getUid());
            if (flower == null) {
                flower = new FlowerRecord.DataBean();
                flower.setUid(user.getUid());
            }
            flower.setNick(user.getNick());
            flower.setAvatar(user.getAvatar());
            flower.setGender(user.getGender());
            flower.setAge(user.getAge());
            flower.setDefUser(user.getDefUser());
            flower.setNewUser(user.isNewUser());
            flower.setNobleUsers(user.getNobleUsers());
            flower.setFlowerNum(flower.getFlowerNum() + 1);
            flower.setCreateTime(CommunityRoutes.now());
            dynamic.flowers.put(user.getUid(), flower);
            return null;
        });
        server.get("/dynamic/flower/log", call -> {
            List<FlowerRecord.DataBean> all = new ArrayList<>(dynamic(call.longParam("dynamicId")).flowers.values());
            List<FlowerRecord.DataBean> newest = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                newest.add(all.get(i));
            }
            FlowerRecord record = new FlowerRecord();
            record.setTotal(newest.size());
            record.setData(AppServer.page(newest, call.intParam("page", 0), call.intParam("pageSize", 0)));
            return record;
        });
        registerComments(server);
    }

    private void registerComments(AppServer server) {
        server.get("/dynamic/comment/list", call -> {
            Dynamic dynamic = dynamic(call.longParam("dynamicId"));
            long before = call.longParam("timestamp");
            int pageSize = call.intParam("pageSize", 10);
            List<Comment> page = new ArrayList<>();
            List<Comment> all = dynamic.comments;
            for (int i = all.size() - 1; i >= 0 && page.size() < pageSize; i--) {
                Comment comment = all.get(i);
                if (before <= 0 || comment.getPublishTime() < before) {
                    Comment shown = copy(comment, Comment.class);
                    shown.setReplyInfo(replies(dynamic.replies.get(comment.getCommentId()), 0, FIRST_REPLIES));
                    page.add(shown);
                }
            }
            CommentResult result = new CommentResult();
            result.setCommentList(page);
            result.setNextTimestamp(page.isEmpty() ? 0 : page.get(page.size() - 1).getPublishTime());
            return result;
        });
        server.post("/dynamic/comment/publish", call -> {
            Dynamic dynamic = dynamic(call.longParam("dynamicId"));
            UserInfo user = store.user(store.caller(call));
            Comment comment = new Comment();
            comment.setCommentId(store.newId());
            comment.setUid(user.getUid());
            comment.setNick(user.getNick());
            comment.setAvatar(user.getAvatar());
            comment.setGender(user.getGender());
            comment.setAge(user.getAge());
            comment.setContent(call.param("content"));
            comment.setPublishTime(CommunityRoutes.now());
            comment.setLandLordFlag(user.getUid() == dynamic.bean.getUid());
            dynamic.comments.add(comment);
            dynamic.replies.put(comment.getCommentId(), new ArrayList<>());
            return null;
        });
        server.post("/dynamic/comment/reply", call -> {
            Dynamic dynamic = dynamic(call.longParam("dynamicId"));
            UserInfo user = store.user(store.caller(call));
            long commentId = call.longParam("commentId");
            Reply reply = new Reply();
            for (Comment comment : dynamic.comments) {
                if (comment.getCommentId() == commentId) {
                    reply.setParentId(commentId);
                    reply.setToNick(comment.getNick());
                }
                for (Reply earlier : dynamic.replies.get(comment.getCommentId())) {
                    if (earlier.getReplyId() == commentId) {
                        reply.setParentId(comment.getCommentId());
                        reply.setToNick(earlier.getNick());
                    }
                }
            }
            List<Reply> replies = dynamic.replies.get(reply.getParentId());
            if (replies == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "评论不存在");
            }
            reply.setReplyId(store.newId());
            reply.setUid(user.getUid());
            reply.setNick(user.getNick());
            reply.setAvatar(user.getAvatar());
            reply.setGender(user.getGender());
            reply.setContent(call.param("content"));
            reply.setPublishTime(CommunityRoutes.now());
            reply.setLandLordFlag(user.getUid() == dynamic.bean.getUid());
            replies.add(reply);
            reply.setReplyCount(replies.size());
            return reply;
        });
        server.get("/dynamic/comment/reply/list", call -> {
            List<Reply> replies = dynamic(call.longParam("dynamicId")).replies.get(call.longParam("commentId"));
            if (replies == null) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "评论不存在");
            }
            return replies(replies, call.longParam("timestamp"), call.intParam("pageSize", 10));
        });
        server.post("/dynamic/comment/delete", call -> {
            long commentId = call.longParam("commentId");
            for (Dynamic dynamic : dynamics) {
                if (dynamic.comments.removeIf(comment -> comment.getCommentId() == commentId)) {
                    dynamic.replies.remove(commentId);
                    return null;
                }
                for (List<Reply> replies : dynamic.replies.values()) {
                    if (replies.removeIf(reply -> reply.getReplyId() == commentId)) {
                        return null;
                    }
                }
            }
            throw new Refusal(AppServer.CODE_NOT_FOUND, "评论不存在");
        });
    }

    private Dynamic dynamic(long dynamicId) throws Refusal {
        for (Dynamic dynamic : dynamics) {
            if (dynamic.bean.getDynamicId() == dynamicId) {
                return dynamic;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "动态不存在");
    }

    private List<Dynamic> dynamicsOf(long uid) {
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic dynamic : dynamics) {
            if (dynamic.bean.getUid() == uid) {
                list.add(dynamic);
            }
        }
        return list;
    }

    /** The replies after the time (oldest first), at most pageSize of them, and how many are left. */
    private static ReplyResult replies(List<Reply> replies, long after, int pageSize) {
        List<Reply> page = new ArrayList<>();
        int left = 0;
        for (Reply reply : replies) {
            if (reply.getPublishTime() > after) {
                if (page.size() < pageSize) {
                    page.add(reply);
                } else {
                    left++;
                }
            }
        }
        return new ReplyResult(page.isEmpty() ? after : page.get(page.size() - 1).getPublishTime(), left, page);
    }

    private static Set<String> types(Call call) {
        return new LinkedHashSet<>(Arrays.asList(call.param("types", "0,2").split(",")));
    }

    /** The newest dynamics the filter shows, older than the dynamicId the call names (none for the newest). */
    private WorldDynamicListResult page(Filter filter, Call call, long viewer) {
        long before = call.longParam("dynamicId");
        int pageSize = call.intParam("pageSize", 10);
        List<WorldDynamicBean> page = new ArrayList<>();
        for (int i = dynamics.size() - 1; i >= 0 && page.size() < pageSize; i--) {
            WorldDynamicBean bean = dynamics.get(i).bean;
            if ((before <= 0 || bean.getDynamicId() < before) && filter.shows(bean)) {
                page.add(view(dynamics.get(i), viewer));
            }
        }
        WorldDynamicListResult result = new WorldDynamicListResult();
        result.setDynamicList(page);
        result.setNextDynamicId(page.isEmpty() ? 0 : page.get(page.size() - 1).getDynamicId());
        return result;
    }

    /** The dynamic as the viewer sees it: its author as he is now, its counts, and what the viewer did to it. */
    private WorldDynamicBean view(Dynamic dynamic, long viewer) {
        WorldDynamicBean bean = copy(dynamic.bean, WorldDynamicBean.class);
        UserInfo author = store.users.get(bean.getUid());
        if (author != null) {
            bean.setNick(author.getNick());
            bean.setAvatar(author.getAvatar());
            bean.setGender(author.getGender());
            bean.setAge(author.getAge());
            bean.setNewUser(author.isNewUser());
            bean.setOfficial(author.isOfficial());
            bean.setNobleId(author.getNobleUsers() == null ? 0 : author.getNobleUsers().getLevel());
            bean.setHeadwearPic(author.getUserHeadwear() == null ? null : author.getUserHeadwear().getPic());
        }
        bean.setLikeCount(dynamic.likers.size());
        bean.setLike(dynamic.likers.contains(viewer));
        int flowers = 0;
        for (FlowerRecord.DataBean flower : dynamic.flowers.values()) {
            flowers += flower.getFlowerNum();
        }
        bean.setFlowerCount(flowers);
        bean.setFlower(dynamic.flowers.containsKey(viewer));
        int comments = dynamic.comments.size();
        for (List<Reply> replies : dynamic.replies.values()) {
            comments += replies.size();
        }
        bean.setCommentCount(comments);
        CommunityWorldRoutes.World world = worlds.worlds.get(bean.getWorldId());
        bean.setWorldName(world == null ? null : world.name);
        bean.setWorldUid(world == null ? 0 : world.ownerUid);
        bean.setInWorld(world != null && world.members.contains(viewer));
        return bean;
    }

    private <T> T copy(T bean, Class<T> type) {
        return gson.fromJson(gson.toJson(bean), type);
    }

    /**
     * The notices of a user: the comments others wrote on his dynamics (newest first), then the
     * likes others gave them.
     */
    private List<CommunityNoticeInfo> notices(long uid) {
        List<CommunityNoticeInfo> comments = new ArrayList<>();
        List<CommunityNoticeInfo> likes = new ArrayList<>();
        for (Dynamic dynamic : dynamics) {
            if (dynamic.bean.getUid() != uid) {
                continue;
            }
            for (Comment comment : dynamic.comments) {
                if (comment.getUid() != uid) {
                    CommunityNoticeInfo notice = notice(dynamic, comment.getUid(), "评论了你的动态");
                    notice.setContent(comment.getContent());
                    notice.setCommentLevel(comment.getCommentLevel());
                    notice.setPublishTime(comment.getPublishTime());
                    comments.add(0, notice);
                }
            }
            for (long liker : dynamic.likers) {
                if (liker != uid) {
                    likes.add(notice(dynamic, liker, "赞了你的动态"));
                }
            }
        }
        comments.addAll(likes);
        return comments;
    }

    private CommunityNoticeInfo notice(Dynamic dynamic, long fromUid, String message) {
        UserInfo from = store.users.get(fromUid);
        CommunityNoticeInfo notice = new CommunityNoticeInfo();
        notice.setUid(fromUid);
        notice.setNick(from == null ? null : from.getNick());
        notice.setAvatar(from == null ? null : from.getAvatar());
        notice.setMessage(message);
        notice.setDynamicId(dynamic.bean.getDynamicId());
        notice.setWorldId(dynamic.bean.getWorldId());
        notice.setPublishTime(dynamic.bean.getPublishTime());
        return notice;
    }
}
