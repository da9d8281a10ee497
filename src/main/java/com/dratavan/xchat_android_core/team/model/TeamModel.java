package com.dratavan.xchat_android_core.team.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyRecordsInfo;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.api.ApiServiceFactory;

import io.reactivex.ac;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.y;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * 群组交互模块
 */

public class TeamModel extends BaseModel implements ITeamModel {

    /**
     * Built once per TeamModel, and since TeamModel is a singleton, every request below shares
     * this one Api proxy.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Hashtable synchronizes each call but rejects null keys and values, so get or put with a null
     * teamId, or put with a null teamInfo, throws NullPointerException. Drop a team by removing
     * its entry, not by putting null.
     */
    private volatile Map<String, TeamInfo> teamInfoMapCache = new Hashtable<>();

    /**
     * Volatile so a team set on one thread is seen by readers on others. It may be null until
     * setCurrentTeamInfo is called, and null is also accepted as a value.
     */
    private volatile TeamInfo currentTeamInfo;

    /**
     * The instance is created on the first call, when TeamModelHolder is initialized. JVM class
     * initialization runs once, so concurrent first calls still share one TeamModel.
     */
    public static ITeamModel get() {
        return TeamModelHolder.instance;
    }

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private TeamModel() {
    }

    @Override
    public TeamInfo getTeamInfoCache(String teamId) {
        return teamInfoMapCache.get(teamId);
    }

    @Override
    public void setTeamInfoCache(String teamId, TeamInfo teamInfo) {
        teamInfoMapCache.put(teamId, teamInfo);
    }

    @Override
    public TeamInfo getCurrentTeamInfo() {
        return currentTeamInfo;
    }

    @Override
    public void setCurrentTeamInfo(TeamInfo teamInfo) {
        this.currentTeamInfo = teamInfo;
    }

    private interface Api {

        /**
         * 群成员列表
         *
         * @param chatId   群id
         * @param page     页码
         * @param pageSize 页大小
         */
        @f(a = "/family/group/member/queryMember")
        y<ServiceResult<RespTeamMemberInfo>> queryGroupMember(@t(a = "chatId") String chatId,
                                                              @t(a = "page") String page,
                                                              @t(a = "pageSize") String pageSize);

        /**
         * 创建群组
         *
         * @param familyId 家族id
         * @param uid      用户id
         * @param icon     群头像地址
         * @param name     群名称
         * @param isVerify 是否开启验证加入
         * @param members  成员uid，格式：uid1,uid2,uid3(逗号分隔)
         */
        @o(a = "/family/group/create")
        y<ServiceResult<String>> createGroup(@t(a = "familyId") String familyId,
                                             @t(a = "uid") String uid,
                                             @t(a = "icon") String icon,
                                             @t(a = "name") String name,
                                             @t(a = "isVerify") Boolean isVerify,
                                             @t(a = "members") String members);

        /**
         * 解散群组
         */
        @o(a = "/family/group/remove")
        y<ServiceResult<String>> removeGroup(@t(a = "chatId") String chatId,
                                             @t(a = "uid") String uid);

        /**
         * 消息免打扰
         *
         * @param chatId  群id
         * @param uid     用户uid
         * @param isMuted 免打扰开关
         */
        @o(a = "/family/group/member/mute")
        y<ServiceResult<String>> optMessageNotify(@t(a = "chatId") String chatId,
                                                  @t(a = "uid") String uid,
                                                  @t(a = "ope") Boolean isMuted);

        /**
         * 禁言/取消禁言
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         * @param isMute 禁言
         */
        @o(a = "/family/group/member/disable")
        y<ServiceResult<String>> groupMemberMute(@t(a = "chatId") String chatId,
                                                 @t(a = "targetUid") String uid,
                                                 @t(a = "mute") Boolean isMute);

        /**
         * 移除群成员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @o(a = "/family/group/member/kick")
        y<ServiceResult<String>> groupMemberKickOut(@t(a = "chatId") String chatId,
                                                    @t(a = "targetUid") String uid);

        /**
         * 设置管理员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @o(a = "/family/group/member/setManager")
        y<ServiceResult<String>> setManager(@t(a = "chatId") String chatId,
                                            @t(a = "targetUid") String uid);

        /**
         * 取消管理员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @o(a = "/family/group/member/unManager")
        y<ServiceResult<String>> cancelManager(@t(a = "chatId") String chatId,
                                               @t(a = "targetUid") String uid);

        /**
         * 退出群组
         *
         * @param chatId 群id
         */
        @o(a = "/family/group/member/leave")
        y<ServiceResult<String>> leaveGroup(@t(a = "chatId") String chatId);

        /**
         * 更新群信息
         *
         * @param chatId   群id
         * @param icon     群头像地址
         * @param name     群名称
         * @param isVerify 是否开启验证加入
         */
        @o(a = "/family/group/update")
        y<ServiceResult<TeamInfo>> updateGroupInfo(@t(a = "chatId") String chatId,
                                                   @t(a = "icon") String icon,
                                                   @t(a = "name") String name,
                                                   @t(a = "isVerify") Boolean isVerify);

        /**
         * 查询家族群组
         *
         * @param familyId 家族id
         * @param uid      用户id
         */
        @f(a = "/family/group/query")
        y<ServiceResult<List<TeamInfo>>> queryFamilyGroups(@t(a = "familyId") String familyId,
                                                           @t(a = "uid") String uid);

        /**
         * 按用户号查询群成员
         *
         * @param chatId   群id
         * @param key      查询表达式
         * @param page     页码
         * @param pageSize 页大小
         */
        @f(a = "/family/group/member/queryByErbanNo")
        y<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(@t(a = "chatId") String chatId,
                                                                         @t(a = "key") String key,
                                                                         @t(a = "page") String page,
                                                                         @t(a = "pageSize") String pageSize);

        /**
         * 查询群成员数量
         *
         * @param chatId 群id
         */
        @o(a = "/family/group/member/count")
        y<ServiceResult<Integer>> groupMemberCount(@t(a = "chatId") String chatId);

        /**
         * 添加群成员
         *
         * @param chatId     群id
         * @param targetUids 群成员uid，逗号拼接
         */
        @o(a = "/family/group/member/add")
        y<ServiceResult<String>> addSingleMemberToGroup(@t(a = "chatId") String chatId,
                                                        @t(a = "targetUids") String targetUids);

        /**
         * 获取群信息
         *
         * @param tid 群id
         */
        @f(a = "/family/group/get")
        y<ServiceResult<TeamInfo>> getGroupInfo(@t(a = "tid") String tid);

        /**
         * 查询我已加入的群信息
         *
         * @param familyId 家族id
         */
        @f(a = "/family/group/queryJoin")
        y<ServiceResult<List<TeamInfo>>> queryJoin(@t(a = "familyId") String familyId);

        /**
         * 群组交易记录
         */
        @f(a = "/family/group/money/record/week")
        y<ServiceResult<TeamTransactionInfo>> queryTeamTransactionRecords(@t(a = "groupId") String groupId,
                                                                          @t(a = "erbanNo") String erbanNo,
                                                                          @t(a = "page") int page,
                                                                          @t(a = "pageSize") int pageSize);

        /**
         * 发送红包
         *
         * @param tid     群id
         * @param amount  红包总金额
         * @param count   红包总份数
         * @param message 留言
         */
        @o(a = "/family/red_packet/dispatch")
        y<ServiceResult<LuckyMoneyInfo>> sendLuckyMoney(@t(a = "tid") String tid,
                                                        @t(a = "amount") double amount,
                                                        @t(a = "count") int count,
                                                        @t(a = "message") String message);

        /**
         * 领取红包
         *
         * @param redPacketId 红包id
         */
        @o(a = "/family/red_packet/claim")
        y<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(@t(a = "redPacketId") String redPacketId);

        /**
         * 红包领取记录
         *
         * @param redPacketId 红包id
         */
        @f(a = "/family/red_packet/record")
        y<ServiceResult<LuckyMoneyRecordsInfo>> receiveLuckyMoneyRecord(@t(a = "redPacketId") String redPacketId);
    }

    @Override
    public y<RespTeamMemberInfo> getTeamMemberList(String tid, String p) {
        // Page size is fixed at "10". p is forwarded as given, so the caller owns page numbering.
        return api.queryGroupMember(tid, p, "10")
                .a(RxHelper.<RespTeamMemberInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<String> createTeam(String familyId, String uid, String icon, String name, boolean isVerify, String[] members) {
        // Joins the member uids with commas and no trailing separator, as the members doc on
        // createGroup requires: {"11","22","33"} becomes "11,22,33". An empty array gives "", a
        // null element is appended as "null", and a null array throws before any request is made.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.length; i++) {
            sb.append(members[i]);
            if (i < members.length - 1) {
                sb.append(",");
            }
        }
        return api.createGroup(familyId, uid, icon, name, isVerify, sb.toString())
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        // Success ignores the server's data and emits this fixed text. Failure
                        // wraps res.getMessage() in a Throwable, so callers show the server's own
                        // message.
                        if (res.isSuccess()) {
                            return y.a("\u521b\u5efa\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<String> deleteTeam(String tid, String uid) {
        return api.removeGroup(tid, uid)
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u5220\u9664\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<String> quiteTeam(String tid) {
        return api.leaveGroup(tid)
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u63a8\u51fa\u7fa4\u7ec4\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * Only the Team session type is cleared, so sessionId must be a team id. A peer-to-peer chat
     * with the same id is left untouched.
     */
    @Override
    public void clearChattingHistory(String sessionId) {
        // 清除群聊天记录
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
    }

    @Override
    public y<List<TeamMemberInfo>> queryErbanNo(String chatId, String erbanNo, int page) {
        // page is converted with String.valueOf, so 2 is sent as "2", with the same fixed page
        // size "10" as getTeamMemberList.
        return api.queryGroupMemberByErbanNO(chatId, erbanNo, String.valueOf(page), "10")
                .a(RxHelper.<List<TeamMemberInfo>>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<String> addMemberToTeam(String chatId, String[] members) {
        // Same comma join as createTeam: {"7","8"} becomes "7,8", and a single uid is sent with no
        // comma. The endpoint takes many uids even though the method is named for a single member.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.length; i++) {
            sb.append(members[i]);
            if (i < members.length - 1) {
                sb.append(",");
            }
        }
        return api.addSingleMemberToGroup(chatId, sb.toString())
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u6dfb\u52a0\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * uid is sent as the acting user. ope switches do-not-disturb on or off for that user only in
     * this group.
     */
    @Override
    public y<String> muteNotification(String chatId, String uid, Boolean ope) {
        return api.optMessageNotify(chatId, uid, ope)
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<List<TeamInfo>> queryJoin() {
        // A missing family fails at once, before any request, so queryJoin never sends a null
        // familyId.
        if (FamilyModel.Instance().getMyFamily() == null) {
            return y.a(new Throwable("\u65e0\u5bb6\u65cf\u4fe1\u606f."));
        }
        String familyId = FamilyModel.Instance().getMyFamily().getFamilyId();
        return api.queryJoin(familyId)
                .a(RxHelper.<List<TeamInfo>>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<TeamInfo> updateTeamIcon(String tid, String url) {
        // Each update method fills exactly one of icon, name and isVerify and passes null for the
        // other two, so one call changes one field.
        return api.updateGroupInfo(tid, url, null, null)
                .a(RxHelper.<TeamInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<TeamInfo> updateTeamName(String tid, String name) {
        return api.updateGroupInfo(tid, null, name, null)
                .a(RxHelper.<TeamInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<TeamInfo> updateTeamJoinAuthMethod(String tid, Boolean auth) {
        return api.updateGroupInfo(tid, null, null, auth)
                .a(RxHelper.<TeamInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * The fetched TeamInfo is not written to teamInfoMapCache here; callers that want it cached
     * must call setTeamInfoCache.
     */
    @Override
    public y<TeamInfo> getTeamInfo(String tid) {
        return api.getGroupInfo(tid)
                .a(RxHelper.<TeamInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * uid is the target member, sent as targetUid, not the acting user. The same applies to
     * kickOutTeamMember and setTeamManager.
     */
    @Override
    public y<String> muteTeamMember(String tid, String uid, Boolean mute) {
        return api.groupMemberMute(tid, uid, mute)
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<String> setTeamManager(String tid, String uid, boolean isManager) {
        // isManager picks between two endpoints, setManager and cancelManager. Both report the
        // same success text, so callers cannot tell the two actions apart from the emitted value.
        if (isManager) {
            return api.setManager(tid, uid)
                    .a(new Function<ServiceResult<String>, ac<String>>() {
                        @Override
                        public ac<String> apply(ServiceResult<String> res) throws Exception {
                            if (res.isSuccess()) {
                                return y.a("\u8bbe\u7f6e\u6210\u529f\u3002");
                            }
                            return y.a(new Throwable(res.getMessage()));
                        }
                    }).b(Schedulers.b())
                    .a(AndroidSchedulers.mainThread());
        } else {
            return api.cancelManager(tid, uid)
                    .a(new Function<ServiceResult<String>, ac<String>>() {
                        @Override
                        public ac<String> apply(ServiceResult<String> res) throws Exception {
                            if (res.isSuccess()) {
                                return y.a("\u8bbe\u7f6e\u6210\u529f\u3002");
                            }
                            return y.a(new Throwable(res.getMessage()));
                        }
                    }).b(Schedulers.b())
                    .a(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public y<String> kickOutTeamMember(String tid, String uid) {
        return api.groupMemberKickOut(tid, uid)
                .a(new Function<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return y.a("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return y.a(new Throwable(res.getMessage()));
                    }
                }).b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * The count comes from the server each time and is not stored in teamInfoMapCache.
     */
    @Override
    public y<Integer> getTeamMemberCount(String tid) {
        return api.groupMemberCount(tid)
                .a(RxHelper.<Integer>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<TeamTransactionInfo> queryTeamTransactionRecords(String tid, int page) {
        // A null erbanNo asks for the unfiltered record list; searchTeamTransactionRecords below
        // sends the same request with an erbanNo. Page size is fixed at 10 and passed as an int
        // here, while the member queries pass it as a String.
        return api.queryTeamTransactionRecords(tid, null, page, 10)
                .a(RxHelper.<TeamTransactionInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<TeamTransactionInfo> searchTeamTransactionRecords(String tid, String erbanNo, int page) {
        return api.queryTeamTransactionRecords(tid, erbanNo, page, 10)
                .a(RxHelper.<TeamTransactionInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * amount is the total for the whole packet and count the number of shares it is split into,
     * per the Api doc on sendLuckyMoney.
     */
    @Override
    public y<LuckyMoneyInfo> sendLuckyMoney(String tid, double amount, int count, String message) {
        return api.sendLuckyMoney(tid, amount, count, message)
                .a(RxHelper.<LuckyMoneyInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike its neighbours this skips RxHelper.handleBeanData and returns the whole
     * ServiceResult. A failed claim is not turned into an error here, so the caller must check the
     * result itself.
     */
    @Override
    public y<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(String redPacketId) {
        return api.receiveLuckyMoney(redPacketId)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<LuckyMoneyRecordsInfo> receiveLuckyMoneyRecords(String redPacketId) {
        return api.receiveLuckyMoneyRecord(redPacketId)
                .a(RxHelper.<LuckyMoneyRecordsInfo>handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * The methods from here down are not part of ITeamModel. They hand back the raw ServiceResult
     * through BaseModel.Transformer, so success and failure checks are left to the caller.
     */
    public y<ServiceResult<String>> createGroup(String familyId, String uid, String icon, String name, boolean isVerify, String members) {
        // members must already be comma-joined here, unlike createTeam, which takes an array and
        // joins it itself.
        return api.createGroup(familyId, uid, icon, name, isVerify, members)
                .a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> removeGroup(String chatId, String uid) {
        return api.removeGroup(chatId, uid).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<RespTeamMemberInfo>> queryGroupMember(String chatId, String page, String pageSize) {
        return api.queryGroupMember(chatId, page, pageSize).a(new BaseModel.Transformer());
    }

    /**
     * The primitive ope is autoboxed to Boolean, so this overload can never pass null, unlike
     * muteNotification.
     */
    public y<ServiceResult<String>> optMessageNotify(String chatId, String uid, boolean ope) {
        return api.optMessageNotify(chatId, uid, ope).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> groupMemberMute(String chatId, String uid, Boolean mute) {
        return api.groupMemberMute(chatId, uid, mute).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> groupMemberKickOut(String chatId, String uid) {
        return api.groupMemberKickOut(chatId, uid).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> setManager(String chatId, String uid) {
        return api.setManager(chatId, uid).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> cancelManager(String chatId, String uid) {
        return api.cancelManager(chatId, uid).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<String>> leaveGroup(String chatId) {
        return api.leaveGroup(chatId).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<List<TeamInfo>>> queryFamilyGroups(String familyId, String uid) {
        return api.queryFamilyGroups(familyId, uid).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(String chatId, String key, String page, String pageSize) {
        return api.queryGroupMemberByErbanNO(chatId, key, page, pageSize).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<Integer>> groupMemberCount(String chatId) {
        return api.groupMemberCount(chatId).a(new BaseModel.Transformer());
    }

    public y<ServiceResult<TeamInfo>> getGroupInfo(String tid) {
        return api.getGroupInfo(tid).a(new BaseModel.Transformer());
    }

    /**
     * Holder class for lazy singleton creation. instance is assigned once, during class
     * initialization.
     */
    private static class TeamModelHolder {
        private static TeamModel instance = new TeamModel();
    }
}
