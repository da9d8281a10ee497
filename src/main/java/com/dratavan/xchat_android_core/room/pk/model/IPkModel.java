/*
 * Contract for the room PK model. It has three parts: a synchronous view of the current PK state
 * and its members, callbacks fed by incoming PK create, begin and result notices and by members
 * leaving, and Single-returning requests. The requests cover loading PK data, the mic queue and
 * its size, and battle records; switching PK mode; and creating, beginning and repeating a PK.
 */
package com.dratavan.xchat_android_core.room.pk.model;

import android.support.annotation.Nullable;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.room.pk.bean.PKMemberInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRespQueuingMicListInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

import java.util.List;

public interface IPkModel extends IModel {
    /**
     * Marked nullable, so callers must handle the case where no current PK data is held.
     */
    @Nullable
    RoomPkData getCurPkInfo();
    boolean isFighting();
    void syncPkList(UserInfo managerInfo, int teamType);
    void onClosePk();
    void onReceivePKCreate(RoomPkData roomPkData);
    void onReceivePKBegin(RoomPkData roomPkData);
    void onReceivePKResult(RoomPkData roomPkData);
    void onTeamMemberExitRoom(long uid);

    List<PKMemberInfo> getPkMemberInfoList();
    /**
     * Takes the uid as a String, while onTeamMemberExitRoom takes it as a long.
     */
    int getTeamIdInPKMemberList(String uid);

    /**
     * 获取房间正在PK的pkinfo
     */
    Single<RoomPkData> loadPKDataByRoomId(long roomUid);
    /**
     * 获取PK结束后的相关信息
     */
    Single<RoomPkData> loadPKDataById(String pkId);
    /**
     * 获取排麦队列
     */
    Single<PKRespQueuingMicListInfo> loadPKMicQueueList(int pageIndex, int pageSize);
    /**
     * 加入排麦队列
     */
    Single<PKRespQueuingMicListInfo> joinPKMicQueue(int pkType);
    /**
     * 脱离排麦队列
     */
    Single<PKRespQueuingMicListInfo> leavePKMicQueue();
    /**
     * 加载战斗历史记录
     */
    Single<PKRecordListInfo> loadPKRecordList(long roomId, int pageIndex, int pageSize);
    /**
     * 开启或关闭PK模式
     */
    Single<String> openPKMode();
    Single<String> closePKMode();

    /**
     * 对战中 再次PK
     */
    Single<String> toPKAgain();

    /**
     * 获取排麦队列长度
     */
    Single<String> loadPKMicQueueSize(long roomId);
   Single<String> beginPK();
   /**
    * Takes the creator team id and the member lists of both sides, along with the voice index and
    * duration values passed through as given.
    */
   Single<String> createPK(int pkExVoiceIdx, int pkDuration, long creatorTeamId, List<UserInfo> creatorMembers, List<UserInfo> pkedTeamMembers);
   Single<String> inviteInTeam(List<RoomPKInvitedUpMicMember> roomPKInvitedUpMicMemberList);
    /**
     * 查找PK队伍
     */
   PKTeamInfo findTeamByTeamId(int pkTeamId);
}
