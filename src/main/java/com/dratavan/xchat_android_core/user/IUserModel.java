/*
 * Declares the user module's calls: most return a Single, while getCacheLoginUserInfo, isMyseft,
 * getNick and getUserExpand answer at once, and onlyUpdateLoginUserInfoCache, the shorter
 * requestCompleteUserInfo and upDataWjLog return nothing. Users are named by long uids in most
 * calls, by string uids in loadUserInfoByUids and one isMyseft, and by erbanNo in getSimpleUser.
 */
package com.dratavan.xchat_android_core.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.RoomHistoryInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.CharmInfo;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.NewUserInfo;
import com.dratavan.xchat_android_core.user.bean.RandomNickInfo;
import com.dratavan.xchat_android_core.user.bean.UserDetailGiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserGameInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInviteInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * The user module: the logged-in user's info and the cache of other users' info, profile edits,
 * photos, pay password, remarks and the user's other records.
 */
public interface IUserModel extends IModel {

    Single<UserInfo> getCurrentUserInfo();

    /**
     * May be null, so callers check it before use, as SuperAdminUtil.isSuperAdmin() does.
     */
    @Nullable
    UserInfo getCacheLoginUserInfo();

    Single<UserInfo> updateCurrentUserInfo();

    void onlyUpdateLoginUserInfoCache();

    Single<UserInfo> getUserInfo(long uid);

    Single<UserInfo> getUserInfoFromServer(long uid);

    Single<List<UserInfo>> loadUserInfoByUids(List<String> uids);

    /**
     * This overload returns nothing; the six-argument one adds shareCode and inviteCode and
     * returns a UserInfo through a Single.
     */
    void requestCompleteUserInfo(UserInfo userInfo, String shareChannel, String shareUid, String roomUid);

    Single<UserInfo> requestCompleteUserInfo(UserInfo userInfo, String shareChannel, String shareUid, String roomUid, String shareCode, String inviteCode);

    Single<RandomNickInfo> requestRandomNick();

    Single<UserInfo> requestUpdateUserInfo(@NonNull UserInfo userInfo);

    Single<UserInfo> requestAddPhoto(String avatar);

    Single<UserInfo> requestDeletePhoto(long pid);

    Single<List<GiftWallInfo>> requestUserGiftWall(long uid, int orderType);

    /**
     * Returns the ServiceResult wrapper rather than a bare list, as deleteInRoomRecord also
     * returns a raw ServiceResult.
     */
    Single<ServiceResult<List<NewUserInfo>>> getNerUserList(int page, int pageSize);

    Single<String> resetPayPwd(String oldPsd, String newPsd);

    Single<String> setPayPwd(String passwd);

    Single<String> getShareCode();

    Single<List<UserGameInfo>> getGameWeek(long uid);

    Single<String> useOrDelete(long liveId, int type);

    Single<String> openOrClosePatriarchMode(String psd, int state);

    Single<UserInfo> searchUserInfo(String key, int perPageCount, int nowPage);

    Single<String> verifyPaymentPassword(String password);

    Single<String> commitFeedback(String content);

    /**
     * Overloads take the uid as a long or as text.
     */
    boolean isMyseft(long tarUid);

    boolean isMyseft(String uid);

    /**
     * The logged-in user's nick, "" when there is none.
     */
    String getNick();

    Single<UserInfo> getSimpleUser(String erbanNo);

    UserInfo.Location getUserExpand();

    Single<UserDetailGiftAchievementInfo> getAchievementList(long uid);

    Single<List<RoomHistoryInfo>> getInRoomRecord();

    Single<ServiceResult> deleteInRoomRecord();

    Single<CharmInfo> getCharmcourse(long uid);

    Single<UserInviteInfo> getInViteCode();

    Single<String> updateUserRemark(long otherUid, String remark);

    Single<String> getUserRemark(long uid, long otherUid);

    /**
     * Uploads the zipped IM log, then deletes the zip.
     */
    void upDataWjLog();

    /**
     * Yields a UserInfo, not a UnionMemberVo.
     */
    Single<UserInfo> getUnionInfo();

    Single<String> applyJoinUnion(long presidentUid);
}
