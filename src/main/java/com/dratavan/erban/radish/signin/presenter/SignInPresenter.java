/*
 * Each public method starts one SignInModel request, binds it so it is dropped once the presenter
 * reaches DESTROY, and ends it in a matching success or fail call on the attached SignInView.
 * Every callback checks mMvpView for null first, because the view can be detached while a request
 * is still running. signIn alone uses a two-argument callback and reads the raw result itself; the
 * other methods go through BeanObserver, which splits the outcome into onSuccess and onErrorMsg.
 * The presenter keeps no state besides its one model.
 */
package com.dratavan.erban.radish.signin.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.radish.signin.view.SignInView;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import java.util.List;

/**
 * Runs the sign-in screen's requests (sign, detail, notices, remind switch, pool draw, total
 * rewards, share picture) and hands each result to the attached SignInView.
 */
public class SignInPresenter extends BaseMvpPresenter<SignInView> {

    /**
     * One model per presenter; getSignInModel hands out this same instance, so other callers share
     * it.
     */
    private final SignInModel signInModel = new SignInModel();

    public SignInModel getSignInModel() {
        return signInModel;
    }

    /**
     * Signs today in; a success hands over the gold the sign added to the pool.
     */
    public void signIn() {
        signInModel.sign()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((result, throwable) -> {
                    // The view is gone, so neither outcome is reported.
                    if (mMvpView == null) {
                        return;
                    }
                    if (throwable != null) {
                        mMvpView.signFail(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        SignInfo info = result.getData();
                        // A success with no data still counts as a success and reports 0 gold.
                        mMvpView.signSuccess(info != null ? info.getGoldNum() : 0);
                    } else {
                        // A result that came back but failed gives its own message; only a missing
                        // result falls back to the fixed text.
                        mMvpView.signFail(result != null ? result.getMessage() : "签到失败");
                    }
                });
    }

    /**
     * isRefresh tells the view to take the pool amount from the detail instead of keeping its own.
     */
    public void getSignDetail(boolean isRefresh) {
        // The observer captures isRefresh and passes it to the view unchanged, so the flag's
        // meaning is wholly the view's.
        signInModel.getSignDetail()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<SignDetailInfo>() {
                    @Override
                    public void onSuccess(SignDetailInfo info) {
                        if (mMvpView != null) {
                            // Passed unchanged, so any null handling of info is up to the view.
                            mMvpView.getSignDetailSuccess(info, isRefresh);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.getSignDetailFail(error);
                        }
                    }
                });
    }

    /**
     * Loads the detail again after a sign or a draw, keeping the pool the view already shows.
     */
    public void reloadSignDetail() {
        // Same request as a refresh, with the flag false.
        getSignDetail(false);
    }

    public void getRewardTotalNotice() {
        // Total reward notices go to the view as the model returns them; this presenter does no
        // filtering or empty check.
        signInModel.getRewardTotalNotice()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<List<RewardNoticeInfo>>() {
                    @Override
                    public void onSuccess(List<RewardNoticeInfo> notices) {
                        if (mMvpView != null) {
                            mMvpView.getRewardTotalNoticeSuccess(notices);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.getRewardTotalNoticeFail(error);
                        }
                    }
                });
    }

    public void getRewardTodayNotice() {
        // Today's reward notices, passed through the same way as the total ones.
        signInModel.getRewardTodayNotice()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<List<RewardNoticeInfo>>() {
                    @Override
                    public void onSuccess(List<RewardNoticeInfo> notices) {
                        if (mMvpView != null) {
                            mMvpView.getRewardTodayNoticeSuccess(notices);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.getRewardTodayNoticeFail(error);
                        }
                    }
                });
    }

    public void getDrawNotice() {
        // Draw notices, again forwarded without change.
        signInModel.getDrawNotice()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<List<DrawNoticeInfo>>() {
                    @Override
                    public void onSuccess(List<DrawNoticeInfo> notices) {
                        if (mMvpView != null) {
                            mMvpView.getDrawNoticeSuccess(notices);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.getDrawNoticeFail(error);
                        }
                    }
                });
    }

    /**
     * Shares out the gold pool of the round.
     */
    public void drawGold() {
        signInModel.drawGold()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<SignDrawInfo>() {
                    @Override
                    public void onSuccess(SignDrawInfo info) {
                        if (mMvpView != null) {
                            // The whole SignDrawInfo goes to the view, which decides what to show
                            // from it.
                            mMvpView.drawSuccess(info);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.drawFail(error);
                        }
                    }
                });
    }

    /**
     * Turns the daily sign-in reminder on or off (the server flips it).
     */
    public void switchSignRemind() {
        // The request carries no on or off value, so the view must track which state it now shows.
        signInModel.switchSignRemind()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String message) {
                        if (mMvpView != null) {
                            // The reply string is ignored; the view learns only that the switch
                            // went through.
                            mMvpView.setRemindSuccess();
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.setRemindFail(error);
                        }
                    }
                });
    }

    /**
     * Receives the reward for the total sign days of the config signRewardConfigId.
     */
    public void receiveTotalReward(long signRewardConfigId) {
        // The config id is sent as given; no check on it is made here.
        signInModel.receiveTotalReward(signRewardConfigId)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<ReceiveTotalRewardInfo>() {
                    @Override
                    public void onSuccess(ReceiveTotalRewardInfo info) {
                        if (mMvpView != null) {
                            mMvpView.receiveTotalRewardSuccess(info);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.receiveTotalRewardFail(error);
                        }
                    }
                });
    }

    /**
     * The picture to share (shareType 1 is the sign-in one).
     */
    public void getShareImage(int shareType, String roomUid, String worldId) {
        // All three arguments go straight to the model; what shareType values mean is decided by
        // the model and the server.
        signInModel.getShareImage(shareType, roomUid, worldId)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        if (mMvpView != null) {
                            // The success value is the picture's URL string, handed over as it is.
                            mMvpView.getShareImageSuccess(imgUrl);
                        }
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            mMvpView.getShareImageFail(error);
                        }
                    }
                });
    }
}
