/*
 * Callbacks the exchange presenter uses to update its screen with wallet results, errors, info
 * messages and exchange parameters, plus doExchange for a confirmed exchange.
 */
package com.dratavan.erban.ui.withdraw.view;

import com.dratavan.xchat_android_core.pay.bean.ExchangeParam;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

public interface ExchangeView extends IMvpBaseView {

    void showWalletInfo (WalletInfo walletInfo);

    void showError (String message);

    void showInfo (String message);

    void showExchangeParam (ExchangeParam param);

    void doExchange (long gold, int exchange, String pwd);
}
