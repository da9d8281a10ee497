/*
 * Receives the outcome of each SignInPresenter request as one success call or one fail call.
 * drawGold is the only method here that the presenter never calls.
 */
package com.dratavan.erban.radish.signin.view;

import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * The daily sign-in screen as SignInPresenter drives it: each request ends in its success or its
 * fail call; drawGold starts sharing out the gold pool once the round allows it.
 */
public interface SignInView extends IMvpBaseView {

    /**
     * goldNum is 0 when the sign succeeded but the reply carried no data.
     */
    void signSuccess(long goldNum);

    void signFail(String error);

    /**
     * isRefresh is the flag the caller passed to getSignDetail; reloadSignDetail always passes
     * false.
     */
    void getSignDetailSuccess(SignDetailInfo signDetailInfo, boolean isRefresh);

    void getSignDetailFail(String error);

    /**
     * Not a request result; the screen's own action, called from outside the presenter.
     */
    void drawGold();

    void drawSuccess(SignDrawInfo drawInfo);

    void drawFail(String error);

    void setRemindSuccess();

    void setRemindFail(String error);

    void getDrawNoticeSuccess(List<DrawNoticeInfo> drawNoticeInfos);

    void getDrawNoticeFail(String error);

    void getRewardTotalNoticeSuccess(List<RewardNoticeInfo> noticeInfos);

    void getRewardTotalNoticeFail(String error);

    void getRewardTodayNoticeSuccess(List<RewardNoticeInfo> todayRewardList);

    void getRewardTodayNoticeFail(String error);

    void getShareImageSuccess(String imgUrl);

    void getShareImageFail(String error);

    void receiveTotalRewardSuccess(ReceiveTotalRewardInfo info);

    void receiveTotalRewardFail(String error);
}
