/*
 * View contract for the withdraw screen, which receives withdraw info, a list of withdraw records,
 * or an error message to display.
 */
package com.dratavan.erban.ui.withdraw.view;

import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

public interface WithdrawView extends IMvpBaseView {

    void showWithdrawInfo (WithdrawInfo withdrawInfo);

    void showError (String message);

    void showWithdrawList(List<WithdrwaListInfo> withdrawInfo);
}
