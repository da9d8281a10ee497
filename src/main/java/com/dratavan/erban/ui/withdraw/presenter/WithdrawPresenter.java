/*
 * Loads the user's withdraw info and withdraw list from WithdrawModel and passes them to
 * WithdrawView. The two loads share no state and may be called in any order. Each is composed with
 * bindUntilEvent(PresenterEvent.DESTROY) and checks mMvpView for null before use. Both replace an
 * empty error message with the same fixed fallback text before calling showError, though they
 * receive failures through different observer types.
 */
package com.dratavan.erban.ui.withdraw.presenter;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.ui.withdraw.view.WithdrawView;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class WithdrawPresenter extends BaseMvpPresenter<WithdrawView> {

    public void loadWithdrawInfo() {
        // This uses a plain SingleObserver, so a failure reaches onError, which passes the error
        // message to the view.
        WithdrawModel.get().getWithdrawUserInfo()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<WithdrawInfo>() {
                    // The Disposable is not kept here, and nothing in this class disposes it
                    // directly.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(WithdrawInfo info) {
                        if (mMvpView != null) {
                            mMvpView.showWithdrawInfo(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mMvpView != null) {
                            String message = e.getMessage();
                            // getMessage returns null for an exception built without a message, so
                            // the fixed text is used whenever StringUtil.isEmpty reports the
                            // message empty.
                            mMvpView.showError(StringUtil.isEmpty(message) ? "网络异常" : message);
                        }
                    }
                });
    }

    public void loadWithdrawList() {
        // BeanObserver hands failures over as a message string through onErrorMsg, so this path
        // applies the fallback in its own branch.
        WithdrawModel.get().getWithdrawList()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<List<WithdrwaListInfo>>() {
                    @Override
                    public void onSuccess(List<WithdrwaListInfo> result) {
                        if (mMvpView != null) {
                            mMvpView.showWithdrawList(result);
                        }
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        if (mMvpView != null) {
                            // Same rule as in loadWithdrawInfo: an empty message becomes the fixed
                            // text, and any other message is shown as it is.
                            if (StringUtil.isEmpty(message)) {
                                mMvpView.showError("网络异常");
                            } else {
                                mMvpView.showError(message);
                            }
                        }
                    }
                });
    }


}
