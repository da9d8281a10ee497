/*
 * Declares the family-group operations: two synchronous pairs keep team info at hand, one keyed by
 * team id and one for the current team. Most other calls return a Single, and clearChattingHistory
 * returns nothing. Groups are named by tid, chatId or teamId, and users by uid, all passed as
 * strings.
 */
package com.dratavan.xchat_android_core.team.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyRecordsInfo;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * Family groups: their info, members, managers, money records and lucky money.
 */
public interface ITeamModel {

    /**
     * Synchronous, unlike getTeamInfo, which returns the same kind of TeamInfo through a Single.
     */
    TeamInfo getTeamInfoCache(String teamId);

    void setTeamInfoCache(String teamId, TeamInfo teamInfo);

    TeamInfo getCurrentTeamInfo();

    void setCurrentTeamInfo(TeamInfo teamInfo);

    /**
     * p is a string, while queryErbanNo and the transaction queries take an int page.
     */
    Single<RespTeamMemberInfo> getTeamMemberList(String tid, String p);

    Single<String> createTeam(String familyId, String uid, String icon, String name, boolean isVerify, String[] members);

    Single<String> deleteTeam(String tid, String uid);

    Single<String> quiteTeam(String tid);

    void clearChattingHistory(String sessionId);

    Single<List<TeamMemberInfo>> queryErbanNo(String chatId, String erbanNo, int page);

    Single<String> addMemberToTeam(String chatId, String[] members);

    /**
     * ope here and auth in updateTeamJoinAuthMethod are boxed Boolean, while setTeamManager takes
     * a plain boolean.
     */
    Single<String> muteNotification(String chatId, String uid, Boolean ope);

    Single<List<TeamInfo>> queryJoin();

    Single<TeamInfo> updateTeamIcon(String tid, String url);

    Single<TeamInfo> updateTeamName(String tid, String name);

    Single<TeamInfo> updateTeamJoinAuthMethod(String tid, Boolean auth);

    Single<TeamInfo> getTeamInfo(String tid);

    Single<String> muteTeamMember(String tid, String uid, Boolean mute);

    Single<String> setTeamManager(String tid, String uid, boolean isManager);

    Single<String> kickOutTeamMember(String tid, String uid);

    Single<Integer> getTeamMemberCount(String tid);

    Single<TeamTransactionInfo> queryTeamTransactionRecords(String tid, int page);

    Single<TeamTransactionInfo> searchTeamTransactionRecords(String tid, String erbanNo, int page);

    Single<LuckyMoneyInfo> sendLuckyMoney(String tid, double amount, int count, String message);

    /**
     * Returns the ServiceResult wrapper itself, whereas sendLuckyMoney and
     * receiveLuckyMoneyRecords return the bare info types.
     */
    Single<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(String redPacketId);

    Single<LuckyMoneyRecordsInfo> receiveLuckyMoneyRecords(String redPacketId);
}
