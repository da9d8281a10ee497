/*
 * Sends a gold exchange request and loads the exchange parameters through PayModel, handing each
 * result to the attached ExchangeView. exchangeGold runs the password through encryptText before
 * the call, and exchangeGold2 passes its arguments to it unchanged. Both requests are composed
 * with bindUntilEvent(PresenterEvent.DESTROY), and every callback checks mMvpView for null before
 * it touches the view.
 */
package com.dratavan.erban.ui.withdraw.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.ui.withdraw.view.ExchangeView;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.ExchangeParam;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

public class ExchangeGoldPresenter extends BaseMvpPresenter<ExchangeView> {

    /**
     * currencyType is passed through as given, and the password is sent as whatever encryptText
     * returns for it.
     */
    public void exchangeGold(long amount, int currencyType, String pwd) {
        PayModel.get().exchangeGold((int) amount, currencyType, encryptText(pwd))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<WalletInfo>() {
                    @Override
                    public void onSuccess(WalletInfo walletInfo) {
                        if (mMvpView != null) {
                            mMvpView.showWalletInfo(walletInfo);
                        }
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        if (mMvpView != null) {
                            // Failures of the exchange go to showError, while loadExchangeParam
                            // sends its failures to showInfo instead.
                            mMvpView.showError(message);
                        }
                    }
                });
    }

    /**
     * The exchange as ExchangeGoldFragment asks for it: amount diamonds, with the number its
     * password dialog handed back, confirmed by the payment password; the same request as
     * {@link #exchangeGold}.
     */
    public void exchangeGold2(long amount, int exchange, String pwd) {
        exchangeGold(amount, exchange, pwd);
    }

    /**
     * Takes nothing from the caller and needs no password: it only asks PayModel for the current
     * exchange parameters.
     */
    public void loadExchangeParam() {
        PayModel.get().getChangeParam()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BeanObserver<ExchangeParam>() {
                    @Override
                    public void onSuccess(ExchangeParam exchangeParam) {
                        if (mMvpView != null) {
                            mMvpView.showExchangeParam(exchangeParam);
                        }
                    }

                    @Override
                    public void onErrorMsg(String message) {
                        if (mMvpView != null) {
                            mMvpView.showInfo(message);
                        }
                    }
                });
    }


    // Returns an empty string when encryption fails
    public String encryptText(String requestText) {
        // Any exception from EncryptUtil is caught and printed rather than thrown, so an
        // encryption exception does not stop exchangeGold from sending its request.
        try {
            return EncryptUtil.encrypt(requestText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
