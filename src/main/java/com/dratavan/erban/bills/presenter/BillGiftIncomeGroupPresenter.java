package com.dratavan.erban.bills.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.bills.view.BillGroupView;

/**
 * Presenter of the tabbed bills screen; the pages load their bills themselves, so it has no work
 * of its own.
 */
public class BillGiftIncomeGroupPresenter extends BaseMvpPresenter<BillGroupView> {
}
