/*
 * Client-side model for family group chats that wraps each server endpoint in an RxJava Single,
 * which runs the request on the io scheduler and delivers the result on the Android main thread.
 * The interface methods handle replies in one of two ways. Some unwrap the ServiceResult payload
 * with RxHelper.handleBeanData. Others turn success into a fixed message string and failure into
 * an error carrying the server's message. A second set of public methods hands back the raw
 * ServiceResult after BaseModel.Transformer, leaving the success check to the caller. Alongside
 * the network calls it keeps a team-id-to-TeamInfo map and a current-team reference on the single
 * instance returned by get().
 */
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
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 群组交互模块
 */

public class TeamModel extends BaseModel implements ITeamModel {

    /**
     * Retrofit proxy for the private Api interface below, built once per instance. The constructor
     * is private and only the holder creates an instance, so every caller of get() shares this
     * proxy.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Map from team id to TeamInfo, written only through setTeamInfoCache; nothing in this class
     * fetches into it or evicts from it. Hashtable synchronizes each get and put, and rejects null
     * keys or values with NullPointerException, so a null id or TeamInfo passed to the accessors
     * throws instead of being stored. volatile covers only the reference, which is never
     * reassigned here.
     */
    private volatile Map<String, TeamInfo> teamInfoMapCache = new Hashtable<>();

    /**
     * Team the caller marks as current; volatile so a value set on one thread is seen by readers
     * on another. It stays null until setCurrentTeamInfo runs, and it is kept separately from the
     * map above.
     */
    private volatile TeamInfo currentTeamInfo;

    /**
     * Returns the one shared instance. The holder class, and with it the model, is initialized on
     * the first call.
     */
    public static ITeamModel get() {
        return TeamModelHolder.instance;
    }

    /**
     * Private so that the only instance is the one TeamModelHolder creates.
     */
    private TeamModel() {
    }

    @Override
    public TeamInfo getTeamInfoCache(String teamId) {
        // Returns null for an id never stored. It does not fall back to getTeamInfo or any network
        // request.
        return teamInfoMapCache.get(teamId);
    }

    @Override
    public void setTeamInfoCache(String teamId, TeamInfo teamInfo) {
        // A later call with the same id replaces the earlier TeamInfo.
        teamInfoMapCache.put(teamId, teamInfo);
    }

    @Override
    public TeamInfo getCurrentTeamInfo() {
        return currentTeamInfo;
    }

    @Override
    public void setCurrentTeamInfo(TeamInfo teamInfo) {
        // Plain reference swap. It does not copy the value into teamInfoMapCache.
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
        @GET("/family/group/member/queryMember")
        Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(@Query("chatId") String chatId,
                                                              @Query("page") String page,
                                                              @Query("pageSize") String pageSize);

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
        @POST("/family/group/create")
        Single<ServiceResult<String>> createGroup(@Query("familyId") String familyId,
                                             @Query("uid") String uid,
                                             @Query("icon") String icon,
                                             @Query("name") String name,
                                             @Query("isVerify") Boolean isVerify,
                                             @Query("members") String members);

        /**
         * 解散群组
         */
        @POST("/family/group/remove")
        Single<ServiceResult<String>> removeGroup(@Query("chatId") String chatId,
                                             @Query("uid") String uid);

        /**
         * 消息免打扰
         *
         * @param chatId  群id
         * @param uid     用户uid
         * @param isMuted 免打扰开关
         */
        @POST("/family/group/member/mute")
        Single<ServiceResult<String>> optMessageNotify(@Query("chatId") String chatId,
                                                  @Query("uid") String uid,
                                                  @Query("ope") Boolean isMuted);

        /**
         * 禁言/取消禁言
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         * @param isMute 禁言
         */
        @POST("/family/group/member/disable")
        Single<ServiceResult<String>> groupMemberMute(@Query("chatId") String chatId,
                                                 @Query("targetUid") String uid,
                                                 @Query("mute") Boolean isMute);

        /**
         * 移除群成员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @POST("/family/group/member/kick")
        Single<ServiceResult<String>> groupMemberKickOut(@Query("chatId") String chatId,
                                                    @Query("targetUid") String uid);

        /**
         * 设置管理员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @POST("/family/group/member/setManager")
        Single<ServiceResult<String>> setManager(@Query("chatId") String chatId,
                                            @Query("targetUid") String uid);

        /**
         * 取消管理员
         *
         * @param chatId 群id
         * @param uid    目标成员uid
         */
        @POST("/family/group/member/unManager")
        Single<ServiceResult<String>> cancelManager(@Query("chatId") String chatId,
                                               @Query("targetUid") String uid);

        /**
         * 退出群组
         *
         * @param chatId 群id
         */
        @POST("/family/group/member/leave")
        Single<ServiceResult<String>> leaveGroup(@Query("chatId") String chatId);

        /**
         * 更新群信息
         *
         * @param chatId   群id
         * @param icon     群头像地址
         * @param name     群名称
         * @param isVerify 是否开启验证加入
         */
        @POST("/family/group/update")
        Single<ServiceResult<TeamInfo>> updateGroupInfo(@Query("chatId") String chatId,
                                                   @Query("icon") String icon,
                                                   @Query("name") String name,
                                                   @Query("isVerify") Boolean isVerify);

        /**
         * 查询家族群组
         *
         * @param familyId 家族id
         * @param uid      用户id
         */
        @GET("/family/group/query")
        Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(@Query("familyId") String familyId,
                                                           @Query("uid") String uid);

        /**
         * 按用户号查询群成员
         *
         * @param chatId   群id
         * @param key      查询表达式
         * @param page     页码
         * @param pageSize 页大小
         */
        @GET("/family/group/member/queryByErbanNo")
        Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(@Query("chatId") String chatId,
                                                                         @Query("key") String key,
                                                                         @Query("page") String page,
                                                                         @Query("pageSize") String pageSize);

        /**
         * 查询群成员数量
         *
         * @param chatId 群id
         */
        @POST("/family/group/member/count")
        Single<ServiceResult<Integer>> groupMemberCount(@Query("chatId") String chatId);

        /**
         * 添加群成员
         *
         * @param chatId     群id
         * @param targetUids 群成员uid，逗号拼接
         */
        @POST("/family/group/member/add")
        Single<ServiceResult<String>> addSingleMemberToGroup(@Query("chatId") String chatId,
                                                        @Query("targetUids") String targetUids);

        /**
         * 获取群信息
         *
         * @param tid 群id
         */
        @GET("/family/group/get")
        Single<ServiceResult<TeamInfo>> getGroupInfo(@Query("tid") String tid);

        /**
         * 查询我已加入的群信息
         *
         * @param familyId 家族id
         */
        @GET("/family/group/queryJoin")
        Single<ServiceResult<List<TeamInfo>>> queryJoin(@Query("familyId") String familyId);

        /**
         * 群组交易记录
         */
        @GET("/family/group/money/record/week")
        Single<ServiceResult<TeamTransactionInfo>> queryTeamTransactionRecords(@Query("groupId") String groupId,
                                                                          @Query("erbanNo") String erbanNo,
                                                                          @Query("page") int page,
                                                                          @Query("pageSize") int pageSize);

        /**
         * 发送红包
         *
         * @param tid     群id
         * @param amount  红包总金额
         * @param count   红包总份数
         * @param message 留言
         */
        @POST("/family/red_packet/dispatch")
        Single<ServiceResult<LuckyMoneyInfo>> sendLuckyMoney(@Query("tid") String tid,
                                                        @Query("amount") double amount,
                                                        @Query("count") int count,
                                                        @Query("message") String message);

        /**
         * 领取红包
         *
         * @param redPacketId 红包id
         */
        @POST("/family/red_packet/claim")
        Single<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(@Query("redPacketId") String redPacketId);

        /**
         * 红包领取记录
         *
         * @param redPacketId 红包id
         */
        @GET("/family/red_packet/record")
        Single<ServiceResult<LuckyMoneyRecordsInfo>> receiveLuckyMoneyRecord(@Query("redPacketId") String redPacketId);
    }

    /**
     * Unwraps the RespTeamMemberInfo payload with handleBeanData. subscribeOn moves the request to
     * the io pool and observeOn hands the result to the main thread; the same pair ends most
     * methods below.
     */
    @Override
    public Single<RespTeamMemberInfo> getTeamMemberList(String tid, String page) {
        // Page size is fixed at "10". page is forwarded as given, so the caller owns page numbering.
        return api.queryGroupMember(tid, page, "10")
                .compose(RxHelper.<RespTeamMemberInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Joins the member ids into the comma-separated form the create endpoint expects. Only
     * isSuccess decides the outcome: the payload string from the server is dropped in favour of a
     * fixed success message.
     */
    @Override
    public Single<String> createTeam(String familyId, String uid, String icon, String name, boolean isVerify, String[] members) {
        StringBuilder sb = new StringBuilder();
        // A separator is added only between items. For example, {"11","22","33"} builds
        // "11,22,33". An empty array builds "", and a null array throws before any request is
        // made.
        for (int i = 0; i < members.length; i++) {
            sb.append(members[i]);
            if (i < members.length - 1) {
                sb.append(",");
            }
        }
        // Nothing runs until subscription, and the join above happens eagerly at call time, so the
        // built string is captured as it was when createTeam was called.
        return api.createGroup(familyId, uid, icon, name, isVerify, sb.toString())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u521b\u5efa\u6210\u529f\u3002");
                        }
                        // A plain Throwable whose message is the server text, so subscribers read
                        // getMessage() in onError to show the reason.
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> deleteTeam(String tid, String uid) {
        // Same success and error mapping as createTeam, against the remove endpoint. The acting
        // user's uid is sent along with the group id.
        return api.removeGroup(tid, uid)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u5220\u9664\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> quiteTeam(String tid) {
        // Only the group id is sent, so the caller cannot name which member leaves. Success emits
        // a fixed message string.
        return api.leaveGroup(tid)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u63a8\u51fa\u7fa4\u7ec4\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void clearChattingHistory(String sessionId) {
        // 清除群聊天记录
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
    }

    @Override
    public Single<List<TeamMemberInfo>> queryErbanNo(String chatId, String erbanNo, int page) {
        // The page int is turned into text, and the page size is fixed at "10" to match
        // getTeamMemberList. The member list payload is unwrapped by handleBeanData.
        return api.queryGroupMemberByErbanNO(chatId, erbanNo, String.valueOf(page), "10")
                .compose(RxHelper.<List<TeamMemberInfo>>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> addMemberToTeam(String chatId, String[] members) {
        // Builds the same comma list as createTeam. A single id gives that id with no comma; for
        // example, {"42"} gives "42".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.length; i++) {
            sb.append(members[i]);
            if (i < members.length - 1) {
                sb.append(",");
            }
        }
        // Sent to the add endpoint in one request however many ids were joined. Success maps to a
        // fixed message and failure to the server's message.
        return api.addSingleMemberToGroup(chatId, sb.toString())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u6dfb\u52a0\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> muteNotification(String chatId, String uid, Boolean ope) {
        // Toggles notifications for the given uid in this group. A null ope is boxed as null and
        // dropped from the query by Retrofit.
        return api.optMessageNotify(chatId, uid, ope)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<TeamInfo>> queryJoin() {
        // Fails before any request when FamilyModel has no family loaded. The caller then gets the
        // error in onError rather than a NullPointerException on the next line.
        if (FamilyModel.Instance().getMyFamily() == null) {
            return Single.error(new Throwable("\u65e0\u5bb6\u65cf\u4fe1\u606f."));
        }
        // The family id comes from FamilyModel's state at call time, not from a parameter, so the
        // result follows whichever family is loaded when queryJoin is called.
        String familyId = FamilyModel.Instance().getMyFamily().getFamilyId();
        return api.queryJoin(familyId)
                .compose(RxHelper.<List<TeamInfo>>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamInfo> updateTeamIcon(String tid, String url) {
        // Shares updateGroupInfo with the name and join-auth updates. Passing null for the other
        // fields keeps them out of the query, so only icon is sent. The method emits the TeamInfo
        // the server returns.
        return api.updateGroupInfo(tid, url, null, null)
                .compose(RxHelper.<TeamInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamInfo> updateTeamName(String tid, String name) {
        // Same endpoint with only name set. The icon and isVerify parameters are null and omitted.
        return api.updateGroupInfo(tid, null, name, null)
                .compose(RxHelper.<TeamInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamInfo> updateTeamJoinAuthMethod(String tid, Boolean auth) {
        // Same endpoint with only isVerify set. A null auth would leave every optional field out,
        // sending just chatId.
        return api.updateGroupInfo(tid, null, null, auth)
                .compose(RxHelper.<TeamInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamInfo> getTeamInfo(String tid) {
        // Always goes to the server. It neither reads nor fills teamInfoMapCache, so callers that
        // want the result cached must pass it to setTeamInfoCache themselves.
        return api.getGroupInfo(tid)
                .compose(RxHelper.<TeamInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> muteTeamMember(String tid, String uid, Boolean mute) {
        // Targets another member through targetUid, unlike muteNotification, which sends the uid
        // as uid. Success maps to the same fixed message text as muteNotification.
        return api.groupMemberMute(tid, uid, mute)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> setTeamManager(String tid, String uid, boolean isManager) {
        // isManager picks the endpoint: true calls setManager and false calls cancelManager. Both
        // branches map results the same way and share one success text.
        if (isManager) {
            return api.setManager(tid, uid)
                    .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                            if (res.isSuccess()) {
                                return Single.just("\u8bbe\u7f6e\u6210\u529f\u3002");
                            }
                            return Single.error(new Throwable(res.getMessage()));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return api.cancelManager(tid, uid)
                    .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                            if (res.isSuccess()) {
                                return Single.just("\u8bbe\u7f6e\u6210\u529f\u3002");
                            }
                            return Single.error(new Throwable(res.getMessage()));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public Single<String> kickOutTeamMember(String tid, String uid) {
        // Removes the target member. It reports the same fixed success text as the mute and
        // manager calls, so callers cannot tell these operations apart by the message.
        return api.groupMemberKickOut(tid, uid)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            return Single.just("\u8bbe\u7f6e\u6210\u529f\u3002");
                        }
                        return Single.error(new Throwable(res.getMessage()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Integer> getTeamMemberCount(String tid) {
        // Emits the member count payload unwrapped as an Integer.
        return api.groupMemberCount(tid)
                .compose(RxHelper.<Integer>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamTransactionInfo> queryTeamTransactionRecords(String tid, int page) {
        // Unfiltered weekly record list. erbanNo is null so Retrofit omits it, and page size is
        // passed as the int 10.
        return api.queryTeamTransactionRecords(tid, null, page, 10)
                .compose(RxHelper.<TeamTransactionInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<TeamTransactionInfo> searchTeamTransactionRecords(String tid, String erbanNo, int page) {
        // Same endpoint as queryTeamTransactionRecords with an erbanNo filter added. A null
        // erbanNo makes the two methods send identical requests.
        return api.queryTeamTransactionRecords(tid, erbanNo, page, 10)
                .compose(RxHelper.<TeamTransactionInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<LuckyMoneyInfo> sendLuckyMoney(String tid, double amount, int count, String message) {
        // Per the endpoint docs, amount is the total and count the number of shares. Both are
        // forwarded without local checks, so zero or negative values reach the server as given.
        return api.sendLuckyMoney(tid, amount, count, message)
                .compose(RxHelper.<LuckyMoneyInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(String redPacketId) {
        // Unlike the other interface methods, this one skips handleBeanData. The raw ServiceResult
        // reaches the subscriber, which must check isSuccess and read the message itself.
        return api.receiveLuckyMoney(redPacketId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<LuckyMoneyRecordsInfo> receiveLuckyMoneyRecords(String redPacketId) {
        // Unwraps the claim records for one red packet id.
        return api.receiveLuckyMoneyRecord(redPacketId)
                .compose(RxHelper.<LuckyMoneyRecordsInfo>handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The raw-result variants start here. Each forwards straight to Api and applies
     * BaseModel.Transformer, returning the ServiceResult for the caller to inspect. Here members
     * must already be comma-joined, unlike the array that createTeam takes.
     */
    public Single<ServiceResult<String>> createGroup(String familyId, String uid, String icon, String name, boolean isVerify, String members) {
        return api.createGroup(familyId, uid, icon, name, isVerify, members)
                .compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> removeGroup(String chatId, String uid) {
        // Raw form of deleteTeam. No fixed success message is substituted.
        return api.removeGroup(chatId, uid).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(String chatId, String page, String pageSize) {
        // page and pageSize come from the caller as strings, rather than the fixed "10" used by
        // getTeamMemberList.
        return api.queryGroupMember(chatId, page, pageSize).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> optMessageNotify(String chatId, String uid, boolean ope) {
        // Takes a primitive boolean, which is autoboxed. Unlike muteNotification, the ope flag is
        // therefore always present in the request.
        return api.optMessageNotify(chatId, uid, ope).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> groupMemberMute(String chatId, String uid, Boolean mute) {
        // Raw form of muteTeamMember; mute is a Boolean, so null is omitted from the query.
        return api.groupMemberMute(chatId, uid, mute).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> groupMemberKickOut(String chatId, String uid) {
        return api.groupMemberKickOut(chatId, uid).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> setManager(String chatId, String uid) {
        // Raw setManager with no branching. Callers choose between this and cancelManager
        // themselves.
        return api.setManager(chatId, uid).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> cancelManager(String chatId, String uid) {
        return api.cancelManager(chatId, uid).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<String>> leaveGroup(String chatId) {
        // Raw form of quiteTeam, sending only the group id.
        return api.leaveGroup(chatId).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(String familyId, String uid) {
        // Lists a family's groups for a given uid. The interface methods do not use this endpoint.
        return api.queryFamilyGroups(familyId, uid).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(String chatId, String key, String page, String pageSize) {
        // Caller-chosen page and pageSize strings, unlike queryErbanNo, which fixes the size at
        // 10.
        return api.queryGroupMemberByErbanNO(chatId, key, page, pageSize).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<Integer>> groupMemberCount(String chatId) {
        return api.groupMemberCount(chatId).compose(new BaseModel.Transformer());
    }

    public Single<ServiceResult<TeamInfo>> getGroupInfo(String tid) {
        // Raw form of getTeamInfo; it also leaves teamInfoMapCache untouched.
        return api.getGroupInfo(tid).compose(new BaseModel.Transformer());
    }

    /**
     * Holder idiom: instance is created when this nested class is first initialized, which get()
     * triggers, and JVM class initialization runs that only once.
     */
    private static class TeamModelHolder {
        private static TeamModel instance = new TeamModel();
    }
}
