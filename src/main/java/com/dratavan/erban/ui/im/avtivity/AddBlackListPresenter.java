/*
 * Presenter that forwards blacklist add and remove requests to BlackListManager and reports each
 * outcome to the view as a boolean.
 */
package com.dratavan.erban.ui.im.avtivity;

import com.dratavan.erban.base.BaseMvpPresenter;

public class AddBlackListPresenter extends BaseMvpPresenter<BlackListView> {
    private BlackListManager blackListManager;

    public AddBlackListPresenter() {
        blackListManager = BlackListManager.get();
    }

    void addToBlackList(String account) {
        // The two-argument subscriber receives either a result or an error. Success is judged only
        // by the error being null, and the result value is ignored.
        blackListManager.addToBlackList(account).subscribe((result, e) -> {
            getMvpView().addToBlackListSuccessOrNot(e == null);
        });
    }

    void removeFromBlackList(String account) {
        blackListManager.removeFromBlackList(account).subscribe((result, e) -> {
            getMvpView().removeFromBlackListSuccessOrNot(e == null);
        });
    }
}
