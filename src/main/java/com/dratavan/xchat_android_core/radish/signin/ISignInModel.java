package com.dratavan.xchat_android_core.radish.signin;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReplenishSignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * Daily sign-in, its rewards and gold pool, and the new-user and invite gift packages.
 */
public interface ISignInModel {

    /** Signs in today; the whole answer, so callers can read the server's code. */
    Single<ServiceResult<SignInfo>> sign();

    /** The seven-day rewards and whether today is signed. */
    Single<SignAllRewardVoInfo> getSignAllReward();

    Single<SignDetailInfo> getSignDetail();

    /** The cumulative rewards of the round. */
    Single<List<RewardNoticeInfo>> getRewardTotalNotice();

    /** The daily rewards of the round. */
    Single<List<RewardNoticeInfo>> getRewardTodayNotice();

    /** Who drew what from the gold pool. */
    Single<List<DrawNoticeInfo>> getDrawNotice();

    /** Draws this user's share of the gold pool. */
    Single<SignDrawInfo> drawGold();

    /** Turns the sign-in reminder on when it is off and off when it is on. */
    Single<String> switchSignRemind();

    /** Receives the cumulative reward of the given config id. */
    Single<ReceiveTotalRewardInfo> receiveTotalReward(long signRewardConfigId);

    /** The picture to share, of the given share type. */
    Single<String> getShareImage(int shareType, String roomUid, String worldId);

    /** Reports a sign-in share; fire and forget. */
    void signShare();

    /** What a make-up sign-in of the given day costs. */
    Single<ReplenishSignInfo> getReplenishSignInfo(int signDay);

    /** Makes up the sign-in of the given day. */
    Single<SignInfo> replenishSign(int signDay);

    Single<List<ActivityPackAwardItemListInfo>> queryNewUserPackage();

    /** Receives the new-user package; success gives the server's message. */
    Single<String> receiveNewUserPackage();

    Single<InvitePackageInfo> queryInvitePackage();

    /** Receives the invite package; success gives the server's message. */
    Single<String> receiveInvitePackage();
}
