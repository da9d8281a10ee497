/*
 * Keeps the room's current PK and its team member list in one shared instance, and wraps the
 * server's PK calls. The held PK comes from loadPKDataByRoomId or the onReceive callbacks, which
 * all go through setPkData, and that also rebuilds the member list from the PK's teams; syncPkList
 * and onTeamMemberExitRoom then adjust the list one user at a time, and onClosePk drops both. The
 * volatile PK is read without a lock, while the member list is only touched under the instance
 * lock and handed out as a copy. Most server calls send the current room uid and user uid;
 * inviteInTeam sends a 318 room message instead.
 */
package com.dratavan.xchat_android_core.room.pk.model;

import android.support.annotation.Nullable;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.pk.attachment.RoomPkAttachment;
import com.dratavan.xchat_android_core.room.pk.bean.PKMemberInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The room's PK: the PK the room holds now (from the server and the room's PK messages) and who is
 * in which team, with the managers' calls that create, start, repeat and close it, and the sign-up
 * queue.
 */
public class PkModel extends BaseModel implements IPkModel {

    /**
     * One Retrofit service for the endpoints in Api, built once with the instance.
     */
    private final Api api = ApiServiceFactory.create(Api.class);
    /**
     * Volatile so readers outside the lock see the latest PK; readers copy it into a local first
     * so a concurrent onClosePk cannot null it between the check and the use.
     */
    private volatile RoomPkData curPkInfo;
    /**
     * Guarded by this instance's lock: every method that reads or changes it is synchronized, or,
     * for removeMember, only called from one.
     */
    private final List<PKMemberInfo> pkMemberInfoList = new ArrayList<>();

    /**
     * Holder class: INSTANCE is built when get() first loads Helper, and class loading makes that
     * happen once.
     */
    private static final class Helper {
        private static final PkModel INSTANCE = new PkModel();
    }

    public static PkModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Private so get() is the only way to reach the model.
     */
    private PkModel() {
    }

    @Nullable
    @Override
    public RoomPkData getCurPkInfo() {
        return curPkInfo;
    }

    @Override
    public boolean isFighting() {
        RoomPkData pkData = curPkInfo;
        return pkData != null && pkData.getPkStatus() == RoomPkData.STATUS_FIGHTING;
    }

    /**
     * Puts the user into the team (teamType 0 takes the user out of every team).
     */
    @Override
    public synchronized void syncPkList(UserInfo managerInfo, int teamType) {
        if (managerInfo == null) {
            return;
        }
        // Removing first leaves the user with exactly one entry or none after this call: user 7 in
        // team 1 moved with teamType 2 ends with a single entry for team 2.
        removeMember(managerInfo.getUid());
        if (teamType != PKTeamInfo.TEAM_NONE) {
            pkMemberInfoList.add(new PKMemberInfo(managerInfo, teamType));
        }
    }

    @Override
    public synchronized void onClosePk() {
        // Clears both the PK and the member list, unlike setPkData(null), which keeps the list.
        curPkInfo = null;
        pkMemberInfoList.clear();
    }

    /**
     * Create, begin and result messages are handled alike: the message's PK replaces the held one.
     */
    @Override
    public void onReceivePKCreate(RoomPkData roomPkData) {
        setPkData(roomPkData);
    }

    @Override
    public void onReceivePKBegin(RoomPkData roomPkData) {
        setPkData(roomPkData);
    }

    @Override
    public void onReceivePKResult(RoomPkData roomPkData) {
        setPkData(roomPkData);
    }

    /**
     * The PK's data replaces the held one, and its teams become the member list.
     */
    private synchronized void setPkData(RoomPkData roomPkData) {
        // The PK is stored even when null or teamless; in that case the member list keeps its old
        // entries.
        curPkInfo = roomPkData;
        if (roomPkData == null || roomPkData.getTeams() == null) {
            return;
        }
        // Rebuilt from scratch, so users added by syncPkList who are not in the server's teams are
        // dropped.
        pkMemberInfoList.clear();
        for (PKTeamInfo teamInfo : roomPkData.getTeams()) {
            // A team with no member list adds nothing.
            if (teamInfo.getTeamMembers() == null) {
                continue;
            }
            for (PKTeamMember member : teamInfo.getTeamMembers()) {
                // Only uid, nick, avatar and gender are copied into a fresh UserInfo; its other
                // fields stay unset.
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(member.getUid());
                userInfo.setNick(member.getNick());
                userInfo.setAvatar(member.getAvatar());
                userInfo.setGender(member.getGender());
                // Each member's team id comes from the team holding it.
                pkMemberInfoList.add(new PKMemberInfo(userInfo, teamInfo.getTeam()));
            }
        }
    }

    @Override
    public synchronized void onTeamMemberExitRoom(long uid) {
        // A user who leaves the room drops out of every team here, without touching the held PK's
        // teams.
        removeMember(uid);
    }

    /**
     * Takes no lock of its own, so callers must hold the instance lock; both callers are
     * synchronized.
     */
    private void removeMember(long uid) {
        // Walks backwards so removing index i leaves the unvisited lower indices in place, and
        // removes every entry with the uid, not just the first.
        for (int i = pkMemberInfoList.size() - 1; i >= 0; i--) {
            UserInfo userInfo = pkMemberInfoList.get(i).getUserInfo();
            if (userInfo != null && userInfo.getUid() == uid) {
                pkMemberInfoList.remove(i);
            }
        }
    }

    @Override
    public synchronized List<PKMemberInfo> getPkMemberInfoList() {
        // Returns a copy taken under the lock, so callers can iterate or change it without
        // affecting the held list.
        return new ArrayList<>(pkMemberInfoList);
    }

    /**
     * The user's team, or 0 (PKTeamInfo.TEAM_NONE) for a user in no team.
     */
    @Override
    public synchronized int getTeamIdInPKMemberList(String uid) {
        // First match wins; the long uid is turned into a string to compare, so "1001" matches uid
        // 1001, and a null uid never matches and gives TEAM_NONE.
        for (PKMemberInfo memberInfo : pkMemberInfoList) {
            if (memberInfo.getUserInfo() != null && String.valueOf(memberInfo.getUserInfo().getUid()).equals(uid)) {
                return memberInfo.getTeamId();
            }
        }
        return PKTeamInfo.TEAM_NONE;
    }

    @Override
    public PKTeamInfo findTeamByTeamId(int pkTeamId) {
        // Searches the teams of the held PK, not the member list; null when there is no PK, no
        // teams or no team with that id.
        RoomPkData pkData = curPkInfo;
        if (pkData == null || pkData.getTeams() == null) {
            return null;
        }
        for (PKTeamInfo teamInfo : pkData.getTeams()) {
            if (teamInfo.getTeam() == pkTeamId) {
                return teamInfo;
            }
        }
        return null;
    }

    @Override
    public Single<RoomPkData> loadPKDataByRoomId(long roomUid) {
        // The only load that replaces the held PK and member list, and it does so only on success.
        return api.getRoomPk(roomUid).compose(RxHelper.<RoomPkData>handleCommon())
                .doOnSuccess(this::setPkData);
    }

    @Override
    public Single<RoomPkData> loadPKDataById(String pkId) {
        // Looks up a PK by id without storing it.
        return api.getPk(pkId).compose(RxHelper.<RoomPkData>handleCommon());
    }

    @Override
    public Single<PKRespQueuingMicListInfo> loadPKMicQueueList(int pageIndex, int pageSize) {
        // Reads the queue for the room the user is in now, as the current user.
        return api.getQueue(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid(), pageIndex, pageSize)
                .compose(RxHelper.<PKRespQueuingMicListInfo>handleCommon());
    }

    @Override
    public Single<PKRespQueuingMicListInfo> joinPKMicQueue(int pkType) {
        // The local in-queue flag is set only after the server accepts the join; a failed join
        // leaves it as it was.
        return api.joinQueue(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid(), pkType)
                .compose(RxHelper.<PKRespQueuingMicListInfo>handleCommon())
                .doOnSuccess(info -> AvRoomDataManager.get().myIsInQueue = true);
    }

    @Override
    public Single<PKRespQueuingMicListInfo> leavePKMicQueue() {
        // The flag is cleared only on success as well.
        return api.leaveQueue(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                .compose(RxHelper.<PKRespQueuingMicListInfo>handleCommon())
                .doOnSuccess(info -> AvRoomDataManager.get().myIsInQueue = false);
    }

    @Override
    public Single<String> loadPKMicQueueSize(long roomId) {
        return api.getQueueSize(roomId).compose(RxHelper.<String>handleCommon());
    }

    @Override
    public Single<PKRecordListInfo> loadPKRecordList(long roomId, int pageIndex, int pageSize) {
        return api.getRecords(roomId, pageIndex, pageSize).compose(RxHelper.<PKRecordListInfo>handleCommon());
    }

    @Override
    public Single<String> openPKMode() {
        // Status 1 switches PK mode on; closePKMode sends 0.
        return api.switchPkMode(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid(), 1)
                .compose(RxHelper.<String>handleIgnoreData());
    }

    @Override
    public Single<String> closePKMode() {
        return api.switchPkMode(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid(), 0)
                .compose(RxHelper.<String>handleIgnoreData());
    }

    @Override
    public Single<String> toPKAgain() {
        return api.pkAgain(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                .compose(RxHelper.<String>handleIgnoreData());
    }

    @Override
    public Single<String> beginPK() {
        return api.beginPk(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                .compose(RxHelper.<String>handleIgnoreData());
    }

    /**
     * Creates a PK between the blue team (the creator's) and the red team.
     */
    @Override
    public Single<String> createPK(int pkMode, int voteMode, long duration, List<UserInfo> blueMembers, List<UserInfo> redMembers) {
        // Team members go as comma-joined uid strings built by joinUids.
        return api.createPk(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid(), pkMode, voteMode, duration,
                joinUids(blueMembers), joinUids(redMembers))
                .compose(RxHelper.<String>handleIgnoreData());
    }

    /**
     * Joins uids with commas and no trailing comma: users 11 and 22 give "11,22"; a null or empty
     * list gives an empty string.
     */
    private static String joinUids(List<UserInfo> users) {
        StringBuilder builder = new StringBuilder();
        if (users != null) {
            for (UserInfo user : users) {
                // A comma goes before every uid but the first.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(user.getUid());
            }
        }
        return builder.toString();
    }

    /**
     * Tells the room (318) which users are invited onto which team's mic; each invited user goes up
     * by itself on receiving it.
     */
    @Override
    public Single<String> inviteInTeam(List<RoomPKInvitedUpMicMember> roomPKInvitedUpMicMemberList) {
        // Keyed by uid, so a user listed twice is sent once with the last entry, while
        // LinkedHashMap keeps the position of the first listing.
        Map<String, RoomPKInvitedUpMicMember> memberMap = new LinkedHashMap<>();
        for (RoomPKInvitedUpMicMember member : roomPKInvitedUpMicMemberList) {
            memberMap.put(member.getUid(), member);
        }
        // Second type 318 makes RoomPkAttachment pack this map instead of RoomPkData.
        RoomPkAttachment attachment = new RoomPkAttachment(318);
        attachment.setRoomPKInvitedUpMicMemberMap(memberMap);
        // Goes to the room the user is in now; once sent, the message is passed to addMessages and
        // the Single yields an empty string.
        return IMNetEaseManager.get().sendChatRoomMessage(
                ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment), false)
                .doOnSuccess(message -> IMNetEaseManager.get().addMessages(message))
                .map(message -> "");
    }

    /**
     * Retrofit endpoints; every parameter is a query parameter, even on the POST calls.
     */
    private interface Api {
        @GET("/room/pk/get")
        Single<ServiceResult<RoomPkData>> getRoomPk(@Query("roomUid") long roomUid);

        @GET("/room/pk/detail")
        Single<ServiceResult<RoomPkData>> getPk(@Query("pkId") String pkId);

        @GET("/room/pk/queue/list")
        Single<ServiceResult<PKRespQueuingMicListInfo>> getQueue(@Query("roomUid") long roomUid, @Query("uid") long uid,
                                                                 @Query("page") int page, @Query("pageSize") int pageSize);

        @POST("/room/pk/queue/join")
        Single<ServiceResult<PKRespQueuingMicListInfo>> joinQueue(@Query("roomUid") long roomUid, @Query("uid") long uid,
                                                                  @Query("pkType") int pkType);

        @POST("/room/pk/queue/leave")
        Single<ServiceResult<PKRespQueuingMicListInfo>> leaveQueue(@Query("roomUid") long roomUid, @Query("uid") long uid);

        @GET("/room/pk/queue/size")
        Single<ServiceResult<String>> getQueueSize(@Query("roomUid") long roomUid);

        @GET("/room/pk/record/list")
        Single<ServiceResult<PKRecordListInfo>> getRecords(@Query("roomUid") long roomUid, @Query("page") int page,
                                                           @Query("pageSize") int pageSize);

        /**
         * status takes 1 or 0 from openPKMode and closePKMode.
         */
        @POST("/room/pk/mode")
        Single<ServiceResult<String>> switchPkMode(@Query("roomUid") long roomUid, @Query("uid") long uid, @Query("status") int status);

        @POST("/room/pk/again")
        Single<ServiceResult<String>> pkAgain(@Query("roomUid") long roomUid, @Query("uid") long uid);

        @POST("/room/pk/begin")
        Single<ServiceResult<String>> beginPk(@Query("roomUid") long roomUid, @Query("uid") long uid);

        /**
         * blueUids and redUids are the comma-separated strings from joinUids.
         */
        @POST("/room/pk/create")
        Single<ServiceResult<String>> createPk(@Query("roomUid") long roomUid, @Query("uid") long uid,
                                               @Query("pkMode") int pkMode, @Query("voteMode") int voteMode,
                                               @Query("duration") long duration, @Query("blueUids") String blueUids,
                                               @Query("redUids") String redUids);
    }
}
